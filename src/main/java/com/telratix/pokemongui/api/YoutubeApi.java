/*
 * Builds requests to the YouTube Data API and to wiki and link-decoding endpoints taken from
 * config, each as a RequestParams set passed to postAsync. postAsync resolves a relative route
 * against the YoutubeApiUrl config value, adds headers and starts an asynchronous GET on the
 * application's AsyncHttpClient, so results reach the caller's handler, not the return value. With
 * nextPage set, the search methods read a saved page token from AppUtils. The video searches pick
 * their filters by comparing AppUtils.getStartCount with a config threshold.
 */
package com.telratix.pokemongui.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;

public class YoutubeApi {

    /**
     * Read from remote config once, when the class is first initialised, so fetchSuperWiki never
     * sees a later change to "super_wiki".
     */
    protected static final String superWikiUrl = MyApplication.getInstance().getRemoteConfig().getString("super_wiki");

    /**
     * Sends no parameters, and postAsync treats the url as absolute or as a route appended to
     * getBaseUrl(). The other fetchWiki variants and fetchWikiQuery do the same.
     */
    static public AsyncHttpClient fetchWiki(Context context, String url, ResponseHandlerInterface handler) {
        return postAsync(context, url, new RequestParams(), handler);
    }

    static public AsyncHttpClient fetchWikiPage(Context context, String url, ResponseHandlerInterface handler) {
        return postAsync(context, url, new RequestParams(), handler);
    }

    static public AsyncHttpClient fetchWikiSection(Context context, String url, ResponseHandlerInterface handler) {
        return postAsync(context, url, new RequestParams(), handler);
    }

    static public AsyncHttpClient fetchWikiItem(Context context, String url, ResponseHandlerInterface handler) {
        return postAsync(context, url, new RequestParams(), handler);
    }

    static public AsyncHttpClient fetchWikiTopic(Context context, String url, ResponseHandlerInterface handler) {
        return postAsync(context, url, new RequestParams(), handler);
    }

    // splits "route?name=value" into the route and a single parameter
    static public AsyncHttpClient fetchWikiWithQuery(Context context, String url, ResponseHandlerInterface handler) {

        // Example: "page?id=42" requests route "page" with id=42. The url must contain "?" and
        // "=". Only the text between the first and second "=" becomes the value, so "a?x=1&y=2"
        // sends x with value "1&y".
        RequestParams p = new RequestParams();

        String[] params = url.split("\\?");
        String[] str = params[1].split("=");

        p.add(str[0],str[1]);

        return postAsync(context, params[0], p, handler);
    }

    static public AsyncHttpClient fetchWikiQuery(Context context, String url, ResponseHandlerInterface handler) {
        return postAsync(context, url, new RequestParams(), handler);
    }

    /**
     * Sends both links as "url" and "pass" to the address stored under the "DecodeLink" config
     * key.
     */
    static public AsyncHttpClient fetchDecodedLink(Context context, String originalLink, String passwordLink, ResponseHandlerInterface handler) {

        RequestParams p = new RequestParams();

        p.add("url", originalLink);
        p.add("pass", passwordLink);


        return postAsync(context, MyApplication.getInstance().getConfig().get("DecodeLink").toString(), p, handler);
    }

    /**
     * Requests superWikiUrl with an empty parameter set.
     */
    static public AsyncHttpClient fetchSuperWiki(Context context, ResponseHandlerInterface handler) {
        RequestParams p = new RequestParams();

        return postAsync(context,superWikiUrl, p, handler);
    }
    /**
     * Searches for playlists matching name, up to 50 per page, and the fields filter trims each
     * reply to playlist ids and nextPageToken. With nextPage true, the value stored under
     * "next_page_token" is sent as pageToken; otherwise the first page is requested.
     */
    public static AsyncHttpClient searchPlaylists(Context context,String name,String googleApiKey, boolean nextPage, ResponseHandlerInterface handler){
        RequestParams p = new RequestParams();
        p.put("q",name);
        p.put("key", googleApiKey);
        p.put("maxResults",50);
        p.put("part", "snippet");
        p.put("fields", "items/id/playlistId,nextPageToken");
        p.put("type", "playlist");

        if(nextPage)
            p.put("pageToken", AppUtils.getString2(context, "next_page_token"));

        return postAsync(context, "search",p, handler);
    }

    /**
     * Uses the same search route as searchVideos but keys it by relatedToVideoId and sets no
     * fields filter, so full snippets come back.
     */
    public static AsyncHttpClient searchRelatedVideos(Context context,String videoId,String googleApiKey, boolean nextPage, ResponseHandlerInterface handler){
        RequestParams p = new RequestParams();
        p.put("relatedToVideoId",videoId);
        p.put("key", googleApiKey);
        p.put("maxResults",50);
        p.put("part", "snippet");
        p.put("type", "video");
        // the search filters depend on the configured "NumberForceYTServer" threshold
        if(AppUtils.getStartCount(context) < (Integer)MyApplication.getInstance().getConfig().get("NumberForceYTServer")){
            p.put("videoDuration","medium");
            p.put("videoLicense","youtube");
        }
        else {
            p.put("videoLicense", "youtube");
            p.put("safeSearch", "strict");
            p.put("videoDuration", "long");
        }
        if(nextPage)
            p.put("pageToken", AppUtils.getString2(context, "next_page_token"));

        return postAsync(context, "search",p, handler);
    }

