/*
 * Loads movies from an HTML page with Ion, parses them with FiveParser and shows them in a
 * two-column grid that grows page by page through load-more. The view-building method requests
 * page 1. The refresh listener's b callback moves page forward once items exist and calls loadPage
 * again. loadPage builds the link from firstParam, secondParam, useAltUrl and page. It then either
 * appends the results to items or, on a first or retried load, replaces items and the adapter.
 * Picking an item fetches that item's page and opens FiveMovieDetailActivity with the parsed
 * detail, the item and the raw HTML.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Adapter.MovieAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FiveParser;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.UI.Activity.FiveMovieDetailActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieListFragment3 extends BaseLoadingFragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    private MovieAdapter adapter;

    private View connectionFailedView;
    private View announcementView;
    private TextView announcementText;
    /**
     * Read from "param3" and false when absent. It chooses query-string paging over path paging in
     * loadPage.
     */
    private boolean useAltUrl;

    private MaterialRefreshLayout refreshLayout;

    private String firstParam;
    private String secondParam;

    private MovieItem selectedItem;
    private ArrayList<MovieItem> items;
    /**
     * True only when items already exist at load-more time. It decides whether loadPage appends to
     * the list or replaces it.
     */
    private boolean refreshing = false;
    private Object adHandle;
    private LinearLayout bannerLayout;
    /**
     * Starts at 1 and only goes up in the load-more callback; nothing shown resets it.
     */
    private int page = 1;

    private HashMap<String , Object> adConfig;

    public MovieListFragment3() {
    }

    public static MovieListFragment3 newInstance(String param1, String param2) {
        MovieListFragment3 fragment = new MovieListFragment3();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.g(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory plus the paging flag. Fragments built with the shorter
     * factory read false for "param3".
     */
    public static MovieListFragment3 newInstance(String param1, String param2, boolean useAltUrl) {
        MovieListFragment3 fragment = new MovieListFragment3();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putBoolean("param3", useAltUrl);
        fragment.g(args);
        return fragment;
    }

    // Reads the link parts and the paging style from the fragment arguments.
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (i() != null) {
            firstParam = i().getString("param1");
            secondParam = i().getString("param2");
            useAltUrl = i().getBoolean("param3" , false);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_movie, container, false);

        adConfig = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView) view.findViewById(R.id.tv_announcement);
        announcementView = view.findViewById(R.id.layout_annoutcement);

        connectionFailedView = view.findViewById(R.id.layout_connection_failed);

        layoutManager = new GridLayoutManager(k(), 2);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {

            }

            // Loading more fetches the next page.
            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                // If the first load failed and items is still null, load-more neither advances
                // page nor appends; it retries the current page in replace mode.
                refreshing = items != null;
                if (refreshing) page++;
                loadPage(page);
            }
        });

        if (NetworkUtils.isNetworkConnected(m())) {
            // This threshold is read without a null check on adConfig and must be stored as an
            // Integer.
            if(AppUtils.getStartCount(k()) >= (int)adConfig.get("Admob_Banner_News_Feed_Number")){
                bannerLayout.setVisibility(View.VISIBLE);
                adHandle = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }
            // page is 1 and refreshing is false here, so this first request takes the replace
            // path.
            loadPage(page);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void loadPage(int page) {
        String link= "";
        Logger.info("applog" , "mParam3 === " + useAltUrl);
        // With firstParam A and secondParam B, page 1 gives AB and page 3 gives AB&page=3. Path
        // mode gives AB for page 1 and AB3/ for page 3.
        if (useAltUrl) {
            if(page ==1){
                link = firstParam + secondParam;
            }else{
                link = firstParam + secondParam  + "&page=" + page;
            }
        } else {
            if (secondParam != null) {
                if(page == 1){
                    link += firstParam+ secondParam;
                }else{
                    link += firstParam + secondParam+page+"/";
                }
            } else {
                link = firstParam;
            }
        }
        Logger.info("applog" , "link === " + link);

        if (refreshing) {
            Ion.with(k())
                    .load(link)
                    .setHeader("User-Agent" , "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36")
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String html) {
                            if(e == null){
                                // Adds a null placeholder row and removes it again at once,
                                // telling the adapter about each step. For example, with 20 items
                                // it notifies an insert at 20, then a removal at 20, leaving the
                                // list unchanged before the new results are appended.
                                items.add(null);
                                adapter.notifyItemInserted(items.size() - 1);
                                items.remove(items.size() - 1);
                                adapter.notifyItemRemoved(items.size());
                                ArrayList<MovieItem> results =FiveParser.parseMovieList(html);
                                items.addAll(results);
                                // A full rebind follows because the appended block is not reported
                                // as a range insert.
                                adapter.notifyDataSetChanged();
                            }else{
                                // On error the list stays as it was, but page has already moved
                                // forward, so the next load-more asks for the page after this one.
                                e.printStackTrace();
                            }

                            // This cleanup runs after both success and error, so the load-more
                            // indicator and loading state always end.
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            refreshLayout.e();
                            refreshLayout.f();
                        }
                    });

        } else {
            Ion.with(k())
                    .load(link)
                    .setHeader("User-Agent" , "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36")
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String html) {
                            Logger.info(tag , "Result === " + html);
                            if(e == null){
                                // Replaces the list and builds a new adapter each time, discarding
                                // any rows appended earlier.
                                items = FiveParser.parseMovieList(html);
                                adapter = new MovieAdapter(k(), items, new ItemListener<MovieItem>() {
                                    @Override
                                    public void onItemSelected(MovieItem item) {
                                        showLoading(k());
                                        selectedItem = item;
                                        // The item page is fetched without the User-Agent header
                                        // that the list requests set.
                                        Ion.with(k())
                                                .load(item.getLink())
                                                .noCache()
                                                .asString()
                                                .setCallback(new FutureCallback<String>() {
                                                    @Override
                                                    public void onCompleted(Exception e, String html) {
                                                        // The reply can arrive after the fragment has left
                                                        // its host. Returning early here skips the UI
                                                        // updates and the activity start.
                                                        if (!isAdded()) return;
                                                        if(e == null){
                                                            Intent intent = new Intent(k() , FiveMovieDetailActivity.class);
                                                            if(secondParam != null && secondParam.contains("seasons")){
                                                                intent.putExtra("movie" , FiveParser.parseMovieDetail(html));
                                                            }else{
                                                                intent.putExtra("movie" , FiveParser.parseMovieDetail(html));
                                                            }
                                                            intent.putExtra("model" , selectedItem);
                                                            // The raw page text is passed along next to the
                                                            // parsed detail, so the detail screen can read
                                                            // fields the parser did not extract.
                                                            intent.putExtra("html" , html);
                                                            k().startActivity(intent);

                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                        }else{
                                                            // On a failed fetch, shows the no_available string
                                                            // and clears the loading state without opening the
                                                            // detail screen.
                                                            Toast.makeText(k(), MovieListFragment3.this.a(R.string.no_available), Toast.LENGTH_LONG).show();
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onItemClick(View view, int position, MovieItem item) {

                                    }
                                });
                                recyclerView.setAdapter(adapter);
                            }else{
                                e.printStackTrace();
                            }

                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            refreshLayout.e();
                            refreshLayout.f();
                        }
                    });
        }
    }

    @Override
    public void w() {
        super.w();
        Logger.info(tag, "onResume");
    }

    @Override
    public void x() {
        super.x();
    }

    // Releases the banner before the view goes away.
    @Override
    public void y() {
        if(adHandle != null){
            MyApplication.getInstance().getAdManager().destroyAds(adHandle);
        }
        super.y();
    }

}
