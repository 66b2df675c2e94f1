/*
 * Turns Bilu pages into app models with jsoup: a listing into MovieItem cards, a movie page into a
 * Movie2, an episode block into Episode2 links, and a player page into its JSON text. Listing and
 * poster links are prefixed with the BiluBase setting, read from the app config on each use. Every
 * method catches its own exceptions, logs them under tag, and returns what it has: a partial or
 * empty list, null, or an empty string.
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

// The Bilu site: the same markup as the Bathu site (see BathuScraper), with the Bilu settings.
public class BiluParser {
    public static String tag = "BiluServerInterface";

    /**
     * Throws when BiluBase is absent from the config. Every caller is inside a try block, so this
     * ends the current parse.
     */
    private static String base() {
        return MyApplication.getInstance().getConfig().get("BiluBase").toString();
    }

    public static ArrayList<MovieItem> parseMovieList(String html) {
        ArrayList<MovieItem> movies = new ArrayList<>();
        try {
            // If the listing block or its ul is absent, first() yields null and the exception is
            // caught, so an empty list comes back.
            Element list = Jsoup.parse(html).body().select("div[class=list-films film-new]").first().select("ul").first();
            for (Element item : list.children()) {
                Element link = item.select("a").first();
                if (link == null)
                    continue;
                Element image = link.select("img").first();
                // src wins. An empty src falls back to data-cfsrc, and an absent img gives an
                // empty string.
                String imageUrl = image == null ? "" : image.attr("src").isEmpty() ? image.attr("data-cfsrc") : image.attr("src");
                Element label = item.select("span[class=label]").first();
                Element rating = link.select("div[class=rating]").first();
                movies.add(new MovieItem(imageUrl, base() + link.attr("href"), link.select("div[class=name]").text(),
                        link.select("div[class=name-real]").text(), label == null ? null : label.text(), rating == null ? null : rating.text()));
            }
        } catch (Exception e) {
            Logger.warn(tag, e.toString());
        }
        return movies;
    }

    public static Movie2 parseMovieDetail(String html) {
        try {
            Element info = Jsoup.parse(html).body().select("div[class=info]").first();
            Element poster = info.select("div[class=poster]").first().select("a").first();
            Element text = info.select("div[class=text]").first();
            String titleEN = text.select("h2").first().select("p[class=real-name]").first().text();
            String titleVN = text.select("h1").first().select("p[class=title]").first().text();
            // The description starts with the English title, followed by the info block with each
            // of its Vietnamese labels replaced by an English heading on a new line.
            String description = titleEN + "\n" + text.select("div[class=dinfo]").first().text()
                    .replace("Đạo diễn", "\nDirector").replace("Diễn viên", "\nActor").replace("Thể loại", "\nGenre")
                    .replace("Quốc gia", "\nCountry").replace("Thời lượng", "\nDuration");
            return new Movie2(poster.select("img").first().attr("src"), base() + poster.attr("href"), titleEN, titleVN, description);
        } catch (Exception e) {
            Logger.warn(tag, e.toString());
            return null;
        }
    }

    public static ArrayList<Episode2> parseEpisodeList(String html) {
        ArrayList<Episode2> episodes = new ArrayList<>();
        try {
            for (Element episode : Jsoup.parse(html).body().select("div[class=list-episode]").first().children())
                episodes.add(new Episode2(episode.select("a").text(), episode.select("a").attr("href")));
        } catch (Exception e) {
            Logger.warn(tag, e.toString());
        }
        return episodes;
    }

    // the player JSON: on the second line of the last script holding the BiluScriptPos marker, after a fixed
    // 32-character prefix
    public static String extractJson(String html) {
        try {
            Document page = Jsoup.parse(html);
            Element script = null;
            for (Element element : page.getElementsByTag("script"))
                if (element.data().contains(MyApplication.getInstance().getConfig().get("BiluScriptPos").toString()))
                    script = element;
            // Index 1 is the second line. A null script or a one-line script throws here, and the
            // method returns an empty string.
            String line = script.data().split("\\r?\\n")[1];
            // Besides the 32-character prefix, the last character of the line is dropped before
            // trimming. A line shorter than 33 characters throws.
            return line.substring(32, line.length() - 1).trim();
        } catch (Exception e) {
            Logger.warn(tag, e.toString());
            return "";
        }
    }
}
