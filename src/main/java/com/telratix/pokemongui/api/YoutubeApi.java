package com.telratix.pokemongui.api;

import android.content.Context;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.e.a.a.l;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;

public class YoutubeApi {

    protected static final String superWikiUrl = MyApplication.getInstance().a().getString("super_wiki");

    static public a_2 fetchWiki(Context context, String url, c_2 handler) {
        return postAsync(context, url, new l(), handler);
    }

    static public a_2 fetchWikiPage(Context context, String url, c_2 handler) {
        return postAsync(context, url, new l(), handler);
    }

    static public a_2 fetchWikiSection(Context context, String url, c_2 handler) {
        return postAsync(context, url, new l(), handler);
    }

    static public a_2 fetchWikiItem(Context context, String url, c_2 handler) {
        return postAsync(context, url, new l(), handler);
    }

    static public a_2 fetchWikiTopic(Context context, String url, ResponseHandlerInterface handler) {
        return postAsync(context, url, new l(), handler);
    }

    // splits "route?name=value" into the route and a single parameter
    static public a_2 fetchWikiWithQuery(Context context, String url, ResponseHandlerInterface handler) {

        l p = new l();

        String[] params = url.split("\\?");
        String[] str = params[1].split("=");

        p.b(str[0],str[1]);

        return postAsync(context, params[0], p, handler);
    }

    static public a_2 fetchWikiQuery(Context context, String url, ResponseHandlerInterface handler) {
        return postAsync(context, url, new l(), handler);
    }

    static public a_2 fetchDecodedLink(Context context, String originalLink, String passwordLink, ResponseHandlerInterface handler) {

        l p = new l();

        p.b("url", originalLink);
        p.b("pass", passwordLink);


        return postAsync(context, MyApplication.getInstance().getConfig().get("DecodeLink").toString(), p, handler);
    }

    static public a_2 fetchSuperWiki(Context context, c_2 handler) {
        l p = new l();

        return postAsync(context,superWikiUrl, p, handler);
    }
    public static a_2 searchPlaylists(Context context,String name,String googleApiKey, boolean nextPage, c_2 handler){
        l p = new l();
        p.a("q",name);
        p.a("key", googleApiKey);
        p.a("maxResults",50);
        p.a("part", "snippet");
        p.a("fields", "items/id/playlistId,nextPageToken");
        p.a("type", "playlist");

        if(nextPage)
            p.a("pageToken", AppUtils.getString2(context, "next_page_token"));

        return postAsync(context, "search",p, handler);
    }

    public static a_2 searchRelatedVideos(Context context,String videoId,String googleApiKey, boolean nextPage, c_2 handler){
        l p = new l();
        p.a("relatedToVideoId",videoId);
        p.a("key", googleApiKey);
        p.a("maxResults",50);
        p.a("part", "snippet");
        p.a("type", "video");
        // the search filters depend on the configured "NumberForceYTServer" threshold
        if(AppUtils.getStartCount(context) < (Integer)MyApplication.getInstance().getConfig().get("NumberForceYTServer")){
            p.a("videoDuration","medium");
            p.a("videoLicense","youtube");
        }
        else {
            p.a("videoLicense", "youtube");
            p.a("safeSearch", "strict");
            p.a("videoDuration", "long");
        }
        if(nextPage)
            p.a("pageToken", AppUtils.getString2(context, "next_page_token"));

        return postAsync(context, "search",p, handler);
    }

    public static a_2 searchVideos(Context context,String name,String googleApiKey, boolean nextPage, c_2 handler){
        l p = new l();
        p.a("q",name);
        p.a("key", googleApiKey);
        p.a("maxResults",50);
        p.a("part", "snippet");
        p.a("fields", "items/id/videoId,nextPageToken");
        p.a("type", "video");
        // the search filters depend on the configured "NumberForceYTServer" threshold
        if(AppUtils.getStartCount(context) < (Integer)MyApplication.getInstance().getConfig().get("NumberForceYTServer")){
            p.a("videoDuration","medium");
            p.a("videoLicense","youtube");
        }
        else {
            p.a("videoLicense", "youtube");
            p.a("safeSearch", "strict");
            p.a("videoDuration", "long");
        }
        if(nextPage)
            p.a("pageToken", AppUtils.getString2(context, "next_page_token"));

        return postAsync(context, "search",p, handler);
    }
    public static a_2 searchShortVideos(Context context,String name,String googleApiKey, boolean nextPage, c_2 handler){
        l p = new l();
        p.a("q",name);
        p.a("key", googleApiKey);
        p.a("maxResults",50);
        p.a("part", "snippet");
        p.a("fields", "items/id/videoId,nextPageToken");
        p.a("type", "video");
        p.a("videoDuration","short");
        p.a("videoLicense","youtube");

        if(nextPage)
            p.a("pageToken", AppUtils.getString2(context, "next_page_token"));

        return postAsync(context, "search",p, handler);
    }
    public static a_2 getVideoDetails(Context context,String videoId,String googleApiKey, c_2 handler) {

        l p = new l();
        p.a("id", videoId);
        p.a("key", googleApiKey);
        p.a("part","contentDetails,snippet");

        return postAsync(context, "videos",p, handler);
    }
    public static a_2 getPlaylistDetails(Context context,String playlistId,String googleApiKey, c_2 handler){
        l p = new l();
        p.a("id",playlistId);
        p.a("key", googleApiKey);
        p.a("part","contentDetails,snippet,status");

        return postAsync(context,"playlists",p, handler);
    }

    public static a_2 getPlaylistItems(Context context,String playlistId,String googleApiKey, boolean moreVideos,String nextPageToken, c_2 handler) {
        l p = new l();
        p.a("playlistId",playlistId);
        p.a("maxResults", "10");
        p.a("key", googleApiKey);
        p.a("part","snippet,status");

        if (moreVideos)
            p.a("pageToken", nextPageToken);

        return postAsync(context, "playlistItems",p, handler);
    }

    public static a_2 getChannelThumbnails(Context context,String channelId,String googleApiKey, c_2 handler){
        l p = new l();
        p.a("fields", "items/snippet/thumbnails");
        p.a("id",channelId);
        p.a("key", googleApiKey);
        p.a("part","snippet");
        return postAsync(context,"channels",p,handler);
    }

    public static a_2 postAsync(Context context,String route, l p,ResponseHandlerInterface handler) {

        String url = "";
        // routes without "http" are relative to the base URL
        if (!route.contains("http"))
            url = getBaseUrl() + route;
        else
            url = route;

        Logger.info("WebApi", "[postAsync] api:" + url);


        if (p == null)
            p = new l();

        Logger.info("WebApi", "RequestParams:" + p.toString());

        a_2 client = MyApplication.d();
        client.a("User-Agent", System.getProperty("http.agent"));
        client.a("Content-Type", "application/x-www-form-urlencoded");
        client.a(context, url, p, handler);

        return client;
    }

    public static String getBaseUrl() {
        return MyApplication.getInstance().getConfig().get("YoutubeApiUrl").toString();
    }

    // a plain GET of a site page, handed to the handler like the other requests
    public static a_2 get(Context context, String url, c_2 handler) {
        a_2 client = MyApplication.d();
        client.get(context, url, handler);
        return client;
    }
}
