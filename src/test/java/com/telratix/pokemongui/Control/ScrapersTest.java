package com.telratix.pokemongui.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.MovieSummary;
import com.telratix.pokemongui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// Each scraper on a small page with the markup it reads; site bases come from the shipped settings.
@RunWith(RobolectricTestRunner.class)
public class ScrapersTest {
    /**
     * Wraps a fragment in html and body tags so each parser gets a whole document, like a fetched
     * page.
     */
    private static String page(String body) {
        return "<html><body>" + body + "</body></html>";
    }

    @Test
    public void bathuListDetailEpisodesAndPlayerJson() {
        // The second item has an empty src with the image in data-cfsrc, and no rating or real
        // name. The first item's title comes from name-real ("Alpha"), not from name ("Chu A").
        List<MovieItem> movies = BathuScraper.searchMovies(page("<div class=\"list-films film-new\"><ul>"
                + "<li><a href=\"/phim/a.html\"><img src=\"a.jpg\"><div class=\"rating\">7.5</div><div class=\"name-real\">Alpha</div><div class=\"name\">Chu A</div></a><span class=\"label\">HD</span></li>"
                + "<li><a href=\"/phim/b.html\"><img src=\"\" data-cfsrc=\"lazy-b.jpg\"><div class=\"name\">Chu B</div></a></li></ul></div>"));
        assertEquals(2, movies.size());
        assertEquals("http://localhost/bathu/phim/a.html", movies.get(0).getLink());
        assertEquals("Alpha", movies.get(0).getTitle());
        // An empty src falls back to the lazy-load attribute data-cfsrc.
        assertEquals("lazy-b.jpg", movies.get(1).getImageUrl());

        Movie2 movie = BathuScraper.getMovieDetail(page("<div class=\"info\"><div class=\"poster\"><a href=\"/xem/a.html\"><img src=\"p.jpg\"></a></div>"
                + "<div class=\"text\"><h1><p class=\"title\">Chu A</p></h1><h2><p class=\"real-name\">Alpha</p></h2><div class=\"dinfo\">Đạo diễn: Bob Thể loại: Drama</div></div></div>"));
        assertEquals("http://localhost/bathu/xem/a.html", movie.getLink());
        assertEquals("p.jpg", movie.getImageUrl());
        // The real name comes first, then a blank line, then the dinfo text with its Vietnamese
        // labels turned into "Director:" and "Genre:" on separate lines. "Bob " keeps its trailing
        // space. startsWith leaves any text after the genre unchecked.
        assertTrue(movie.getDescription(), movie.getDescription().startsWith("Alpha\n\nDirector: Bob \nGenre: Drama"));

        List<Episode2> episodes = BathuScraper.getEpisodes(page("<div class=\"list-episode\"><span><a href=\"/xem/a-1.html\">1</a></span><span><a href=\"/xem/a-2.html\">2</a></span></div>"));
        assertEquals(2, episodes.size());
        // Episode links stay relative, unlike the list and detail links above.
        assertEquals("/xem/a-2.html", episodes.get(1).getLink());

        String json = "{\"modelId\":\"m1\"}";
        // %-32s pads "var sources = player.setup(" (27 characters) with spaces to 32, so the JSON
        // starts at column 32 of that line. The expected value shows that only the text between
        // that column and the semicolon is returned, and that the first script is not used.
        assertEquals(json, BathuScraper.getJsonData(page("<script>var other = 1;</script><script>\n"
                + String.format("%-32s%s;", "var sources = player.setup(", json) + "\n</script>")));
    }

