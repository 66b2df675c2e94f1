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
import java.util.List;

public class PhimMoiScraper {

    public static String tag = "ServerInterface";
    public static ArrayList<MovieItem> searchMovies(String url) {
        ArrayList<MovieItem> searchList = new ArrayList<MovieItem>();
        try {
            Document doc = Jsoup.a(url);
            Iterator<Element> doc1 = doc.b().a("li[class=movie-item]").iterator();
            while (doc1.hasNext()) {
                try {
                    Element movieElement = doc1.next().a("a").d();
                    String movieLink = MyApplication.getInstance().getConfig().get("PhimMoiUrl").toString() +
                            movieElement.d("href");
                    String imageStyle = movieElement.a("div[class=movie-thumbnail]").d().d("style");
                    int ImageStartPos = (Integer) MyApplication.getInstance().getConfig().get("ImageStartPos");
                    int ImageEndPos = (Integer) MyApplication.getInstance().getConfig().get("ImageEndPos");
                    // The image URL is cut out of the thumbnail's inline style
                    String imageURL = imageStyle.substring(ImageStartPos, imageStyle.length() - ImageEndPos);
                    Element movieMeta = movieElement.a("div[class=movie-meta]").d();
                    String duration;
                    try {
                        duration = movieMeta.a("span[class=ribbon]").d().s();
                    } catch (Exception e1) {
                        duration = movieMeta.a("span[class=movie-title-chap]").d().s();
                    }
                    String imdb = "";
                    String titleVN = movieMeta.a("span[class=movie-title-1]").d().s();
                    String titleEN = movieMeta.a("span[class=movie-title-2]").d().s();
                    Logger.info(tag, "href === " + movieLink);
                    Logger.info(tag, "image === " + imageURL);
                    Logger.info(tag, "duration === " + duration);
                    Logger.info(tag, "imdb === " + imdb);
                    Logger.info(tag, "titleVN === " + titleVN);
                    Logger.info(tag, "titleEN === " + titleEN);
                    Logger.info(tag, "----------------");
                    duration = duration.replace("Tập", "Episode").replace("phút/tập", "minutes/episode")
                            .replace("phút", "minutes");
                    MovieItem movie = new MovieItem(imageURL, movieLink, titleVN, titleEN, duration, imdb);
                    searchList.add(movie);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.info(tag, "----------");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchList;
    }

    public static Movie2 getMovieDetail(String url) {
        Movie2 movie = null;
        try {
            Document doc = Jsoup.a(url);
            Element infoImg = doc.b().a("div[class=movie-l-img]").d();
            Element movieInfo = doc.b().a("h1[class=movie-title]").d();
            Element infoDes = doc.b().a("dl[class=movie-dl]").d();
            String imgUrl = infoImg.a("img").d().d("src");
            String titleEN = movieInfo.a("span[class=title-2]").d().s();
            String titleVN = movieInfo.a("span[class=title-1]").d().s();
            String description = titleEN + movieInfo.a("span[class=title-year]").d().s() + "\n" +
                    infoDes.s().replace("Điểm IMDb", "\nIMDB").replace("Số người đánh giá:", "")
                            .replace("Thời lượng", "\nDuration")
                            .replace("phút/tập", "minutes/episode").replace("Số tập", "\nEpisodes")
                            .replace("tập", "episode").replace("Tập", "Episode")
                            .replace("Độ phân giải", "\nResolution")
                            .replace("Đạo diễn", "\nDirector").replace("Năm", "\nYear")
                            .replace("Chất lượng", "\nQuality").replace("Trạng thái", "\nStatus")
                            .replace("Quốc gia", "\nCountry").replace("Ngôn ngữ", "\nLanguage")
                            .replace("Thể loại", "\nGenre").replace("Công ty SX", "\nProduction")
                            .replace("Lượt xem", "\nViews");
            String watchURL = MyApplication.getInstance().getConfig().get("PhimMoiUrl").toString() + doc.b().a("a[id=btn-film-watch]")
                    .d().d("href");
            movie = new Movie2(imgUrl, watchURL, titleEN, titleVN, description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movie;
    }

    public static List<Episode2> getEpisodes(String url) {
        List<Episode2> episode2List = new ArrayList<Episode2>();
        try {
            Document doc = Jsoup.a(url);
            Element epList = doc.b().a("ul[class=list-episode]").d();
            Elements epLinks = epList.n();
            for (int i = 0; i < epLinks.size(); i++) {
                Iterator<Element> epLinks1 = epLinks.get(i).a("li[class=episode]").iterator();
                while (epLinks1.hasNext()) {
                    try {
                        Element thisEpLink = epLinks1.next();
                        Episode2 episode = new Episode2(thisEpLink.a("a").b(),
                                MyApplication.getInstance().getConfig().get("PhimMoiUrl").toString() + thisEpLink.a("a").a("href"));
                        episode2List.add(episode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return episode2List;
    }
    public static String getScriptSource(String url) {
        String scriptURL = null;
        try {

            Document episodeDoc = Jsoup.a(url);
            Elements scriptElements = episodeDoc.b("script");
            Element scriptElement = scriptElements.get((Integer) MyApplication.getInstance().getConfig().get("NewScriptPos"));
            Logger.info(tag, "Element === " + scriptElement.d("src"));
            scriptURL = scriptElement.d("src");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scriptURL;
    }
}
