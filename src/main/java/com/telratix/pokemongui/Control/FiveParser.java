/*
 * Reads three kinds of Five pages into app models with jsoup. Each method parses the HTML it is
 * given, catches and logs any exception under TAG, and returns what it gathered: a list that may
 * be partial or empty, or null for a failed detail.
 */
package com.telratix.pokemongui.Control;

import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.logging.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

// The Five site: its list pages (div.ml-item cards), a movie's page (div.desc) and the servers of its player
// (ul#servers li a, each with the site path of its embed in data-id).
public class FiveParser {
    public static String TAG = "FiveServerInterface";

    public static ArrayList<MovieItem> parseMovieList(String html) {
        ArrayList<MovieItem> movies = new ArrayList<>();
        try {
            for (Element item : Jsoup.parse(html).body().select("div.ml-item")) {
                // An ml-item without an anchor gives a null link, and the resulting exception
                // stops the loop, keeping the cards already added.
                Element link = item.select("a").first();
                Element image = link.select("img").first();
                Element quality = link.select("span.mli-quality").first();
                // The card's title comes from the anchor's title attribute. The href is kept as
                // the page gives it, and no rating is set.
                movies.add(new MovieItem(image == null ? "" : image.attr("src"), link.attr("href"), "", link.attr("title"),
                        quality == null ? null : quality.text(), null));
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
            // Only the description is filled, and a page without div.desc gives an empty one.
            return new Movie2("", "", "", "", description == null ? "" : description.text());
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
            return null;
        }
    }

    public static ArrayList<Episode2> parseServerLinks(String html) {
        ArrayList<Episode2> servers = new ArrayList<>();
        try {
            for (Element server : Jsoup.parse(html).body().select("ul#servers li a[data-id]"))
                servers.add(new Episode2(server.text(), server.attr("data-id")));
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }
        return servers;
    }
}
