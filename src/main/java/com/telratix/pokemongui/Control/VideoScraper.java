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
            org.a.c.c_2 pItemElements = org.a.a_2.a(html).b().a("div[class=item_1 items]").d().n();

            Logger.info(logTag, "elements size === " + pItemElements.size());
            for(org.jsoup.nodes.h pItemElement : pItemElements) {
                try {

                    //get item main link
                    href = pItemElement.a("a").d().d("href");

                    //get image url
                    picUrl = pItemElement.a("a").d().a("div[class=image]").d().a("img").a("src");

                    //get calidad
                    try {
                        duration = pItemElement.a("span[class=calidad2]").d().s();
                    } catch (Exception e) {
                        e.printStackTrace();
                        duration = null;
                    }

                    //get imdb level
                    try {
                        imdb = pItemElement.a("div[class=boxinfo left]").d().a("div[class=cocs imdb_r]").d().a("div[class=a]").d().s();
                    } catch (Exception e) {
                        e.printStackTrace();
                        imdb = null;
                    }

                    //get EN title
                    try {
                        title2 = pItemElement.a("div[class=fixyear]").d().a("h2").d().s();
                    } catch (Exception e) {
                        e.printStackTrace();
                        title2 = "";
                    }

                    //get year
                    try {
                        title1 = pItemElement.a("div[class=fixyear]").d().a("span[class=year]").d().s();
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
    public static String extractVexSource(String pUrl) {
        String result = null;

        try {
            org.jsoup.nodes.f doc = org.a.a_2.a(pUrl);

            doc.b().a("div[class=content]").d();

            org.a.c.c_2 iframeContent = doc.b((String) MyApplication.getInstance().getConfig().get("VEX_SERVER_TAG"));

            result = iframeContent.get(0).d("src");

            for (org.jsoup.nodes.h link : iframeContent) {
                if(link.d("src").contains((String) MyApplication.getInstance().getConfig().get("VEX_SERVER_CONTENT_1")) ||
                   link.d("src").contains((String) MyApplication.getInstance().getConfig().get("VEX_SERVER_CONTENT_2"))||
                   link.d("src").contains("oload") || link.d("src").contains("openload") || link.d("src").contains("streamango")) {
                    result = link.d("src");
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
