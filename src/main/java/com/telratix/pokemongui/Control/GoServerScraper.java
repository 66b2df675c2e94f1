/*
 * Turns HTML pages into model objects using Jsoup selectors. Listing and search pages become lists
 * of MovieItem, detail pages become a Movie2, and season pages become Episode2 lists, while two
 * helpers pull out single link strings. Each static method parses only its own html argument, so
 * the methods need no call order and share no state besides LOG_TAG. Selectors of the form
 * [class=...] match the whole class attribute exactly, so an element that carries any extra class
 * is skipped. Every method catches and prints its exceptions instead of throwing, and returns an
 * empty list, a partial list or null, so callers must check what comes back.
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

public class GoServerScraper {
    /**
     * Tag passed to every Logger.info call in this class; it is public and not final, so any code
     * can change it for all later log lines.
     */
    public static String LOG_TAG = "GoServerInterface";

    /**
     * Builds one MovieItem per listing card. The detail link and image come from the poster block,
     * and the quality label and rating are optional. The title joins the first h3 and the first
     * span of the data block with a newline. Returns an empty list when parsing fails or the page
     * has no cards.
     */
    public static ArrayList<MovieItem> parseMovieList(String html) {
        ArrayList<MovieItem> list = new ArrayList<>();
        Elements listEle = null;
        try {
            Document doc = Jsoup.parse(html);

            // Movie cards are tried first, and TV-show cards are used only if none match, so a
            // page holding both kinds yields only the movies.
            listEle = doc.body().select("article[class=item movies]");
            if(listEle.isEmpty()) {
                listEle = doc.body().select("article[class=item tvshows]");
            }
            for (Element ele : listEle ) {
                // Per-card try: a card missing its poster, data block, link, image, h3 or span
                // makes first() return null, and the NullPointerException that follows drops just
                // that card while the rest are still parsed.
                try {
                    String imageUrl = null;
                    String detailUrl = null;
                    String titleEn = null;
                    String titleVi = "";
                    String releaseYear = null;
                    String imdbStar = null;

                    Element poster = ele.select("div[class=poster]").first();
                    Element data = ele.select("div[class=data]").first();

                    detailUrl = poster.select("a").first().attr("href");
                    imageUrl = poster.select("img").first().attr("src");
                    // A missing quality span leaves releaseYear null instead of dropping the card;
                    // the rating below is handled the same way.
                    try {
                        releaseYear = poster.select("span[class=quality]").first().text();
                    }catch (Exception ex) {ex.printStackTrace();}
                    try {
                        imdbStar = poster.select("div[class=rating]").first().text().trim();

                    }catch (Exception ex){ex.printStackTrace();}

                    // For example, an h3 of Title and a first span of Year give the two-line title
                    // "Title\nYear".
                    titleEn = data.select("h3").first().text() + "\n" + data.select("span").first().text();
                    Logger.info(LOG_TAG, "href === " + detailUrl);
                    Logger.info(LOG_TAG, "image === " + imageUrl);
                    Logger.info(LOG_TAG, "duration === " + releaseYear);
                    Logger.info(LOG_TAG, "imdb === " + imdbStar);
                    Logger.info(LOG_TAG, "titleVN === " + titleVi);
                    Logger.info(LOG_TAG, "titleEN === " + titleEn);
                    Logger.info(LOG_TAG, "----------------");
                    // titleVi stays the empty string, because nothing on the card sets it.
                    list.add(new MovieItem(imageUrl, detailUrl, titleVi, titleEn, releaseYear, imdbStar));
                }catch (Exception ex) {ex.printStackTrace();}
            }
            Logger.info(LOG_TAG, "----------");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Follows the same flow as parseMovieList for search markup: each result-item div wraps an
     * article whose image block gives the link and picture and whose details block gives the year,
     * rating and title.
     */
    public static ArrayList<MovieItem> parseSearchResults(String html) {
        ArrayList<MovieItem> list = new ArrayList<>();
        Elements listEle = null;
        try {
            Document doc = Jsoup.parse(html);

            listEle = doc.body().select("div[class=result-item]");
            for (Element ele : listEle ) {
                try {
                    String imageUrl = null;
                    String detailUrl = null;
                    String titleEn = null;
                    String titleVi = "";
                    String releaseYear = null;
                    String imdbStar = null;

                    Element article = ele.select("article").first();

                    Element imageEle = article.select("div[class=image]").first();
                    Element detailsEle = article.select("div[class=details]").first();

                    detailUrl = imageEle.select("a").first().attr("href");
                    // The picture is taken from inside the first link only, so an img that sits
                    // elsewhere in the image block is ignored.
                    imageUrl = imageEle.select("a").first().select("img").first().attr("src");
                    try {
                        // Elements.text() returns an empty string when no year span matches, so
                        // only a missing meta div leaves releaseYear null.
                        releaseYear = detailsEle.select("div[class=meta]").first().select("span[class=year]").text();
                    }catch (Exception ex) {ex.printStackTrace();}
                    try {
                        imdbStar = detailsEle.select("div[class=meta]").first().select("span[class=rating]").text();
                    }catch (Exception ex){ex.printStackTrace();}

                    // The title is the combined text of every link in the first title div; a
                    // missing title div drops this result.
                    titleEn = detailsEle.select("div[class=title]").first().select("a").text();
                    Logger.info(LOG_TAG, "href === " + detailUrl);
                    Logger.info(LOG_TAG, "image === " + imageUrl);
                    Logger.info(LOG_TAG, "duration === " + releaseYear);
                    Logger.info(LOG_TAG, "imdb === " + imdbStar);
                    Logger.info(LOG_TAG, "titleVN === " + titleVi);
                    Logger.info(LOG_TAG, "titleEN === " + titleEn);
                    Logger.info(LOG_TAG, "----------------");
                    list.add(new MovieItem(imageUrl, detailUrl, titleVi, titleEn, releaseYear, imdbStar));
                }catch (Exception ex) {ex.printStackTrace();}
            }
            Logger.info(LOG_TAG, "----------");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a Movie2 from a detail page. The poster and heading come from the sheader block, the
     * description is the first paragraph of wp-content, and the genre children are joined with " -
     * ". trailerUrl, type and actor are never assigned, so the Movie2 gets a null link and the
     * text shows the word null in those places. If the content, sheader, wp-content, data or
     * sgeneros block is missing, the method returns null.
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
            // The description is optional: with no paragraph it stays empty instead of failing the
            // parse.
            if(wpContent.select("p").first() != null)
                description = wpContent.select("p").first().text();
            String type = null;

            String genre = null;
            Iterator<Element> iterator = sgeroEles.iterator();
            // Joins the genre texts, so Action and Drama become "Action - Drama"; with no genre
            // children, genre stays null.
            while (iterator.hasNext()) {
                Element ele = iterator.next();
                if(genre == null) {
                    genre = ele.text();
                }else {
                    genre += " - " + ele.text();
                }

            }

            String actor = null;


            // Text layout: title, type, a Genre line, a Cast line and the description, separated
            // by blank lines.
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
     * Fuller form of parseMovieDetail for pages that also carry player iframes and a cast list.
     * The player block is optional and has its own try, but the cast section, the extra block and
     * the genre block are required, and the method returns null if any of them is missing.
     */
    public static Movie2 parseFullDetail(String html) {
        Movie2 movie = null;

        try {
            // get content block

            Document doc = Jsoup.parse(html);

            Element body = doc.body();

            Element content = body.select("div[class=content]").first();
            Elements playExEles = null;
            // Has its own try so that a page with no playex div still parses; playExEles then
            // stays null, and so does mirrors.
            try {
                playExEles = content.select("div[class=playex]").first().children();
            }catch (Exception ex) {ex.printStackTrace();}
            // get header block in content block

            Element header = content.select("div[class=sheader]").first();
            Element wpContent = content.select("div[class=wp-content]").first();
            // get elements by tag in header block

            Elements castElements = content.select("div[id=cast]").first().select("div[class=persons]").last().children();
            Elements extraEles = header.select("div[class=data]").first().select("div[class=extra]").first().children();
            Elements sgeroEles = header.select("div[class=data]").first().select("div[class=sgeneros]").first().children();


            String posterUrl = header.select("div[class=poster]").first().select("img").first().attr("src");
            String titleEn = header.select("div[class=data]").first().select("h1").first().text();
            String titleVi = "";

            String description = "";
            if(wpContent.select("p").first() != null)
                description = wpContent.select("p").first().text();
            String type = null;

            // The children of the extra block are joined with " - " into type, so A and B give "A
            // - B".
            Iterator<Element> iterator = extraEles.iterator();
            while (iterator.hasNext()) {
                Element ele = iterator.next();
                if(type == null) {
                    type = ele.text();
                }else {
                    type += " - " + ele.text();
                }

            }

            String genre = null;
             iterator = sgeroEles.iterator();
            while (iterator.hasNext()) {
                Element ele = iterator.next();
                if(genre == null) {
                    genre = ele.text();
                }else {
                    genre += " - " + ele.text();
                }

            }

            String actor1 = null;
             iterator = castElements.iterator();
             // Names are joined with ", ". A cast entry that lacks a data div, name div or link
             // throws here and fails the whole method, unlike a bad card in the list parsers.
             while (iterator.hasNext()) {
                 Element ele = iterator.next();
                 if (actor1 == null) {
                     actor1 = ele.select("div[class=data]").first().select("div[class=name]").first().select("a").first().text();
                 } else {
                     actor1 += ", " + ele.select("div[class=data]").first().select("div[class=name]").first().select("a").first().text();
                 }

             }

            String content1 = titleEn + "\n\n"+ type + "\n\nGenre: " + genre + "\n\nCast: " + actor1 +"\n\nSynopsis: " + description;

            // get video url

            String mirrors = null;
            // Each player child must hold an iframe. Their src values are joined with commas, so
            // two players give "srcA,srcB", and that string goes into the link slot of Movie2.
            if(playExEles != null) {
                iterator = playExEles.iterator();
                while (iterator.hasNext()) {
                    Element ele = iterator.next();
                    if(mirrors == null) {
                        mirrors = ele.select("iframe").first().attr("src");
                    }else {
                        mirrors += "," + ele.select("iframe").first().attr("src");
                    }

                }
            }
            Logger.info(LOG_TAG, "image === " + posterUrl);
            Logger.info(LOG_TAG, "href === " + mirrors);
            Logger.info(LOG_TAG, "titleEN === " + titleEn);
            Logger.info(LOG_TAG, "titleVN === " + titleVi);
            Logger.info(LOG_TAG, "content === " + content1);

            movie = new Movie2(posterUrl, mirrors, titleEn, titleVi, content1);
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return movie;
    }

    /**
     * Walks each child of the seasons div, then each episode item in that season's episodios list,
     * and collects label and link pairs in page order across all seasons. A broken episode item is
     * skipped, but a season with no se-a or episodios block ends the loop, and the episodes
     * gathered so far are returned.
     */
    public static List<Episode2> parseEpisodes(String html) {
        List<Episode2> list = new ArrayList<>();

        try {
            Document doc = Jsoup.parse(html);

            Element body = doc.body();

            Elements sEles = body.select("div[id=seasons]").first().children();
            for (int i = 0; i < sEles.size(); i++ ) {
                Elements episodeList = sEles.get(i).select("div[class=se-a]").first().select("ul[class=episodios]").first().children();
                for (Element ele : episodeList ) {
                    try {
                        String url = ele.select("div[class=imagen]").first().select("a").first().attr("href");
                        String title = ele.select("div[class=numerando]").first().text();

                        Logger.info(LOG_TAG, "link === " + url);
                        Logger.info(LOG_TAG, "episode === " + title);
                        Logger.info(LOG_TAG, "---------------");
                        list.add(new Episode2(title, url));
                    }catch (Exception ex) {ex.printStackTrace();};
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the href of the first link inside the bwa-content div, or null when the div or the
     * link is absent.
     */
    public static String getRedirectUrl(String html){
        String url = null;
        try{
            Document doc = Jsoup.parse(html);

            Element body = doc.body();
            Element div = body.select("div[class=bwa-content]").first();
            url = div.select("a").first().attr("href");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return url;
    }

    /**
     * Does the same iframe joining as parseFullDetail on its own: it returns the comma-separated
     * iframe src values, or null when the content or playex block is missing. A child without an
     * iframe ends the loop, and the URLs joined up to that point are still returned.
     */
    public static String getPlayerUrls(String html) {
        String urls = null;
        try {
            Document doc = Jsoup.parse(html);

            Element body = doc.body();

            Element content = body.select("div[class=content]").first();

            Elements playExEles = content.select("div[class=playex]").first().children();

            Iterator<Element> iterator = playExEles.iterator();
            while (iterator.hasNext()) {
                Element ele = iterator.next();
                if(urls == null) {
                    urls = ele.select("iframe").first().attr("src");
                }else {
                    urls += "," + ele.select("iframe").first().attr("src");
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();;
        }
        return urls;
    }
}
