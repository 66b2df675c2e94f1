/*
 * Reads Free site pages into app models with jsoup: listings into MovieItem cards, and a watching
 * page into a Movie2, its episode links and its embed servers. parseSeriesDetail combines the
 * detail and episode parsers on one page. Each method logs failures under TAG and returns a
 * partial or empty list, or null for a failed detail.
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

// The Free site: its list pages (div.ml-item cards) and its watching pages (div.desc, the episode links of
// div#seasons and the embed links of ul.server-list).
public class FreeMovieParser {
    public static String TAG = "FreeServerInterface";

    public static ArrayList<MovieItem> parseMovieList(String html) {
        ArrayList<MovieItem> movies = new ArrayList<>();
        try {
            // Read once before the loop. Without Free_Movie_Url this throws and the list comes
            // back empty.
            String base = MyApplication.getInstance().getConfig().get("Free_Movie_Url").toString();
            for (Element item : Jsoup.parse(html).body().select("div.ml-item")) {
                Element link = item.select("a").first();
                String href = link.attr("href");
                Element image = link.select("img").first();
                // The first match of either span, in document order, supplies the label.
                Element quality = link.select("span.mli-quality, span.mli-eps").first();
                // data-original is preferred to src whenever the attribute exists, even if it is
                // empty.
                movies.add(new MovieItem(image == null ? "" : image.hasAttr("data-original") ? image.attr("data-original") : image.attr("src"),
                        href.startsWith("http") ? href : base + href, "", link.attr("title"), quality == null ? null : quality.text(), null));
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }
        return movies;
    }

    public static Movie2 parseMovieDetail(String html) {
        try {
            Document page = Jsoup.parse(html);
            Element description = page.body().select("div.desc").first();
            // The title is the text of the body's first h3.
            Element title = page.body().select("h3").first();
            return new Movie2("", "", title == null ? "" : title.text(), "", description == null ? "" : description.text());
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
            return null;
        }
    }

    // a series page: the movie detail and its number of episodes
    public static Movie2 parseSeriesDetail(String html) {
        Movie2 movie = parseMovieDetail(html);
        if (movie == null)
            return null;
        // The page is parsed twice, once per parser. With 12 links under div#seasons the
        // description ends in "\n\nEpisodes: 12", and a failed episode parse counts 0.
        return new Movie2("", "", movie.getTitle(), "", movie.getDescription() + "\n\nEpisodes: " + parseEpisodeList(html).size());
    }

    public static ArrayList<Episode2> parseEpisodeList(String html) {
        ArrayList<Episode2> episodes = new ArrayList<>();
        try {
            for (Element link : Jsoup.parse(html).body().select("div#seasons a"))
                episodes.add(new Episode2(link.text(), link.attr("href")));
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }
        return episodes;
    }

    public static ArrayList<Episode2> parseServerList(String html) {
        ArrayList<Episode2> servers = new ArrayList<>();
        try {
            for (Element server : Jsoup.parse(html).body().select("ul.server-list li[data-video]")) {
                String link = server.attr("data-video");
                servers.add(new Episode2(server.text(), link.startsWith("//") ? "http:" + link : link));
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }
        return servers;
    }
}