    @Test
    public void goListSearchDetailEpisodesAndRedirect() {
        List<MovieItem> movies = GoServerScraper.parseMovieList(page("<article class=\"item movies\"><div class=\"poster\"><a href=\"http://go/m1\"><img src=\"m1.jpg\"></a><span class=\"quality\">HD</span><div class=\"rating\"> 6.5 </div></div><div class=\"data\"><h3>Movie One</h3><span>2018</span></div></article>"));
        // The list title is the h3 text and the year span joined by a newline.
        assertEquals("Movie One\n2018", movies.get(0).getTitle());
        assertEquals("http://go/m1", movies.get(0).getLink());

        List<MovieItem> found = GoServerScraper.parseSearchResults(page("<div class=\"result-item\"><article><div class=\"image\"><a href=\"http://go/m2\"><img src=\"m2.jpg\"></a></div><div class=\"details\"><div class=\"title\"><a>Found</a></div><div class=\"meta\"><span class=\"year\">2017</span></div></div></article></div>"));
        assertEquals("Found", found.get(0).getTitle());

        String detail = page("<div class=\"content\"><div class=\"sheader\"><div class=\"poster\"><img src=\"p.jpg\"></div><div class=\"data\"><h1>Movie One</h1><div class=\"extra\"><span>PG</span><span>2h</span></div><div class=\"sgeneros\"><a>Drama</a><a>War</a></div></div></div>"
                + "<div class=\"playex\"><div><iframe src=\"http://m1/e\"></iframe></div><div><iframe src=\"http://m2/e\"></iframe></div></div>"
                + "<div id=\"cast\"><div class=\"persons\"></div><div class=\"persons\"><div><div class=\"data\"><div class=\"name\"><a>Ann</a></div></div></div></div></div>"
                + "<div class=\"wp-content\"><p>Story.</p></div></div>");
        Movie2 movie = GoServerScraper.parseFullDetail(detail);
        // Every iframe src inside playex is kept, in page order, joined with commas.
        assertEquals("http://m1/e,http://m2/e", movie.getLink());
        // The parts are joined by blank lines: h1, extra spans joined by " - ", genres under
        // "Genre:", cast names under "Cast:" and the wp-content text under "Synopsis:". Ann sits
        // in the second persons block, after an empty one.
        assertEquals("Movie One\n\nPG - 2h\n\nGenre: Drama - War\n\nCast: Ann\n\nSynopsis: Story.", movie.getDescription());
        // getPlayerUrls gives the same comma-joined value as the detail's link.
        assertEquals("http://m1/e,http://m2/e", GoServerScraper.getPlayerUrls(detail));
        // Without a paragraph the description still ends with the "Synopsis: " label followed by
        // empty text, instead of returning null.
        assertTrue(GoServerScraper.parseFullDetail(detail.replace("<p>Story.</p>", "")).getDescription().endsWith("Synopsis: "));

        List<Episode2> episodes = GoServerScraper.parseEpisodes(page("<div id=\"seasons\"><div><div class=\"se-a\"><ul class=\"episodios\"><li><div class=\"imagen\"><a href=\"http://go/e1\"></a></div><div class=\"numerando\">1 - 1</div></li></ul></div></div></div>"));
        assertEquals("1 - 1", episodes.get(0).getName());
        // The redirect target is the anchor inside the bwa-content block.
        assertEquals("http://go/real", GoServerScraper.getRedirectUrl(page("<div class=\"bwa-content\"><a href=\"http://go/real\">go</a></div>")));
    }

