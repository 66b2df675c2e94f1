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
import com.mikepenz.materialdrawer.c_2;
import com.mikepenz.materialdrawer.d.f;
import com.mikepenz.materialdrawer.d.g;
import com.mikepenz.materialdrawer.d.j;
import com.mikepenz.materialdrawer.d.l;
import com.mikepenz.materialdrawer.d.m;

import fm.jiecao.jcvideoplayer_lib.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivityBathuServer extends BaseActivity implements SearchView.OnQueryTextListener, e_2.a_2 {
	private HashMap<String, Object> settings;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.settings = MyApplication.getInstance().getConfig();

		e_2.setOnBackKeyPress(this);

		playList = (ArrayList<Object>) getIntent().getSerializableExtra("PLAY_LIST");

		// Handle Toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		//	Create the drawer header
		drawer = new com.mikepenz.materialdrawer.b_2()
					 .a(this)
					 .a(true)
					 .a(R.drawable.header)
					 .a(savedInstanceState).a();

		List list = new ArrayList<>();
		list.add(((j) new f().a(getString(R.string.menu_trailer)).a(R.drawable.img_trailer)).a(2L));
		list.add(((j) new f().a(getString(R.string.menu_coming_soon)).a(R.drawable.img_coming_soon)).a(6L));
		list.add(((j) new f().a(getString(R.string.menu_new_movies))).a(0L));
		list.add(((j) new f().a(getString(R.string.menu_play_list))).a(1L));
		list.add(((j) new f().a(getString(R.string.menu_favorite_videos))).a(20L));
		list.add(((j) new f().a(getString(R.string.menu_new_ui))).a(21L));
		list.add(((g) new g().a(getString(R.string.filter_by_movie_type)).b(3).a(GoogleMaterial.Icon.gmd_movie).a(5L).d(false))
					 .a(
							 (com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_us_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(12L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_uk_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(7L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_hot_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(8L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_single_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(9L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_series_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(10L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_cinemas_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(11L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_china_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(15L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_hk_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(16L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_korea_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(17L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_japna_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(18L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_vn_movies)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(19L)
							 ));
		list.add(((g) new g().a(getString(R.string.filter_by_genre)).b(3).a(GoogleMaterial.Icon.gmd_movie).d(false))
					 .a(
							 (com.mikepenz.materialdrawer.d.a.a_2) new l().a("Action").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(100L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("Martial Arts - Sword").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(101L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("Romance").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(102L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("Animation").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(103L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("Thriller").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(104L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("Comedy").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(105L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("Fantasy").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(106L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("History").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(107L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("War").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(108L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("Sport - Music").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(109L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("Adventure").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(110L)
							 ));
		list.add(((g) new g().a(getString(R.string.filter_by_year)).b(3).a(GoogleMaterial.Icon.gmd_movie).d(false))
					 .a(
							 (com.mikepenz.materialdrawer.d.a.a_2) new l().a("2019").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(2017L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("2018").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(2016L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("2017").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(2015L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("2016").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(2014L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("2015").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(2013L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("2014").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(2012L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("2013").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(2011L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a("2012").b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(2010L)
							 ));

		list.add(((g) new g().a(getString(R.string.filter_by_server)).b(3).a(GoogleMaterial.Icon.gmd_movie).d(false))
					 .a(
							 (com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_fb_server)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(200L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_fb_favorite)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(201L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_phimmoi)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(202L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_phimmoi_favorite)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(203L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_az)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(204L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_go)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(205L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_hdo)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(206L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_vex)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(207L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_m4u)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(208L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_meli)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(209L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_bilu)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(210L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_five)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(211L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_watch)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(212L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_free)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(213L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_vidcloud)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(214L)
							 ,(com.mikepenz.materialdrawer.d.a.a_2) new l().a(getString(R.string.menu_watch_series)).b(5).a(GoogleMaterial.Icon.gmd_movie_alt).a(215L)
							 ));

		list.add(((j) new f().a(getString(R.string.menu_favorite)).a(R.drawable.img_favorite)).a(3L));
		if (AppUtils.getStartCount(this) >= (int)settings.get("enableDownloadByNumber")) {
			list.add(((j) new f().a(getString(R.string.menu_download)).a(R.drawable.img_download)).a(13L));
		}
		if (AppUtils.getStartCount(this) >= (int)settings.get("enableServerConfigNumber")) {
			list.add(((j) new f().a(getString(R.string.menu_server)).a(R.drawable.img_server_config)).a(14L));
		}
		list.add(
			new m().a(R.string.communicate)
		);
		list.add(((j) new f().a(getString(R.string.menu_chat_room))).a(4L));

		com.mikepenz.materialdrawer.d.a.a_2[] items = (com.mikepenz.materialdrawer.d.a.a_2[]) list.toArray(new com.mikepenz.materialdrawer.d.a.a_2[list.size()]);

		drawerResult = new com.mikepenz.materialdrawer.d_2()
				.a(this)
				.a(toolbar)
				.a(true)
				.a(new com.mikepenz.b.a_2())
				.a((com.mikepenz.materialdrawer.a_2) null)
				.a(items)
				.a(new c_2.a_2() {
					@Override public boolean a(View view, int i, com.mikepenz.materialdrawer.d.a.a_2 iDrawerItem) {
						if (iDrawerItem != null) {
							if (iDrawerItem.d() == 0)   {
								replaceFragment(NewsFeedFragment.newInstance("new english movies trailer", null));
								titleView.setText(getString(R.string.menu_new_movies));
								drawerResult.a(0L, false);
							} else if (iDrawerItem.d() == 100) {
								titleView.setText("Action");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-hanh-dong-3.html"));
							} else if (iDrawerItem.d() == 101) {
								titleView.setText("Martial Arts - Sword");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-vo-thuat-5.html"));
							} else if (iDrawerItem.d() == 102) {
								titleView.setText("Romance");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-tam-ly-2.html"));
							} else if (iDrawerItem.d() == 103) {
								titleView.setText("Animation");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-hoat-hinh-7.html"));
							} else if (iDrawerItem.d() == 104) {
								titleView.setText("Thriller");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-kinh-di-4.html"));
							} else if (iDrawerItem.d() == 105) {
								titleView.setText("Comedy");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-hai-huoc-1.html"));
							} else if (iDrawerItem.d() == 106) {
								titleView.setText("Fantasy");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-vien-tuong-12.html"));
							} else if (iDrawerItem.d() == 107) {
								titleView.setText("History");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-than-thoai-11.html"));
							} else if (iDrawerItem.d() == 108) {
								titleView.setText("War");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-hinh-su-9.html"));
							} else if (iDrawerItem.d() == 109) {
								titleView.setText("Sport - Music");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-am-nhac-15.html"));
							} else if (iDrawerItem.d() == 110) {
								titleView.setText("Adventure");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "the-loai/phim-phieu-luu-8.html"));
							} else if (iDrawerItem.d() == 2017) {
								titleView.setText("2019");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&film_type=&cat_id=&city_id=&year=2019"));
							} else if (iDrawerItem.d() == 2016) {
								titleView.setText("2018");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2018"));
							} else if (iDrawerItem.d() == 2015) {
								titleView.setText("2017");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2017"));
							} else if (iDrawerItem.d() == 2014) {
								titleView.setText("2016");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2016"));
							} else if (iDrawerItem.d() == 2013) {
								titleView.setText("2015");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2015"));
							} else if (iDrawerItem.d() == 2012) {
								titleView.setText("2014");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2014"));
							} else if (iDrawerItem.d() == 2011) {
								titleView.setText("2013");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2013"));
							} else if (iDrawerItem.d() == 2010) {
								titleView.setText("2012");
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "film/filter?order=&type=&cat_id=&city_id=&year=2012"));
							} else if (iDrawerItem.d() == 1) {
								replaceFragment(PlayListFragment.newInstance("new english movies trailer", ""));
								titleView.setText(getString(R.string.menu_play_list));
								drawerResult.a(1L, false);
							} else if (iDrawerItem.d() == 3) {
								titleView.setText(getString(R.string.menu_favorite));
								replaceFragment(FavoriteOtherServerFragment.newInstance("", ""));
							} else if (iDrawerItem.d() == 4) {
								titleView.setText(getString(R.string.menu_chat_room));
								replaceFragment(ChatRoomFragment.newInstance("", ""));
							} else if (iDrawerItem.d() == 2)  {
								titleView.setText(getString(R.string.menu_trailer));
								if ((boolean)settings.get("isUsingTheMovieDBForTrailer")) {
									replaceFragment(NewTrailerFragment.newInstance("latest movie trailers", "/now_playing"));
								} else {
									replaceFragment(TrailerFragment.newInstance("latest movie trailers", null));
								}
							} else if (iDrawerItem.d() == 6)  {
								titleView.setText(getString(R.string.menu_coming_soon));
								if ((boolean)settings.get("isUsingTheMovieDBForCommingSoon")) {
									replaceFragment(NewTrailerFragment.newInstance(null, "/upcoming", "us"));
								} else {
									replaceFragment(ComingSoonFragment.newInstance((String) null, null));
								}
							} else if (iDrawerItem.d() == 12)  {
								titleView.setText(getString(R.string.menu_us_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/my-18.html"));
							} else if (iDrawerItem.d() == 7)  {
								titleView.setText(getString(R.string.menu_uk_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/anh-74.html"));
							} else if (iDrawerItem.d() == 8)  {
								titleView.setText(getString(R.string.menu_hot_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "danh-sach/phim-moi.html"));
							} else if (iDrawerItem.d() == 9)  {
								titleView.setText(getString(R.string.menu_single_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "danh-sach/phim-le.html"));
							} else if (iDrawerItem.d() == 10)  {
								titleView.setText(getString(R.string.menu_series_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "danh-sach/phim-bo.html"));
							} else if (iDrawerItem.d() == 11)  {
								titleView.setText(getString(R.string.menu_cinemas_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "danh-sach/phim-chieu-rap.html"));
							} else if (iDrawerItem.d() == 15)  {
								titleView.setText(getString(R.string.menu_china_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/trung-quoc-35.html"));
							} else if (iDrawerItem.d() == 16)  {
								titleView.setText(getString(R.string.menu_hk_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/hong-kong-24.html"));
							} else if (iDrawerItem.d() == 17)  {
								titleView.setText(getString(R.string.menu_korea_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/han-quoc-5.html"));
							} else if (iDrawerItem.d() == 18)  {
								titleView.setText(getString(R.string.menu_japna_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/nhat-ban-8.html"));
							} else if (iDrawerItem.d() == 19)  {
								titleView.setText(getString(R.string.menu_vn_movies));
								replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "quoc-gia/viet-nam-7.html"));
							} else if (iDrawerItem.d() == 13) {
								titleView.setText(getString(R.string.menu_download));
								replaceFragment(DownloadFragment.newInstance());
							} else if (iDrawerItem.d() == 14) {
								titleView.setText(getString(R.string.menu_server));
								replaceFragment(ServerConfigFragment.newInstance("", ""));
							} else if (iDrawerItem.d() == 200) {
								titleView.setText(getString(R.string.menu_fb_server));
								replaceFragment(MovieFragment4.newInstance(settings.get("FBServerUrl").toString(), "phim-bo/"));
							} else if (iDrawerItem.d() == 201) {
								titleView.setText(getString(R.string.menu_fb_favorite));
								replaceFragment(FavoriteFragment2.newInstance("", ""));
							} else if (iDrawerItem.d() == 202) {
								titleView.setText(getString(R.string.menu_phimmoi));
								replaceFragment(MovieListFragment.newInstance(settings.get("PhimMoiUrl").toString(), "phim-le/"));
							} else if (iDrawerItem.d() == 203) {
								titleView.setText(getString(R.string.menu_phimmoi_favorite));
								replaceFragment(FavoriteBackupFragment.newInstance("", ""));
							} else if (iDrawerItem.d() == 204) {
								titleView.setText(getString(R.string.menu_az));
								replaceFragment(MovieFragment.newInstance(settings.get("AZ_Url").toString(), "/loadmore?type=movie"));
							} else if (iDrawerItem.d() == 205) {
								titleView.setText(getString(R.string.menu_go));
								replaceFragment(MovieFragment2.newInstance(settings.get("GoUrl").toString(), "seasons/"));
							} else if (iDrawerItem.d() == 206) {
								titleView.setText(getString(R.string.menu_hdo));
								replaceFragment(MovieFragment3.newInstance(settings.get("HDOUrl").toString(), "movies"));
							} else if (iDrawerItem.d() == 207) {
								titleView.setText(getString(R.string.menu_vex));
								replaceFragment(MovieFragment5.newInstance(settings.get("VexUrl").toString(), "/movies"));
							} else if (iDrawerItem.d() == 208) {
								titleView.setText(getString(R.string.menu_m4u));
								replaceFragment(M4UMovieFragment.newInstance(settings.get("M4U_Href").toString(), "movies?type=movie"));
							} else if (iDrawerItem.d() == 209) {
								titleView.setText(getString(R.string.menu_meli));
								replaceFragment(MeliMovieFragment.newInstance(settings.get("MeliUrl").toString(), "movies/"));
							} else if (iDrawerItem.d() == 210) {
								titleView.setText(getString(R.string.menu_bilu));
								replaceFragment(MovieListFragment2.newInstance(settings.get("BiluBase").toString(), "/phim-moi"));
							} else if (iDrawerItem.d() == 211) {
								titleView.setText(getString(R.string.menu_five));
								replaceFragment(MovieListFragment3.newInstance(settings.get("FiveUrl").toString(), "movies/"));
							} else if (iDrawerItem.d() == 212) {
								titleView.setText(getString(R.string.menu_watch));
								replaceFragment(MovieListFragment4.newInstance(settings.get("WATCH_URL").toString(), "/movies"));
							} else if (iDrawerItem.d() == 213) {
								titleView.setText(getString(R.string.menu_free));
								replaceFragment(FreeMovieFragment.newInstance(settings.get("Free_Movie_Url").toString(), "/movies"));
							} else if (iDrawerItem.d() == 214) {
								titleView.setText(getString(R.string.menu_vidcloud));
								replaceFragment(FreeMovieFragment2.newInstance(settings.get("VIDCLOUND_URL").toString(), "/movies"));
							} else if (iDrawerItem.d() == 215) {
								titleView.setText(getString(R.string.menu_watch_series));
								replaceFragment(WatchSeriesFragment.newInstance(settings.get("WATCH_SERIES_URL").toString(), "/series"));
							} else if (iDrawerItem.d() == 21) {
								startActivity(new Intent(MainActivityBathuServer.this, NewUIMainActivity.class));
							} else if (iDrawerItem.d() == 20) {
								titleView.setText(getString(R.string.menu_favorite_videos));
								replaceFragment(FavoriteFragment.newInstance("", ""));
							}
						}

						return false;
					}
				}).a(savedInstanceState).b(false).e();
		if ((boolean)settings.get("isUsingTheMovieDBForTrailer")) {
			replaceFragment(NewTrailerFragment.newInstance("latest movie trailers", "/now_playing"));
		} else {
			replaceFragment(TrailerFragment.newInstance("latest movie trailers", null));
		}
		titleView.setText(getString(R.string.menu_trailer));
		drawerResult.a(2L, false);
	}

	public void replaceFragment(androidx.e.a.d_2 fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_container, fragment, "main");
		transaction.commit();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		searchItem = menu.findItem(R.id.search);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(this);

		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override protected void onSaveInstanceState(Bundle outState) {

		Bundle b = drawerResult.a(outState);

		super.onSaveInstanceState(drawer.a(b));
	}

	private c_2 drawerResult = null;
	private com.mikepenz.materialdrawer.a_2 drawer = null;
	private boolean isInitialized = false;
	private SearchView searchView;
	private MenuItem searchItem;
	private ArrayList<Object> playList;
	private TextView titleView;
	private h interstitialAd;

	@Override public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override public boolean onQueryTextSubmit(String query) {
		replaceFragment(QueryMovieListFragment.newInstance(settings.get("BathuUrl").toString(), "tim-kiem.html?q=" + query.replaceAll(" ", "+") + "/", true));

		drawerResult.a(10000L, false);
		titleView.setText(getString(R.string.menu_search_movies));

		return false;
	}
	@Override public void onBackPressed() {
		if (drawerResult != null && drawerResult.c()) {
			drawerResult.b();
		} else {
			if (e_2.A())
				return;
			else
				super.onBackPressed();
		}
	}
	@Override protected void onResume() {
		super.onResume();

		try {
			e_2.x();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override protected void onPause() {
		super.onPause();
		try {
			e_2.w();
		} catch (Exception e) {
		}
	}
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "requestCode === " + requestCode);
		Logger.info(TAG, "resultCode === " + resultCode);
		if (resultCode == 100) {
			replaceFragment(ChatRoomFragment.newInstance("", ""));
			titleView.setText(getString(R.string.menu_chat_room));
			drawerResult.a(4L, false);
		}
	}
	@Override public void m() {
    	if (settings != null) {
            if (AppUtils.getShowPopupTrailerComingSoon(this) >= (int)settings.get("Admob_Popup_Trailer_Value") && AppUtils.getStartCount(this) >= (int)settings.get("Admob_Popup_Trailer_Number")) {
                interstitialAd = new h(this);
                interstitialAd.a(settings.get("Admob_Popup_Trailer_Key").toString());
                interstitialAd.a(MyApplication.getInstance().getAdRequest());
                interstitialAd.a(new com.google.android.gms.ads.b_2() {
                    @Override public void a() {
                        if (interstitialAd.a()) {
                            interstitialAd.b();
                            AppUtils.setShowPopupTrailerComingSoon(MainActivityBathuServer.this, 0);
                        }
                    }

                    @Override public void a(int errorCode) {
                    }

                    @Override public void b() {
                    }
                });
            }
        }
	}
}
