/*
 * Turns fetched HTML pages into model objects with jsoup. parseItemList builds listing cards,
 * parseDetail builds one Movie2 from a detail page, parseServers lists player servers, and
 * parseEpisodes lists episode buttons. Every method is static, parses only its own string argument
 * and shares nothing except logTag and the application config read through MyApplication. Failures
 * are printed and swallowed: the list methods skip entries that throw and return whatever was
 * collected, and parseDetail returns null when any required element is missing.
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

public class M4uServerParser {
    public static String logTag = "M4UServerInterface";

    /**
     * Cards are div elements whose class attribute is exactly "item", because [class=...] compares
     * the whole attribute string rather than one class token; when none match, "item tvshows"
     * articles are used instead. The returned list is never null but may be empty.
     */
    public static ArrayList<MovieItem> parseItemList(String html){
        ArrayList<MovieItem> mMovies = new ArrayList<>();
        try{
            Document document = Jsoup.parse(html);
            Elements elements = document.body().select("div[class=item]");
            if(elements.iterator().hasNext() == false){
                elements = document.body().select("article[class=item tvshows]");
            }
            for (Element element: elements) {
                try{
                    // item is the first div in the card. If it is null, the imdb and info lookups
                    // below throw and are caught, so those fields stay null and the card is still
                    // kept.
                    Element item = element.select("div").first();
                    Element link = element.select("a").first();

                    String href = link.attr("href");
                    // relative links are completed with the configured base address
                    if(href.trim().contains("http") == false){
                        href = MyApplication.getInstance().getConfig().get("M4U_Href").toString() + href.trim().substring(1,href.trim().length());
                    }
                    // A link with no img makes first() return null, and the attr call throws, so
                    // the whole card is skipped.
                    Element img = link.select("img").first();
                    String image = img.attr("src");
                    String duration = null;
                    try{
                        // The quality span is tried first. If it is missing, ownText throws and
                        // the gr-eps div is tried instead. If both are missing, duration stays
                        // null.
                        Element durationElement = link.select("span[class=quality]").first();
                        duration = durationElement.ownText();
                    }catch (Exception e){
                        try{
                            Element durationElement = link.select("div[class=gr-eps]").first();
                            duration = durationElement.ownText();
                            e.printStackTrace();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                    String imdb = null;
                    try{
                        Element imdbElement = item.select("div[class=jt-info jt-imdb]").first();
                        imdb = imdbElement.ownText().trim();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String info = null;
                    try{
                        // An exact match on "jt-info" does not pick up the "jt-info jt-imdb" div
                        // read above.
                        Element infoElement = item.select("div[class=jt-info]").first();
                        info = infoElement.ownText().trim();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String titleEN = link.attr("title");
                    String titleVN = "";

                    Logger.info(logTag,"href === " + href);
                    Logger.info(logTag,"image === " + image);
                    Logger.info(logTag,"duration === " + duration);
                    Logger.info(logTag,"imdb === " + imdb);
                    Logger.info(logTag,"titleVN === " + titleVN);
                    Logger.info(logTag,"titleEN === " + titleEN);
                    Logger.info(logTag,"----------------");

                    // The extra info goes on a second line under the title, so a card title can
                    // span two lines.
                    if(info != null) {
                        titleEN = titleEN + "\n" + info;
                    }
                    MovieItem movieItem = new MovieItem(image.trim()
                            , href.trim()
                            , titleVN
                            , titleEN
                            , duration
                            , imdb);

                    mMovies.add(movieItem);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            Logger.info(logTag,"----------");
        }catch (Exception e){
            e.printStackTrace();
        }
        return mMovies;
    }

    /**
     * Each lookup on the path from the root div to the ol must succeed. The first null element
     * throws, and the method returns null.
     */
    public static Movie2 parseDetail(String html){
        Movie2 movie = null;
        try{
            Document document = Jsoup.parse(html);
            Element div = document.body().select("div[class=iteminfo]").first();
            // When the page has at most one iteminfo div, the search root becomes the detail div.
            // With two or more, the first iteminfo div stays the root, and the iteminfo lookup
            // below may match that root itself.
            if(document.body().select("div[class=iteminfo]").size() <= 1)
                div = document.body().select("div[class=detail]").first();

            Element itemInfoDiv = div.select("div[class=iteminfo]").first();
            Element leftCardMainDiv = itemInfoDiv.select("div[class=card-main left]").first();
            Element imgElement = leftCardMainDiv.select("img").first();
            // The exact match on "card-main" excludes the "card-main left" div. The children of
            // its first ol are the lines joined into content3.
            Element rightCardMainDiv = itemInfoDiv.select("div[class=card-main]").first();
            Elements episodeOlElement = rightCardMainDiv.select("ol").first().children();
            Element preElement = div.select("pre").first();

            String image = imgElement.attr("src");
            String movieName = div.select("h1").first().ownText();
            String content2 = null;
            try{
                content2 = preElement.ownText();
            }catch (Exception e){
                e.printStackTrace();
            }
            String content3 = null;
            // The own text of each list item is joined with newlines. For example, items "a" and
            // "b" give "a\nb".
            Iterator<Element> iterator =episodeOlElement.iterator();
            while(iterator.hasNext()){
                Element li = iterator.next();
                if(content3 == null){
                    content3 = li.ownText();
                }else{
                    content3 += "\n" + li.ownText();
                }
            }
            // For example, name "X", pre text "P" and items "a", "b" give "X\n\nP\n\na\nb". With
            // no pre text, the middle block and its blank lines are left out.
            String content = movieName + "\n\n" + (content2 != null? (content2 + "\n\n"): "") + content3;
            // If the img has no href attribute, jsoup returns an empty string, so the trim below
            // does not throw.
            String href = imgElement.attr("href");

            String titleEN = movieName;
            String titleVN = "";
            Logger.info(logTag,"image === " + image);
            Logger.info(logTag,"href === " + href);
            Logger.info(logTag,"titleEN === " + titleEN);
            Logger.info(logTag,"titleVN === " + titleVN);
            Logger.info(logTag,"content === " + content);

            movie = new Movie2(image.trim()
                    , href.trim()
                    , titleEN
                    , titleVN
                    , content);
        }catch (Exception e){
            e.printStackTrace();
        }
        return movie;
    }

    /**
     * Each le-server block yields one Episode2 made of the block's title text and the data
     * attribute of its first span. A block without a span throws on attr and is skipped.
     */
    public static ArrayList<Episode2> parseServers(String html){
        ArrayList<Episode2> servers = new ArrayList<>();
        try{
            Document document = Jsoup.parse(html);
            Iterator<Element> iterator1 = document.body().select("div[class=le-server]").iterator();
            while(iterator1.hasNext()){
                try{
                    Element ele1 = iterator1.next();
                    Element span = ele1.select("span").first();
                    String serverName = ele1.select("div[class=les-title]").text();
                    Logger.info(logTag,"Server name === " + serverName);
                    Logger.info(logTag,"Data === " + span.attr("data"));
                    // when forced, only openload servers are listed
                    if((boolean)MyApplication.getInstance().getConfig().get("isForcePassStore")){
                        if(serverName.toLowerCase().contains("openload")){
                            servers.add(new Episode2(serverName,span.attr("data")));
                        }
                    }else{
                        servers.add(new Episode2(serverName,span.attr("data")));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            Logger.info(logTag,"----------");
        }catch (Exception e){
            e.printStackTrace();
        }
        return servers;
    }

    /**
     * Matches h2 elements whose style attribute is exactly "display: inline". The first button in
     * each supplies the label text and its idepisode attribute.
     */
    public static ArrayList<Episode2> parseEpisodes(String html){
        ArrayList<Episode2> episodes = new ArrayList<>();
        try {
            Document document = Jsoup.parse(html);
            Iterator<Element> iterator = document.body().select("h2[style=display: inline]").iterator();
            while(iterator.hasNext()){
                try {
                    Element ele = iterator.next();
                    // A heading with no button makes first() return null. The call throws, and
                    // only that episode is skipped.
                    String episodeName = ele.select("button").first().ownText();
                    String episodeId = ele.select("button").first().attr("idepisode");
                    Logger.info(logTag,"Episode ID === " + episodeId);
                    Logger.info(logTag,"Episode text === " + episodeName);
                    episodes.add(new Episode2(episodeName,episodeId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return episodes;
    }
}