    @Test
    public void hdoListDetailsAndServers() {
        List<MovieItem> movies = HdoScraper.parseMovieList(page("<ul><li class=\"movie-item\"><div><div class=\"jt-info\">2019</div></div><a href=\"http://hdo/film-12\" title=\"Film\"><img src=\"f.jpg\"><div class=\"gr-quality\">HD</div></a></li></ul>"));
        // The title comes from the anchor's title attribute, followed by a newline and the jt-info
        // year.
        assertEquals("Film\n2019", movies.get(0).getTitle());

        Movie2 title = HdoScraper.parseTitleDetail(page("<div class=\"detail-content\"><div class=\"dc-thumb\" href=\"http://hdo/trailer\"><img src=\"t.jpg\" title=\"Film\"></div>"
                + "<div class=\"dc-info\"><div class=\"dci-desc\">Plot.</div><div class=\"dci-spe\"><div class=\"dci-spe-left\"><p>Year: 2019</p></div><div class=\"dci-spe-right\"><p>Drama</p></div></div></div></div>"));
        // The image title, the description and the left and right spec blocks are joined by blank
        // lines. The link is read from the dc-thumb div's href attribute.
        assertEquals("Film\n\nPlot.\n\nYear: 2019\n\nDrama", title.getDescription());
        assertEquals("http://hdo/trailer", title.getLink());

        Movie2 movie = HdoScraper.parseMovieDetail(page("<div class=\"content\"><div class=\"sheader\"><div class=\"poster\"><img src=\"p.jpg\"></div><div class=\"data\"><h1>Film</h1><div class=\"sgeneros\"><a>Drama</a></div></div></div><div class=\"wp-content\"><p>Plot.</p></div></div>"));
        // With no extra block and no cast, those two parts come out as the text "null", and the
        // expected string pins that.
        assertEquals("Film\n\nnull\n\nGenre: Drama\n\nCast: null\n\nPlot.", movie.getDescription());

        // an empty season container before it is skipped
        List<List<Episode2>> servers = HdoScraper.parseServers(page("<div class=\"tab-content\"><div></div><div>"
                + "<div data-index=\"0\" data-server=\"14\" data-id=\"900\" id=\"sv-12\"><div class=\"sli-name\">Episode 1: Pilot</div></div></div></div>"));
        // get(0) is the second container's list, because the empty first one is dropped. "Episode
        // 1: Pilot" is cut at the colon. The server comes from data-server and the code from the
        // element id.
        Episode2 episode = servers.get(0).get(0);
        assertEquals("Episode 1", episode.getName());
        assertEquals("14", episode.getServer());
        assertEquals("sv-12", episode.getCode());
    }

    @Test
    public void m4uAndAzListsDetailServersAndEpisodes() {
        List<MovieItem> cards = M4uScraper.searchMovies(page("<div class=\"card\"><div class=\"card-image\"><img src=\" c.jpg \"><span class=\"card-title hover\"><span class=\"play-btn\"><a href=\"/watch/1\">p</a></span></span><span class=\"card-title truncate\">Card</span><div class=\"jt-info\">2019</div></div></div>"
                + "<div class=\"card\"><div class=\"card-image\"><img src=\"s.jpg\"><span class=\"card-title hover\"><span class=\"play-btn\"><a href=\"/watch/2\">p</a></span></span><span class=\"card-title eps z-depth-3 orange black-text\">10 Eps</span></div></div>"));
        // The second card carries the eps title ("10 Eps") and is left out, so only one card
        // remains.
        assertEquals(1, cards.size());
        assertEquals("http://localhost/az/watch/1", cards.get(0).getLink());
        assertEquals("Card\n2019", cards.get(0).getTitle());
        // A blank line is put before "Genre:" in the description.
        assertTrue(M4uScraper.getMovieDetail(page("<div class=\"col l10 m8 s12 white-text\">Plot Genre: War</div>")).getDescription().contains("\n\nGenre: War"));
        assertEquals("/embed/9", M4uScraper.getServers(page("<ul id=\"serverul\"><li><a href=\"/embed/9\">Server 1</a></li></ul>")).get(0).getLink());

        List<MovieItem> items = M4uServerParser.parseItemList(page("<div class=\"item\"><div><div class=\"jt-info\">2020</div></div><a href=\"/film-1\" title=\"Film\"><img src=\"f.jpg\"><span class=\"quality\">HD</span></a></div>"));
        assertEquals("http://localhost/m4u/film-1", items.get(0).getLink());
        assertEquals("Film\n2020", items.get(0).getTitle());
        Movie2 detail = M4uServerParser.parseDetail(page("<div class=\"detail\"><h1>Film</h1><div class=\"iteminfo\"><div class=\"card-main left\"><img src=\"p.jpg\" href=\"http://m4u/watch\"></div><div class=\"card-main\"><ol><li>Genre: War</li><li>Year: 2020</li></ol></div></div><pre>Plot.</pre></div>"));
        // The h1 and the pre text are joined by a blank line, then each list item goes on its own
        // line.
        assertEquals("Film\n\nPlot.\n\nGenre: War\nYear: 2020", detail.getDescription());
        // The link is read from the poster img's href attribute.
        assertEquals("http://m4u/watch", detail.getLink());

        String servers = page("<div class=\"le-server\"><div class=\"les-title\">Openload</div><span data=\"ol1\"></span></div><div class=\"le-server\"><div class=\"les-title\">Other</div><span data=\"ot1\"></span></div>");
        // With the default config both servers are returned.
        assertEquals(2, M4uServerParser.parseServers(servers).size());
        // The flag stays set for the rest of this test, so the next two assertions both run with
        // it on.
        MyApplication.getInstance().getConfig().put("isForcePassStore", true);
        assertEquals("ol1", M4uServerParser.parseServers(servers).get(0).getLink());
        // With isForcePassStore on, only the server titled Openload is kept, and its link is its
        // data attribute.
        assertEquals(1, M4uServerParser.parseServers(servers).size());
        // The episode link is the button's idepisode attribute, not an href.
        assertEquals("e77", M4uServerParser.parseEpisodes(page("<h2 style=\"display: inline\"><button idepisode=\"e77\">Episode 1</button></h2>")).get(0).getLink());
    }

