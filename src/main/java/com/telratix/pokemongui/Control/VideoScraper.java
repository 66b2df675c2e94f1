/*
 * Scrapes a listing page into MovieItems and picks an embedded player source out of page markup,
 * both with jsoup. loadItemList reads each child of the first "item_1 items" div. Quality, rating,
 * title and year are optional, so an item is dropped only when its link lookup throws.
 * extractVexSource takes elements whose tag name comes from the VEX_SERVER_TAG config and prefers
 * one whose src contains a configured or hard-coded host substring.
 */
package com.telratix.pokemongui.Control;

import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;

public class VideoScraper {

    public static String logTag = "M4UServerInterface";

    public static ArrayList<MovieItem> loadItemList(String html){
        String title1 = null;
        String title2 = null;
        String picUrl = null;
        String duration = null;
        String imdb = null;
        String href = null;
        ArrayList<MovieItem> pMovieItemList = new ArrayList<>();

        try {
            // Throws when the container div is missing, and the outer catch then returns an empty
            // list.
            org.jsoup.select.Elements pItemElements = org.jsoup.Jsoup.parse(html).body().select("div[class=item_1 items]").first().children();

            Logger.info(logTag, "elements size === " + pItemElements.size());
            for(org.jsoup.nodes.Element pItemElement : pItemElements) {
                // The image comes from Elements.attr, which gives an empty string rather than
                // throwing when no img exists, so only a missing first anchor drops the item.
                try {

                    //get item main link
                    href = pItemElement.select("a").first().attr("href");

                    //get image url
                    picUrl = pItemElement.select("a").first().select("div[class=image]").first().select("img").attr("src");

                    //get calidad
                    try {
                        duration = pItemElement.select("span[class=calidad2]").first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                        duration = null;
                    }

                    //get imdb level
                    try {
                        imdb = pItemElement.select("div[class=boxinfo left]").first().select("div[class=cocs imdb_r]").first().select("div[class=a]").first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                        imdb = null;
                    }

                    //get EN title
                    try {
                        title2 = pItemElement.select("div[class=fixyear]").first().select("h2").first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                        title2 = "";
                    }

                    //get year
                    try {
                        title1 = pItemElement.select("div[class=fixyear]").first().select("span[class=year]").first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                        title1 = null;
                    }

                    Logger.info(logTag, "href === " + href);
                    Logger.info(logTag, "image === " + picUrl);
                    Logger.info(logTag, "duration === " + duration);
                    Logger.info(logTag, "imdb === " + imdb);
                    Logger.info(logTag, "titleVN === " + "");
                    Logger.info(logTag, "titleEN === " + title2);
                    Logger.info(logTag, "year === " + title1);
                    Logger.info(logTag, "----------------");
                    // When a year was found it goes on a second line under the English title, as
                    // in "Title\n2019". The local title slot is always empty here.
                    MovieItem pMovieItem = new MovieItem(picUrl, href, "", (title1!=null?title2 + "\n" + title1:title2), duration, imdb);
                    pMovieItemList.add(pMovieItem);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            Logger.info(logTag, "----------");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pMovieItemList;

    }
    /**
     * pUrl is handed to Jsoup.parse as HTML markup and is not fetched. The method returns null
     * when nothing matches or a config key is missing.
     */
    public static String extractVexSource(String pUrl) {
        String result = null;

        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(pUrl);

            doc.body().select("div[class=content]").first();

            org.jsoup.select.Elements iframeContent = doc.getElementsByTag((String) MyApplication.getInstance().getConfig().get("VEX_SERVER_TAG"));

            // Defaults to the src of the first matching element; with no matches, get(0) throws
            // and the result becomes null.
            result = iframeContent.get(0).attr("src");

            for (org.jsoup.nodes.Element link : iframeContent) {
                // The first element whose src contains either configured substring or one of three
                // fixed substrings replaces the default and ends the loop. A missing config value
                // makes contains throw, which also yields null.
                if(link.attr("src").contains((String) MyApplication.getInstance().getConfig().get("VEX_SERVER_CONTENT_1")) ||
                   link.attr("src").contains((String) MyApplication.getInstance().getConfig().get("VEX_SERVER_CONTENT_2"))||
                   link.attr("src").contains("oload") || link.attr("src").contains("openload") || link.attr("src").contains("streamango")) {
                    result = link.attr("src");
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
 }