    public static AsyncHttpClient searchVideos(Context context,String name,String googleApiKey, boolean nextPage, ResponseHandlerInterface handler){
        RequestParams p = new RequestParams();
        p.put("q",name);
        p.put("key", googleApiKey);
        p.put("maxResults",50);
        p.put("part", "snippet");
        p.put("fields", "items/id/videoId,nextPageToken");
        p.put("type", "video");
        // the search filters depend on the configured "NumberForceYTServer" threshold
        if(AppUtils.getStartCount(context) < (Integer)MyApplication.getInstance().getConfig().get("NumberForceYTServer")){
            p.put("videoDuration","medium");
            p.put("videoLicense","youtube");
        }
        else {
            p.put("videoLicense", "youtube");
            p.put("safeSearch", "strict");
            p.put("videoDuration", "long");
        }
        if(nextPage)
            p.put("pageToken", AppUtils.getString2(context, "next_page_token"));

        return postAsync(context, "search",p, handler);
    }
    /**
     * Unlike searchVideos, always asks for short videos and applies neither the start-count
     * threshold nor safe search.
     */
    public static AsyncHttpClient searchShortVideos(Context context,String name,String googleApiKey, boolean nextPage, ResponseHandlerInterface handler){
        RequestParams p = new RequestParams();
        p.put("q",name);
        p.put("key", googleApiKey);
        p.put("maxResults",50);
        p.put("part", "snippet");
        p.put("fields", "items/id/videoId,nextPageToken");
        p.put("type", "video");
        p.put("videoDuration","short");
        p.put("videoLicense","youtube");

        if(nextPage)
            p.put("pageToken", AppUtils.getString2(context, "next_page_token"));

        return postAsync(context, "search",p, handler);
    }
    public static AsyncHttpClient getVideoDetails(Context context,String videoId,String googleApiKey, ResponseHandlerInterface handler) {

        RequestParams p = new RequestParams();
        p.put("id", videoId);
        p.put("key", googleApiKey);
        p.put("part","contentDetails,snippet");

        return postAsync(context, "videos",p, handler);
    }
    public static AsyncHttpClient getPlaylistDetails(Context context,String playlistId,String googleApiKey, ResponseHandlerInterface handler){
        RequestParams p = new RequestParams();
        p.put("id",playlistId);
        p.put("key", googleApiKey);
        p.put("part","contentDetails,snippet,status");

        return postAsync(context,"playlists",p, handler);
    }

    /**
     * Returns 10 items per page. When moreVideos is true, the caller's nextPageToken is sent, not
     * the stored "next_page_token" that the search methods use.
     */
    public static AsyncHttpClient getPlaylistItems(Context context,String playlistId,String googleApiKey, boolean moreVideos,String nextPageToken, ResponseHandlerInterface handler) {
        RequestParams p = new RequestParams();
        p.put("playlistId",playlistId);
        p.put("maxResults", "10");
        p.put("key", googleApiKey);
        p.put("part","snippet,status");

        if (moreVideos)
            p.put("pageToken", nextPageToken);

        return postAsync(context, "playlistItems",p, handler);
    }

    /**
     * The fields filter limits the reply to each channel's snippet thumbnails.
     */
    public static AsyncHttpClient getChannelThumbnails(Context context,String channelId,String googleApiKey, ResponseHandlerInterface handler){
        RequestParams p = new RequestParams();
        p.put("fields", "items/snippet/thumbnails");
        p.put("id",channelId);
        p.put("key", googleApiKey);
        p.put("part","snippet");
        return postAsync(context,"channels",p,handler);
    }

    /**
     * Issues a GET, so p travels as the URL's query string. A route containing "http" anywhere is
     * used unchanged; "videos", for example, becomes getBaseUrl() + "videos".
     */
    public static AsyncHttpClient postAsync(Context context,String route, RequestParams p,ResponseHandlerInterface handler) {

        String url = "";
        // routes without "http" are relative to the base URL
        if (!route.contains("http"))
            url = getBaseUrl() + route;
        else
            url = route;

        Logger.info("WebApi", "[postAsync] api:" + url);


        // Lets callers pass null to send a request with no parameters.
        if (p == null)
            p = new RequestParams();

        Logger.info("WebApi", "RequestParams:" + p.toString());

        AsyncHttpClient client = MyApplication.getAsyncHttpClient();
        // The User-Agent comes from the JVM's http.agent system property.
        client.addHeader("User-Agent", System.getProperty("http.agent"));
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.get(context, url, p, handler);

        return client;
    }

    /**
     * Read from config on every call, so a changed "YoutubeApiUrl" applies to the next request.
     */
    public static String getBaseUrl() {
        return MyApplication.getInstance().getConfig().get("YoutubeApiUrl").toString();
    }

    // a plain GET of a site page, handed to the handler like the other requests
    public static AsyncHttpClient get(Context context, String url, ResponseHandlerInterface handler) {
        // Unlike postAsync, does not resolve the url against getBaseUrl and adds no headers or
        // parameters.
        AsyncHttpClient client = MyApplication.getAsyncHttpClient();
        client.get(context, url, handler);
        return client;
    }
}
