/*
 * Parses HTML into the same model types as GoServerScraper: MovieItem cards for listings, Movie2
 * for detail pages, and one list of Episode2 server entries per tab. The methods are static, share
 * no state besides LOG_TAG, and do not depend on each other. Failures are caught and printed, so
 * callers get an empty list, a partial list or null instead of an exception.
 */
package com.telratix.pokemongui.Control;

import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.logging.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HdoScraper {

    public static String LOG_TAG = "HDOServerInterface";

    /**
     * Movie list items are tried first, with TV-show article cards as the fallback. Each card's
     * first link gives the detail URL, the image and the title attribute, and its first div holds
     * the optional info lines.
     */
    public static ArrayList<MovieItem> parseMovieList(String html) {
        ArrayList<MovieItem> list = new ArrayList<>();
        Elements listEle = null;
        try {
            Document doc = Jsoup.parse(html);

            listEle = doc.body().select("li[class=movie-item]");
            if(listEle.isEmpty()) {
                listEle = doc.body().select("article[class=item tvshows]");
            }
            for (Element ele : listEle ) {
                try {
                    String imageUrl = null;
                    String detailUrl = null;
                    String titleEn = null;
                    String titleVi = "";
                    String duration = null;
                    String quality = null;
                    String showYear = null;

                    Element infoEle = ele.select("div").first();
                    Element urlEle = ele.select("a").first();

                    detailUrl = urlEle.attr("href");
                    imageUrl = urlEle.select("img").first().attr("src");
                    // Uses the episode-count div when the quality div is missing; if both are
                    // missing, quality stays null and the card is still kept.
                    try {
                        quality = urlEle.select("div[class=gr-quality]").first().text();
                    }catch (Exception ex) {
                        try {
                            quality = urlEle.select("div[class=gr-eps]").first().text();
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        duration = infoEle.select("div[class=jt-info jt-imdb]").first().text().trim();
                    }catch (Exception ex) {ex.printStackTrace();}
                    try {
                        // This selector matches only divs whose class is exactly jt-info, so it
                        // does not pick up the "jt-info jt-imdb" div read above.
                        showYear = infoEle.select("div[class=jt-info]").first().text().trim();
                    }catch (Exception ex) {ex.printStackTrace();}

                    titleEn = urlEle.attr("title");
                    Logger.info(LOG_TAG, "href === " + detailUrl);
                    Logger.info(LOG_TAG, "image === " + imageUrl);
                    Logger.info(LOG_TAG, "duration === " + quality);
                    Logger.info(LOG_TAG, "imdb === " + duration);
                    Logger.info(LOG_TAG, "titleVN === " + titleVi);
                    Logger.info(LOG_TAG, "titleEN === " + titleEn);
                    Logger.info(LOG_TAG, "----------------");
                    // The year line is added after logging, so the log shows the title without it;
                    // title X with info Y becomes "X\nY".
                    if(showYear != null)
                        titleEn += "\n" + showYear;
                    // quality takes the slot that GoServerScraper fills with the year, and
                    // duration takes the rating slot.
                    MovieItem item = new MovieItem(imageUrl, detailUrl, titleVi, titleEn, quality, duration);
                    list.add(item);

                }catch (Exception ex) {ex.printStackTrace();}
            }
            Logger.info(LOG_TAG, "----------");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Same flow as GoServerScraper.parseMovieDetail: sheader poster and heading, the first
     * wp-content paragraph, genres joined with " - ", and the same never-assigned link, type and
     * actor.
     */
    public static Movie2 parseMovieDetail(String html) {

        Movie2 movie = null;

        try {
            // get content block

            Document doc = Jsoup.parse(html);

            Element body = doc.body();

            Element content = body.select("div[class=content]").first();
            // get header block in content block

            Element header = content.select("div[class=sheader]").first();
            Element wpContent = content.select("div[class=wp-content]").first();
            // get elements by tag in header block

            Elements sgeroEles = header.select("div[class=data]").first().select("div[class=sgeneros]").first().children();


            String posterUrl = header.select("div[class=poster]").first().select("img").first().attr("src");
            String titleEn = header.select("div[class=data]").first().select("h1").first().text();
            String titleVi = "";
            String trailerUrl = null;

            String description = "";
            if(wpContent.select("p").first() != null)
                description = wpContent.select("p").first().text();
            String type = null;

            String genre = null;
            Iterator<Element> iterator = sgeroEles.iterator();
            while (iterator.hasNext()) {
                Element ele = iterator.next();
                if(genre == null) {
                    genre = ele.text();
                }else {
                    genre += " - " + ele.text();
                }

            }

            String actor = null;


            String content1 = titleEn + "\n\n"+ type + "\n\nGenre: " + genre + "\n\nCast: " + actor +"\n\n" + description;
            Logger.info(LOG_TAG, "image === " + posterUrl);
            Logger.info(LOG_TAG, "href === " + trailerUrl);
            Logger.info(LOG_TAG, "titleEN === " + titleEn);
            Logger.info(LOG_TAG, "titleVN === " + titleVi);
            Logger.info(LOG_TAG, "content === " + content1);

            movie = new Movie2(posterUrl, trailerUrl, titleEn, titleVi, content1);
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return movie;

    }

    /**
     * Reads the detail-content layout: dc-thumb gives the poster, title and link, dci-desc gives
     * the description, and the left and right dci-spe columns each become a block of lines joined
     * by newlines. A missing block returns null; only the description's own try keeps a failure
     * there from ending the parse.
     */
    public static Movie2 parseTitleDetail(String html) {
        Movie2 movie = null;

        try {
            // get content block

            Document doc = Jsoup.parse(html);

            Element body = doc.body();

            Element content = body.select("div[class=detail-content]").first();
            // get header block in content block

            Element header = content.select("div[class=dc-thumb]").first();
            Element desc = content.select("div[class=dc-info]").first().select("div[class=dci-desc]").first();
            Elements infoEles = content.select("div[class=dc-info]").first().select("div[class=dci-spe]").first().select("div[class=dci-spe-left]").first().children();
            Elements sgeroEles = content.select("div[class=dc-info]").first().select("div[class=dci-spe]").first().select("div[class=dci-spe-right]").first().children();


            String posterUrl = header.select("img").first().attr("src");
            String titleEn = header.select("img").first().attr("title");
            String titleVi = "";
            // The link is the thumb element's own href, not the href of a child anchor.
            String trailerUrl = header.attr("href");

            String description = null;
            try {
                description = desc.text();
            }catch (Exception ex) {ex.printStackTrace();}

            String type = null;
            String genre = null;

            Iterator<Element> iterator = infoEles.iterator();
            while (iterator.hasNext()) {
                Element ele = iterator.next();
                if(type == null) {
                    type = ele.text();
                }else {
                    type += "\n" + ele.text();
                }

            }

            iterator = sgeroEles.iterator();
            while (iterator.hasNext()) {
                Element ele = iterator.next();
                if(genre == null) {
                    genre = ele.text();
                }else {
                    genre += "\n" + ele.text();
                }

            }

            // Unlike the other detail parsers, the description comes before the info blocks, and
            // each block keeps its children on separate lines.
            String content1 = titleEn + "\n\n"+ description + "\n\n" + type + "\n\n" + genre;
            Logger.info(LOG_TAG, "image === " + posterUrl);
            Logger.info(LOG_TAG, "href === " + trailerUrl);
            Logger.info(LOG_TAG, "titleEN === " + titleEn);
            Logger.info(LOG_TAG, "titleVN === " + titleVi);
            Logger.info(LOG_TAG, "content === " + content1);

            movie = new Movie2(posterUrl, trailerUrl, titleEn, titleVi, content1);
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return movie;
    }



    /**
     * Builds one list per child of the tab-content div, holding an Episode2 for each entry with
     * its data-index, data-server, data-id, id and short name. Tabs with no children are skipped.
     * Because the catch sits outside the inner loop, a tab with an entry that lacks a name div or
     * a numeric data-index is dropped whole.
     */
    public static ArrayList<List<Episode2>> parseServers(String html) {
        ArrayList<List<Episode2>> serverList = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            Element body = doc.body();

            Elements seasonsEleList = body.select("div[class=tab-content]").first().children();
            for(int i = 0; i < seasonsEleList.size(); i++) {
                Element seasonAttrs = seasonsEleList.get(i);
                Elements serverEleList = seasonAttrs.children();

                List<Episode2> episodeList = new ArrayList<>();
                try {
                    if (serverEleList.size() > 0) {
                        for (int j = 0; j < serverEleList.size(); j++) {
                            Logger.info(LOG_TAG, "data-server === " + serverEleList.get(j).attr("data-server"));
                            Logger.info(LOG_TAG, "data-name === " + serverEleList.get(j).attr("id"));
                            Logger.info(LOG_TAG, "data-film === " + serverEleList.get(j).attr("data-id"));
                            Logger.info(LOG_TAG, "title === " + serverEleList.get(j).select("div[class=sli-name]").first().text());
                            Logger.info(LOG_TAG, "------------");
                            String name = serverEleList.get(j).select("div[class=sli-name]").first().text();
                            // Keeps only the text before the first colon, so "Server A: Part 1"
                            // becomes "Server A".
                            if(name.contains(":")) {
                                name = name.split(":")[0];
                            }
                            // A missing data-index gives an empty string from attr, and a missing
                            // or non-numeric one makes Integer.valueOf throw
                            // NumberFormatException, which discards this tab's list.
                            episodeList.add(new Episode2(Integer.valueOf(serverEleList.get(j).attr("data-index")), serverEleList.get(j).attr("data-server"), serverEleList.get(j).attr("data-id"), serverEleList.get(j).attr("id"), name));
                        }
                        // The list is added only after every entry has parsed, so a partly parsed
                        // tab is never stored.
                        serverList.add(episodeList);
                    }
                }catch (Exception ex) {ex.printStackTrace();}

            }


        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return serverList;
    }


}
