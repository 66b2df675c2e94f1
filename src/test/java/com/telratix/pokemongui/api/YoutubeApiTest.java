/*
 * Checks YoutubeApi's three requests against a local TestServer. Each test serves a fixed reply at
 * one path and calls the API with a Handler. It then waits until a callback has filled one of the
 * Handler's fields and inspects the request line the server recorded. setUp points the app
 * config's YoutubeApiUrl and DecodeLink at a fresh server before every test, and tearDown closes
 * that server.
 */
package com.telratix.pokemongui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class YoutubeApiTest {
    private TestServer server;

    // what a screen's handler receives: a JSON reply, or a page (any other text) in the failure callback
    static class Handler extends JsonHttpResponseHandler {
        JSONObject json;
        String page;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            json = response;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            page = responseString;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Both keys are set again before each test, so the URLs always point at this test's own
        // server. The YouTube base ends in a slash, and the expected paths below are that base
        // plus an endpoint name.
        MyApplication.getInstance().getConfig().put("YoutubeApiUrl", server.url("/youtube/v3/"));
        MyApplication.getInstance().getConfig().put("DecodeLink", server.url("/decode"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void searchAsksTheDataApiAndHandsTheReplyOn() {
        server.page("/youtube/v3/search", "{\"nextPageToken\":\"P2\",\"items\":[]}");
        Handler handler = new Handler();
        YoutubeApi.searchVideos(RuntimeEnvironment.getApplication(), "new trailers", "KEY", false, handler);
        // The call returns before its reply arrives, so the test waits until onSuccess has stored
        // the parsed object.
        TestServer.await(() -> handler.json != null);
        assertEquals("P2", handler.json.optString("nextPageToken"));
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("GET /youtube/v3/search?"));
        // The query is form-encoded, so the space in the search text arrives as a plus. Even with
        // the boolean argument false, the request must carry videoDuration=long and
        // safeSearch=strict. Parameter order is not checked.
        for (String param : new String[]{"q=new+trailers", "key=KEY", "maxResults=50", "part=snippet", "type=video", "videoDuration=long", "safeSearch=strict"})
            assertTrue(request, request.contains(param));
    }

    @Test
    public void detailsAskForTheVideoIds() {
        server.page("/youtube/v3/videos", "{\"items\":[{\"id\":\"v1\"}]}");
        Handler handler = new Handler();
        YoutubeApi.getVideoDetails(RuntimeEnvironment.getApplication(), "v1,v2", "KEY", handler);
        TestServer.await(() -> handler.json != null);
        String request = server.requests.get(0);
        // Both comma-separated lists, the ids and the parts, are sent URL-encoded, with each comma
        // as %2C.
        assertTrue(request, request.startsWith("GET /youtube/v3/videos?") && request.contains("id=v1%2Cv2") && request.contains("part=contentDetails%2Csnippet"));
    }

    @Test
    public void decodeFormSendsLinkAndPasswordAndAPageReachesTheFailureCallback() {
        server.page("/decode", "<html>http://cdn/video.mp4</html>");
        Handler handler = new Handler();
        YoutubeApi.fetchDecodedLink(RuntimeEnvironment.getApplication(), "abc", "pw", handler);
        // The decode endpoint answers with HTML rather than JSON, so the test waits on page, which
        // onFailure fills, instead of json.
        TestServer.await(() -> handler.page != null);
        assertEquals("<html>http://cdn/video.mp4</html>", handler.page);
        // The link and the password go as the url and pass query parameters of a GET. The regex
        // only needs url= somewhere after the question mark.
        assertTrue(server.requests.get(0), server.requests.get(0).matches("GET /decode\\?.*url=abc.*") && server.requests.get(0).contains("pass=pw"));
    }
}