    @Test
    public void meliListSearchDetailEpisodesAndVideo() {
        List<MovieItem> movies = MeliServerParser.parseMovieList(page("<article class=\"item movies\"><div class=\"poster\"><a href=\"http://meli/m\"><img src=\"m.jpg\"></a><span class=\"quality\">HD</span></div><div class=\"data\">Meli Film</div></article>"));
        // With no h3 or year span, the title is the whole data div text.
        assertEquals("Meli Film", movies.get(0).getTitle());
        assertEquals("http://meli/s", MeliServerParser.parseSearchResults(page("<div class=\"result-item\"><article><div class=\"image\"><a href=\"http://meli/s\"><img src=\"s.jpg\"></a></div><div class=\"details\"><div class=\"title\"><a>S</a></div><div class=\"meta\"></div></div></article></div>")).get(0).getLink());

        Movie2 movie = MeliServerParser.parseDetail(page("<div class=\"content\"><iframe src=\"http://ads/x\"></iframe><iframe src=\"http://host/embed/7\"></iframe><div class=\"sheader\"><div class=\"poster\"><img src=\"p.jpg\"></div><div class=\"data\"><h1>Meli Film</h1><div class=\"extra\"><span>PG</span></div><div class=\"sgeneros\"><a>War</a></div></div></div>"
                + "<div id=\"cast\"><div class=\"persons\"><div><div class=\"data\"><div class=\"name\"><a>Ann</a></div></div></div></div></div><div class=\"wp-content\"><p>Plot.</p></div></div>"));
        // The link is the embed frame, not the earlier ads frame.
        assertEquals("http://host/embed/7", movie.getLink());
        // Same description layout as the Go parser, but the link holds one URL rather than a list.
        assertEquals("Meli Film\n\nPG\n\nGenre: War\n\nCast: Ann\n\nSynopsis: Plot.", movie.getDescription());
        assertEquals("1 - 2", MeliServerParser.parseEpisodes(page("<div id=\"seasons\"><div><div class=\"se-a\"><ul class=\"episodios\"><li><div class=\"imagen\"><a href=\"http://meli/e\"></a></div><div class=\"numerando\">1 - 2</div></li></ul></div></div></div>")).get(0).getName());
        assertEquals("http://host/embed/8", MeliServerParser.parseVideoUrl(page("<div class=\"content\"><iframe src=\"http://ads/y\"></iframe><iframe src=\"http://host/embed/8\"></iframe></div>")));
    }

