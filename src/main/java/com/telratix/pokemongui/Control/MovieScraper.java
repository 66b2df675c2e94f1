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

    public static String logTag = "ServerInterface";

    private static List<Episode2> episodes;

    public static ArrayList<MovieSummary> loadMovieList(String pHtml){

        String pTitle = "";
        String pReleaseDate = "";
        String pImage = "";
        String pMovieId = "";

        org.jsoup.nodes.h pLinkElement = null;
        ArrayList<MovieSummary> pMovieSummaryList = new ArrayList<>();
        try {
            org.jsoup.nodes.f pDoc = org.a.a_2.a(pHtml);
            org.a.c.c_2 pListElement = pDoc.a("div[class=list detail]");
            org.jsoup.nodes.h pPageDiv = pDoc.a("div[class=see-more]").d();

            org.jsoup.nodes.h pNextPageElement = pPageDiv.a("a").e();

            String pNext = pNextPageElement.d("href");

            Logger.info(logTag, "pNext === " + pNext);

            AppUtils.setNextComingSoon(MyApplication.getAppContext(), pNext);

            org.a.c.c_2 pLinkElementList = pListElement.d().n();

            for (org.jsoup.nodes.h pLinkElement2 : pLinkElementList) {
                try {
                    org.a.c.c_2 pTempList = pLinkElement2.a(pLinkElement2.a() + "[class=" + pLinkElement2.v() + "]");
                    pLinkElement = pTempList.d();

                    org.jsoup.nodes.h pImageElement = pLinkElement.a("table > tbody > tr > td").d();
                    org.jsoup.nodes.h pMovieDetail = pLinkElement.a("table > tbody > tr").d().a("td").e();

                    pImage = pImageElement.a("div[class=image]").d().a("a").d().a("div[class=hover-over-image zero-z-index]").d().a("img").d().d("src");
                    pMovieId = pMovieDetail.a("h4").d().a("a").d().d("href").split("/")[2];
                    pTitle = pMovieDetail.a("h4").d().a("a").d().d("title");

                    //info
                    StringBuilder sb;
                    if (pMovieDetail.s().contains("|")) {
                        String pInfoTemp = pMovieDetail.s().substring(0, pMovieDetail.s().lastIndexOf("|") + 2);
                        String tempString = pMovieDetail.s().substring(pMovieDetail.s().lastIndexOf("|") + 2);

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

                    } else  {
                        String pInfoTemp = pMovieDetail.s().substring(0, pMovieDetail.s().lastIndexOf("-") + 4);
                        String tempString = pMovieDetail.s().substring(pMovieDetail.s().lastIndexOf("-") + 4);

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

                    sb.insert(sb.length(), "\n" + "Release Date: " + pReleaseDate);


                    MovieSummary pMovieSummary = new MovieSummary(pMovieId, pTitle, pImage, sb.toString());

                    pMovieSummaryList.add(pMovieSummary);
                } catch (Exception e) {
                    e.printStackTrace();
                    pReleaseDate = pLinkElement.s();
                }
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return pMovieSummaryList;

    }
    public static ArrayList<MovieSummary> loadTrailerList(String pHtml){

        String pMovieId = "";
        String pTitle = "";
        String pImage = "";

        ArrayList<MovieSummary> pMovieSummaryList = new ArrayList<>();
        try {
            org.jsoup.nodes.f pDoc = org.a.a_2.a(pHtml);
            org.a.c.c_2 pListElement = pDoc.b().a("div[class=gridlist-item trailer-item]");

            for (org.jsoup.nodes.h pLinkElement2 : pListElement) {
                try {

                    //get image
                    pImage = pLinkElement2.a("div[class=trailer-image]").d().a("a > img").d().d("loadlate");

                    pMovieId = pLinkElement2.a("div[class=trailer-caption]").d().a("a").d().d("href").split("/")[2].split("\\?")[0];

                    pTitle =  pLinkElement2.a("div[class=trailer-caption]").d().a("a").d().s();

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


    public static ArrayList<MovieItem> loadSeriesList(String html){
        String tempImage = null;
        String href = null;
        String titleVN = null;
        String titleEN = null;
        String info = "";
        String released = null;

        ArrayList<MovieItem> list = new ArrayList();

        boolean isUsingFastServer = (boolean) MyApplication.getInstance().getConfig().get("isUsingFBServer");


        if(isUsingFastServer) {
            try {
                org.a.c.c_2 bodyElements = org.a.a_2.a(html).b().a("li[class=item small]");
                for (org.jsoup.nodes.h element : bodyElements) {
                    try {
                        org.jsoup.nodes.h temp = element.a("div[class=item_inner]").d().a("a").d();

                        //Get series link
                        href = temp.d("href");

                        //get image
                        tempImage = temp.d("data-original");

                        //Get info
                        info = element.a("span[class=label]").d().s();


                        if(!info.contains("Trailer")) {
                            //get released date
                            try {
                                released = element.a("span[class=meta tr]").d().s();
                            } catch (Exception e) {
                                e.printStackTrace();
                                released = null;
                            }

                            //get VN title
                            titleVN = temp.a("div[class=movie-title]").d().a("p").d().s();

                            //get EN title
                            titleEN = temp.a("div[class=movie-title]").d().a("p").e().s();

                            //add to list
                            MovieItem item = new MovieItem(tempImage, href, titleVN, titleEN, info.replace("t\u1eadp", "episode").replace("T\u1eadp", "Episode")
                                    .replace(" - Ph\u1ee5 \u0111\u1ec1", "").replace("Ph\u1ee5 \u0111\u1ec1", "")
                                    .replace("ph\u00fat", "minutes"), released);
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
                org.a.c.c_2 bodyElements = org.a.a_2.a(html).b().a("li[class=serial]");
                for (org.jsoup.nodes.h element : bodyElements) {
                    try {
                        org.jsoup.nodes.h temp = element.a("h2 > a").d();

                        //Get series link
                        href = temp.d("href");

                        //get image
                        tempImage = temp.a("span[class=poster]").d().a("img[class=lazy]").d().d("data-original");

                        //Get info
                        info = temp.a("span[class=poster]").d().a("span[class=meta br]").d().s();

                        if(!info.contains("Trailer")) {
                            //get released date
                            released = temp.a("span[class=poster]").d().a("span[class=meta tr]").d().s();

                            //get VN title
                            titleVN = temp.a("span[class=title display]").d().s();

                            //get EN title
                            titleEN = temp.a("span[class=title real]").d().s();

                            //add to list
                            MovieItem item = new MovieItem(tempImage, href, titleVN, titleEN, info.replace("t\u1eadp", "episode").replace("ph\u00fat", "minutes"), released);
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
        boolean isUsingFastServer = (boolean) MyApplication.getInstance().getConfig().get("isUsingFBServer");

        if(isUsingFastServer) {
            try {
                org.jsoup.nodes.f pDoc = org.a.a_2.a(html);

                //get series detail
                org.a.c.c_2 pMovieDetailList = pDoc.a("div[class=dt]").d().a("ul").d().n();

                //get image
                tempImage = pDoc.a("div[class=cover]").d().a("img").d().d("src");

                //get EN title
                titleEN = pMovieDetailList.get(1).s();

                //get VN title
                titleVN = pMovieDetailList.get(0).s();

                //get director
                director = pMovieDetailList.get(6).s();

                //get actor
                actor = pMovieDetailList.get(8).s();

                //get view
                production = pMovieDetailList.get(7).s();

                //get year
                year = pMovieDetailList.get(5).s();

                //get first episode linkss
                href = pDoc.a("li[class=active]").d().a("a").d().d("href").replace((String) MyApplication.getInstance().getConfig().get("Replace_1"), (String) MyApplication.getInstance().getConfig().get("Replace_2"));

                Logger.info(logTag, "image === " + tempImage);
                Logger.info(logTag, "href === " + href);
                Logger.info(logTag, "titleEN === " + titleEN);
                Logger.info(logTag, "titleVN === " + titleVN);
                Logger.info(logTag, "director === " + director);
                Logger.info(logTag, "actor === " + actor);
                Logger.info(logTag, "view === " + production);
                Logger.info(logTag, "year === " + year);
                Logger.info(logTag, "---------------");


                movie = new Movie2(tempImage, href, titleEN, titleVN, director.replace("\u0110\u1ea1o di\u1ec5n", "Director"), actor.replace("Di\u1ec5n vi\u00ean", "Actor"), production.replace("L\u01b0\u1ee3t xem", "View"), year.replace("N\u0103m s\u1ea3n xu\u1ea5t", "Year"));


                if(episodes != null) {
                    episodes.clear();
                    episodes = null;
                }
                episodes = new ArrayList<>();
                org.a.c.c_2 bodyElements = pDoc.a("ul[class=episodes block]").d().n();
                for(int i = 0; i < bodyElements.size(); i++) {
                    org.jsoup.nodes.h element = bodyElements.get(i).a("a").d();
                    if(element.d("href").contains("http") && !element.w().toString().toLowerCase().contains("thuy\u1ebft minh")) {
                        episodes.add(new Episode2(element.w().toLowerCase().replace("ph\u1ee5 \u0111\u1ec1", "Sub Title").replace("t\u1eadp", ""), element.d("href")));
                    }
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            try {
                org.jsoup.nodes.f pDoc = org.a.a_2.a(html);

                //get series detail
                org.a.c.c_2 pMovieDetailList = pDoc.a("div[class=dt]").d().n();

                //get image
                tempImage = pDoc.a("div[class=cover]").d().a("a > img").d().d("src");

                //get EN title
                titleEN = pMovieDetailList.get(1).s();

                //get VN title
                titleVN = pMovieDetailList.get(0).s();

                //get director
                director = pMovieDetailList.get(3).s();

                //get actor
                actor = pMovieDetailList.get(4).s();

                //get production
                production = pMovieDetailList.get(7).s();

                //get year
                year = pMovieDetailList.get(8).s();

                //get first episode linkss
                href = pDoc.a("div[class=cover]").d().a("a").d().d("href").replace((String) MyApplication.getInstance().getConfig().get("Replace_1"), (String) MyApplication.getInstance().getConfig().get("Replace_2"));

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
                org.a.c.c_2 bodyElements = pDoc.a("p[class=epi]").d().n();
                for(int i = 0; i < bodyElements.size(); i++) {
                    org.jsoup.nodes.h element = bodyElements.get(i);
                    if(element.d("href").contains("http") && !element.w().toString().toLowerCase().contains("thuy\u1ebft minh"))
                        episodes.add(new Episode2(element.w().toLowerCase().replace("ph\u1ee5 \u0111\u1ec1", "Sub Title"), element.d("href")));
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return movie;
    }

    public static List<Episode2> getEpisodes() {
        return episodes;
    }

    public static List<String> loadVideoLinks (final String pHtml) {
        ServerLinkModel pLinkModel = new ServerLinkModel();
        
        try {
            org.a.c.c_2 scriptElements = org.a.a_2.a(pHtml).b("script");

            org.jsoup.nodes.h element = scriptElements.get((int)MyApplication.getInstance().getConfig().get("FastScriptPos"));

            Logger.info(logTag, "Element === " + element.u());

            String[] lines = element.u().split("\\r?\\n");

            String line = lines[7];

            String temp = line.substring(0, line.length() - 1);
            temp = temp.toString().trim();

            String[] strings = temp.split("\\s");

            String jsonData = strings[3];

            Logger.info(logTag, "json === " + jsonData);

            JSONObject json = new JSONObject(jsonData);

            pLinkModel.parseJson(json);

            List<String> list = pLinkModel.getLinkUrls();

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> list = new ArrayList<>();
            try {
                org.a.c.c_2 scriptElements = org.a.a_2.a(pHtml).b("iframe");

                org.jsoup.nodes.h element = scriptElements.get(0);

                list.add(element.d("src"));

                Logger.info(logTag, "Movie link === " + element.d("src"));

                return list;
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String extractVideoUrl(String pScript) {
        String pResult = "";
        try {
            // Take the JSON array that starts at the first "[{" of the script
            String pFileContent = pScript.split("\\[\\{")[1];

            String pTempJson = "[{";
            String[] pSplitJson = pFileContent.split("\\}\\]");

            pTempJson += (pSplitJson[0]+"}]");

            JSONArray pVideoLinkJson = new JSONArray(pTempJson);

            List<String> pLinkUrls = new ArrayList<>();

            //extract path
            for (int i = 0; i < pVideoLinkJson.length(); i++) {
                JSONObject pVideoLink = pVideoLinkJson.getJSONObject(i);
                pLinkUrls.add(pVideoLink.getString("url"));
            }

            pResult = (String) pLinkUrls.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pResult;
    }



}
