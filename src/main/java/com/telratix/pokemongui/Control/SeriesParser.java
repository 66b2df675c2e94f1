/*
 * Turns series pages into model objects with Jsoup CSS selectors: a filtered list of series
 * entries as MovieItem, a flattened text block as Movie2, and servers and episodes as Episode2.
 * The static methods are independent and share only TAG and config values read through
 * MyApplication. Every method catches Exception, so a page that does not match yields an empty
 * list or an empty Movie2, and per-entry try blocks skip only the entry that fails.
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

public class SeriesParser {
    /**
     * Log tag for most Logger.info calls here; parseVideoText logs under its own tag instead.
     */
    public static String TAG = "WatchServerInterface";

    /**
     * Handles two layouts. If any li has class exactly video-block, each one's video-thumbimg div
     * supplies the fields and links get the WATCH_SERIES_URL prefix; otherwise the children of the
     * first ul with class exactly listing items are read and links get the WATCH_URL prefix. Both
     * branches drop titles matching the InorgeSeriesMoviesTitle list.
     */
    public static ArrayList<MovieItem> parseSeriesList(String html){
        ArrayList<MovieItem> movieList = new ArrayList<MovieItem>();

        try {

            Document document = Jsoup.parse(html);

            Iterator<Element> items = document.body().select("li[class=video-block]").iterator();
            if (!items.hasNext()) {

                // If no such ul exists, first() returns null and the outer catch returns the empty
                // list.
                Elements elements =  document.body().select("ul[class=listing items]").first().children();
                Logger.info(TAG, "elements size === " + elements.size());
                Iterator<Element> all = elements.iterator();

                while (all.hasNext()) {
                    Element item = all.next();
                    try {
                        Element aItem = item.select("a").first();

                        // An entry with no anchor or picture div throws here and is skipped by the
                        // per-entry catch.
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
                        // Same ignore rule as the movie list but with its own config key: the
                        // value is split on a literal pipe and any non-empty piece found inside
                        // titleEN drops the entry, so "Special|OVA" drops "Show OVA 2".
                        String inorgeSomeMoviesTitle = MyApplication.getInstance().getConfig().get("InorgeSeriesMoviesTitle").toString();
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
                Iterator<Element> all = items;

                while (all.hasNext()) {
                    try {
                        Element item = all.next();
                        // If the item has no video-thumbimg div, aItem is null and the next line
                        // throws, skipping the entry.
                        Element aItem = item.select("div[class=video-thumbimg]").first();

                        // Link and photo both come from the first div with class exactly
                        // video_image_container sdimg. The href is taken from the first anchor
                        // that has one; with no such anchor Jsoup gives an empty string and link
                        // is just the config prefix.
                        String link = MyApplication.getInstance().getConfig().get("WATCH_SERIES_URL").toString() + aItem.select("div[class=video_image_container sdimg]").first().select("a").attr("href"); //Full link
                        String photo = aItem.select("div[class=video_image_container sdimg]").first().select("img").attr("src"); //Picture link
                        String duration = null; //Duration text
                        // Unlike the other branch, imdb starts empty rather than null and is never
                        // filled, so every entry from this layout has an empty rating.
                        String imdb = ""; // IMDB text
                        String titleVN = ""; // VN Title
                        String titleEN = ""; // EN Title

                        try {
                            duration = aItem.select("div[class=home_video_info]").first().text();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            // When neither the title div nor the anchor's title attribute can be
                            // read, the silent inner catch leaves titleEN empty and the entry is
                            // still kept, since an empty title matches no non-empty ignore piece.
                            titleEN = aItem.select("div[class=home_video_title]").first().text();

                        } catch (Exception ex){
                            // Fall back to the link's title attribute
                            try{
                                titleEN = aItem.select("div[class=video_image_container sdimg]").first().select("a").attr("title");
                            } catch (Exception ex2){

                            }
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
                        String inorgeSomeMoviesTitle = MyApplication.getInstance().getConfig().get("InorgeSeriesMoviesTitle").toString();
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
     * Collects text from elements exactly three levels below the first div with class
     * video-page-container: for each child, for each of its children, each of their children's
     * text is appended with a newline. A container holding a section, holding a row with
     * paragraphs A and B, gives A and B each followed by a newline; text held directly by the
     * first two levels is not collected. The empty Movie2 built first is returned when the
     * container is missing.
     */
    public static Movie2 parseVideoText(String htmlText){
        Movie2 mv = new Movie2("", "", "", "", "");
        try {

            Document document = Jsoup.parse(htmlText);
            Iterator<Element> items = document.body().select("div[class=video-page-container]").first().children().iterator();

            String contentText = "";
            while (items.hasNext()){
                Element item = items.next();
                Iterator<Element> childs = item.children().iterator();
                while (childs.hasNext()){
                    Element child = childs.next();
                    Iterator<Element> children = child.children().iterator();
                    while (children.hasNext()){
                        Element node = children.next();
                        contentText += node.text() + "\n";
                    }
                }
            }

            Logger.info("devtag", "Content text === " + contentText);

            mv = new Movie2("", "", "", "", contentText);

        } catch (Exception e){
            e.printStackTrace();

        }

        return mv;
    }

    /**
     * Same list as the movie version, but data-video is read from the first anchor inside each li,
     * there is no HD filter, and an li without an anchor is skipped. A value not containing http
     * is treated as protocol-relative and gets an http: prefix.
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
                    String data = h_item.select("a").first().attr("data-video");

                    Logger.info(TAG, "Server name === " + id);
                    Logger.info(TAG, "Data === " + data);
                    Logger.info(TAG, "Text === " + h_item.text());

                    servers.add(new Episode2(h_item.attr("class"), h_item.select("a").first().attr("data-video").contains("http") ?  h_item.select("a").first().attr("data-video") : "http:" + h_item.select("a").first().attr("data-video")));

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
     * Each div with class exactly vid_info yields an Episode2 whose name is the text of the first
     * anchor in its first span and whose ID is the raw href of the first anchor among its spans,
     * the same anchor when the first span has one. A div whose first span has no anchor throws on
     * the text line and is skipped.
     */
    public static ArrayList<Episode2> parseEpisodes(String htmlText){
        ArrayList<Episode2> episodes = new ArrayList<Episode2>();

        try {
            Document document = Jsoup.parse(htmlText);
            Iterator<Element> items = document.body().select("div[class=vid_info]").iterator();


            Iterator<Element> all = items;

            while (all.hasNext()) {
                try {
                    Element item = all.next();
                    String text = item.select("span").first().select("a").first().text();
                    String newID = item.select("span").select("a").first().attr("href");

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
}
