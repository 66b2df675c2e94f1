/*
 * Turns fetched HTML pages into model objects with jsoup: summary lists, series item lists, one
 * movie's detail with its episode links, and the playable links of a watch page. Every method is
 * static and catches its own parsing exceptions, returning what it collected so far, an empty
 * list, null or an empty string instead of throwing. loadSeriesList and loadMovieDetail read the
 * isUsingFBServer config flag and pick one of two page layouts from it. loadMovieDetail rebuilds
 * the shared static episode list, so getEpisodes reflects only the detail page parsed most
 * recently and returns null until that method reaches its episode section.
 */
package com.telratix.pokemongui.Control;

import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.MovieSummary;
import com.telratix.pokemongui.Model.ServerLinkModel;
import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieScraper {

    /**
     * Tag passed to every Logger.info call in this class; it is public and not final, so the value
     * can be reassigned from outside.
     */
    public static String logTag = "ServerInterface";

    /**
     * Episode links of the last page handled by loadMovieDetail. It is replaced by a fresh list on
     * each call and handed out as is by getEpisodes.
     */
    private static List<Episode2> episodes;

    /**
     * Reads a paged list page. It stores the next-page link through AppUtils, then builds one
     * MovieSummary per child of the first "list detail" div whose table layout parses. A child
     * that throws while parsing is skipped, but its whole text becomes the release date appended
     * to every later summary, until the next such child.
     */
    public static ArrayList<MovieSummary> loadMovieList(String pHtml){

        String pTitle = "";
        String pReleaseDate = "";
        // Starts empty and is only set from the catch block, so summaries before the first failing
        // child carry an empty release date.
        String pImage = "";
        String pMovieId = "";

        org.jsoup.nodes.Element pLinkElement = null;
        ArrayList<MovieSummary> pMovieSummaryList = new ArrayList<>();
        try {
            org.jsoup.nodes.Document pDoc = org.jsoup.Jsoup.parse(pHtml);
            org.jsoup.select.Elements pListElement = pDoc.select("div[class=list detail]");
            org.jsoup.nodes.Element pPageDiv = pDoc.select("div[class=see-more]").first();

            // The last anchor in the see-more div is taken as the next page; with no div or no
            // anchor the link is null, and that null is still stored.
            org.jsoup.nodes.Element pNextPageElement = pPageDiv != null ? pPageDiv.select("a").last() : null;

            String pNext = pNextPageElement != null ? pNextPageElement.attr("href") : null;

            Logger.info(logTag, "pNext === " + pNext);

            AppUtils.setNextComingSoon(MyApplication.getAppContext(), pNext);

            // Throws when the page has no "list detail" div; the outer catch then returns the
            // empty list.
            org.jsoup.select.Elements pLinkElementList = pListElement.first().children();

            for (org.jsoup.nodes.Element pLinkElement2 : pLinkElementList) {
                try {
                    // Selects the child by its own tag name and class string; select also tests
                    // the element it is called on, so this matches the child itself. A multi-class
                    // name yields a selector like div[class=a b], which must match the whole
                    // attribute value.
                    org.jsoup.select.Elements pTempList = pLinkElement2.select(pLinkElement2.tagName() + "[class=" + pLinkElement2.className() + "]");
                    pLinkElement = pTempList.first();

                    org.jsoup.nodes.Element pImageElement = pLinkElement.select("table > tbody > tr > td").first();
                    org.jsoup.nodes.Element pMovieDetail = pLinkElement.select("table > tbody > tr").first().select("td").last();

                    pImage = pImageElement.select("div[class=image]").first().select("a").first().select("div[class=hover-over-image zero-z-index]").first().select("img").first().attr("src");
                    // The id is the third segment of the link path: for an href like
                    // /title/abc123/, split("/") gives "", "title", "abc123", so index 2 yields
                    // abc123.
                    pMovieId = pMovieDetail.select("h4").first().select("a").first().attr("href").split("/")[2];
                    pTitle = pMovieDetail.select("h4").first().select("a").first().attr("title");

                    //info
                    StringBuilder sb;
                    // Splits the detail text into a part kept as is and a tail that gets a line
                    // break after its first word. With a pipe, the cut falls two characters past
                    // the last pipe, keeping the pipe and one following space. For "PG | 120 min
                    // Drama", lastIndexOf gives 3, the prefix is "PG | " and the tail "120 min
                    // Drama" becomes "120 \nmin Drama".
                    if (pMovieDetail.text().contains("|")) {
                        String pInfoTemp = pMovieDetail.text().substring(0, pMovieDetail.text().lastIndexOf("|") + 2);
                        String tempString = pMovieDetail.text().substring(pMovieDetail.text().lastIndexOf("|") + 2);

                        // Create StringBuilder
                        StringBuilder sb2 = new StringBuilder(tempString);

                        // Index of the first space
                        int i2 = sb2.indexOf(" ");

                        // Insert a line break right after that space
                        sb2.insert(i2 + 1, "\n");

                        pInfoTemp += sb2.toString();

                        sb = new StringBuilder(pInfoTemp);
                        // Both Stars and Director positions are looked up in pInfoTemp, which the
                        // inserts do not change, while each insert shifts sb. If a word is
                        // missing, indexOf returns -1, insert throws, and the child goes to the
                        // catch block.
                        int i = pInfoTemp.indexOf("Stars");
                        sb.insert(i, "\n");

                        i2 = pInfoTemp.indexOf("Director");
                        sb.insert(i2, "\n");

                    } else  {
                        // Without a pipe, the cut falls after the last hyphen and the three
                        // characters that follow it. With no hyphen at all, lastIndexOf is -1, so
                        // the prefix is the first three characters, and a text shorter than that
                        // throws.
                        String pInfoTemp = pMovieDetail.text().substring(0, pMovieDetail.text().lastIndexOf("-") + 4);
                        String tempString = pMovieDetail.text().substring(pMovieDetail.text().lastIndexOf("-") + 4);

                        // Create StringBuilder
                        StringBuilder sb2 = new StringBuilder(tempString);

                        // Index of the first space
                        int i2 = sb2.indexOf(" ");

                        // Insert a line break right after that space
                        sb2.insert(i2 + 1, "\n");

                        pInfoTemp += sb2.toString();

                        sb = new StringBuilder(pInfoTemp);
                        int i = pInfoTemp.indexOf("Stars");
                        sb.insert(i, "\n");

                        i2 = pInfoTemp.indexOf("Director");
                        sb.insert(i2, "\n");
                    }

                    // The release date always comes last, on its own line, even when it is still
                    // empty.
                    sb.insert(sb.length(), "\n" + "Release Date: " + pReleaseDate);


                    MovieSummary pMovieSummary = new MovieSummary(pMovieId, pTitle, pImage, sb.toString());

                    pMovieSummaryList.add(pMovieSummary);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A child without the expected markup lands here; its text is kept as the
                    // release date for the summaries that follow.
                    pReleaseDate = pLinkElement2.text();
                }
            }

        } catch (Exception e2) {
            // Reached when the page itself cannot be parsed or has no list; the summaries added so
            // far are still returned.
            e2.printStackTrace();
        }
        return pMovieSummaryList;

    }
    /**
     * Builds one MovieSummary per trailer grid item, with the image taken from the loadlate
     * attribute rather than src. An item missing any of image, link or caption is skipped, and a
     * failure on the whole page leaves the list empty.
     */
    public static ArrayList<MovieSummary> loadTrailerList(String pHtml){

        String pMovieId = "";
        String pTitle = "";
        String pImage = "";

        ArrayList<MovieSummary> pMovieSummaryList = new ArrayList<>();
        try {
            org.jsoup.nodes.Document pDoc = org.jsoup.Jsoup.parse(pHtml);
            org.jsoup.select.Elements pListElement = pDoc.body().select("div[class=gridlist-item trailer-item]");

            for (org.jsoup.nodes.Element pLinkElement2 : pListElement) {
                try {

                    //get image
                    pImage = pLinkElement2.select("div[class=trailer-image]").first().select("a > img").first().attr("loadlate");

                    // The id is the third path segment with any query string dropped:
                    // /video/abc123?ref=x splits into "", "video", "abc123?ref=x", and splitting
                    // on ? leaves abc123.
                    pMovieId = pLinkElement2.select("div[class=trailer-caption]").first().select("a").first().attr("href").split("/")[2].split("\\?")[0];

                    pTitle =  pLinkElement2.select("div[class=trailer-caption]").first().select("a").first().text();

                    MovieSummary pMovieSummary = new MovieSummary(pMovieId, pTitle, pImage);

                    pMovieSummaryList.add(pMovieSummary);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return pMovieSummaryList;
    }


    /**
     * Builds MovieItems from a series listing in one of two layouts chosen by the isUsingFBServer
     * config flag, leaving out entries whose label contains Trailer. The cast of the config value
     * sits outside any try, so a missing key fails on unboxing and the exception reaches the
     * caller.
     */
    public static ArrayList<MovieItem> loadSeriesList(String html){
        String tempImage = null;
        String href = null;
        String titleVN = null;
        String titleEN = null;
        String info = "";
        String released = null;

        ArrayList<MovieItem> list = new ArrayList();

        // The same flag decides the layout in loadMovieDetail, so both methods must receive pages
        // from the same source.
        boolean isUsingFastServer = (boolean) MyApplication.getInstance().getConfig().get("isUsingFBServer");


        if(isUsingFastServer) {
            try {
                // In this layout each entry is an "li.item small" whose first anchor inside
                // item_inner carries the link, the lazy-load image in data-original and the two
                // title paragraphs.
                org.jsoup.select.Elements bodyElements = org.jsoup.Jsoup.parse(html).body().select("li[class=item small]");
                for (org.jsoup.nodes.Element element : bodyElements) {
                    try {
                        org.jsoup.nodes.Element temp = element.select("div[class=item_inner]").first().select("a").first();

                        //Get series link
                        href = temp.attr("href");

                        //get image
                        tempImage = temp.attr("data-original");

                        //Get info
                        info = element.select("span[class=label]").first().text();


                        // Entries whose label contains Trailer are dropped without building an
                        // item.
                        if(!info.contains("Trailer")) {
                            //get released date
                            try {
                                // A missing release span leaves released null instead of dropping
                                // the item.
                                released = element.select("span[class=meta tr]").first().text();
                            } catch (Exception e) {
                                e.printStackTrace();
                                released = null;
                            }

                            //get VN title
                            titleVN = temp.select("div[class=movie-title]").first().select("p").first().text();

                            //get EN title
                            titleEN = temp.select("div[class=movie-title]").first().select("p").last().text();

                            //add to list
                            MovieItem item = new MovieItem(tempImage, href, titleVN, titleEN, info.replace("t\u1eadp", "episode").replace("T\u1eadp", "Episode")
                                    .replace(" - Ph\u1ee5 \u0111\u1ec1", "").replace("Ph\u1ee5 \u0111\u1ec1", "")
                                    .replace("ph\u00fat", "minutes"), released);
                            // The label was passed with escaped local words replaced by English
                            // ones or removed. The titles are the first and last paragraph of
                            // movie-title, so a single paragraph fills both.
                            list.add(item);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Logger.info(logTag, "----------");

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            try {
                // In the other layout each entry is an li.serial whose h2 anchor wraps a poster
                // span that holds the image, the label and the release date.
                org.jsoup.select.Elements bodyElements = org.jsoup.Jsoup.parse(html).body().select("li[class=serial]");
                for (org.jsoup.nodes.Element element : bodyElements) {
                    try {
                        org.jsoup.nodes.Element temp = element.select("h2 > a").first();

                        //Get series link
                        href = temp.attr("href");

                        //get image
                        tempImage = temp.select("span[class=poster]").first().select("img[class=lazy]").first().attr("data-original");

                        //Get info
                        info = temp.select("span[class=poster]").first().select("span[class=meta br]").first().text();

                        // Here the release date has no fallback of its own, so a missing span
                        // throws and drops the whole item.
                        if(!info.contains("Trailer")) {
                            //get released date
                            released = temp.select("span[class=poster]").first().select("span[class=meta tr]").first().text();

                            //get VN title
                            titleVN = temp.select("span[class=title display]").first().text();

                            //get EN title
                            titleEN = temp.select("span[class=title real]").first().text();

                            //add to list
                            MovieItem item = new MovieItem(tempImage, href, titleVN, titleEN, info.replace("t\u1eadp", "episode").replace("ph\u00fat", "minutes"), released);
                            // Only two label words are replaced in this layout, one fewer
                            // replacement chain than in the fast layout.
                            list.add(item);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Logger.info(logTag, "----------");

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return list;

    }

    /**
     * Parses a detail page into a Movie2 and, as a side effect, rebuilds the static episode list.
     * Fields are read by fixed child positions in the dt block, so a page with fewer children
     * throws. If the exception comes before the Movie2 is built, null is returned; if it comes
     * while collecting episodes, the movie is still returned with a partial episode list.
     */
    public static Movie2 loadMovieDetail(String html){
        String tempImage = null;
        String href = null;
        String titleVN = null;
        String titleEN = null;
        String year = null;
        String actor = null;
        String production = null;
        String director = null;

        Movie2 movie = null;
        // Unboxing the config value fails outside any try when the key is absent, so that case
        // reaches the caller.
        boolean isUsingFastServer = (boolean) MyApplication.getInstance().getConfig().get("isUsingFBServer");

        if(isUsingFastServer) {
            try {
                // In this layout the fields are list items of the first ul inside div.dt: 0 is the
                // local title, 1 the English title, 5 the year, 6 the director, 7 the view count
                // and 8 the actors.
                org.jsoup.nodes.Document pDoc = org.jsoup.Jsoup.parse(html);

                //get series detail
                org.jsoup.select.Elements pMovieDetailList = pDoc.select("div[class=dt]").first().select("ul").first().children();

                //get image
                tempImage = pDoc.select("div[class=cover]").first().select("img").first().attr("src");

                //get EN title
                titleEN = pMovieDetailList.get(1).text();

                //get VN title
                titleVN = pMovieDetailList.get(0).text();

                //get director
                director = pMovieDetailList.get(6).text();

                //get actor
                actor = pMovieDetailList.get(8).text();

                //get view
                production = pMovieDetailList.get(7).text();

                //get year
                year = pMovieDetailList.get(5).text();

                //get first episode linkss
                href = pDoc.select("li[class=active]").first().select("a").first().attr("href").replace((String) MyApplication.getInstance().getConfig().get("Replace_1"), (String) MyApplication.getInstance().getConfig().get("Replace_2"));

                // href is the link of the active list item with the config value Replace_1
                // replaced by Replace_2; if either key is missing, replace throws and the method
                // returns null.
                Logger.info(logTag, "image === " + tempImage);
                Logger.info(logTag, "href === " + href);
                Logger.info(logTag, "titleEN === " + titleEN);
                Logger.info(logTag, "titleVN === " + titleVN);
                Logger.info(logTag, "director === " + director);
                Logger.info(logTag, "actor === " + actor);
                Logger.info(logTag, "view === " + production);
                Logger.info(logTag, "year === " + year);
                Logger.info(logTag, "---------------");


                // Each field's local label is swapped for an English one; position 7 is reported
                // under View here, while the other layout reports Production.
                movie = new Movie2(tempImage, href, titleEN, titleVN, director.replace("\u0110\u1ea1o di\u1ec5n", "Director"), actor.replace("Di\u1ec5n vi\u00ean", "Actor"), production.replace("L\u01b0\u1ee3t xem", "View"), year.replace("N\u0103m s\u1ea3n xu\u1ea5t", "Year"));


                // The old list is cleared before being dropped, so a caller still holding the
                // previous getEpisodes result sees it empty.
                if(episodes != null) {
                    episodes.clear();
                    episodes = null;
                }
                episodes = new ArrayList<>();
                // Episodes come from the anchors in "ul.episodes block". Only an href containing
                // http is kept, and labels holding a particular escaped phrase are excluded.
                org.jsoup.select.Elements bodyElements = pDoc.select("ul[class=episodes block]").first().children();
                for(int i = 0; i < bodyElements.size(); i++) {
                    org.jsoup.nodes.Element element = bodyElements.get(i).select("a").first();
                    if(element.attr("href").contains("http") && !element.ownText().toString().toLowerCase().contains("thuy\u1ebft minh")) {
                        // Labels are lowercased, one escaped phrase becomes Sub Title and another
                        // is removed, so what remains is mostly the episode number.
                        episodes.add(new Episode2(element.ownText().toLowerCase().replace("ph\u1ee5 \u0111\u1ec1", "Sub Title").replace("t\u1eadp", ""), element.attr("href")));
                    }
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            try {
                // In this layout the fields are direct children of div.dt: 0 and 1 are the titles,
                // 3 the director, 4 the actors, 7 the production and 8 the year.
                org.jsoup.nodes.Document pDoc = org.jsoup.Jsoup.parse(html);

                //get series detail
                org.jsoup.select.Elements pMovieDetailList = pDoc.select("div[class=dt]").first().children();

                //get image
                tempImage = pDoc.select("div[class=cover]").first().select("a > img").first().attr("src");

                //get EN title
                titleEN = pMovieDetailList.get(1).text();

                //get VN title
                titleVN = pMovieDetailList.get(0).text();

                //get director
                director = pMovieDetailList.get(3).text();

                //get actor
                actor = pMovieDetailList.get(4).text();

                //get production
                production = pMovieDetailList.get(7).text();

                //get year
                year = pMovieDetailList.get(8).text();

                //get first episode linkss
                href = pDoc.select("div[class=cover]").first().select("a").first().attr("href").replace((String) MyApplication.getInstance().getConfig().get("Replace_1"), (String) MyApplication.getInstance().getConfig().get("Replace_2"));

                // href is the first anchor of the cover block, with the same Replace_1 to
                // Replace_2 substitution as the fast layout.
                Logger.info(logTag, "image === " + tempImage);
                Logger.info(logTag, "href === " + href);
                Logger.info(logTag, "titleEN === " + titleEN);
                Logger.info(logTag, "titleVN === " + titleVN);
                Logger.info(logTag, "director === " + director);
                Logger.info(logTag, "actor === " + actor);
                Logger.info(logTag, "production === " + production);
                Logger.info(logTag, "year === " + year);
                Logger.info(logTag, "---------------");


                movie = new Movie2(tempImage, href, titleEN, titleVN, director.replace("\u0110\u1ea1o di\u1ec5n", "Director"), actor.replace("Di\u1ec5n vi\u00ean", "Actor"), production.replace("Nh\u00e0 s\u1ea3n xu\u1ea5t", "Production"), year.replace("N\u0103m s\u1ea3n xu\u1ea5t", "Year"));


                if(episodes != null) {
                    episodes.clear();
                    episodes = null;
                }
                episodes = new ArrayList<>();
                // Here the episode entries are themselves the children of p.epi, so their href and
                // text are read directly, without looking for a nested anchor.
                org.jsoup.select.Elements bodyElements = pDoc.select("p[class=epi]").first().children();
                for(int i = 0; i < bodyElements.size(); i++) {
                    org.jsoup.nodes.Element element = bodyElements.get(i);
                    // The same http and phrase filter applies, but only the Sub Title swap is
                    // made, so the label keeps all its other words.
                    if(element.attr("href").contains("http") && !element.ownText().toString().toLowerCase().contains("thuy\u1ebft minh"))
                        episodes.add(new Episode2(element.ownText().toLowerCase().replace("ph\u1ee5 \u0111\u1ec1", "Sub Title"), element.attr("href")));
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return movie;
    }

    /**
     * Returns the live static list, not a copy; the next loadMovieDetail call clears it and then
     * replaces it.
     */
    public static List<Episode2> getEpisodes() {
        return episodes;
    }

    /**
     * First tries an inline JSON object: it takes the script at config index FastScriptPos, its
     * eighth line with the last character dropped, and the fourth whitespace-separated token, and
     * hands the parsed JSON to ServerLinkModel. If any of these steps throws, it falls back to a
     * one-item list holding the src of the first iframe. Null is returned when both ways fail.
     */
    public static List<String> loadVideoLinks (final String pHtml) {
        ServerLinkModel pLinkModel = new ServerLinkModel();
        
        try {
            org.jsoup.select.Elements scriptElements = org.jsoup.Jsoup.parse(pHtml).getElementsByTag("script");

            // A missing FastScriptPos key, or a position past the number of scripts, throws here
            // and leads to the iframe fallback.
            org.jsoup.nodes.Element element = scriptElements.get((int)MyApplication.getInstance().getConfig().get("FastScriptPos"));

            Logger.info(logTag, "Element === " + element.data());

            String[] lines = element.data().split("\\r?\\n");

            String line = lines[7];

            // For a line like "  var links = {"a":1};" the last character is removed, the line is
            // trimmed and split to var, links, =, {"a":1}, and index 3 is taken. JSON that
            // contains whitespace is cut at its first space and then fails to parse.
            String temp = line.substring(0, line.length() - 1);
            temp = temp.toString().trim();

            String[] strings = temp.split("\\s");

            String jsonData = strings[3];

            Logger.info(logTag, "json === " + jsonData);

            JSONObject json = new JSONObject(jsonData);

            pLinkModel.parse(json);

            // The links returned are whatever ServerLinkModel collected from the parsed object.
            List<String> list = pLinkModel.getLinkUrls();

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> list = new ArrayList<>();
            try {
                org.jsoup.select.Elements scriptElements = org.jsoup.Jsoup.parse(pHtml).getElementsByTag("iframe");

                org.jsoup.nodes.Element element = scriptElements.get(0);

                // Only the first iframe is used, even when the page has several.
                list.add(element.attr("src"));

                Logger.info(logTag, "Movie link === " + element.attr("src"));

                return list;
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Cuts the first array of objects out of script text: the text after the first [{ up to the
     * next }] is wrapped back in [{ and }] and parsed. The url of the first object is returned.
     * For x=[{"url":"a"},{"url":"b"}]; the middle part is "url":"a"},{"url":"b", and the result is
     * a.
     */
    public static String extractVideoUrl(String pScript) {
        String pResult = "";
        try {
            // Take the JSON array that starts at the first "[{" of the script
            String pFileContent = pScript.split("\\[\\{")[1];

            String pTempJson = "[{";
            // A }] inside a string value would end the array early, and the truncated JSON then
            // fails to parse, giving an empty result.
            String[] pSplitJson = pFileContent.split("\\}\\]");

            pTempJson += (pSplitJson[0]+"}]");

            JSONArray pVideoLinkJson = new JSONArray(pTempJson);

            List<String> pLinkUrls = new ArrayList<>();

            //extract path
            for (int i = 0; i < pVideoLinkJson.length(); i++) {
                JSONObject pVideoLink = pVideoLinkJson.getJSONObject(i);
                // getString throws when an object has no url key, so one malformed entry makes the
                // whole method return "".
                pLinkUrls.add(pVideoLink.getString("url"));
            }

            // An empty array throws here, and the catch leaves the result as the empty string.
            pResult = (String) pLinkUrls.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pResult;
    }



}
