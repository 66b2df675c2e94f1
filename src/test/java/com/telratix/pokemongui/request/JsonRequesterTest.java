/*
 * Tests JsonRequester against a local TestServer, and tests its RetryPolicy on its own. The first
 * test sends a GET with two parameters and waits until the listener has filled a one-slot array.
 * The second test feeds the policy built VolleyErrors with chosen status codes and reads its retry
 * count.
 */
package com.telratix.pokemongui.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.telratix.pokemongui.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonRequesterTest {
    @Test
    public void requestJsonSendsTheParametersAndReturnsTheObject() throws Exception {
        try (TestServer server = new TestServer().page("/api/movies", "{\"page\":2}")) {
            // A LinkedHashMap keeps insertion order, so the exact request line asserted below can
            // expect api_key before page.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("api_key", "k");
            params.put("page", "2");
            // The anonymous listener stores the reply in a one-element array, because a captured
            // local must be effectively final.
            JSONObject[] result = new JSONObject[1];
            new JsonRequester().requestJson(Request.Method.GET, new StringBuilder(server.url("/api/movies")), params,
                    new JsonResponseListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            result[0] = response;
                        }

                        @Override
                        public void onError(VolleyError error) {
                            fail(error.toString());
                        }
                    });
            TestServer.await(() -> result[0] != null);
            assertEquals(2, result[0].getInt("page"));
            assertEquals("GET /api/movies?api_key=k&page=2", server.requests.get(0));
        }
    }

    @Test
    public void retryPolicyRetriesOnlyServerErrorsAndNotFound() throws Exception {
        RetryPolicy policy = new RetryPolicy(5000, 3, 1f);
        policy.retry(error(500));
        policy.retry(error(404));
        // Both 500 and 404 are retried, so after these two calls the count is 2.
        assertEquals(2, policy.getCurrentRetryCount());
        try {
            // A 403 is not retried: the policy rethrows the error, which still carries its own
            // response.
            policy.retry(error(403));
            fail("a client error is not retried");
        } catch (VolleyError e) {
            assertEquals(403, e.networkResponse.statusCode);
        }
        // The 503 is the third retry, raising the count to 3. The next 500 would be a fourth, past
        // the limit of three, so that call throws.
        policy.retry(error(503));
        try {
            policy.retry(error(500));
            fail("no retry is left after three");
        } catch (VolleyError e) {
            // The count has already been raised past three by the time the error comes out.
            assertTrue(policy.getCurrentRetryCount() > 3);
        }
        // a timeout, with no response, is retried too
        RetryPolicy timeouts = new RetryPolicy(5000, 1, 1f);
        // A VolleyError with no networkResponse, as from a timeout, is retried and uses up the
        // single allowed retry.
        timeouts.retry(new VolleyError());
        assertEquals(1, timeouts.getCurrentRetryCount());
    }

    private static VolleyError error(int status) {
        // The body is empty and there are no headers, so only the status code differs between
        // calls.
        return new VolleyError(new NetworkResponse(status, new byte[0], false, 0, Collections.emptyList()));
    }
}
