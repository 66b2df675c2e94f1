/*
 * Extracts film list items, a detail record, grouped episode links and a script source address
 * from HTML text with jsoup; each argument is parsed as markup, not fetched. Links are made
 * absolute with the "PhimMoiUrl" config prefix. The config also supplies integer offsets:
 * "ImageStartPos" and "ImageEndPos" cut the thumbnail address out of an inline style, and
 * "NewScriptPos" picks a script tag. Errors are printed and swallowed, so lists come back partial
 * or empty, while getMovieDetail and getScriptSource return null.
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
import java.util.List;

public class PhimMoiScraper {

    /**
     * Passed as the Logger tag on every log line in this class.
     */
    public static String tag = "ServerInterface";
    /**
     * Each "movie-item" li's first anchor yields one MovieItem. Any missing element, or a bad
     * offset, throws inside the item's try, and only that item is skipped. The rating is always
     * "".
     */
    public static ArrayList<MovieItem> searchMovies(String url) {
        ArrayList<MovieItem> searchList = new ArrayList<MovieItem>();
        try {
            Document doc = Jsoup.parse(url);
            Iterator<Element> doc1 = doc.body().select("li[class=movie-item]").iterator();
            while (doc1.hasNext()) {
                try {
                    Element movieElement = doc1.next().select("a").first();
                    String movieLink = MyApplication.getInstance().getConfig().get("PhimMoiUrl").toString() +
                            movieElement.attr("href");
                    String imageStyle = movieElement.select("div[class=movie-thumbnail]").first().attr("style");
                    // Both offsets are cast to Integer, so a config value of another type throws
                    // and the item is skipped.
                    int ImageStartPos = (Integer) MyApplication.getInstance().getConfig().get("ImageStartPos");
                    int ImageEndPos = (Integer) MyApplication.getInstance().getConfig().get("ImageEndPos");
                    // The image URL is cut out of the thumbnail's inline style
                    String imageURL = imageStyle.substring(ImageStartPos, imageStyle.length() - ImageEndPos);
                    Element movieMeta = movieElement.select("div[class=movie-meta]").first();
                    String duration;
                    try {
                        duration = movieMeta.select("span[class=ribbon]").first().text();
                    } catch (Exception e1) {
                        // If neither the ribbon nor the chapter title exists, this second lookup
                        // throws to the item's catch and the item is dropped.
                        duration = movieMeta.select("span[class=movie-title-chap]").first().text();
                    }
                    String imdb = "";
                    String titleVN = movieMeta.select("span[class=movie-title-1]").first().text();
                    String titleEN = movieMeta.select("span[class=movie-title-2]").first().text();
                    Logger.info(tag, "href === " + movieLink);
                    Logger.info(tag, "image === " + imageURL);
                    Logger.info(tag, "duration === " + duration);
                    Logger.info(tag, "imdb === " + imdb);
                    Logger.info(tag, "titleVN === " + titleVN);
                    Logger.info(tag, "titleEN === " + titleEN);
                    Logger.info(tag, "----------------");
                    // Translation runs after logging, so the log shows the raw text. "phút/tập"
                    // must be replaced before "phút": otherwise it would become "minutes/tập", and
                    // the lowercase "tập" would stay untranslated.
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

    /**
     * Returns null if the image block, title heading, detail list or watch button is missing,
     * because the default is kept when the catch runs.
     */
    public static Movie2 getMovieDetail(String url) {
        Movie2 movie = null;
        try {
            Document doc = Jsoup.parse(url);
            Element infoImg = doc.body().select("div[class=movie-l-img]").first();
            Element movieInfo = doc.body().select("h1[class=movie-title]").first();
            Element infoDes = doc.body().select("dl[class=movie-dl]").first();
            String imgUrl = infoImg.select("img").first().attr("src");
            String titleEN = movieInfo.select("span[class=title-2]").first().text();
            String titleVN = movieInfo.select("span[class=title-1]").first().text();
            // The year text is appended straight after the English title with no separator. "Số
            // tập" and "phút/tập" are replaced before the bare "tập", since replacing "tập" first
            // would break both longer labels.
            String description = titleEN + movieInfo.select("span[class=title-year]").first().text() + "\n" +
                    infoDes.text().replace("Điểm IMDb", "\nIMDB").replace("Số người đánh giá:", "")
                            .replace("Thời lượng", "\nDuration")
                            .replace("phút/tập", "minutes/episode").replace("Số tập", "\nEpisodes")
                            .replace("tập", "episode").replace("Tập", "Episode")
                            .replace("Độ phân giải", "\nResolution")
                            .replace("Đạo diễn", "\nDirector").replace("Năm", "\nYear")
                            .replace("Chất lượng", "\nQuality").replace("Trạng thái", "\nStatus")
                            .replace("Quốc gia", "\nCountry").replace("Ngôn ngữ", "\nLanguage")
                            .replace("Thể loại", "\nGenre").replace("Công ty SX", "\nProduction")
                            .replace("Lượt xem", "\nViews");
            // The watch link is the href of the first anchor with id btn-film-watch, prefixed with
            // PhimMoiUrl.
            String watchURL = MyApplication.getInstance().getConfig().get("PhimMoiUrl").toString() + doc.body().select("a[id=btn-film-watch]")
                    .first().attr("href");
            movie = new Movie2(imgUrl, watchURL, titleEN, titleVN, description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movie;
    }

    /**
     * For each child of the "list-episode" ul, collects every li matched as "episode" by select on
     * that child. Each becomes an Episode2 with a PhimMoiUrl-prefixed href. A missing list gives
     * an empty result; a failing entry is skipped.
     */
    public static List<Episode2> getEpisodes(String url) {
        List<Episode2> episode2List = new ArrayList<Episode2>();
        try {
            Document doc = Jsoup.parse(url);
            Element epList = doc.body().select("ul[class=list-episode]").first();
            Elements epLinks = epList.children();
            for (int i = 0; i < epLinks.size(); i++) {
                Iterator<Element> epLinks1 = epLinks.get(i).select("li[class=episode]").iterator();
                while (epLinks1.hasNext()) {
                    try {
                        Element thisEpLink = epLinks1.next();
                        Episode2 episode = new Episode2(thisEpLink.select("a").text(),
                                MyApplication.getInstance().getConfig().get("PhimMoiUrl").toString() + thisEpLink.select("a").attr("href"));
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
    /**
     * Picks the script tag at index NewScriptPos among all script tags in document order and
     * returns its src. A tag without src gives "", and an out-of-range index throws, leaving the
     * result null.
     */
    public static String getScriptSource(String url) {
        String scriptURL = null;
        try {

            Document episodeDoc = Jsoup.parse(url);
            Elements scriptElements = episodeDoc.getElementsByTag("script");
            Element scriptElement = scriptElements.get((Integer) MyApplication.getInstance().getConfig().get("NewScriptPos"));
            Logger.info(tag, "Element === " + scriptElement.attr("src"));
            scriptURL = scriptElement.attr("src");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scriptURL;
    }
}
