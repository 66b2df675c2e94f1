/*
 * Pulls film listings, a detail record, episode links and an embedded JSON string out of HTML text
 * with jsoup. Every method passes its argument to Jsoup.parse, which parses the string as markup
 * and does not fetch it, so callers must supply page content. Relative links are made absolute by
 * prefixing the "BathuBase" config value. getJsonData finds its script through the
 * "BathuScriptPos" config value, so both keys must be present before these calls. Failures are
 * printed and swallowed: the list methods return whatever was collected, getMovieDetail returns
 * null and getJsonData returns an empty string.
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

public class BathuScraper {
    /**
     * Passed as the Logger tag on every log line in this class.
     */
    public static String tag = "BathuServerInterface";
    /**
     * Takes the first "list-films film-new" div and its first ul, and turns each child of that ul
     * into a MovieItem. If the list is missing, the outer catch returns an empty list. A failure
     * inside one item skips only that item. A missing field does not drop the item: link, image
     * and titles fall back to "", while duration and rating fall back to null.
     */
    public static ArrayList<MovieItem> searchMovies(String url) {
        ArrayList<MovieItem> searchList = new ArrayList<MovieItem>();
        try {
            Document doc = Jsoup.parse(url);
            // jsoup's [class=...] selector compares the whole class attribute string, so an
            // element whose classes differ in order or count will not match.
            Element doc0 = doc.body().select("div[class=list-films film-new]").first();
            doc0 = doc0.select("ul").first();
            Iterator<Element> doc1 = doc0.children().iterator();
            while (doc1.hasNext()) {
                try {
                    Element movieElement = doc1.next();
                    Element linkElement;
                    try {
                        // If the item has no anchor, first() gives null, and each lookup below
                        // then fails into its own catch and takes its default value.
                        linkElement = movieElement.select("a").first();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    String thisLink;
                    try {
                        // The config prefix is joined directly to the href, so an href "/film/1"
                        // becomes the BathuBase value followed by "/film/1".
                        thisLink =  MyApplication.getInstance().getConfig().get("BathuBase").toString() +
                                linkElement.attr("href");
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisLink = "";
                    }
                    String thisImgUrl;
                    try {
                        thisImgUrl = linkElement.select("img").first().attr("src");
                        // Lazily loaded images keep their URL in data-cfsrc
                        if (thisImgUrl != null && thisImgUrl.isEmpty())
                            thisImgUrl = linkElement.select("img").first().attr("data-cfsrc");
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisImgUrl = "";
                    }
                    String thisDuration;
                    try {
                        // The duration label is searched in the whole item, while the other fields
                        // are searched only inside the anchor.
                        thisDuration = movieElement.select("span[class=label]").first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisDuration = null;
                    }
                    String thisImdb;
                    try {
                        thisImdb = linkElement.select("div[class=rating]").first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisImdb = null;
                    }
                    String thisTitleEN;
                    try {
                        thisTitleEN = linkElement.select("div[class=name-real]").first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisTitleEN = "";
                    }
                    String thisTitleVN;
                    try {
                        thisTitleVN = linkElement.select("div[class=name]").first().text();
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
                    // Constructor order is image, link, second title, first title, duration,
                    // rating. Swapping the two title arguments would swap them on screen.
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

    /**
     * Reads the first "info" div. The poster anchor supplies the image and the watch link, and the
     * "text" div supplies both titles and the description. Any missing element throws, and the
     * method then returns null instead of a partly filled Movie2.
     */
    public static Movie2 getMovieDetail(String url) {
        Movie2 movie;
        try {
            Document doc = Jsoup.parse(url);
            Element infoEle = doc.body().select("div[class=info]").first();
            Element posterEle = infoEle.select("div[class=poster]").first().select("a").first();
            Element descriptionEle = infoEle.select("div[class=text]").first();
            String imageUrl = posterEle.select("img").first().attr("src");
            String titleEN = descriptionEle.select("h2").first().select("p[class=real-name]").first().text();
            String titleVN = descriptionEle.select("h1").first().select("p[class=title]").first().text();
            // The description is the English title, a newline, then the info text with each site
            // label swapped for an English heading. Most headings get a leading newline so each
            // field starts its own line, and the " + Thuyết Minh" suffix is removed.
            String description = titleEN + "\n" +
                    descriptionEle.select("div[class=dinfo]").first().text()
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
            // The cast requires BathuBase to be a String; any other type throws
            // ClassCastException, which is caught and yields null.
            String watchURL = (String) MyApplication.getInstance().getConfig().get("BathuBase") + posterEle.attr("href");
            movie = new Movie2(imageUrl, watchURL,  titleEN, titleVN, description);
        } catch (Exception e) {
            movie = null;
            e.printStackTrace();
        }
        return movie;
    }

    /**
     * Each direct child of the "list-episode" div becomes an Episode2. Its name is the joined text
     * of the child's anchors and its link is the first anchor href found. Hrefs are stored exactly
     * as found, with no prefix added. A missing list gives an empty result.
     */
    public static List<Episode2> getEpisodes(String url) {
        List<Episode2> episode2List = new ArrayList<Episode2>();
        try {
            Document doc = Jsoup.parse(url);
            Element epList = doc.body().select("div[class=list-episode]").first();
            Elements epLinks = epList.children();
            for (int i = 0; i < epLinks.size(); i++) {
                Element thisEpLink = epLinks.get(i);
                try {
                    Episode2 episode = new Episode2(thisEpLink.select("a").text(),
                            thisEpLink.select("a").attr("href"));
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
    /**
     * Returns the trimmed JSON text from a marked script, or "" when no script matches or the line
     * is too short.
     */
    public static String getJsonData(String url) {
        String jsonURL = "";
        try {
            Document episodeDoc = Jsoup.parse(url);
            Elements scriptElements = episodeDoc.getElementsByTag("script");
            Element scriptElement = null;
            // Use the last script that contains the configured marker
            for (Element element : scriptElements) {
                // Because the loop never breaks, the last matching script wins. If none matches,
                // scriptElement stays null, the next step throws, and the result stays "".
                if (element.data().contains((String) MyApplication.getInstance().getConfig().get("BathuScriptPos")))
                    scriptElement = element;

            }
            // The JSON sits on the script's second line after a fixed 32-character prefix
            String scriptTxt = scriptElement.data().split("\\r?\\n")[1];
            // Drops the first 32 characters and the last one. For example, a 50-character line
            // yields characters 32 to 48, which is 17 characters. A line shorter than 33
            // characters throws, and the method returns "".
            String jsonLine = scriptTxt.substring(32, scriptTxt.length() - 1).toString().trim();
            Logger.info(tag, "json === " + jsonLine);
            jsonURL = jsonLine;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonURL;
    }
}
