/*
 * Scrapes a second site's HTML into the same model types with jsoup. Listing and search pages
 * become MovieItem lists, a detail page becomes one Movie2 with a composed description and a
 * chosen player URL, a show page becomes a flat Episode2 list, and parseVideoUrl picks one embed
 * URL. The methods are static and independent. Their only shared inputs are the config entries
 * read through MyApplication, which name the tag and host fragments to match. Exceptions are
 * printed and swallowed: the list parsers skip bad entries, while parseDetail and parseVideoUrl
 * return null.
 */
package com.telratix.pokemongui.Control;

import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.logging.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeliServerParser {
    public static String logTag = "MeliServerInterface";

    /**
     * Cards are articles classed exactly "item movies", falling back to "item tvshows". Unlike
     * M4uServerParser.parseItemList, href and image are kept untrimmed and relative links are not
     * completed.
     */
    public static ArrayList<MovieItem> parseMovieList(String html){
        ArrayList<MovieItem> items = new ArrayList<>();
        try{
            Document document = Jsoup.parse(html);
            Elements elements = document.body().select("article[class=item movies]");
            if(elements.iterator().hasNext() == false){
                elements = document.body().select("article[class=item tvshows]");
            }
            for (Element element: elements) {
                try{
                    // The poster div supplies the link, image, quality label and rating. If it is
                    // missing, or has no a or img, the card throws and is skipped.
                    Element divPoster = element.select("div[class=poster]").first();
                    Element divPosterA = divPoster.select("a").first();
                    String href = divPosterA.attr("href");
                    Element divPosterImg = divPoster.select("img").first();
                    String image = divPosterImg.attr("src");
                    String duration = null;
                    try{
                        Element span = divPoster.select("span[class=quality]").first();
                        duration = span.ownText();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String imdb = null;
                    try{
                        // If the rating div is missing, ownText throws and imdb stays null, but
                        // the card is still kept.
                        Element div = divPoster.select("div[class=rating]").first();
                        imdb = div.ownText();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // text() gathers every text node under the data div, with whitespace
                    // normalised, so the title can include more than the name alone.
                    String titleEN = element.select("div[class=data]").text();
                    String titleVN = "";

                    Logger.info(logTag,"href === " + href);
                    Logger.info(logTag,"image === " + image);
                    Logger.info(logTag,"duration === " + duration);
                    Logger.info(logTag,"imdb === " + imdb);
                    Logger.info(logTag,"titleVN === " + titleVN);
                    Logger.info(logTag,"titleEN === " + titleEN);
                    Logger.info(logTag,"----------------");

                    MovieItem movieItem = new MovieItem(image
                            , href
                            , titleVN
                            , titleEN
                            , duration
                            , imdb);

                    items.add(movieItem);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            Logger.info(logTag,"----------");
        }catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Each result-item div is one hit. The year text is stored in MovieItem's duration field and
     * the rating text in its imdb field.
     */
    public static ArrayList<MovieItem> parseSearchResults(String html){
        ArrayList<MovieItem> items = new ArrayList<>();
        try{
            Document document = Jsoup.parse(html);
            Elements elements = document.body().select("div[class=result-item]");
            for (Element thisResultItem: elements) {
                try{
                    Element article = thisResultItem.select("article").first();
                    Element divImage = article.select("div[class=image]").first();
                    Element divDetails = article.select("div[class=details]").first();

                    String href = divImage.select("a").first().attr("href");
                    String image = divImage.select("a").first().select("img").first().attr("src");
                    Element elements2= divDetails.select("div[class=meta]").first();

                    String duration = null;
                    String imdb = null;
                    // On an empty selection, select(...).text() returns an empty string rather
                    // than throwing. These catches only fire when the meta div is null, and then
                    // duration or imdb stays null.
                    try{
                        duration = elements2.select("span[class=year]").text();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        imdb = elements2.select("span[class=rating]").text();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // A hit with no title div makes first() return null, and the select call
                    // throws, so that hit is skipped.
                    String titleEN = divDetails.select("div[class=title]").first().select("a").text();
                    String titleVN = "";

                    Logger.info(logTag,"href === " + href);
                    Logger.info(logTag,"image === " + image);
                    Logger.info(logTag,"duration === " + duration);
                    Logger.info(logTag,"imdb === " + imdb);
                    Logger.info(logTag,"titleVN === " + titleVN);
                    Logger.info(logTag,"titleEN === " + titleEN);
                    Logger.info(logTag,"----------------");

                    MovieItem movieItem = new MovieItem(image
                            , href
                            , titleVN
                            , titleEN
                            , duration
                            , imdb);

                    items.add(movieItem);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            Logger.info(logTag,"----------");
        }catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The content div, sheader, cast block and their nested nodes are all required. The first
     * missing one throws, and the method returns null.
     */
    public static Movie2 parseDetail(String html){
        Movie2 movie = null;
        try{
            Document document = Jsoup.parse(html);
            Element contentDiv = document.body().select("div[class=content]").first();
            Elements iframes = document.getElementsByTag("iframe");
            Element sheader = contentDiv.select("div[class=sheader]").first();
            Element wpContentDiv = contentDiv.select("div[class=wp-content]").first();

            Element cast = contentDiv.select("div[id=cast]").first();
            // last() takes the final persons div in the cast block. Its children are the person
            // entries read in the cast loop.
            Elements castPerson = cast.select("div[class=persons]").last().children();
            Elements extra = sheader.select("div[class=data]").first().select("div[class=extra]").first().children();
            Elements genres = sheader.select("div[class=data]").first().select("div[class=sgeneros]").first().children();

            String image = sheader.select("div[class=poster]").first().select("img").first().attr("src");
            String movieName = sheader.select("div[class=data]").first().select("h1").first().ownText();
            String synopsis = wpContentDiv.select("p").first().ownText();
            // Extras and genres are joined with " - ", and cast names with ", ". For example,
            // genres "Action" and "Drama" give "Action - Drama".
            Iterator<Element> extras_iterator = extra.iterator();
            String extras = null;
            while(extras_iterator.hasNext()){
                Element ex = extras_iterator.next();
                if(extras == null){
                    extras = ex.ownText();
                }else{
                    extras += " - " + ex.ownText();
                }
            }
            Iterator<Element> genres_iterator = genres.iterator();
            String genresString = null;
            while(genres_iterator.hasNext()){
                Element ex = genres_iterator.next();
                if(genresString == null){
                    genresString = ex.ownText();
                }else{
                    genresString += " - " + ex.ownText();
                }
            }
            Iterator<Element> castPerson_iterator = castPerson.iterator();
            String casts = null;
            while(castPerson_iterator.hasNext()){
                Element castPerson1 = castPerson_iterator.next();
                if(casts == null){
                    // Each person needs a data > name > a chain. This loop has no catch of its
                    // own, so one incomplete entry aborts the whole detail parse.
                    casts = castPerson1.select("div[class=data]").first().select("div[class=name]").first().select("a").first().ownText();
                }else{
                    casts += ", " + castPerson1.select("div[class=data]").first().select("div[class=name]").first().select("a").first().ownText();
                }
            }
            // For example, name "X", extras "2019 - 120 min", genres "Drama", cast "A, B" and
            // synopsis "S" give "X\n\n2019 - 120 min\n\nGenre: Drama\n\nCast: A, B\n\nSynopsis:
            // S".
            String content = movieName + "\n\n" + extras + "\n\nGenre: " + genresString + "\n\nCast: " + casts + "\n\nSynopsis: " + synopsis;
            String href = null;
            try{
                // The first iframe on the page is the default player. If there are no iframes,
                // get(0) throws, the error is caught, and href stays null.
                href = iframes.get(0).attr("src");
            }catch (Exception e){
                e.printStackTrace();
            }
            // prefer an iframe from one of the configured hosts
            for (Element element: iframes) {
                // The config values are cast to String. A missing key passes null to contains,
                // which throws; the outer catch then returns null for the whole movie. The loop
                // stops at the first iframe that matches.
                if(element.attr("src").contains((String)MyApplication.getInstance().getConfig().get("MeliServerContain")) || element.attr("src").contains((String)MyApplication.getInstance().getConfig().get("MeliServerContain_2"))){
                    href = element.attr("src");
                    break;
                }
            }

            String titleEN = movieName;
            String titleVN = "";
            Logger.info(logTag,"image === " + image);
            Logger.info(logTag,"href === " + href);
            Logger.info(logTag,"titleEN === " + titleEN);
            Logger.info(logTag,"titleVN === " + titleVN);
            Logger.info(logTag,"content === " + content);

            movie = new Movie2(image
                    , href
                    , titleEN
                    , titleVN
                    , content);
        }catch (Exception e){
            e.printStackTrace();
        }
        return movie;
    }

    /**
     * Walks every child of the seasons div, and within each one, the items of its se-a >
     * ul.episodios list. The episodes of all seasons are collected into one flat list, in page
     * order.
     */
    public static List<Episode2> parseEpisodes(String html){
        List<Episode2> episodes = new ArrayList<>();
        try{
            Document doc = Jsoup.parse(html);
            Element seasonElement = doc.body().select("div[id=seasons]").first();
            Elements seasonsElement = seasonElement.children();
            for(int i = 0; i < seasonsElement.size(); i++){
                Element element = seasonsElement.get(i);
                // This lookup sits outside the per-episode catch. A season without se-a or the
                // episode list throws, ends the walk, and keeps only the episodes already added.
                Element seAElement = element.select("div[class=se-a]").first();
                Element epsElement = seAElement.select("ul[class=episodios]").first();
                Elements epsElements = epsElement.children();
                Iterator<Element> iterator = epsElements.iterator();
                while (iterator.hasNext()){
                    try {
                        Element ele = iterator.next();
                        Element link = ele.select("div[class=imagen]").first().select("a").first();
                        String href = link.attr("href");
                        // numerando is the own text of the episode's number label. It becomes the
                        // Episode2 name, and the link href becomes its value.
                        String numerando = ele.select("div[class=numerando]").first().ownText();
                        Logger.info(logTag,"link === " + href);
                        Logger.info(logTag,"episode === " + numerando);
                        Logger.info(logTag,"---------------");
                        episodes.add(new Episode2(numerando, href));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  episodes;
    }

    /**
     * The tag name comes from MeliServerTag rather than a fixed "iframe". The first match's src is
     * the default, and the first element whose src contains MeliServerContain replaces it.
     */
    public static String parseVideoUrl(String html){
        String link = null;
        try{
            Document document = Jsoup.parse(html);
            Element contentDiv = document.body().select("div[class=content]").first();
            Elements iframes = document.getElementsByTag((String)MyApplication.getInstance().getConfig().get("MeliServerTag"));
            // If no element has that tag, get(0) throws and the method returns null.
            link = iframes.get(0).attr("src");
            for (Element element: iframes) {
                if(element.attr("src").contains((String)MyApplication.getInstance().getConfig().get("MeliServerContain"))){
                    link = element.attr("src");
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // link may already hold the first src when a later contains call throws. Resetting it
            // means a failed parse always returns null.
            link = null;
        }
        return link;
    }
}
