package com.telratix.pokemongui.NewUI.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.NewUI.Model.Episode;
import com.telratix.pokemongui.NewUI.Model.Link;
import com.telratix.pokemongui.NewUI.Network.ApiClient;
import com.telratix.pokemongui.NewUI.Network.ApiService;
import com.telratix.pokemongui.UI.Activity.CustomBrowserActivity;
import com.telratix.pokemongui.Utils.ResponseDecoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import im.delight.android.webview.AdvancedWebView;

import java.util.HashMap;
import java.util.List;

/**
 * Episode rows of one season. A tap on play asks the link API for a stream, and the reply decides
 * what happens next.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>{


    private List<Episode> episodes;
    private Context context;
    private Link link;
    /**
     * -1 means no row is selected. Otherwise it is the adapter position whose spinner is showing.
     */
    private int selectedPosition = -1;
    private EpisodeViewHolder selectedHolder;
    private ApiService apiService;
    /**
     * Each new holder overwrites this field, so page loads always go to the web view of the most
     * recently created row.
     */
    private AdvancedWebView webView;
    private HashMap<String,Object> remoteConfig;
    /**
     * Set when a PARSE page starts loading. It makes sure the progress hook sends the page HTML
     * only once per load.
     */
    private boolean awaitingHtml = false;

    public EpisodeAdapter(List<Episode> episodes,Link link, Context context) {
        this.episodes = episodes;
        this.context = context;
        this.link = link;
        apiService = ApiClient.getClient(context,"https://api.themoviedb.org/3/").create(ApiService.class);
        remoteConfig = MyApplication.getInstance().getConfig();
    }//constructor

    public EpisodeViewHolder createHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search, parent, false);
        EpisodeViewHolder cellViewHolder = new EpisodeViewHolder(cell);
        return cellViewHolder;
    }
    public void bindView(final EpisodeViewHolder holder, int pos) {
        final Episode episode = episodes.get(pos);
        holder.titleText.setText(episode.getName());
        holder.yearText.setText(episode.getAirDate());
        holder.overviewText.setText(episode.getOverview());

        Glide.with(context)
                .load("http://image.tmdb.org/t/p/w300" + episode.getStillPath())
                .into(holder.thumbnail);
        // Only the selected row shows its spinner in place of the play button.
        if (selectedPosition == pos){
            holder.watchProgress.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);

        }else {
            holder.watchProgress.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }
        // The play button stays hidden while the app's start count is below "NumberForceYTServer".
        // The value under that key must be an Integer, or the cast throws.
        if (AppUtils.getStartCount(context) < (int)remoteConfig.get("NumberForceYTServer")){
            holder.playButton.setVisibility(View.GONE);
        }

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.watchProgress.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                selectedHolder = holder;

                try {
                // The episode number is 1-based: the row at position 0 is sent as "1".
                requestLink(holder,String.valueOf(link.getId_tvseries_tmdb()),String.valueOf(link.getId_tvseries_tmdb()),"",episode.getName(),
                            String.valueOf(link.getSeason_number()),String.valueOf(pos + 1), MyApplication.getInstance().getClientId(),"","tv",link.getTitle(),String.valueOf(episodes.size()));
                }catch (Exception e){
                // If the first request throws, it is sent again with "-1" as the last value
                // instead of the episode count.
                requestLink(holder,String.valueOf(link.getId_tvseries_tmdb()),String.valueOf(link.getId_tvseries_tmdb()),"",episode.getName(),
                            String.valueOf(link.getSeason_number()),String.valueOf(pos + 1), MyApplication.getInstance().getClientId(),"","tv",link.getTitle(),"-1");
                }




                int tag;
                if (v.getTag() == null) {
                    tag = 1;
                } else {
                    tag = (int) v.getTag();
                }
                // Both branches select the clicked row; the tag only flips between 1 and 2.
                int lastSelectedPosition = selectedPosition;
                if (tag == 1) {
                    selectedPosition = pos;
                    v.setTag(2);
                } else {
                    selectedPosition = pos;
                    v.setTag(1);
                }
                // Rebinds the row that was selected before, so it shows its play button again.
                if (lastSelectedPosition != -1) {
                    notifyItemChanged(lastSelectedPosition);
                }
            }

        });
        holder.downloadButton.setVisibility(View.GONE);
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                Toast.makeText(context, "Go Premium!", Toast.LENGTH_SHORT).show();
                int tag;
                if (v.getTag() == null) {
                    tag = 1;
                } else {
                    tag = (int) v.getTag();
                }
                int lastSelectedPosition = selectedPosition;
                if (tag == 1) {
                    selectedPosition = pos;
                    v.setTag(2);
                } else {
                    selectedPosition = -1;
                    v.setTag(1);
                }
                if (lastSelectedPosition != -1) {
                    notifyItemChanged(lastSelectedPosition);
                }
            }
        });


    }

    /**
     * Needs at least 11 values, which are passed to getLink in order. The endpoint comes from
     * "GET_LINK_API" in the config.
     */
    private void requestLink(final EpisodeViewHolder holder, String... Links) {

        apiService.getLink(MyApplication.getInstance().getConfig().get("GET_LINK_API").toString(), Links[0], Links[1], Links[2],
                Links[3], Links[4], Links[5], Links[6], Links[7], Links[8],Links[9],Links[10]).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On a null or blank body only a toast is shown, and the row keeps its spinner.
                if (response.body() != null && !response.body().trim().isEmpty() ) {
                    String result = ResponseDecoder.decode(response.body());
                    // A PARSE result leaves the spinner on, because a second request will follow
                    // once the page HTML arrives.
                    if (!result.contains("PARSE")){
                        if(holder!=null){
                            holder.watchProgress.setVisibility(View.GONE);
                            holder.playButton.setVisibility(View.VISIBLE);

                        }

                    }
                    handleResult(result);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_available), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure only a log line is written, and the row keeps its spinner.
                Log.e("TAG", t.toString());
            }
        });
    }

    // The result is "TYPE|value"; PARSE pages are loaded in the web view and their HTML sent back
    private void handleResult(String result) {

        // The checks use contains, so their order matters: a result that holds PARSE is always
        // handled as PARSE. The split needs a '|' in the result, or index 1 throws.
        if (result.contains("PARSE")){
            Log.i("devtagaaa","URL === " + result.split("\\|")[1]);
            awaitingHtml = true;
            webView.loadUrl(result.split("\\|")[1]);
            return;
        }
        if (result.contains("FAILED")) {
            Toast.makeText(context, result.split("\\|")[1], Toast.LENGTH_LONG).show();
            return;
        }
        if (result.contains("DIRECT")) {

            // Raises the movie-screen popup counter before starting fullscreen playback.
            AppUtils.setShowPopupAtMovieScreen(context, AppUtils.getShowPopupAtMovieScreen(context) + 1);
            JCVideoPlayerStandard.startFullscreen(context, JCVideoPlayerStandard.class, result.split("\\|")[1], link.getTitle());
        }

        else {
            // Any result that is not PARSE, FAILED or DIRECT is handed to the in-app browser
            // unchanged.
            openInAppBrowser(result);
        }

    }
    protected void openInAppBrowser(String url) {
        try {

            Intent intent = new Intent(context, CustomBrowserActivity.class);

            intent.putExtra("ARG_LINK_WEB", url);
            context.startActivity(intent);
            AppUtils.setShowPopupAtMovieScreen(context, AppUtils.getShowPopupAtMovieScreen(context) + 1);
            Toast.makeText(context, context.getString(R.string.open_in_app_brower), Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return this.episodes.size();
    }
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView yearText;
        TextView overviewText;
        ImageView thumbnail;
        ImageView tvIcon;
        ImageView playButton;
        ImageView downloadButton;
        ProgressBar watchProgress;
        ProgressBar downloadProgress;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.Title);
            this.yearText = (TextView) itemView.findViewById(R.id.year);
            this.overviewText = itemView.findViewById(R.id.overview);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.tvIcon = itemView.findViewById(R.id.tv);
            this.playButton = itemView.findViewById(R.id.play_eposides);
            this.downloadButton = itemView.findViewById(R.id.download_tv_icon);
            this.watchProgress = itemView.findViewById(R.id.progresssbar_watch_eposides);
            this.downloadProgress = itemView.findViewById(R.id.progresssbar_download_tv);

            // The adapter-wide web view and its JavaScript bridge are set up again for every new
            // holder.
            webView = itemView.findViewById(R.id.webview);
            webView.addJavascriptInterface(new HtmlInterface(), "HTMLOUT");
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    super.onProgressChanged(webView, newProgress);
                    Log.i("devtagaaaa","newProgress ==== " + newProgress);
                    // With a threshold other than -1, the HTML is taken as soon as progress
                    // reaches it, before the page finishes. Clearing awaitingHtml keeps it to one
                    // send per load.
                    if (awaitingHtml && (int)remoteConfig.get("WEBVIEW_PROGRESS_CHANGED") != -1 && newProgress >= (int)remoteConfig.get("WEBVIEW_PROGRESS_CHANGED")){
                        // The script wraps the page's html innerHTML in head tags and hands it to
                        // HtmlInterface.showHTML.
                        EpisodeAdapter.this.webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                        awaitingHtml = false;
                    }

                }
            });
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // With the threshold at -1, the HTML is taken in onPageFinished instead. That
                    // path does not check awaitingHtml, so every finished page sends it.
                    if ((int)remoteConfig.get("WEBVIEW_PROGRESS_CHANGED") == -1){
                        webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }
            });
        }
    }
    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        bindView(holder, position);
    }
    // Receives the loaded page's HTML from JavaScript and sends it with the link request
    class HtmlInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Uses the row and position from the most recent play click.
                        requestLink(selectedHolder,String.valueOf(link.getId_tvseries_tmdb()),String.valueOf(link.getId_tvseries_tmdb()),"",episodes.get(selectedPosition).getName(),
                                String.valueOf(link.getSeason_number()),String.valueOf(selectedPosition + 1), MyApplication.getInstance().getClientId(),html,"tv",link.getTitle(),String.valueOf(episodes.size()));
                    }catch (Exception e){
                        requestLink(selectedHolder,String.valueOf(link.getId_tvseries_tmdb()),String.valueOf(link.getId_tvseries_tmdb()),"",episodes.get(selectedPosition).getName(),
                                String.valueOf(link.getSeason_number()),String.valueOf(selectedPosition + 1), MyApplication.getInstance().getClientId(),html,"tv",link.getTitle());
                    }

                }
            });
        }
    }
}
