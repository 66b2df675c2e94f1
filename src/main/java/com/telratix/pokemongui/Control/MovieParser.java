/*
 * Turns fetched HTML into model objects with Jsoup CSS selectors: listing entries as MovieItem, a
 * description as Movie2, servers and episodes as Episode2, and one iframe URL. The static methods
 * are independent, sharing only TAG and config values read through MyApplication. Every method
 * catches Exception, so a page that does not match yields an empty list, null or a partly filled
 * result instead of throwing, and per-entry try blocks drop only the entry that fails.
 */
package com.telratix.pokemongui.Control;

import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.Iterator;

public class MovieParser {
    /**
     * Log tag passed to every Logger.info call in this class; it is public and not final, so any
     * code can change it.
     */
    public static String TAG = "WatchServerInterface";

    /**
     * Handles two page layouts. When the page has any li whose rel attribute is tooltip, those
     * items are read and links get the WATCH_URL prefix; otherwise the children of the first ul
     * with class listing items are read and links get the VIDCLOUND_URL prefix. Entries matching
     * the ignore list are dropped, and the list is empty when neither layout is present.
     */
    public static ArrayList<MovieItem> parseMovieList(String html){
        ArrayList<MovieItem> movieList = new ArrayList<MovieItem>();

        try {

            Document document = Jsoup.parse(html);

            Iterator<Element> items = document.body().select("li[rel=tooltip]").iterator();
            if (!items.hasNext()) {

                // A [class=...] selector compares the whole class attribute with the string, so an
                // element with an extra class or another class order is not matched. With no such
                // ul, first() returns null, children() throws, and the outer catch returns the
                // empty list.
                Elements elements =  document.body().select("ul[class=listing items]").first().children();
                Logger.info(TAG, "elements size === " + elements.size());
                Iterator<Element> all = elements.iterator();

                while (all.hasNext()) {
                    Element item = all.next();
                    try {
                        Element aItem = item.select("a").first();

                        // An entry with no anchor or no picture div throws here or on the next
                        // line and is skipped by the per-entry catch, so only entries with both a
                        // link and an image reach the list.
                        String link = MyApplication.getInstance().getConfig().get("VIDCLOUND_URL").toString() + aItem.attr("href"); //Full link
                        String photo = aItem.select("div[class=picture]").first().select("img").attr("src"); //Picture link
                        // Defaults kept when the optional divs are absent: duration and imdb stay
                        // null, titleEN stays empty, and titleVN is never assigned in this method.
                        String duration = null; //Duration text
                        String imdb = null; // IMDB text
                        String titleVN = ""; // VN Title
                        String titleEN = ""; // EN Title

                        // Each optional field has its own try so a missing div leaves only that
                        // field at its default instead of dropping the whole entry.
                        try {
                            duration = aItem.select("div[class=season]").first().text();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            imdb = aItem.select("div[class=rating]").first().text();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            titleEN = aItem.select("div[class=name]").first().text();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        Logger.info(TAG, "href === " + link);
                        Logger.info(TAG, "image === " + photo);
                        Logger.info(TAG, "duration === " + duration);
                        Logger.info(TAG, "imdb === " + imdb);
                        Logger.info(TAG, "titleVN === " + titleVN);
                        Logger.info(TAG, "titleEN === " + titleEN);
                        Logger.info(TAG, "----------------");

                        // Filter if needed
                        boolean isContainedSome = false;
                        // The ignore list is one config string split on a literal pipe, escaped
                        // because split takes a regex. With "Trailer|Cam", the title "Film Cam"
                        // contains "Cam" and is dropped. Empty pieces, as between the pipes of
                        // "A||B", are skipped because every title contains the empty string. The
                        // config is read again for each entry.
                        String inorgeSomeMoviesTitle = MyApplication.getInstance().getConfig().get("InorgeSomeMoviesTitle").toString();
                        String[] items_array = inorgeSomeMoviesTitle.split("\\|");

                        if (items_array != null && items_array.length > 0){
                            for (int i = 0; i < items_array.length; i ++){
                                String value = items_array[i];
                                if (titleEN != null && !value.isEmpty() && titleEN.contains(value)){
                                    isContainedSome = true;
                                }
                            }
                        }

                        if (!isContainedSome){
                            MovieItem mvItem = new MovieItem(photo, link, titleVN, titleEN, duration, imdb);
                            movieList.add(mvItem);
                        }

                    } catch (Exception ex){
                        ex.printStackTrace();
                    }

                }

            } else {
                // Same field extraction as the other branch, except links are built from WATCH_URL
                // and next() is called inside the try.
                Iterator<Element> all = items;

                while (all.hasNext()) {
                    try {
                        Element item = all.next();
                        Element aItem = item.select("a").first();

                        String link = MyApplication.getInstance().getConfig().get("WATCH_URL").toString() + aItem.attr("href"); //Full link
                        String photo = aItem.select("div[class=picture]").first().select("img").attr("src"); //Picture link
                        String duration = null; //Duration text
                        String imdb = null; // IMDB text
                        String titleVN = ""; // VN Title
                        String titleEN = ""; // EN Title

                        try {
                            duration = aItem.select("div[class=season]").first().text();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            imdb = aItem.select("div[class=rating]").first().text();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            titleEN = aItem.select("div[class=name]").first().text();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        Logger.info(TAG, "href === " + link);
                        Logger.info(TAG, "image === " + photo);
                        Logger.info(TAG, "duration === " + duration);
                        Logger.info(TAG, "imdb === " + imdb);
                        Logger.info(TAG, "titleVN === " + titleVN);
                        Logger.info(TAG, "titleEN === " + titleEN);
                        Logger.info(TAG, "----------------");

                        // Filter if needed
                        boolean isContainedSome = false;
                        String inorgeSomeMoviesTitle = MyApplication.getInstance().getConfig().get("InorgeSomeMoviesTitle").toString();
                        String[] items_array = inorgeSomeMoviesTitle.split("\\|");

                        if (items_array != null && items_array.length > 0){
                            for (int i = 0; i < items_array.length; i ++){
                                String value = items_array[i];
                                if (titleEN != null && !value.isEmpty() && titleEN.contains(value)){
                                    isContainedSome = true;
                                }
                            }
                        }

                        if (!isContainedSome){
                            MovieItem mvItem = new MovieItem(photo, link, titleVN, titleEN, duration, imdb);
                            movieList.add(mvItem);
                        }

                    } catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }

            Logger.info(TAG, "----------");

        } catch (Exception e){
            e.printStackTrace();

        }

        return movieList;
    }

    /**
     * Uses the text of the first div whose class is exactly content-more-js as the last Movie2
     * argument, leaving the other four empty. Without that div the inner catch absorbs the failure
     * on the null element, so a Movie2 with an empty description is still returned; null comes
     * back only if something outside the inner try throws.
     */
    public static Movie2 parseDescription(String htmlText){
        Movie2 mv = null;
        try {
            Document document = Jsoup.parse(htmlText);
            Element item = document.body().select("div[class=content-more-js]").first();
            String descString = "";
            try {
                descString = item.text();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Logger.info(TAG, "content === " + descString);
            mv = new Movie2("", "", "", "", descString);

        } catch (Exception e){
            e.printStackTrace();

        }

        return mv;
    }
    /**
     * Reads the li children of the first ul inside a div with class anime_muti_link; each child's
     * class attribute becomes the Episode2 name and its data-video attribute the URL. Without that
     * ul the outer catch returns an empty list.
     */
    public static ArrayList<Episode2> parseServerLinks(String htmlText){
        ArrayList<Episode2> servers = new ArrayList<Episode2>();

        try {
            Document document = Jsoup.parse(htmlText);
            Element item = document.body().select("div[class=anime_muti_link]").select("ul").first();

            Elements elements =  item.children();
            Iterator<Element> all = elements.iterator();

            while (all.hasNext()) {
                try {
                    Element h_item = all.next();
                    String id = h_item.attr("class"); //Class name
                    String data = h_item.attr("data-video");

                    Logger.info(TAG, "Server name === " + id);
                    Logger.info(TAG, "Data === " + data);
                    Logger.info(TAG, "Text === " + h_item.text());

                    // HD servers are only added when enabled in config
                    if (h_item.text().toLowerCase().contains("server hd")) {
                        // The text test lowercases the item's whole text, so "Server HD" and
                        // "SERVER HD 2" both match. The config value must be a Boolean; any other
                        // type makes the cast throw, which skips only this entry.
                        if ((Boolean) MyApplication.getInstance().getConfig().get("IsEnableWatchHDServer")) {
                            // A data-video value that does not contain http anywhere gets an http:
                            // prefix, turning a protocol-relative value that starts with two
                            // slashes into an absolute URL; a value containing http, including
                            // https ones, is kept unchanged.
                            servers.add(new Episode2(h_item.attr("class"), h_item.attr("data-video").contains("http") ? h_item.attr("data-video") : "http:" + h_item.attr("data-video")));
                        }
                    } else {
                        servers.add(new Episode2(h_item.attr("class"), h_item.attr("data-video").contains("http") ? h_item.attr("data-video") : "http:" + h_item.attr("data-video")));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            Logger.info(TAG, "----------");

        } catch (Exception e){
            e.printStackTrace();

        }

        return servers;
    }

    /**
     * Each li with class exactly video-block under a ul with class exactly listing items lists
     * becomes an Episode2 of the name div's text and the anchor's raw href, with no base URL
     * added. An item lacking the anchor or name div is skipped.
     */
    public static ArrayList<Episode2> parseEpisodes(String htmlText){
        ArrayList<Episode2> episodes = new ArrayList<Episode2>();

        try {
            Document document = Jsoup.parse(htmlText);
            Iterator<Element> items = document.body().select("ul[class=listing items lists]").select("li[class=video-block]").iterator();


            Iterator<Element> all = items;

            while (all.hasNext()) {
                try {
                    Element item = all.next();
                    String text = item.select("a").first().select("div[class=name]").first().text();
                    String newID = item.select("a").first().attr("href");

                    Logger.info(TAG, "Episode ID === " + newID);
                    Logger.info(TAG, "Episode text === " + text);

                    episodes.add(new Episode2(text, newID));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        } catch (Exception e){
            e.printStackTrace();

        }

        return episodes;
    }


    /**
     * Returns the src of the first iframe anywhere in the document whose src contains the
     * VIDCLOUND_IFRAME_TITLE config string, or null when none does or parsing fails.
     */
    public static String findIframeSource(String htmlText){
        String src = null;
        try {
            Document document = Jsoup.parse(htmlText);

            Iterator<Element> all = document.getElementsByTag("iframe").iterator();

            while(all.hasNext()){
                Element item = all.next();
                String source = item.attr("src");
                if (source.contains((String) MyApplication.getInstance().getConfig().get("VIDCLOUND_IFRAME_TITLE"))){
                    src = item.attr("src");
                    break;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Runs outside the try so it applies to any found value: a src without https: gets that
        // prefix, so one starting with two slashes becomes an https URL.
        if (src != null && !src.contains("https:")) {
            src = "https:" + src;
        }

        return src;
    }

}
