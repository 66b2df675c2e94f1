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

public class BathuScraper {
    public static String tag = "BathuServerInterface";
    public static ArrayList<MovieItem> searchMovies(String url) {
        ArrayList<MovieItem> searchList = new ArrayList<MovieItem>();
        try {
            Document doc = Jsoup.a(url);
            Element doc0 = doc.b().a("div[class=list-films film-new]").d();
            doc0 = doc0.a("ul").d();
            Iterator<Element> doc1 = doc0.n().iterator();
            while (doc1.hasNext()) {
                try {
                    Element movieElement = doc1.next();
                    Element linkElement;
                    try {
                        linkElement = movieElement.a("a").d();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    String thisLink;
                    try {
                        thisLink =  MyApplication.getInstance().getConfig().get("BathuBase").toString() +
                                linkElement.d("href");
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisLink = "";
                    }
                    String thisImgUrl;
                    try {
                        thisImgUrl = linkElement.a("img").d().d("src");
                        // Lazily loaded images keep their URL in data-cfsrc
                        if (thisImgUrl != null && thisImgUrl.isEmpty())
                            thisImgUrl = linkElement.a("img").d().d("data-cfsrc");
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisImgUrl = "";
                    }
                    String thisDuration;
                    try {
                        thisDuration = movieElement.a("span[class=label]").d().s();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisDuration = null;
                    }
                    String thisImdb;
                    try {
                        thisImdb = linkElement.a("div[class=rating]").d().s();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisImdb = null;
                    }
                    String thisTitleEN;
                    try {
                        thisTitleEN = linkElement.a("div[class=name-real]").d().s();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisTitleEN = "";
                    }
                    String thisTitleVN;
                    try {
                        thisTitleVN = linkElement.a("div[class=name]").d().s();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisTitleVN = "";
                    }
                    Logger.info(tag, "href === " + thisLink);
                    Logger.info(tag, "image === " + thisImgUrl);
                    Logger.info(tag, "duration === " + thisDuration);
                    Logger.info(tag, "imdb === " + thisImdb);
                    Logger.info(tag, "titleVN === " + thisTitleVN);
                    Logger.info(tag, "titleEN === " + thisTitleEN);
                    Logger.info(tag, "----------------");
                    MovieItem movie = new MovieItem(thisImgUrl, thisLink,
                            thisTitleVN, thisTitleEN, thisDuration, thisImdb);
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
        Movie2 movie;
        try {
            Document doc = Jsoup.a(url);
            Element infoEle = doc.b().a("div[class=info]").d();
            Element posterEle = infoEle.a("div[class=poster]").d().a("a").d();
            Element descriptionEle = infoEle.a("div[class=text]").d();
            String imageUrl = posterEle.a("img").d().d("src");
            String titleEN = descriptionEle.a("h2").d().a("p[class=real-name]").d().s();
            String titleVN = descriptionEle.a("h1").d().a("p[class=title]").d().s();
            String description = titleEN + "\n" +
                    descriptionEle.a("div[class=dinfo]").d().s()
                            .replace("Đang phát", "\nNow Playing")
                            .replace("Tập", "Episode")
                            .replace(" + Thuyết Minh", "")
                            .replace("Sắp chiếu", "\nUpcoming")
                            .replace("Đạo diễn", "\nDirector")
                            .replace("Diễn viên", "\nActor")
                            .replace("Thể loại", "\nGenre")
                            .replace("Quốc gia", "\nCountry")
                            .replace("Thời lượng", "\nDuration")
                            .replace("Lượt xem", "\nView")
                            .replace("Ngày xuất bản", "\nProduction Year")
                            .replace("Đánh giá phim", "\nReview")
                            .replace("Đăng bởi", "\nPublisher");
            String watchURL = (String) MyApplication.getInstance().getConfig().get("BathuBase") + posterEle.d("href");
            movie = new Movie2(imageUrl, watchURL,  titleEN, titleVN, description);
        } catch (Exception e) {
            movie = null;
            e.printStackTrace();
        }
        return movie;
    }

    public static List<Episode2> getEpisodes(String url) {
        List<Episode2> episode2List = new ArrayList<Episode2>();
        try {
            Document doc = Jsoup.a(url);
            Element epList = doc.b().a("div[class=list-episode]").d();
            Elements epLinks = epList.n();
            for (int i = 0; i < epLinks.size(); i++) {
                Element thisEpLink = epLinks.get(i);
                try {
                    Episode2 episode = new Episode2(thisEpLink.a("a").b(),
                            thisEpLink.a("a").a("href"));
                    episode2List.add(episode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return episode2List;
    }
    public static String getJsonData(String url) {
        String jsonURL = "";
        try {
            Document episodeDoc = Jsoup.a(url);
            Elements scriptElements = episodeDoc.b("script");
            Element scriptElement = null;
            // Use the last script that contains the configured marker
            for (Element element : scriptElements) {
                if (element.u().contains((String) MyApplication.getInstance().getConfig().get("BathuScriptPos")))
                    scriptElement = element;

            }
            // The JSON sits on the script's second line after a fixed 32-character prefix
            String scriptTxt = scriptElement.u().split("\\r?\\n")[1];
            String jsonLine = scriptTxt.substring(32, scriptTxt.length() - 1).toString().trim();
            Logger.info(tag, "json === " + jsonLine);
            jsonURL = jsonLine;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonURL;
    }
}