    @Test
    public void watchAndVidcloudListsSkipIgnoredTitlesAndReadDetailServersEpisodes() {
        List<MovieItem> watch = MovieParser.parseMovieList(page("<ul><li rel=\"tooltip\"><a href=\"/w/1\"><div class=\"picture\"><img src=\"1.jpg\"></div><div class=\"name\">One</div></a></li>"
                + "<li rel=\"tooltip\"><a href=\"/w/2\"><div class=\"picture\"><img src=\"2.jpg\"></div><div class=\"name\">Two Trailer</div></a></li></ul>"));
        assertEquals(1, watch.size());
        assertEquals("http://localhost/watch/w/1", watch.get(0).getLink());
        List<MovieItem> vidcloud = MovieParser.parseMovieList(page("<ul class=\"listing items\"><li><a href=\"/v/1\"><div class=\"picture\"><img src=\"1.jpg\"></div><div class=\"name\">One</div></a></li></ul>"));
        assertEquals("http://localhost/vidcloud/v/1", vidcloud.get(0).getLink());
        // With this setting emptied, the trailer entry is kept (the count is 2), so the titles to
        // skip come from this config value.
        MyApplication.getInstance().getConfig().put("InorgeSomeMoviesTitle", "");
        assertEquals(2, MovieParser.parseMovieList(page("<ul><li rel=\"tooltip\"><a href=\"/w/1\"><div class=\"picture\"><img src=\"1.jpg\"></div><div class=\"name\">One</div></a></li>"
                + "<li rel=\"tooltip\"><a href=\"/w/2\"><div class=\"picture\"><img src=\"2.jpg\"></div><div class=\"name\">Two Trailer</div></a></li></ul>")).size());

        assertEquals("About it.", MovieParser.parseDescription(page("<div class=\"content-more-js\">About it.</div>")).getDescription());
        String servers = page("<div class=\"anime_muti_link\"><ul><li class=\"vidcdn\" data-video=\"//cdn/1\">Vidcdn</li><li class=\"hd\" data-video=\"https://hd/1\">Server HD</li></ul></div>");
        List<Episode2> links = MovieParser.parseServerLinks(servers);
        // The protocol-relative "//cdn/1" gets an "http:" scheme.
        assertEquals("http://cdn/1", links.get(0).getLink());
        assertEquals(2, links.size());
        MyApplication.getInstance().getConfig().put("IsEnableWatchHDServer", false);
        // Turning IsEnableWatchHDServer off drops the server whose class is hd.
        assertEquals(1, MovieParser.parseServerLinks(servers).size());
        assertEquals("/v/1-ep-2", MovieParser.parseEpisodes(page("<ul class=\"listing items lists\"><li class=\"video-block\"><a href=\"/v/1-ep-2\"><div class=\"name\">Ep 2</div></a></li></ul>")).get(0).getLink());
        // The ads frame is passed over, and here the protocol-relative src gets "https:" rather
        // than "http:".
        assertEquals("https://vidcloud/embed/1", MovieParser.findIframeSource(page("<iframe src=\"//ads/1\"></iframe><iframe src=\"//vidcloud/embed/1\"></iframe>")));
    }

    @Test
    public void watchSeriesListTextServersAndEpisodes() {
        List<MovieItem> series = SeriesParser.parseSeriesList(page("<li class=\"video-block\"><div class=\"video-thumbimg\"><div class=\"video_image_container sdimg\"><a href=\"/anime/one\" title=\"One\"><img src=\"1.jpg\"></a></div><div class=\"home_video_info\">Ep 3</div></div></li>"));
        assertEquals("http://localhost/watchseries/anime/one", series.get(0).getLink());
        assertEquals("One", series.get(0).getTitle());
        MyApplication.getInstance().getConfig().put("InorgeSeriesMoviesTitle", "");
        // With InorgeSeriesMoviesTitle emptied, an entry with no home_video_info block is still
        // listed.
        assertEquals(1, SeriesParser.parseSeriesList(page("<li class=\"video-block\"><div class=\"video-thumbimg\"><div class=\"video_image_container sdimg\"><a href=\"/anime/one\" title=\"One\"><img src=\"1.jpg\"></a></div></div></li>")).size());
        // The other list markup is joined to the watch base instead.
        assertEquals("http://localhost/watch/x", SeriesParser.parseSeriesList(page("<ul class=\"listing items\"><li><a href=\"/x\"><div class=\"picture\"><img src=\"x.jpg\"></div><div class=\"name\">X</div></a></li></ul>")).get(0).getLink());

        // Each paragraph is followed by a newline, including the last one.
        assertEquals("Plot\nYear 2019\n", SeriesParser.parseVideoText(page("<div class=\"video-page-container\"><div><div><p>Plot</p><p>Year 2019</p></div></div></div>")).getDescription());
        assertEquals("http://s/1", SeriesParser.parseServerLinks(page("<div class=\"anime_muti_link\"><ul><li class=\"s1\"><a data-video=\"//s/1\">S1</a></li></ul></div>")).get(0).getLink());
        Episode2 episode = SeriesParser.parseEpisodes(page("<div class=\"vid_info\"><span><a href=\"/anime/one-episode-1\">Episode 1</a></span></div>")).get(0);
        assertEquals("Episode 1", episode.getName());
        assertEquals("/anime/one-episode-1", episode.getLink());
    }

