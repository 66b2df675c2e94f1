/*
 * Scrapes film cards, a detail description and a server list from HTML text with jsoup; each
 * argument goes to Jsoup.parse as markup, not as an address. searchMovies builds each link from
 * the "AZ_Url" config prefix. When the result contains no "http", it rebuilds the link from
 * "M4U_Href". Entries marked with episodes are dropped. Errors are printed and swallowed: lists
 * come back partial or empty, and getMovieDetail returns a Movie2 with empty fields rather than
 * null.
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

import java.util.ArrayList;
import java.util.Iterator;

public class M4uScraper {
    /**
     * Passed as the Logger tag on every log line in this class.
     */
    public static String tag = "M4UServerInterface";
    public static ArrayList<MovieItem> searchMovies(String url) {
        ArrayList<MovieItem> searchList = new ArrayList<MovieItem>();
        try {
            Document doc = Jsoup.parse(url);
            // Tries "card" divs first. Only when there are none does it fall back to "item
            // tvshows" articles, so both layouts are never mixed in one result.
            Iterator<Element> doc1 = doc.body().select("div[class=card]").iterator();
            if (!doc1.hasNext())
                doc1 = doc.body().select("article[class=item tvshows]").iterator();
            while (doc1.hasNext()) {
                try {
                    Element movieElement = doc1.next();
                    Element thisMovieE = movieElement.select("div[class=card-image]").first();
                    Element thisLinkE = thisMovieE.select("span[class=card-title hover]").first();
                    // The href comes from the first anchor inside the play button of the card
                    // title. A missing title or button gives null and skips the item through the
                    // outer catch.
                    String thisLink =  MyApplication.getInstance().getConfig().get("AZ_Url").toString() +
                            thisLinkE.select("span[class=play-btn]").first().select("a").attr("href");
                    // When the joined link has no "http", the trimmed link loses its first
                    // character and M4U_Href is put in front. For example, "/m/1" becomes the
                    // M4U_Href value followed by "m/1".
                    if (!thisLink.trim().contains("http"))
                        thisLink = MyApplication.getInstance().getConfig().get("M4U_Href").toString() +
                                thisLink.trim().substring(1, thisLink.trim().length());
                    String thisImgUrl = thisMovieE.select("img").first().attr("src");

                    String thisDuration;
                    // Tries three places for the badge text in order: the orange badge, then the
                    // amber badge, then the "gr-eps" div in the title. If all three are missing,
                    // the duration is null.
                    try {
                        thisDuration = thisMovieE.select("span[class=card-title eps z-depth-3 orange black-text]").first().text();
                    } catch (Exception e0) {
                        try {
                            thisDuration = thisMovieE.select("span[class=card-title eps z-depth-3 amber black-text]").first().text();
                        } catch (Exception e1) {
                            try {
                                thisDuration = thisLinkE.select("div[class=gr-eps]").first().text();
                                e1.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                thisDuration = null;
                            }
                        }
                    }
                    // Entries labelled with episodes are series, not movies
                    if (thisDuration != null && thisDuration.toLowerCase().contains("eps"))
                        continue;
                    String imdb;
                    // Two rating reads with different exact class values. The "jt-info jt-imdb"
                    // text becomes the item's rating. The "jt-info" text is appended to the title
                    // below.
                    try {
                        imdb = thisMovieE.select("div[class=jt-info jt-imdb]").first().text().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        imdb = null;
                    }
                    String thisImdb;
                    try {
                        thisImdb = thisMovieE.select("div[class=jt-info]").first().text().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisImdb = null;
                    }
                    String thisTitleEN = "";
                    try {
                        thisTitleEN = thisMovieE.select("span[class=card-title truncate]").first().text();
                    } catch (Exception e) {
                    }
                    Logger.info(tag, "href === " + thisLink);
                    Logger.info(tag, "image === " + thisImgUrl);
                    Logger.info(tag, "duration === " + thisDuration);
                    Logger.info(tag, "imdb === " + imdb);
                    Logger.info(tag, "titleVN === ");
                    Logger.info(tag, "titleEN === " + thisTitleEN);
                    Logger.info(tag, "----------------");
                    // When present, the "jt-info" text goes on a second line of the title.
                    if (thisImdb != null)
                        thisTitleEN = thisTitleEN + "\n" + thisImdb;
                    // The second title argument is always empty here. Image and link are trimmed
                    // before storing.
                    MovieItem movie = new MovieItem(thisImgUrl.trim(), thisLink.trim(), "", thisTitleEN, thisDuration, imdb);
                    searchList.add(movie);

                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
            Logger.info(tag, "----------");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchList;
    }
    /**
     * Only the description of the returned Movie2 is filled; image, link and titles are empty
     * strings. The text of the first white-text column gets line breaks before its labels: single
     * newlines in the log copy and blank lines in the stored copy.
     */
    public static Movie2 getMovieDetail(String url) {
        Movie2 movie;
        try {
            Document doc = Jsoup.parse(url);
            Element movieEle;
            if (doc.body().select("div[class=col l10 m8 s12 white-text]").size() > 1)
                movieEle = doc.body().select("div[class=col l10 m8 s12 white-text]")
                        .first();
            else
                movieEle = doc.body().select("div[class=col l10 m8 s12 white-text]")
                        .first();
            Logger.info(tag, "content === " + movieEle.text().replace("access_time", "Watch")
                    .replace("Genre", "\nGenre").replace("Actors", "\nActors")
                    .replace("Director", "\nDirector").replace("Release", "\nRelease"));
            String description = movieEle.text().replace("access_time", "Watch")
                    .replace("Genre", "\n\nGenre").replace("Actors", "\n\nActors")
                    .replace("Director", "\n\nDirector").replace("Release", "\n\nRelease");
            movie = new Movie2("", "",  "", "",description);
        } catch (Exception e) {
            // The failure path also returns a non-null Movie2, so callers get an empty description
            // instead of null.
            movie = new Movie2("", "",  "", "","");
            e.printStackTrace();
        }
        return movie;
    }

    /**
     * Each child of ul#serverul becomes an Episode2 holding the server name and its raw href. A
     * child without an anchor throws on the null first() and is skipped; a missing list gives an
     * empty result.
     */
    public static ArrayList<Episode2> getServers(String url) {
        ArrayList<Episode2> list = new ArrayList<Episode2>();
        try {
            Document doc = Jsoup.parse(url);
            Element eleSerList = doc.body().select("ul[id=serverul]").first();
            Iterator<Element> webLinks = eleSerList.children().iterator();
            while (webLinks.hasNext()) {
                try {
                    Element thisElement = webLinks.next();
                    Element eleThisServer = thisElement.select("a").first();
                    Logger.info(tag, "Server name === " + eleThisServer.text());
                    Logger.info(tag, "Data === " + eleThisServer.attr("href"));
                    Episode2 episode2 = new Episode2(eleThisServer.text(), eleThisServer.attr("href"));
                    list.add(episode2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.info(tag, "----------");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
