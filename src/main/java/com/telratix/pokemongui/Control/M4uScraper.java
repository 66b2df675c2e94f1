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
    public static String tag = "M4UServerInterface";
    public static ArrayList<MovieItem> searchMovies(String url) {
        ArrayList<MovieItem> searchList = new ArrayList<MovieItem>();
        try {
            Document doc = Jsoup.a(url);
            Iterator<Element> doc1 = doc.b().a("div[class=card]").iterator();
            if (!doc1.hasNext())
                doc1 = doc.b().a("article[class=item tvshows]").iterator();
            while (doc1.hasNext()) {
                try {
                    Element movieElement = doc1.next();
                    Element thisMovieE = movieElement.a("div[class=card-image]").d();
                    Element thisLinkE = thisMovieE.a("span[class=card-title hover]").d();
                    String thisLink =  MyApplication.getInstance().getConfig().get("AZ_Url").toString() +
                            thisLinkE.a("span[class=play-btn]").d().a("a").a("href");
                    if (!thisLink.trim().contains("http"))
                        thisLink = MyApplication.getInstance().getConfig().get("M4U_Href").toString() +
                                thisLink.trim().substring(1, thisLink.trim().length());
                    String thisImgUrl = thisMovieE.a("img").d().d("src");

                    String thisDuration;
                    try {
                        thisDuration = thisMovieE.a("span[class=card-title eps z-depth-3 orange black-text]").d().s();
                    } catch (Exception e0) {
                        try {
                            thisDuration = thisMovieE.a("span[class=card-title eps z-depth-3 amber black-text]").d().s();
                        } catch (Exception e1) {
                            try {
                                thisDuration = thisLinkE.a("div[class=gr-eps]").d().s();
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
                    try {
                        imdb = thisMovieE.a("div[class=jt-info jt-imdb]").d().s().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        imdb = null;
                    }
                    String thisImdb;
                    try {
                        thisImdb = thisMovieE.a("div[class=jt-info]").d().s().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisImdb = null;
                    }
                    String thisTitleEN = "";
                    try {
                        thisTitleEN = thisMovieE.a("span[class=card-title truncate]").d().s();
                    } catch (Exception e) {
                    }
                    Logger.info(tag, "href === " + thisLink);
                    Logger.info(tag, "image === " + thisImgUrl);
                    Logger.info(tag, "duration === " + thisDuration);
                    Logger.info(tag, "imdb === " + imdb);
                    Logger.info(tag, "titleVN === ");
                    Logger.info(tag, "titleEN === " + thisTitleEN);
                    Logger.info(tag, "----------------");
                    if (thisImdb != null)
                        thisTitleEN = thisTitleEN + "\n" + thisImdb;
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
    public static Movie2 getMovieDetail(String url) {
        Movie2 movie;
        try {
            Document doc = Jsoup.a(url);
            Element movieEle;
            if (doc.b().a("div[class=col l10 m8 s12 white-text]").size() > 1)
                movieEle = doc.b().a("div[class=col l10 m8 s12 white-text]")
                        .d();
            else
                movieEle = doc.b().a("div[class=col l10 m8 s12 white-text]")
                        .d();
            Logger.info(tag, "content === " + movieEle.s().replace("access_time", "Watch")
                    .replace("Genre", "\nGenre").replace("Actors", "\nActors")
                    .replace("Director", "\nDirector").replace("Release", "\nRelease"));
            String description = movieEle.s().replace("access_time", "Watch")
                    .replace("Genre", "\n\nGenre").replace("Actors", "\n\nActors")
                    .replace("Director", "\n\nDirector").replace("Release", "\n\nRelease");
            movie = new Movie2("", "",  "", "",description);
        } catch (Exception e) {
            movie = new Movie2("", "",  "", "","");
            e.printStackTrace();
        }
        return movie;
    }

    public static ArrayList<Episode2> getServers(String url) {
        ArrayList<Episode2> list = new ArrayList<Episode2>();
        try {
            Document doc = Jsoup.a(url);
            Element eleSerList = doc.b().a("ul[id=serverul]").d();
            Iterator<Element> webLinks = eleSerList.n().iterator();
            while (webLinks.hasNext()) {
                try {
                    Element thisElement = webLinks.next();
                    Element eleThisServer = thisElement.a("a").d();
                    Logger.info(tag, "Server name === " + eleThisServer.s());
                    Logger.info(tag, "Data === " + eleThisServer.d("href"));
                    Episode2 episode2 = new Episode2(eleThisServer.s(), eleThisServer.d("href"));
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
