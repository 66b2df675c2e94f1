package com.telratix.pokemongui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.telratix.pokemongui.UI.Activity.MainActivityBathuServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// A local HTTP server for the tests: serves the pages a test wrote (for "/path?query", else for "/path", or made
// from the query, or drops it) and records each request as "METHOD /path?query body" (and its User-Agent). Also the tests' waiting and hosting.
public class TestServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Keys are either "/path" or "/path?rawQuery"; the exact query match wins over the bare path.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * A status replaces only the code; without one, a page gets 200 and a missing page 404.
     */
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    /**
     * A reply wins over pages for its path and gets the raw query, which may be null.
     */
    private final Map<String, Function<String, String>> replies = new ConcurrentHashMap<>();
    /**
     * Each drop is used up by one request to its path.
     */
    private final java.util.Set<String> drops = ConcurrentHashMap.newKeySet();
    /**
     * Written from the server's thread while the tests read them, hence synchronized.
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> agents = Collections.synchronizedList(new ArrayList<>());

    // ports already served in this run: a server never takes one again, since the HTTP clients may still keep
    // connections to it in their pools
    private static final java.util.Set<Integer> PORTS = ConcurrentHashMap.newKeySet();

    /**
     * Port 0 lets the system choose; a port already in PORTS is refused and another is asked for.
     * The next server is bound before the old one stops, so the system cannot hand back the same
     * port.
     */
    public TestServer() throws IOException {
        // A backlog of 0 means the system's default.
        HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        while (!PORTS.add(created.getAddress().getPort())) {
            HttpServer next = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            created.stop(0);
            created = next;
        }
        server = created;
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            // The body is read first so every request is recorded with it, a dropped one too.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The User-Agent may be null when a client sends none.
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            // For example "POST /api?x=1 a=b".
            requests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " " + body));
            // The request is recorded before the drop; closing without response headers makes the
            // client see a failed connection.
            if (drops.remove(path)) {
                exchange.close();
                return;
            }
            // With a null query the key becomes "/path?null", which no page uses, so the bare
            // path's page is sent.
            String page = replies.containsKey(path) ? replies.get(path).apply(query)
                    : pages.getOrDefault(path + "?" + query, pages.get(path));
            byte[] bytes = (page != null ? page : "not found").getBytes(StandardCharsets.UTF_8);
            // The fixed length makes the client read exactly these bytes.
            exchange.sendResponseHeaders(statuses.getOrDefault(path, page != null ? 200 : 404), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public TestServer page(String path, String body) {
        pages.put(path, body);
        return this;
    }

    // the openload link service (the settings pointed here): a ticket, then the URL of the video of embed id "abc"
    public TestServer openload(String video) {
        // The pages are keyed by the full query the app must send: file=abc for the ticket, then
        // file=abc&ticket=t1.
        MyApplication.getInstance().getConfig().put("OpenAPI_1", url("/openload/ticket?file="));
        MyApplication.getInstance().getConfig().put("OpenAPI_3", url("/openload/dl?file="));
        return page("/openload/ticket?file=abc", "{\"result\":{\"ticket\":\"t1\"}}").page("/openload/dl?file=abc&ticket=t1", "{\"result\":{\"url\":\"" + video + "\"}}");
    }

    // the next request for the path fails: its connection closes without a reply
    public TestServer drop(String path) {
        drops.add(path);
        return this;
    }

    // the page, sent only once the test releases it
    public TestServer held(String path, java.util.concurrent.CountDownLatch release, String body) {
        // No executor is set, so the handler runs on the server's single thread: while this waits,
        // every other request to this server waits too.
        return reply(path, query -> {
            try {
                // After 10 seconds the body is sent even without the release.
                release.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return body;
        });
    }

    // a reply made from the request's query
    public TestServer reply(String path, Function<String, String> byQuery) {
        replies.put(path, byQuery);
        return this;
    }

    public TestServer status(String path, int status, String body) {
        // The status holds for every later request to the path.
        statuses.put(path, status);
        return page(path, body);
    }

    // runs the main looper until the condition holds (callbacks of network requests arrive there)
    public static void await(BooleanSupplier condition) {
        // The limit is 15 seconds. Each round runs the main looper's posted tasks, then sleeps 20
        // ms so the network threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // a URL where nothing listens, so that its requests fail at once
    public static String refused(String path) {
        // The socket is closed before the URL is returned, so nothing listens on that port.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort() + path;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // waits for the "not available" toast of a failed request, and checks that the loading dialog went with it (then forgets the toast)
    public static void awaitNotAvailable() {
        // The toast must match the no_available text. Because the toast is reset after each match,
        // an earlier toast of the same text cannot satisfy the next wait at once.
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.no_available).equals(ShadowToast.getTextOfLatestToast()));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            throw new AssertionError("the loading dialog stays");
        ShadowToast.reset();
    }

    // calls the method of a web view's bridge as the page's script would
    public static void call(Object bridge, String method, String html) {
        try {
            // getMethod finds only public methods. setAccessible lets one be invoked on a class
            // that is not public.
            java.lang.reflect.Method call = bridge.getClass().getMethod(method, String.class);
            call.setAccessible(true);
            // The HTML is the single String argument; an exception inside the method arrives as
            // InvocationTargetException and fails the test.
            call.invoke(bridge, html);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // runs the main looper for a second, so that the replies still on their way arrive
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition depends on time alone, so the looper keeps being idled for the whole
        // second.
        await(() -> System.currentTimeMillis() > end);
    }

    private static TestServer quiet;

    // starts the app's main screen; the trailers it starts with are asked of a local server that has no pages,
    // unless the test pointed the YouTube Data API at its own
    public static MainActivityBathuServer start() {
        Map<String, Object> config = MyApplication.getInstance().getConfig();
        if (config.get("YoutubeApiUrl").toString().startsWith("https:")) {
            try {
                // Made once and kept for the whole run, never closed.
                quiet = quiet != null ? quiet : new TestServer();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // With no pages, every trailer request here gets 404 "not found".
            config.put("YoutubeApiUrl", quiet.url("/youtube/v3/"));
        }
        MainActivityBathuServer main = Robolectric.buildActivity(MainActivityBathuServer.class).setup().get();
        // a screen that is left does not stop its requests: the trailers have loaded or failed before the test goes on
        View progress = main.getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.progress);
        await(() -> progress.getVisibility() != View.VISIBLE);
        return main;
    }

    // opens the drawer (without animation, which never settles here) and taps its rows by name in turn
    public static void tap(MainActivityBathuServer main, String... names) {
        RecyclerView rows = main.findViewById(R.id.material_drawer_recycler_view);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.material_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        for (String name : names) {
            shadowOf(Looper.getMainLooper()).idle();
            int position = 0;
            // Positions are looked up afresh for each name, as an earlier tap may change the list;
            // a name that is absent ends in an exception rather than a match.
            while (!name.equals(((Nameable<?>) ((com.mikepenz.fastadapter.FastAdapter<?>) rows.getAdapter()).getItem(position)).getName().getText(main)))
                position++;
            // The row is scrolled to first so it has a view holder; an unlaid-out row has none.
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the next screen that the activity (or, for null, the app) started
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since each poll takes
        // the intent off the queue.
        await(() -> (started[0] = activity == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    // picks a choice of the list dialog (a quality) that the last request brought up
    public static MaterialDialog choose(int choice) {
        // Only a dialog with items counts; a MaterialDialog without items is waited past.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(choice);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Reset so the next choose waits for a new dialog instead of finding this one.
        ShadowDialog.reset();
        return dialog;
    }

    // drags the list's refresh layout up: the pull that loads the next page
    public static void pullUp(View refresh) {
        long now = SystemClock.uptimeMillis();
        // Down at y=300, then a move to y=100 50 ms later: a 200-pixel drag upward.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
    }

    // the grid of the catalogue that the drawer's rows open, once its list has arrived
    public static RecyclerView grid(String... names) {
        RecyclerView grid = open(names).getView().findViewById(R.id.recycler_view);
        // The adapter is set once the list has arrived; the extra idle lets its rows lay out.
        await(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    // the grid of a catalogue whose first page failed (the test dropped it): a pull up asks for it again
    public static RecyclerView gridAfterPullUp(String... names) {
        View screen = open(names).getView();
        View progress = screen.findViewById(R.id.progress);
        await(() -> progress.getVisibility() != View.VISIBLE);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        pullUp(screen.findViewById(R.id.refresh));
        await(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    // the grid of a screen the test made (as the drawer makes its own), once its list has arrived
    public static RecyclerView grid(androidx.e.a.d_2 screen) {
        // The given screen replaces the first one, as a drawer row would.
        start().replaceFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.getView().findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    // taps the first movie of the catalogue that the drawer's rows open, and leaves for the Server screen while the
    // page at the path is held on its way; then the page arrives
    public void tapFirstAndLeave(String path, String... names) {
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        // Registered before the start, so the hold is in place when the tap requests the page.
        held(path, release, "<p>late</p>");
        MainActivityBathuServer main = start();
        tap(main, names);
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(main, "Server");
        // The release comes only after the Server screen is shown, so the reply reaches a screen
        // that was left; settle lets it arrive.
        release.countDown();
        settle();
    }

    // the screen that the main screen shows after tapping the drawer's rows
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(String... names) {
        MainActivityBathuServer main = start();
        tap(main, names);
        // The cast is unchecked, so a wrong T fails only where the result is used.
        return (T) main.getSupportFragmentManager().findFragmentByTag("main");
    }

    @Override
    public void close() {
        // Stops at once; the port stays in PORTS, so no later server takes it.
        server.stop(0);
    }
}
