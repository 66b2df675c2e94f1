/*
 * Checks the downloads list with its download service, and the server choice screen, under
 * Robolectric. The first test serves files from a local HttpServer on a free port, queues two
 * DownloadItem entries through AppUtils, and runs the started DownloadService by hand after each
 * row click, because Robolectric only records a service start. TestServer.await then waits until
 * the item's status reaches the value the test names, so a row's state is read from its adapter
 * item rather than from its views. The second test checks that choosing a server saves it, moves
 * the check mark, changes the announcement, empties the favourites, and that the privacy button
 * opens WebLicenseActivity on the configured policy link.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.ananentertainment.hdmoviesfree.R;
import com.sun.net.httpserver.HttpServer;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Service.DownloadService;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.WebLicenseActivity;
import com.telratix.pokemongui.UI.Fragment.DownloadFragment;
import com.telratix.pokemongui.UI.Fragment.ServerConfigFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The downloads screen with its service, and the server choice screen.
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Used to read recorded service and activity starts and to pass a context to AppUtils.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // runs the download service for what the screen asked of it
    private void runService() {
        // Takes the next recorded service intent and runs onCreate then onStartCommand on a new
        // service built with it, with flags 0 and start id 1; every click that starts the service
        // needs its own call, or that request never runs.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private static DownloadItem status(ListView list, int position) {
        // Reads the DownloadItem behind a row from the adapter, which the service's progress
        // updates are expected to reach.
        return (DownloadItem) list.getAdapter().getItem(position);
    }

    @Test
    public void downloadsStartPauseFinishOpenAndDelete() throws Exception {
        // Holds the slow file after its first 1000 bytes until the test counts down, leaving a
        // window in which that download is running and can be clicked again.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which base reads back.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            // The declared length is 4000: 1000 bytes, then 3000 after the optional wait, so any
            // finished file is 4000 bytes long.
            exchange.sendResponseHeaders(200, 4000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                if (exchange.getRequestURI().getPath().equals("/slow.mp4"))
                    release.await(10, TimeUnit.SECONDS);
                out.write(new byte[3000]);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort();
        // Both items are stored before the screen opens so that its first load lists them, in the
        // order they were added.
        AppUtils.addDownloadVideo(app, new DownloadItem("0", "First movie", "p.jpg", base + "/fast.mp4"));
        AppUtils.addDownloadVideo(app, new DownloadItem("1", "Second movie", "p.jpg", base + "/slow.mp4"));
        DownloadFragment fragment = TestServer.open("Downloads");
        ListView list = fragment.getView().findViewById(R.id.listView);
        // The list is filled after a posted step, so the main looper is idled before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First movie", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(0).performClick();
        runService();
        // Once the first item's status reads 8, its progress is 100 and the file named from
        // getFileName() plus .mp4 under the Download folder holds the full 4000 bytes.
        TestServer.await(() -> status(list, 0).getStatus() == 8);
        assertEquals(100, status(list, 0).getProgress());
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + status(list, 0).getFileName() + ".mp4");
        assertEquals(4000, file.length());

        list.getChildAt(1).performClick();
        runService();
        // The slow file is held after 1000 bytes, so status 3 is read while that download is still
        // under way.
        TestServer.await(() -> status(list, 1).getStatus() == 3);
        // A second click on the running row sends another service request; releasing the latch
        // only after it lets the test see the item settle at status 4.
        list.getChildAt(1).performClick();
        runService();
        release.countDown();
        TestServer.await(() -> status(list, 1).getStatus() == 4);

        // Clicking a row whose status is 8 opens the saved file instead of starting the service
        // again.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        assertTrue(open.getDataString().endsWith(status(list, 0).getFileName() + ".mp4"));
        // a content link that the player is let read
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Delete asks the service to cancel all work and empties both the adapter and the list
        // stored through AppUtils.
        fragment.getView().findViewById(R.id.btn_delete).performClick();
        assertEquals("cancel_all", shadowOf(app).getNextStartedService().getAction());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(AppUtils.getDownloadVideos(app).isEmpty());
        files.stop(0);
    }

    @Test
    public void serverChoiceSavesTheServerShowsItsTextAndClearsTheFavourites() {
        // A favourite is stored first so that the server change can be seen to clear it.
        FavoriteManager.getInstance().addFavorite(app, new MovieItem("p.jpg", "http://site/1", "", "Kept", null, null));
        ServerConfigFragment fragment = TestServer.open("Server");
        View view = fragment.getView();
        // On open the first server is checked and the announcement shows the ConfigYTServer text.
        assertTrue(((CheckedTextView) view.findViewById(R.id.server_1)).isChecked());
        TextView announcement = view.findViewById(R.id.tv_announcement);
        assertEquals(MyApplication.getInstance().getConfig().get("ConfigYTServer"), announcement.getText().toString());

        // Choosing the fourth server saves bilu_server, moves the check mark, switches the
        // announcement to ConfigServer4, and afterwards getFavoriteVideosOtherServer returns null
        // rather than an empty list.
        view.findViewById(R.id.server_4).performClick();
        assertEquals("bilu_server", AppUtils.getServerConfig(app));
        assertTrue(((CheckedTextView) view.findViewById(R.id.server_4)).isChecked());
        assertFalse(((CheckedTextView) view.findViewById(R.id.server_1)).isChecked());
        assertEquals(MyApplication.getInstance().getConfig().get("ConfigServer4"), announcement.getText().toString());
        assertNull(FavoriteManager.getInstance().getFavoriteVideosOtherServer(app));

        view.findViewById(R.id.btn_privacy_policy).performClick();
        // The activity started by the button is built from the very intent it received, so the
        // title and URL it shows come from that intent.
        Intent policy = shadowOf(app).getNextStartedActivity();
        WebLicenseActivity page = Robolectric.buildActivity(WebLicenseActivity.class, policy).setup().get();
        assertEquals(app.getString(R.string.menu_policy), ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(MyApplication.getInstance().getConfig().get("PRIVACY_POLICY"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