    @Test
    public void phimMoiListDetailEpisodesAndScript() {
        List<MovieItem> movies = PhimMoiScraper.searchMovies(page("<ul><li class=\"movie-item\"><a href=\"phim/a/\"><div class=\"movie-thumbnail\" style=\"background-image:url('http://img/a.jpg')\"></div>"
                + "<div class=\"movie-meta\"><span class=\"ribbon\">HD</span><span class=\"movie-title-1\">Chu A</span><span class=\"movie-title-2\">Alpha</span></div></a></li></ul>"));
        // The image URL is taken out of the inline style's url('...').
        assertEquals("http://img/a.jpg", movies.get(0).getImageUrl());
        assertEquals("http://localhost/phimmoi/phim/a/", movies.get(0).getLink());

        Movie2 movie = PhimMoiScraper.getMovieDetail(page("<div class=\"movie-l-img\"><img src=\"p.jpg\"></div><h1 class=\"movie-title\"><span class=\"title-1\">Chu A</span><span class=\"title-2\">Alpha</span><span class=\"title-year\"> (2019)</span></h1>"
                + "<dl class=\"movie-dl\">Đạo diễn: Bob</dl><a id=\"btn-film-watch\" href=\"phim/a/xem/\">Xem</a>"));
        assertEquals("http://localhost/phimmoi/phim/a/xem/", movie.getLink());
        // The real title and the trimmed year span are joined with no space, giving "Alpha(2019)".
        // "Đạo diễn:" becomes "Director:".
        assertTrue(movie.getDescription(), movie.getDescription().startsWith("Alpha(2019)\n\nDirector: Bob"));
        List<Episode2> episodes = PhimMoiScraper.getEpisodes(page("<ul class=\"list-episode\"><li><ul><li class=\"episode\"><a href=\"phim/a/tap-1\">1</a></li></ul></li></ul>"));
        assertEquals("http://localhost/phimmoi/phim/a/tap-1", episodes.get(0).getLink());
        assertEquals("http://cdn/player.js", PhimMoiScraper.getScriptSource(page("<script src=\"http://cdn/player.js\"></script>")));
    }

