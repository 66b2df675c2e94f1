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
    public static String TAG = "WatchServerInterface";

    public static ArrayList<MovieItem> parseSeriesList(String html){
        ArrayList<MovieItem> movieList = new ArrayList<MovieItem>();

        try {

            Document document = Jsoup.a(html);

            Iterator<Element> items = document.b().a("li[class=video-block]").iterator();
            if (!items.hasNext()) {

                Elements elements =  document.b().a("ul[class=listing items]").d().n();
                Logger.info(TAG, "elements size === " + elements.size());
                Iterator<Element> all = elements.iterator();

                while (all.hasNext()) {
                    Element item = all.next();
                    try {
                        Element aItem = item.a("a").d();

                        String link = MyApplication.getInstance().getConfig().get("WATCH_URL").toString() + aItem.d("href"); //Full link
                        String photo = aItem.a("div[class=picture]").d().a("img").a("src"); //Picture link
                        String duration = null; //Duration text
                        String imdb = null; // IMDB text
                        String titleVN = ""; // VN Title
                        String titleEN = ""; // EN Title

                        try {
                            duration = aItem.a("div[class=season]").d().s();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            imdb = aItem.a("div[class=rating]").d().s();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            titleEN = aItem.a("div[class=name]").d().s();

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
                        String inorgeSomeMoviesTitle = MyApplication.getInstance().getConfig().get("InorgeSeriesMoviesTitle").toString();
                        String[] items_array = inorgeSomeMoviesTitle.split("\\|");

                        if (items_array != null && items_array.length > 0){
                            for (int i = 0; i < items_array.length; i ++){
                                String value = items_array[i];
                                if (titleEN != null && titleEN.contains(value)){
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
                        Element aItem = item.a("div[class=video-thumbimg]").d();

                        String link = MyApplication.getInstance().getConfig().get("WATCH_SERIES_URL").toString() + aItem.a("div[class=video_image_container sdimg]").d().a("a").a("href"); //Full link
                        String photo = aItem.a("div[class=video_image_container sdimg]").d().a("img").a("src"); //Picture link
                        String duration = null; //Duration text
                        String imdb = ""; // IMDB text
                        String titleVN = ""; // VN Title
                        String titleEN = ""; // EN Title

                        try {
                            duration = aItem.a("div[class=home_video_info]").d().s();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            titleEN = aItem.a("div[class=home_video_title]").d().s();

                        } catch (Exception ex){
                            // Fall back to the link's title attribute
                            try{
                                titleEN = aItem.a("div[class=video_image_container sdimg]").d().a("a").a("title");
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
                                if (titleEN != null && titleEN.contains(value)){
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


    public static Movie2 parseVideoText(String htmlText){
        Movie2 mv = new Movie2("", "", "", "", "");
        try {

            Document document = Jsoup.a(htmlText);
            Iterator<Element> items = document.b().a("div[class=video-page-container]").d().n().iterator();

            String contentText = "";
            while (items.hasNext()){
                Element item = items.next();
                Iterator<Element> childs = item.n().iterator();
                while (childs.hasNext()){
                    Element child = childs.next();
                    Iterator<Element> children = child.n().iterator();
                    while (children.hasNext()){
                        Element node = children.next();
                        contentText += node.s() + "\n";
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

    public static ArrayList<Episode2> parseServerLinks(String htmlText){
        ArrayList<Episode2> servers = new ArrayList<Episode2>();

        try {
            Document document = Jsoup.a(htmlText);
            Element item = document.b().a("div[class=anime_muti_link]").b("ul").d();

            Elements elements =  item.n();
            Iterator<Element> all = elements.iterator();

            while (all.hasNext()) {
                try {
                    Element h_item = all.next();
                    String id = h_item.d("class"); //Class name
                    String data = h_item.a("a").d().d("data-video");

                    Logger.info(TAG, "Server name === " + id);
                    Logger.info(TAG, "Data === " + data);
                    Logger.info(TAG, "Text === " + h_item.s());

                    servers.add(new Episode2(h_item.d("class"), h_item.a("a").d().d("data-video").contains("http") ?  h_item.a("a").d().d("data-video") : "http:" + h_item.a("a").d().d("data-video")));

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

    public static ArrayList<Episode2> parseEpisodes(String htmlText){
        ArrayList<Episode2> episodes = new ArrayList<Episode2>();

        try {
            Document document = Jsoup.a(htmlText);
            Iterator<Element> items = document.b().a("div[class=vid_info]").iterator();


            Iterator<Element> all = items;

            while (all.hasNext()) {
                try {
                    Element item = all.next();
                    String text = item.a("span").d().a("a").d().s();
                    String newID = item.a("span").b("a").d().d("href");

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
