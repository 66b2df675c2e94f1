/*
 * Runs on the main thread in one pass: setup() takes the activity through create, start and
 * resume, the drawer's adapter is read row by row, and the main looper is then run until the first
 * screen has finished loading before that screen is read. Nothing is asserted; all output goes to
 * standard out.
 */
package com.telratix.pokemongui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.UI.Activity.MainActivityBathuServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

// The app's start under Robolectric, its host here (the README's start command; not one of the tests): MyApplication
// with the shipped settings, then the launcher MainActivityBathuServer. Prints what the main screen shows: the
// toolbar title, the drawer's items, and the first screen's rows or its error view.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        MainActivityBathuServer main = Robolectric.buildActivity(MainActivityBathuServer.class).setup().get();
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.toolbar_title)).getText());
        System.out.println("Drawer:");
        // The drawer's rows sit in a RecyclerView whose adapter is a FastAdapter; getItem gives
        // the row model, and getText resolves its name against the activity's resources.
        FastAdapter<?> drawer = (FastAdapter<?>) ((RecyclerView) main.findViewById(R.id.material_drawer_recycler_view)).getAdapter();
        for (int i = 0; i < drawer.getItemCount(); i++) {
            System.out.println("  " + ((Nameable<?>) drawer.getItem(i)).getName().getText(main));
            // Every row is cast to IExpandable; rows whose getSubItems is null are swapped for an
            // empty list, so the inner loop prints nothing for them.
            List<?> subItems = ((IExpandable<?, ?>) drawer.getItem(i)).getSubItems();
            for (Object item : subItems != null ? subItems : List.of())
                System.out.println("    " + ((Nameable<?>) item).getName().getText(main));
        }

        // The first screen is the fragment the activity added under the tag "main".
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("main");
        View progress = first.getView().findViewById(R.id.progress);
        // Network callbacks arrive on the main looper, so await runs it until the progress view is
        // no longer visible, meaning the load ended either way; it fails after fifteen seconds.
        TestServer.await(() -> progress.getVisibility() != View.VISIBLE);
        ListView rows = first.getView().findViewById(R.id.lv_news_feed);
        System.out.println(first.getClass().getSimpleName() + ":");
        // Each adapter item is cast to VideoItem; an empty list prints only the heading.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            System.out.println("  " + ((VideoItem) rows.getAdapter().getItem(i)).getTitle());
        if (first.getView().findViewById(R.id.layout_connection_failed).getVisibility() == View.VISIBLE)
            System.out.println("  " + main.getString(R.string.connection_failed));
        // When the latest dialog Robolectric recorded is a MaterialDialog, its title and content
        // are printed as well.
        if (ShadowDialog.getLatestDialog() instanceof MaterialDialog) {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            System.out.println("  " + dialog.getTitleView().getText() + ": " + dialog.getContentView().getText());
        }
    }
}