    @Test
    public void imdbComingSoonTrailersAndFbServerSeries() {
        List<MovieSummary> coming = MovieScraper.loadMovieList(page("<div class=\"see-more\"><a href=\"?p=1\">1</a><a href=\"/movies-coming-soon/2019-03/\">Next</a></div>"
                + "<div class=\"list detail\"><h4 class=\"li_group\">March 2019</h4><div class=\"list_item odd\"><table><tbody><tr><td><div class=\"image\"><a><div class=\"hover-over-image zero-z-index\"><img src=\"poster.jpg\"></div></a></div></td>"
                + "<td><h4><a href=\"/title/tt123/\" title=\"The Movie\">The Movie</a></h4> PG | 120 min | Drama Director: Bob Stars: Ann</td></tr></tbody></table></div></div>"));
        // The id is the path segment of "/title/tt123/", without slashes.
        assertEquals("tt123", coming.get(0).getId());
        assertEquals("The Movie", coming.get(0).getTitle());
        // Loading the list also stores the see-more link labelled Next, the second anchor, as the
        // next page, read back through AppUtils.
        assertEquals("/movies-coming-soon/2019-03/", AppUtils.getNextComingSoon(RuntimeEnvironment.getApplication()));
        // the last page: no see-more block, and a date heading without a class
        List<MovieSummary> last = MovieScraper.loadMovieList(page("<div class=\"list detail\"><h4>April 2019</h4><div class=\"list_item odd\"><table><tbody><tr><td><div class=\"image\"><a><div class=\"hover-over-image zero-z-index\"><img src=\"poster.jpg\"></div></a></div></td>"
                + "<td><h4><a href=\"/title/tt124/\" title=\"Last\">Last</a></h4> PG | 90 min | Drama Director: Bob Stars: Ann</td></tr></tbody></table></div></div>"));
        // The info ends with a release date taken from the date heading above the item, whether or
        // not the heading has the li_group class.
        assertTrue(last.get(0).getInfo(), last.get(0).getInfo().endsWith("Release Date: April 2019"));
        // A page without a see-more block sets the stored next page back to null.
        assertNull(AppUtils.getNextComingSoon(RuntimeEnvironment.getApplication()));

        List<MovieSummary> trailers = MovieScraper.loadTrailerList(page("<div class=\"gridlist-item trailer-item\"><div class=\"trailer-image\"><a><img loadlate=\"t.jpg\"></a></div><div class=\"trailer-caption\"><a href=\"/video/vi42?ref_=x\">Big Trailer</a></div></div>"));
        // The id is the path segment of "/video/vi42?ref_=x", without the query. The image comes
        // from the loadlate attribute.
        assertEquals("vi42", trailers.get(0).getId());
        // Only the first "url" in the array is returned.
        assertEquals("http://cdn/t.mp4", MovieScraper.extractVideoUrl("var x = [{\"url\":\"http://cdn/t.mp4\"},{\"url\":\"http://cdn/u.mp4\"}];"));

        List<MovieItem> series = MovieScraper.loadSeriesList(page("<li class=\"item small\"><div class=\"item_inner\"><a href=\"http://fb/info/1\" data-original=\"s.jpg\"><div class=\"movie-title\"><p>Chu</p><p>Series</p></div></a></div><span class=\"label\">Tập 5</span></li>"
                + "<li class=\"item small\"><div class=\"item_inner\"><a href=\"http://fb/info/2\"></a></div><span class=\"label\">Trailer</span></li>"));
        // The item labelled "Trailer" is dropped, leaving the one labelled "Tập 5".
        assertEquals(1, series.size());
        // The title is the second paragraph inside movie-title.
        assertEquals("Series", series.get(0).getTitle());

        Movie2 detail = MovieScraper.loadMovieDetail(page("<div class=\"dt\"><ul><li>Chu</li><li>Series</li><li>-</li><li>-</li><li>-</li><li>Năm sản xuất: 2019</li><li>Đạo diễn: Bob</li><li>Lượt xem: 9</li><li>Diễn viên: Ann</li></ul></div>"
                + "<div class=\"cover\"><img src=\"c.jpg\"></div><ul><li class=\"active\"><a href=\"http://fb/info/1\">x</a></li></ul>"
                + "<ul class=\"episodes block\"><li><a href=\"http://fb/ep1\">Tập 1</a></li><li><a href=\"http://fb/ep1b\">Thuyết minh</a></li></ul>"));
        assertEquals("http://fb/watch/1", detail.getLink());
        // Lines are picked by their Vietnamese labels and written as Director, Actor, View, Year,
        // whatever their order on the page.
        assertEquals("Director: Bob\nActor: Ann\nView: 9\nYear: 2019", detail.getDescription());
        // getEpisodes reads what the last loadMovieDetail call found, so it must come after that
        // call. Of the two anchors only "Tập 1" is kept.
        assertEquals(1, MovieScraper.getEpisodes().size());
        assertEquals("http://fb/ep1", MovieScraper.getEpisodes().get(0).getLink());

        String script = "l0\nl1\nl2\nl3\nl4\nl5\nl6\n  var links = {\"sources\":[{\"server\":\"http://cdn/\",\"value\":\"v1.mp4\"}]};\n";
        // Seven filler lines put the links line eighth in the script. The result is the source's
        // server and value joined.
        assertEquals("http://cdn/v1.mp4", MovieScraper.loadVideoLinks(page("<script>" + script + "</script>")).get(0));
        // With no such script, the iframe src is returned instead.
        assertEquals("http://embed/1", MovieScraper.loadVideoLinks(page("<iframe src=\"http://embed/1\"></iframe>")).get(0));
    }

