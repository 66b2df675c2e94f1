/*
 * Builds a main screen with a toolbar search field, a navigation drawer assembled in onCreate, and
 * one container whose fragment is swapped on each drawer click or search. Every drawer entry
 * carries a numeric identifier. The click listener dispatches on that identifier, pairing a title
 * text with a fragment built from a base address in the settings map plus a fixed path. The
 * settings map is fetched once in onCreate and read later by the listener, the search handler and
 * the back-key callback, so it must be set before the drawer is built. Player lifecycle and back
 * presses are forwarded to JCVideoPlayer, and onBackKeyPress, registered with that player, may
 * create and configure an h instance once two stored counters reach thresholds from settings.
 */
package com.telratix.pokemongui.UI.Activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.NewUI.NewUIMainActivity;
import com.telratix.pokemongui.UI.Fragment.ChatRoomFragment;
import com.telratix.pokemongui.UI.Fragment.ComingSoonFragment;
import com.telratix.pokemongui.UI.Fragment.DownloadFragment;
import com.telratix.pokemongui.UI.Fragment.FavoriteBackupFragment;
import com.telratix.pokemongui.UI.Fragment.FavoriteFragment;
import com.telratix.pokemongui.UI.Fragment.FavoriteFragment2;
import com.telratix.pokemongui.UI.Fragment.FavoriteOtherServerFragment;
import com.telratix.pokemongui.UI.Fragment.FreeMovieFragment;
import com.telratix.pokemongui.UI.Fragment.FreeMovieFragment2;
import com.telratix.pokemongui.UI.Fragment.M4UMovieFragment;
import com.telratix.pokemongui.UI.Fragment.MeliMovieFragment;
import com.telratix.pokemongui.UI.Fragment.MovieFragment;
import com.telratix.pokemongui.UI.Fragment.MovieFragment2;
import com.telratix.pokemongui.UI.Fragment.MovieFragment3;
import com.telratix.pokemongui.UI.Fragment.MovieFragment4;
import com.telratix.pokemongui.UI.Fragment.MovieFragment5;
import com.telratix.pokemongui.UI.Fragment.MovieListFragment;
import com.telratix.pokemongui.UI.Fragment.MovieListFragment2;
import com.telratix.pokemongui.UI.Fragment.MovieListFragment3;
import com.telratix.pokemongui.UI.Fragment.MovieListFragment4;
import com.telratix.pokemongui.UI.Fragment.NewTrailerFragment;
import com.telratix.pokemongui.UI.Fragment.NewsFeedFragment;
import com.telratix.pokemongui.UI.Fragment.PlayListFragment;
import com.telratix.pokemongui.UI.Fragment.QueryMovieListFragment;
import com.telratix.pokemongui.UI.Fragment.ServerConfigFragment;
import com.telratix.pokemongui.UI.Fragment.TrailerFragment;
import com.telratix.pokemongui.UI.Fragment.WatchSeriesFragment;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.h;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the query listener for the toolbar's SearchView and as the back-key callback
 * registered with JCVideoPlayer in onCreate; its other state lives in the fields declared after
 * onSaveInstanceState.
 */
public class MainActivityBathuServer extends BaseActivity implements SearchView.OnQueryTextListener, JCVideoPlayer.OnBackKeyPressListener {
	/**
	 * Configuration map from MyApplication whose values are typed Object and cast at each use, so
	 * a missing key fails with NullPointerException when unboxed or when toString is called, and a
	 * value of the wrong type fails with ClassCastException.
	 */
	private HashMap<String, Object> settings;