    @Test
    public void withoutTheFbServerTheSerialListAndItsDetailAreRead() {
        // Switches both the series list and the detail parser to the serial markup below.
        MyApplication.getInstance().getConfig().put("isUsingFBServer", false);
        List<MovieItem> series = MovieScraper.loadSeriesList(page("<ul><li class=\"serial\"><h2><a href=\"http://site/info/1\"><span class=\"poster\"><img class=\"lazy\" data-original=\"s.jpg\">"
                + "<span class=\"meta br\">Tập 3</span><span class=\"meta tr\">2019</span></span><span class=\"title display\">Chu</span><span class=\"title real\">Serial</span></a></h2></li></ul>"));
        assertEquals("Serial", series.get(0).getTitle());
        // The title comes from the "title real" span and the image from the lazy img's
        // data-original.
        assertEquals("s.jpg", series.get(0).getImageUrl());

        Movie2 detail = MovieScraper.loadMovieDetail(page("<div class=\"dt\"><p>Chu</p><p>Serial</p><p>-</p><p>Đạo diễn: Bob</p><p>Diễn viên: Ann</p><p>-</p><p>-</p>"
                + "<p>Nhà sản xuất: Studio</p><p>Năm sản xuất: 2019</p></div><div class=\"cover\"><a href=\"http://site/info/1\"><img src=\"c.jpg\"></a></div>"
                + "<p class=\"epi\"><a href=\"http://site/ep1\">Tập 1</a><a href=\"/relative\">2</a></p>"));
        // The cover anchor's "info" is replaced by "watch", as in the other detail markup.
        assertEquals("http://site/watch/1", detail.getLink());
        // Production is read from "Nhà sản xuất" and placed between Actor and Year.
        assertEquals("Director: Bob\nActor: Ann\nProduction: Studio\nYear: 2019", detail.getDescription());
        // The second anchor, which is relative and has no Tập label, is not counted.
        assertEquals(1, MovieScraper.getEpisodes().size());
    }

    @Test
    public void vexListAndSource() {
        List<MovieItem> items = VideoScraper.loadItemList(page("<div class=\"item_1 items\"><div><a href=\"http://vex/1\"><div class=\"image\"><img src=\"1.jpg\"></div></a><span class=\"calidad2\">HD</span>"
                + "<div class=\"fixyear\"><h2>Vex Film</h2><span class=\"year\">2018</span></div></div></div>"));
        // The title is the h2 text and the year span joined by a newline.
        assertEquals("Vex Film\n2018", items.get(0).getTitle());
        assertEquals("http://vex/1", items.get(0).getLink());
        // The second iframe's src is returned, not the ads frame before it.
        assertEquals("http://vidlink/2", VideoScraper.extractVexSource(page("<div class=\"content\"><iframe src=\"http://ads/1\"></iframe><iframe src=\"http://vidlink/2\"></iframe></div>")));
    }

    @Test
    public void pagesWithoutTheMarkupGiveEmptyListsOrNoDetail() {
        String blank = page("<p>maintenance</p>");
        assertTrue(BathuScraper.searchMovies(blank).isEmpty());
        // A missing detail block gives null, while a missing list gives an empty list.
        assertNull(BathuScraper.getMovieDetail(blank));
        // Missing player JSON gives an empty string, not null.
        assertEquals("", BathuScraper.getJsonData(blank));
        assertTrue(GoServerScraper.parseEpisodes(blank).isEmpty());
        assertNull(GoServerScraper.parseFullDetail(blank));
        assertNull(HdoScraper.parseTitleDetail(blank));
        // These parsers return an object with an empty description rather than null.
        assertEquals("", M4uScraper.getMovieDetail(blank).getDescription());
        assertNull(M4uServerParser.parseDetail(blank));
        assertNull(MeliServerParser.parseVideoUrl(blank));
        assertTrue(MovieParser.parseServerLinks(blank).isEmpty());
        assertEquals("", SeriesParser.parseVideoText(blank).getDescription());
        assertNull(PhimMoiScraper.getScriptSource(blank));
        // With neither a links script nor an iframe, the result is null, not an empty list.
        assertNull(MovieScraper.loadVideoLinks(blank));
        // Plain text with no url array gives an empty string.
        assertEquals("", MovieScraper.extractVideoUrl("no list here"));
        assertNull(VideoScraper.extractVexSource(blank));
    }
}