	/**
	 * Runs in a fixed order: layout, settings, player callback, toolbar, drawer, then the first
	 * fragment. The drawer listener and the checks for optional items read settings and titleView,
	 * so both are assigned before the drawer is built.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.settings = MyApplication.getInstance().getConfig();

		// Registers this activity so JCVideoPlayer calls onBackKeyPress; that callback reads
		// settings, which is already assigned on the line above.
		JCVideoPlayer.setOnBackKeyPress(this);

		// Null when the launching intent has no PLAY_LIST extra; a value that is not an ArrayList
		// makes this cast throw ClassCastException.
		playList = (ArrayList<Object>) getIntent().getSerializableExtra("PLAY_LIST");

		// Handle Toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Titles are shown in this custom view instead of the action bar title, which is switched
		// off below; every navigation branch writes its text here.
		titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);

		// setSupportActionBar has to run first, otherwise getSupportActionBar on the next line
		// returns null.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		//	Create the drawer header
		drawer = new AccountHeaderBuilder()
					 .withActivity(this)
					 .withTranslucentStatusBar(true)
					 .withHeaderBackground(R.drawable.header)
					 .withSavedInstance(savedInstanceState).build();

		// Raw list of drawer entries in display order. Every identifier given here must stay
		// unique, because the click listener dispatches on it and the drawer is built with stable
		// ids. The genre, year and server groups and the section header carry no identifier; the
		// movie-type group has 5, which no branch handles.
		List list = new ArrayList<>();
		// Identifier 2 is also the entry selected at the end of onCreate, matching the trailer
		// fragment shown first.
		list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_trailer)).withIcon(R.drawable.img_trailer).withIdentifier(2L));
		list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_coming_soon)).withIcon(R.drawable.img_coming_soon).withIdentifier(6L));
		list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_new_movies)).withIdentifier(0L));
		list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_play_list)).withIdentifier(1L));
		list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_favorite_videos)).withIdentifier(20L));
		list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_new_ui)).withIdentifier(21L));
		// Groups are not selectable, so a tap only opens or closes their sub-items; sub-items use
		// level 5 against the group's 3 to sit one step deeper.
		list.add(new ExpandableDrawerItem().withName(getString(R.string.filter_by_movie_type)).withLevel(3).withIcon(GoogleMaterial.Icon.gmd_movie).withIdentifier(5L).withSelectable(false)
					 .withSubItems(
							 new SecondaryDrawerItem().withName(getString(R.string.menu_us_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(12L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_uk_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(7L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_hot_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(8L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_single_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(9L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_series_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(10L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_cinemas_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(11L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_china_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(15L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_hk_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(16L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_korea_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(17L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_japna_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(18L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_vn_movies)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(19L)
							 ));
		// Genre sub-items use identifiers 100 to 110, each mapped in the listener to a fixed path
		// on the BathuUrl base.
		list.add(new ExpandableDrawerItem().withName(getString(R.string.filter_by_genre)).withLevel(3).withIcon(GoogleMaterial.Icon.gmd_movie).withSelectable(false)
					 .withSubItems(
							 new SecondaryDrawerItem().withName("Action").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(100L)
							 ,new SecondaryDrawerItem().withName("Martial Arts - Sword").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(101L)
							 ,new SecondaryDrawerItem().withName("Romance").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(102L)
							 ,new SecondaryDrawerItem().withName("Animation").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(103L)
							 ,new SecondaryDrawerItem().withName("Thriller").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(104L)
							 ,new SecondaryDrawerItem().withName("Comedy").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(105L)
							 ,new SecondaryDrawerItem().withName("Fantasy").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(106L)
							 ,new SecondaryDrawerItem().withName("History").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(107L)
							 ,new SecondaryDrawerItem().withName("War").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(108L)
							 ,new SecondaryDrawerItem().withName("Sport - Music").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(109L)
							 ,new SecondaryDrawerItem().withName("Adventure").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(110L)
							 ));
		// Year identifiers are two less than the shown year, from 2017 for "2019" down to 2010 for
		// "2012". The listener maps them back, e.g. identifier 2015 sets the title "2017" and
		// queries year=2017.
		list.add(new ExpandableDrawerItem().withName(getString(R.string.filter_by_year)).withLevel(3).withIcon(GoogleMaterial.Icon.gmd_movie).withSelectable(false)
					 .withSubItems(
							 new SecondaryDrawerItem().withName("2019").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(2017L)
							 ,new SecondaryDrawerItem().withName("2018").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(2016L)
							 ,new SecondaryDrawerItem().withName("2017").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(2015L)
							 ,new SecondaryDrawerItem().withName("2016").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(2014L)
							 ,new SecondaryDrawerItem().withName("2015").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(2013L)
							 ,new SecondaryDrawerItem().withName("2014").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(2012L)
							 ,new SecondaryDrawerItem().withName("2013").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(2011L)
							 ,new SecondaryDrawerItem().withName("2012").withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(2010L)
							 ));

		// Server sub-items 200 to 215 each open a different fragment class with its own
		// base-address key from settings, unlike genre and year items, which all use
		// QueryMovieListFragment on BathuUrl.
		list.add(new ExpandableDrawerItem().withName(getString(R.string.filter_by_server)).withLevel(3).withIcon(GoogleMaterial.Icon.gmd_movie).withSelectable(false)
					 .withSubItems(
							 new SecondaryDrawerItem().withName(getString(R.string.menu_fb_server)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(200L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_fb_favorite)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(201L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_phimmoi)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(202L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_phimmoi_favorite)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(203L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_az)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(204L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_go)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(205L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_hdo)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(206L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_vex)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(207L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_m4u)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(208L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_meli)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(209L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_bilu)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(210L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_five)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(211L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_watch)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(212L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_free)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(213L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_vidcloud)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(214L)
							 ,new SecondaryDrawerItem().withName(getString(R.string.menu_watch_series)).withLevel(5).withIcon(GoogleMaterial.Icon.gmd_movie_alt).withIdentifier(215L)
							 ));

		// Favorites appear in three entries: 3 opens FavoriteOtherServerFragment, 20 opens
		// FavoriteFragment and 201 opens FavoriteFragment2.
		list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_favorite)).withIcon(R.drawable.img_favorite).withIdentifier(3L));
		// The download entry is added only once getStartCount reaches the threshold; e.g. with
		// enableDownloadByNumber at 3 and a count of 2 it is left out, so branch 13 cannot be
		// reached. The threshold must be stored as an Integer for the unboxing cast to work.
		if (AppUtils.getStartCount(this) >= (int)settings.get("enableDownloadByNumber")) {
			list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_download)).withIcon(R.drawable.img_download).withIdentifier(13L));
		}
		// Same rule for the server configuration entry (14) with its own threshold; getStartCount
		// is read separately for each check.
		if (AppUtils.getStartCount(this) >= (int)settings.get("enableServerConfigNumber")) {
			list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_server)).withIcon(R.drawable.img_server_config).withIdentifier(14L));
		}
		// Section header placed before the chat entry; it has no identifier, so clicks on it match
		// no branch.
		list.add(
			new SectionDrawerItem().withName(R.string.communicate)
		);
		list.add(new PrimaryDrawerItem().withName(getString(R.string.menu_chat_room)).withIdentifier(4L));

		// Converts the raw list to the array addDrawerItems takes; its size follows however many
		// optional entries were added above.
		IDrawerItem[] items = (IDrawerItem[]) list.toArray(new IDrawerItem[list.size()]);

		// The drawer gets a null account header, so the header built above is not attached to it;
		// that header still takes part in onSaveInstanceState. withSavedInstance lets the drawer
		// restore its own state after recreation.
		drawerResult = new DrawerBuilder()
				.withActivity(this)
				.withToolbar(toolbar)
				.withHasStableIds(true)
				.withItemAnimator(new AlphaCrossFadeAnimator())
				.withAccountHeader((AccountHeader) null)
				.addDrawerItems(items)
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
					// Dispatches on the clicked item's identifier through one if/else chain. Each
					// branch sets the title and swaps the container fragment, except 21, which
					// starts NewUIMainActivity and leaves both unchanged. Identifiers with no
					// branch do nothing. Returning false keeps the drawer's default handling,
					// which closes it after the click.
					@Override public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
						// A null item changes nothing and still falls through to return false.
						if (iDrawerItem != null) {
							// Branches 0 and 1 also re-select their own item with fireOnClick
							// false, which marks it in the drawer without entering this listener
							// again.
							if (iDrawerItem.getIdentifier() == 0)   {
								replaceFragment(NewsFeedFragment.newInstance("new english movies trailer", null));
								titleView.setText(getString(R.string.menu_new_movies));
								drawerResult.setSelection(0L, false);
							} else if (iDrawerItem.getIdentifier() == 100) {
								titleView.setText("Action");
								// Genre and movie-type branches pass BathuUrl as the base and a
								// path relative to it; the fragment receives the two separately.
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-hanh-dong-3.html"));
							} else if (iDrawerItem.getIdentifier() == 101) {
								titleView.setText("Martial Arts - Sword");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-vo-thuat-5.html"));
							} else if (iDrawerItem.getIdentifier() == 102) {
								titleView.setText("Romance");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-tam-ly-2.html"));
							} else if (iDrawerItem.getIdentifier() == 103) {
								titleView.setText("Animation");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-hoat-hinh-7.html"));
							} else if (iDrawerItem.getIdentifier() == 104) {
								titleView.setText("Thriller");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-kinh-di-4.html"));
							} else if (iDrawerItem.getIdentifier() == 105) {
								titleView.setText("Comedy");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-hai-huoc-1.html"));
							} else if (iDrawerItem.getIdentifier() == 106) {
								titleView.setText("Fantasy");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-vien-tuong-12.html"));
							} else if (iDrawerItem.getIdentifier() == 107) {
								titleView.setText("History");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-than-thoai-11.html"));
							} else if (iDrawerItem.getIdentifier() == 108) {
								titleView.setText("War");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-hinh-su-9.html"));
							} else if (iDrawerItem.getIdentifier() == 109) {
								titleView.setText("Sport - Music");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-am-nhac-15.html"));
							} else if (iDrawerItem.getIdentifier() == 110) {
								titleView.setText("Adventure");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-phieu-luu-8.html"));
							} else if (iDrawerItem.getIdentifier() == 2017) {
								titleView.setText("2019");
								// Only this year branch builds its query with film_type; the other
								// year branches use type, and all set order, cat_id and city_id
								// empty.
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&film_type=&cat_id=&city_id=&year=2019"));
							} else if (iDrawerItem.getIdentifier() == 2016) {
								titleView.setText("2018");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2018"));
							} else if (iDrawerItem.getIdentifier() == 2015) {
								titleView.setText("2017");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2017"));
							} else if (iDrawerItem.getIdentifier() == 2014) {
								titleView.setText("2016");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2016"));
							} else if (iDrawerItem.getIdentifier() == 2013) {
								titleView.setText("2015");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2015"));
							} else if (iDrawerItem.getIdentifier() == 2012) {
								titleView.setText("2014");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2014"));
							} else if (iDrawerItem.getIdentifier() == 2011) {
								titleView.setText("2013");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2013"));
							} else if (iDrawerItem.getIdentifier() == 2010) {
								titleView.setText("2012");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2012"));
							} else if (iDrawerItem.getIdentifier() == 1) {
								replaceFragment(PlayListFragment.newInstance("new english movies trailer", ""));
								titleView.setText(getString(R.string.menu_play_list));
								drawerResult.setSelection(1L, false);
							} else if (iDrawerItem.getIdentifier() == 3) {
								titleView.setText(getString(R.string.menu_favorite));
								replaceFragment(FavoriteOtherServerFragment.newInstance("", ""));
							} else if (iDrawerItem.getIdentifier() == 4) {
								titleView.setText(getString(R.string.menu_chat_room));
								replaceFragment(ChatRoomFragment.newInstance("", ""));
							} else if (iDrawerItem.getIdentifier() == 2)  {
								titleView.setText(getString(R.string.menu_trailer));
								// This flag picks the trailer source. The same check is repeated
								// at the end of onCreate for the first screen, so the two places
								// must change together.
								if ((boolean)settings.get("isUsingTheMovieDBForTrailer")) {
									replaceFragment(NewTrailerFragment.newInstance("latest movie trailers", "/now_playing"));
								} else {
									replaceFragment(TrailerFragment.newInstance("latest movie trailers", null));
								}
							} else if (iDrawerItem.getIdentifier() == 6)  {
								titleView.setText(getString(R.string.menu_coming_soon));
								if ((boolean)settings.get("isUsingTheMovieDBForCommingSoon")) {
									// With the flag set, coming-soon reuses NewTrailerFragment
									// through its three-argument factory with "/upcoming" and
									// "us"; otherwise ComingSoonFragment gets two nulls.
									replaceFragment(NewTrailerFragment.newInstance(null, "/upcoming", "us"));
								} else {
									replaceFragment(ComingSoonFragment.newInstance((String) null, null));
								}
							} else if (iDrawerItem.getIdentifier() == 12)  {
								titleView.setText(getString(R.string.menu_us_movies));
								// Movie-type sub-items 7 to 19 follow the genre pattern: BathuUrl
								// plus a fixed path.
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/my-18.html"));
							} else if (iDrawerItem.getIdentifier() == 7)  {
								titleView.setText(getString(R.string.menu_uk_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/anh-74.html"));
							} else if (iDrawerItem.getIdentifier() == 8)  {
								titleView.setText(getString(R.string.menu_hot_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "danh-sach/phim-moi.html"));
							} else if (iDrawerItem.getIdentifier() == 9)  {
								titleView.setText(getString(R.string.menu_single_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "danh-sach/phim-le.html"));
							} else if (iDrawerItem.getIdentifier() == 10)  {
								titleView.setText(getString(R.string.menu_series_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "danh-sach/phim-bo.html"));
							} else if (iDrawerItem.getIdentifier() == 11)  {
								titleView.setText(getString(R.string.menu_cinemas_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "danh-sach/phim-chieu-rap.html"));
							} else if (iDrawerItem.getIdentifier() == 15)  {
								titleView.setText(getString(R.string.menu_china_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/trung-quoc-35.html"));
							} else if (iDrawerItem.getIdentifier() == 16)  {
								titleView.setText(getString(R.string.menu_hk_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/hong-kong-24.html"));
							} else if (iDrawerItem.getIdentifier() == 17)  {
								titleView.setText(getString(R.string.menu_korea_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/han-quoc-5.html"));
							} else if (iDrawerItem.getIdentifier() == 18)  {
								titleView.setText(getString(R.string.menu_japna_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/nhat-ban-8.html"));
							} else if (iDrawerItem.getIdentifier() == 19)  {
								titleView.setText(getString(R.string.menu_vn_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/viet-nam-7.html"));
							} else if (iDrawerItem.getIdentifier() == 13) {
								titleView.setText(getString(R.string.menu_download));
								replaceFragment(DownloadFragment.newInstance());
							} else if (iDrawerItem.getIdentifier() == 14) {
								titleView.setText(getString(R.string.menu_server));
								replaceFragment(ServerConfigFragment.newInstance("", ""));
							} else if (iDrawerItem.getIdentifier() == 200) {
								titleView.setText(getString(R.string.menu_fb_server));
								// Each server branch reads its own settings key, so a key missing
								// from the map throws when toString is called, at click time
								// rather than at startup.
								replaceFragment(MovieFragment4.newInstance(settings.get("FBServerUrl").toString(), "phim-bo/"));
							} else if (iDrawerItem.getIdentifier() == 201) {
								titleView.setText(getString(R.string.menu_fb_favorite));
								replaceFragment(FavoriteFragment2.newInstance("", ""));
							} else if (iDrawerItem.getIdentifier() == 202) {
								titleView.setText(getString(R.string.menu_phimmoi));
								replaceFragment(MovieListFragment.newInstance(settings.get("PhimMoiUrl").toString(), "phim-le/"));
							} else if (iDrawerItem.getIdentifier() == 203) {
								titleView.setText(getString(R.string.menu_phimmoi_favorite));
								replaceFragment(FavoriteBackupFragment.newInstance("", ""));
							} else if (iDrawerItem.getIdentifier() == 204) {
								titleView.setText(getString(R.string.menu_az));
								replaceFragment(MovieFragment.newInstance(settings.get("AZ_Url").toString(), "/loadmore?type=movie"));
							} else if (iDrawerItem.getIdentifier() == 205) {
								titleView.setText(getString(R.string.menu_go));
								replaceFragment(MovieFragment2.newInstance(settings.get("GoUrl").toString(), "seasons/"));
							} else if (iDrawerItem.getIdentifier() == 206) {
								titleView.setText(getString(R.string.menu_hdo));
								replaceFragment(MovieFragment3.newInstance(settings.get("HDOUrl").toString(), "movies"));
							} else if (iDrawerItem.getIdentifier() == 207) {
								titleView.setText(getString(R.string.menu_vex));
								replaceFragment(MovieFragment5.newInstance(settings.get("VexUrl").toString(), "/movies"));
							} else if (iDrawerItem.getIdentifier() == 208) {
								titleView.setText(getString(R.string.menu_m4u));
								replaceFragment(M4UMovieFragment.newInstance(settings.get("M4U_Href").toString(), "movies?type=movie"));
							} else if (iDrawerItem.getIdentifier() == 209) {
								titleView.setText(getString(R.string.menu_meli));
								replaceFragment(MeliMovieFragment.newInstance(settings.get("MeliUrl").toString(), "movies/"));
							} else if (iDrawerItem.getIdentifier() == 210) {
								titleView.setText(getString(R.string.menu_bilu));
								replaceFragment(MovieListFragment2.newInstance(settings.get("BiluBase").toString(), "/phim-moi"));
							} else if (iDrawerItem.getIdentifier() == 211) {
								titleView.setText(getString(R.string.menu_five));
								replaceFragment(MovieListFragment3.newInstance(settings.get("FiveUrl").toString(), "movies/"));
							} else if (iDrawerItem.getIdentifier() == 212) {
								titleView.setText(getString(R.string.menu_watch));
								replaceFragment(MovieListFragment4.newInstance(settings.get("WATCH_URL").toString(), "/movies"));
							} else if (iDrawerItem.getIdentifier() == 213) {
								titleView.setText(getString(R.string.menu_free));
								replaceFragment(FreeMovieFragment.newInstance(settings.get("Free_Movie_Url").toString(), "/movies"));
							} else if (iDrawerItem.getIdentifier() == 214) {
								titleView.setText(getString(R.string.menu_vidcloud));
								replaceFragment(FreeMovieFragment2.newInstance(settings.get("VIDCLOUND_URL").toString(), "/movies"));
							} else if (iDrawerItem.getIdentifier() == 215) {
								titleView.setText(getString(R.string.menu_watch_series));
								replaceFragment(WatchSeriesFragment.newInstance(settings.get("WATCH_SERIES_URL").toString(), "/series"));
							} else if (iDrawerItem.getIdentifier() == 21) {
								// Starts another activity on top of this one; this activity stays
								// on the back stack with its title and fragment unchanged.
								startActivity(new Intent(MainActivityBathuServer.this, NewUIMainActivity.class));
							} else if (iDrawerItem.getIdentifier() == 20) {
								titleView.setText(getString(R.string.menu_favorite_videos));
								replaceFragment(FavoriteFragment.newInstance("", ""));
							}
						}

						return false;
					}
				}).withSavedInstance(savedInstanceState).withShowDrawerOnFirstLaunch(false).build();
		// Shows the trailer screen on every creation, recreation included, with the same flag
		// check as branch 2.
		if ((boolean)settings.get("isUsingTheMovieDBForTrailer")) {
			replaceFragment(NewTrailerFragment.newInstance("latest movie trailers", "/now_playing"));
		} else {
			replaceFragment(TrailerFragment.newInstance("latest movie trailers", null));
		}
		// Sets the title to match the trailer fragment chosen just above, whichever factory the
		// flag picked.
		titleView.setText(getString(R.string.menu_trailer));
		// Marks identifier 2 selected without firing the listener, which would otherwise replace
		// the fragment a second time.
		drawerResult.setSelection(2L, false);
	}

	/**
	 * Swaps the single fragment in frame_container, always under the tag "main". Nothing goes on
	 * the back stack, so a back press does not return to the previous screen. commit is
	 * asynchronous, and calling it after state has been saved throws IllegalStateException.
	 */
	public void replaceFragment(androidx.e.a.d_2 fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_container, fragment, "main");
		transaction.commit();
	}

	/**
	 * main_menu must contain an item R.id.search whose action view is an androidx SearchView;
	 * otherwise the lookup yields null or the cast fails before the listener is set.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		searchItem = menu.findItem(R.id.search);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(this);

		return true;
	}

	/**
	 * Every item is passed on to the base class; none is handled here.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The drawer and the account header write into one bundle in a chain: the drawer's result goes
	 * to the header, and the header's result goes to super.
	 */
	@Override protected void onSaveInstanceState(Bundle outState) {

		Bundle b = drawerResult.saveInstanceState(outState);

		super.onSaveInstanceState(drawer.saveInstanceState(b));
	}

	/**
	 * Despite the names, drawerResult holds the navigation drawer and drawer holds the account
	 * header.
	 */
	private Drawer drawerResult = null;
	private AccountHeader drawer = null;
	private boolean isInitialized = false;
	private SearchView searchView;
	private MenuItem searchItem;
	private ArrayList<Object> playList;
	private TextView titleView;
	/**
	 * Holds the instance created on the latest onBackKeyPress. The callback reads this field
	 * rather than a local, so a newer instance replaces the one it checks.
	 */
	private h interstitialAd;

	/**
	 * Returning false with no other work leaves typing to the SearchView; the content changes only
	 * on submit.
	 */
	@Override public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Builds a search path on BathuUrl by turning each space into '+' and appending '/', e.g.
	 * "star wars" gives "tim-kiem.html?q=star+wars/". Only spaces change; other characters pass
	 * through as typed. The third argument, true, selects the three-argument factory of
	 * QueryMovieListFragment.
	 */
	@Override public boolean onQueryTextSubmit(String query) {
		replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "tim-kiem.html?q=" + query.replaceAll(" ", "+") + "/", true));

		// 10000 matches none of the identifiers built in onCreate, so no drawer entry corresponds
		// to the search screen.
		drawerResult.setSelection(10000L, false);
		titleView.setText(getString(R.string.menu_search_movies));

		// Returning false lets the SearchView also run its default submit action.
		return false;
	}
	/**
	 * Handles the press in priority order: an open drawer is closed first; otherwise JCVideoPlayer
	 * gets the press, and only when backPress returns false does the default back handling run.
	 */
	@Override public void onBackPressed() {
		if (drawerResult != null && drawerResult.isDrawerOpen()) {
			drawerResult.closeDrawer();
		} else {
			if (JCVideoPlayer.backPress())
				return;
			else
				super.onBackPressed();
		}
	}
	/**
	 * Forwards the resume to JCVideoPlayer after super; an exception from the player is printed
	 * and does not stop the resume.
	 */
	@Override protected void onResume() {
		super.onResume();

		try {
			JCVideoPlayer.goOnPlayOnResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Forwards the pause the same way, but an exception from the player is dropped without any
	 * output.
	 */
	@Override protected void onPause() {
		super.onPause();
		try {
			JCVideoPlayer.goOnPlayOnPause();
		} catch (Exception e) {
		}
	}
	/**
	 * Any result whose code is 100 switches to the chat room, whatever the request code; both
	 * codes are logged first. It selects identifier 4 without firing the listener, so the title,
	 * fragment and selection match what branch 4 shows.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "requestCode === " + requestCode);
		Logger.info(TAG, "resultCode === " + resultCode);
		if (resultCode == 100) {
			replaceFragment(ChatRoomFragment.newInstance("", ""));
			titleView.setText(getString(R.string.menu_chat_room));
			drawerResult.setSelection(4L, false);
		}
	}
	/**
	 * Runs through the registration in onCreate. It acts only when settings is set and both
	 * counters reach their thresholds: e.g. with Admob_Popup_Trailer_Value 3 and
	 * Admob_Popup_Trailer_Number 2, a counter of 3 with a start count of 2 passes, while a counter
	 * of 2 does nothing. Each passing call creates a new h and stores it in interstitialAd.
	 */
	@Override public void onBackKeyPress() {
    	if (settings != null) {
            if (AppUtils.getShowPopupTrailerComingSoon(this) >= (int)settings.get("Admob_Popup_Trailer_Value") && AppUtils.getStartCount(this) >= (int)settings.get("Admob_Popup_Trailer_Number")) {
                interstitialAd = new h(this);
                // The string passed to a comes from the Admob_Popup_Trailer_Key setting; a missing
                // key throws NullPointerException at toString.
                interstitialAd.a(settings.get("Admob_Popup_Trailer_Key").toString());
                // The request object passed here is taken from MyApplication's getAdRequest.
                interstitialAd.a(MyApplication.getInstance().getAdRequest());
                // Anonymous b_2 subclass whose a() reads the interstitialAd field: when
                // interstitialAd.a() returns true it calls b() and sets the counter from
                // getShowPopupTrailerComingSoon to 0. This is the only path in this class that
                // resets it, so while a() returns false the counter keeps its value and the next
                // back key press builds another instance.
                interstitialAd.a(new com.google.android.gms.ads.b_2() {
                    @Override public void a() {
                        if (interstitialAd.a()) {
                            interstitialAd.b();
                            AppUtils.setShowPopupTrailerComingSoon(MainActivityBathuServer.this, 0);
                        }
                    }

                    // The a(int) and b() overrides are empty, so on those paths the counter keeps
                    // its value.
                    @Override public void a(int errorCode) {
                    }

                    @Override public void b() {
                    }
                });
            }
        }
	}
}
