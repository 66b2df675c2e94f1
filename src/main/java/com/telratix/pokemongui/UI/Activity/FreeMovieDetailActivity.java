/*
 * Shows a movie's detail screen and leads the user from a scraped page to a playing stream. The
 * page HTML comes from an intent extra, or from AppUtils in WebView mode. FreeMovieParser turns it
 * into either an episode list or a set of server radio buttons, and a WebView can also load a page
 * and return its HTML through a JavaScript bridge. Picking a server calls requestEmbedLink, which
 * asks a configured API for a link, may resolve it through resolveDownloadLink's tag rules, and
 * passes the result to playLink. playLink chooses between a quality dialog, the fullscreen player
 * and a browser. Config values from MyApplication steer each branch, and counters in AppUtils
 * decide when a popup ad is shown on resume or back key.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.FreeMovieParser;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class FreeMovieDetailActivity
  extends BaseActivity
  implements JCVideoPlayer.OnBackKeyPressListener
{
  private ImageView avatarImage;
  /**
   * Application config cached once in onCreate. loadSelectedLink, the WebView callbacks and the ad
   * checks read flags and thresholds from it, while other methods call getConfig() directly.
   * Values are cast and unboxed, so each key read must be present with the expected type.
   */
  private HashMap<String, Object> config;
  private String currentLink;
  private MovieItem detailModel;
  /**
   * Candidate URL written by resolveDownloadLink for every rule it tries. The interstitial
   * listeners read it later, so it holds whatever rule last wrote it when the ad closes.
   */
  private String downloadUrl = "";
  private TextView infoText;
  private ImageView favoriteButton;
  private GridLayoutManager gridLayoutManager;
  /**
   * Current episode or server entries. Radio button ids index straight into this list, so it is
   * replaced before the buttons are rebuilt.
   */
  private ArrayList<Episode2> links;
  private EpisodeAdapter listAdapter;
  private Movie2 movie;
  /**
   * Detail page HTML that loadServerList parses. Whether it comes from AppUtils or the "html"
   * extra depends on the Free_Movie_Is_Webview flag.
   */
  private String pageHtml;
  private ProgressBar progressBar;
  private RecyclerView recyclerView;
  private TextView toolbarTitle;
  private AdvancedWebView webView;
  /**
   * Reset in onPageStarted, so each new page can send its HTML once.
   */
  private boolean htmlSent; // the page's HTML went out at the progress threshold
  private boolean adShown = false;
  /**
   * Set by resolveDownloadLink when a rule produced a URL containing its required text. While it
   * stays false, the original link is played instead.
   */
  private boolean linkFound = false;
  private int selectedServer = 0;
  
  /**
   * Builds the link chooser from pageHtml. More than one episode gives a one-column RecyclerView
   * whose item picks load the episode page through loadSelectedLink; otherwise the page's server
   * list becomes radio buttons. Exceptions are printed and swallowed, and the loading indicators
   * are cleared on both paths.
   */
  private void loadServerList(String html)
  {
    try
    {
      this.links = FreeMovieParser.parseEpisodeList(this.pageHtml);
      Logger.info(this.TAG, "List size === " + this.links.size());
      
      // Zero or one episode is treated as a single title, so its server list is used instead. For
      // example, a page with exactly one episode falls to the else branch.
      if ((this.links != null) && (this.links.size() > 1))
      {
        this.gridLayoutManager = new GridLayoutManager(this, 1);
        this.recyclerView = ((RecyclerView)findViewById(R.id.recycler_view));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setVisibility(View.VISIBLE);
        
        this.listAdapter = new EpisodeAdapter(this, this.links, new ItemListener<Episode2>()
        {
          public void onItemSelected(Episode2 item)
          {
            // Episode links are appended to the Free_Movie_Url config base before loading.
            FreeMovieDetailActivity.this.loadSelectedLink(MyApplication.getInstance().getConfig().get("Free_Movie_Url").toString() + item.getLink());
          }
          
          public void onItemClick(View view, int position, Episode2 item) {}
        });
        this.recyclerView.setAdapter(this.listAdapter);
      }
      else
      {
        ArrayList<Episode2> serverList = FreeMovieParser.parseServerList(this.pageHtml);
        
        if (serverList.size() > 0)
        {
          // The server list replaces links because the radio listener below indexes links by
          // checked id, not this local list.
          this.links = serverList;
          
          ((RadioGroup)findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
          ((RadioGroup)findViewById(R.id.radioGroup_link)).removeAllViews();
          
          RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup_link);
          // The listener is attached before the buttons are added. Each button's id equals its
          // index, so checkedId 2 reads links.get(2), which is labelled "Server 3".
          radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
          {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
              Logger.info(FreeMovieDetailActivity.this.TAG, "Radio button id === " + checkedId);
              FreeMovieDetailActivity.this.requestEmbedLink(((Episode2)FreeMovieDetailActivity.this.links.get(checkedId)).getLink());
            }
          });
          for (int i = 0; i < this.links.size(); i++)
          {
            RadioButton rdbtn = new RadioButton(this);
            rdbtn.setText("Server " + (i + 1));
            // Ids start at 0 to match list positions, which the listener's get(checkedId) relies
            // on.
            rdbtn.setId(i);
            radioGroup.addView(rdbtn);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Runs after the try/catch, so the spinner is dismissed even when parsing threw.
    hideLoading();
    this.progressBar.setVisibility(View.GONE);
  }
  
  /**
   * Handles HTML sent back by the WebView bridge. It clears the loading state first, then parses
   * servers. Two or more become radio buttons, exactly one is requested at once with the group
   * hidden, and none shows the unavailable toast.
   */
  private void parseServersFromHtml(String html)
  {
    try
    {
      this.progressBar.setVisibility(View.GONE);
      
      hideLoading();
      final ArrayList<Episode2> servers = FreeMovieParser.parseServerList(html);
      
      if (servers.size() > 1)
      {
        ((RadioGroup)findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
        ((RadioGroup)findViewById(R.id.radioGroup_link)).removeAllViews();
        
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup_link);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
          public void onCheckedChanged(RadioGroup group, int checkedId)
          {
            Logger.info(FreeMovieDetailActivity.this.TAG, "Radio button id === " + checkedId);
            // Captures the local servers list rather than the links field, so later changes to
            // links do not shift what these buttons request.
            FreeMovieDetailActivity.this.requestEmbedLink(((Episode2)servers.get(checkedId)).getLink());
          }
        });
        for (int i = 0; i < servers.size(); i++)
        {
          RadioButton rdbtn = new RadioButton(this);
          rdbtn.setText("Server " + (i + 1));
          rdbtn.setId(i);
          radioGroup.addView(rdbtn);
        }
      }
      else if (servers.size() == 1)
      {
        ((RadioGroup)findViewById(R.id.radioGroup_link)).setVisibility(View.GONE);
        ((RadioGroup)findViewById(R.id.radioGroup_link)).removeAllViews();
        
        // With a single server there is nothing to choose, so its embed link is requested without
        // user input.
        requestEmbedLink(((Episode2)servers.get(0)).getLink());
      }
      else
      {
        Toast.makeText(this, getString(R.string.no_available), 1).show();
      }
    }
    catch (Exception e)
    {
      Toast.makeText(this, getString(R.string.no_available), 1).show();
      this.progressBar.setVisibility(View.GONE);
      hideLoading();
      e.printStackTrace();
    }
  }
  
  /**
   * Loads an episode page and turns it into a server chooser. In WebView mode the page goes into
   * the WebView, and its HTML returns through HtmlOutputBridge to parseServersFromHtml. Otherwise
   * Ion fetches it, and the callback repeats the same two-or-more, one or none branching inline.
   */
  private void loadSelectedLink(final String url)
  {
    showLoading(this);
    
    // Unboxed from the config map, so the key must hold a Boolean.
    if (((Boolean)this.config.get("Free_Movie_Is_Webview")).booleanValue())
    {
      this.webView.loadUrl(url);
    }
    else
    {
      try
      {
        Logger.info(this.TAG, "result === " + url);
        
        // Bypasses Ion's cache and gives up after 30000 ms. A timeout or network failure reaches
        // the callback with a null result.
        Ion.with(this).load(url).noCache().setTimeout(30000).asString()
          .setCallback(new FutureCallback<String>()
          {
            public void onCompleted(Exception error, String result)
            {
              // Only the result is checked; the error argument is not inspected, so any failure
              // shows the unavailable toast.
              if (result != null)
              {
                try
                {
                  FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                  FreeMovieDetailActivity.this.hideLoading();
                  
                  final ArrayList<Episode2> servers = FreeMovieParser.parseServerList(result);
                  
                  if (servers.size() > 1)
                  {
                    ((RadioGroup)FreeMovieDetailActivity.this.findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                    ((RadioGroup)FreeMovieDetailActivity.this
                      .findViewById(R.id.radioGroup_link)).removeAllViews();
                    
                    RadioGroup radioGroup = (RadioGroup)FreeMovieDetailActivity.this.findViewById(R.id.radioGroup_link);
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                    {
                      public void onCheckedChanged(RadioGroup group, int checkedId)
                      {
                        Logger.info(FreeMovieDetailActivity.this.TAG, "Radio button id === " + checkedId);
                        FreeMovieDetailActivity.this.requestEmbedLink(((Episode2)servers.get(checkedId))
                          .getLink());
                      }
                    });
                    for (int i = 0; i < servers.size(); i++)
                    {
                      RadioButton rdbtn = new RadioButton(FreeMovieDetailActivity.this);
                      rdbtn.setText("Server " + (i + 1));
                      rdbtn.setId(i);
                      radioGroup.addView(rdbtn);
                    }
                  }
                  else if (servers.size() == 1)
                  {
                    ((RadioGroup)FreeMovieDetailActivity.this.findViewById(R.id.radioGroup_link)).setVisibility(View.GONE);
                    ((RadioGroup)FreeMovieDetailActivity.this
                      .findViewById(R.id.radioGroup_link)).removeAllViews();
                    
                    FreeMovieDetailActivity.this.requestEmbedLink(((Episode2)servers.get(0)).getLink());
                  }
                  else
                  {
                    Toast.makeText(FreeMovieDetailActivity.this, 
                      FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                  }
                }
                catch (Exception e)
                {
                  Toast.makeText(FreeMovieDetailActivity.this, 
                    FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                  FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                  FreeMovieDetailActivity.this.hideLoading();
                  e.printStackTrace();
                }
              }
              else
              {
                Toast.makeText(FreeMovieDetailActivity.this, 
                  FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                FreeMovieDetailActivity.this.hideLoading();
              }
            }
          });
      }
      catch (Exception e)
      {
        // Only failures while building the request land here. Network errors arrive through the
        // callback instead.
        Toast.makeText(this, getString(R.string.no_available), 1).show();
        this.progressBar.setVisibility(View.GONE);
        hideLoading();
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Increments the watch counter, then routes the link by which configured substrings it contains.
   * Matches on content keys 1 or 2 fetch the link and extract a JSON quality list for
   * showQualityDialog. Matches on keys 5 or 6 start the fullscreen player and count toward the
   * movie-screen popup. Every other link goes to playStream.
   */
  private void playLink(String link)
  {
    AppUtils.setWatchMovieCount(this, AppUtils.getWatchMovieCount(this) + 1);
    
    // Only this test lowercases the link; the later contains tests are case sensitive.
    if ((link.toLowerCase().contains(MyApplication.getInstance().getConfig()
      .get("WATCH_DETAIL_CONTENT_1").toString())) || 
      (link.toLowerCase().contains(MyApplication.getInstance().getConfig()
      .get("WATCH_DETAIL_CONTENT_2").toString())))
    {
      try
      {
        Ion.with(this).load(link).noCache().setTimeout(30000).asString()
          .setCallback(new FutureCallback<String>()
          {
            public void onCompleted(Exception error, String result)
            {
              if (result != null) {
                try
                {
                  Logger.info(FreeMovieDetailActivity.this.TAG, "result === " + result);
                  
                  if (result.contains("[{")) {
                    // Keeps the text between the first "[{" and the next "}]" and restores the
                    // brackets. For example, "x=[{a:1},{b:2}];" yields "[{a:1},{b:2}]".
                    FreeMovieDetailActivity.this.showQualityDialog("[{" + result
                      .split("\\[\\{")[1].split("\\}\\]")[0] + "}]");
                  } else {
                    Toast.makeText(FreeMovieDetailActivity.this, 
                      FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                  }
                  // Cleared after the dialog is shown. A choice in the dialog starts its own
                  // loading indicator.
                  FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                  FreeMovieDetailActivity.this.hideLoading();
                }
                catch (Exception e)
                {
                  Toast.makeText(FreeMovieDetailActivity.this, 
                    FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                  FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                  FreeMovieDetailActivity.this.hideLoading();
                  e.printStackTrace();
                }
              } else {
                Toast.makeText(FreeMovieDetailActivity.this, 
                  FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                FreeMovieDetailActivity.this.hideLoading();
              }
            }
          });
      }
      catch (Exception e)
      {
        Toast.makeText(this, getString(R.string.no_available), 1).show();
        this.progressBar.setVisibility(View.GONE);
        hideLoading();
        e.printStackTrace();
      }
    }
    else
    {
      if ((link.contains(
        MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_5").toString())) || 
        (link.contains(MyApplication.getInstance().getConfig()
        .get("WATCH_DETAIL_CONTENT_6").toString())))
      {
        AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
        
        JCVideoPlayerStandard.startFullscreen(
          this, JCVideoPlayerStandard.class, link, this.detailModel
          .getTitle());
      }
      else if ((link.contains(MyApplication.getInstance().getConfig()
        .get("WATCH_DETAIL_CONTENT_3").toString())) || 
        (link.contains(MyApplication.getInstance().getConfig()
        .get("WATCH_DETAIL_CONTENT_4").toString())) || 
        (link.contains(MyApplication.getInstance().getConfig()
        .get("WATCH_DETAIL_CONTENT_7").toString())) || 
        (link.contains(MyApplication.getInstance().getConfig()
        .get("WATCH_DETAIL_CONTENT_8").toString())) || 
        (link.contains("estream")) || (link.contains("thevideo"))) {
        playStream(link);
      } else {
        playStream(link);
      }
      // Cleared here only for the player and stream branches; the fetch branch clears it in its
      // own callback.
      this.progressBar.setVisibility(View.GONE);
      hideLoading();
    }
  }
  
  /**
   * Fetches the page at result and applies parseRule to find a direct URL. If no rule is accepted,
   * or the fetch or parsing fails, the original link is played instead. Each route to playLink
   * first shows an interstitial when one is ready and plays from its listener; otherwise it plays
   * at once.
   */
  private void resolveDownloadLink(final String link, String result, final String parseRule)
  {
    // Reset before the async fetch so a match from an earlier call cannot skip the fallback.
    this.linkFound = false;
    Ion.with(this).load(result).noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>()
    {
      public void onCompleted(Exception error, String result)
      {
        if (result != null) {
          try
          {
            Logger.info(FreeMovieDetailActivity.this.TAG, "result === " + result);
            Logger.info(FreeMovieDetailActivity.this.TAG, "parse === " + parseRule);
            
            // Rules are separated by "|", and each has four "-" separated parts: tag name,
            // zero-based index among elements with that tag, attribute name or "null" for the
            // element text, and required substring. For example, "a-2-href-mp4" takes the third
            // <a> element and accepts its href if it contains "mp4".
            String[] temp = parseRule.split("\\|");
            String tag;
            String pos;
            String att;
            String contain;
            if (temp.length > 0) {
              for (int i = 0; i < temp.length; i++)
              {
                Logger.info(FreeMovieDetailActivity.this.TAG, "temp[i] === " + temp[i]);
                // A rule with fewer than four parts, or a non-numeric index, throws here. The
                // catch then abandons any remaining rules and plays the original link.
                String[] tempString = temp[i].split("-");
                tag = tempString[0];
                pos = tempString[1];
                att = tempString[2];
                contain = tempString[3];
                Logger.info(FreeMovieDetailActivity.this.TAG, "tag === " + tag);
                Logger.info(FreeMovieDetailActivity.this.TAG, "pos === " + pos);
                Logger.info(FreeMovieDetailActivity.this.TAG, "att === " + att);
                Logger.info(FreeMovieDetailActivity.this.TAG, "format === " + contain);
                // The page is reparsed for each rule. An index past the number of matching tags
                // throws into the same catch.
                Element html = Jsoup.parse(result).getElementsByTag(tag).get(Integer.valueOf(pos));
                if (att.equals("null")) {
                  FreeMovieDetailActivity.this.downloadUrl = html.text();
                } else {
                  FreeMovieDetailActivity.this.downloadUrl = html.attr(att);
                }
                Logger.info(FreeMovieDetailActivity.this.TAG, "downloadURL === " + FreeMovieDetailActivity.this.downloadUrl);
                // A rule whose required text is "null" is never accepted. It only overwrites
                // downloadUrl, and the loop moves on to the next rule.
                if ((contain.equals("null")) || 
                  (!FreeMovieDetailActivity.this.downloadUrl.contains(contain))) continue;
                FreeMovieDetailActivity.this.linkFound = true;
                
                if (FreeMovieDetailActivity.this.isInterstitialReady())
                {
                  FreeMovieDetailActivity.this.showInterstitial(new ItemListener()
                  {
                    public void onItemSelected(Object object)
                    {
                      FreeMovieDetailActivity.this.playLink(FreeMovieDetailActivity.this.downloadUrl);
                    }
                    
                    public void onItemClick(View view, int position, Object object) {}
                  });
                }
                else {
                  FreeMovieDetailActivity.this.playLink(FreeMovieDetailActivity.this.downloadUrl);
                }
                // Stops at the first accepted rule, so later rules cannot overwrite downloadUrl
                // before playback.
                break;
              }
            }
            // No rule was accepted, so the link originally sent to requestEmbedLink is played.
            if (!FreeMovieDetailActivity.this.linkFound) {
              if (FreeMovieDetailActivity.this.isInterstitialReady())
              {
                FreeMovieDetailActivity.this.showInterstitial(new ItemListener()
                {
                  public void onItemSelected(Object object)
                  {
                    FreeMovieDetailActivity.this.playLink(link);
                  }
                  
                  public void onItemClick(View view, int position, Object object) {}
                });
              }
              else {
                FreeMovieDetailActivity.this.playLink(link);
              }
            }
          }
          catch (Exception e)
          {
            if (FreeMovieDetailActivity.this.isInterstitialReady())
            {
              FreeMovieDetailActivity.this.showInterstitial(new ItemListener()
              {
                public void onItemSelected(Object object)
                {
                  FreeMovieDetailActivity.this.playLink(link);
                }
                
                public void onItemClick(View view, int position, Object object) {}
              });
            }
            else {
              FreeMovieDetailActivity.this.playLink(link);
            }
            e.printStackTrace();
          }
        } else if (FreeMovieDetailActivity.this.isInterstitialReady())
        {
          FreeMovieDetailActivity.this.showInterstitial(new ItemListener()
          {
            public void onItemSelected(Object object)
            {
              FreeMovieDetailActivity.this.playLink(link);
            }
            
            public void onItemClick(View view, int position, Object object) {}
          });
        }
        else {
          FreeMovieDetailActivity.this.playLink(link);
        }
      }
    });
  }
  
  /**
   * Asks the WATCH_API service for a playable link for one server entry. A reply containing the
   * ten-dash separator is split into a page URL and a parse rule for resolveDownloadLink. Any
   * other non-null reply is played directly.
   */
  private void requestEmbedLink(final String link)
  {
    this.currentLink = link;
    showLoading(this);
    try
    {
      final String url;
      // When the link is empty or WATCH_ENABLE_SEND_HTML is set, the title is joined to the link.
      // For example, title "Foo" and link "/x" give "Foo----------/x", and a null link gives
      // "Foo----------null".
      if ((link == null) || (link.isEmpty()) || (((Boolean)MyApplication.getInstance().getConfig()
        .get("WATCH_ENABLE_SEND_HTML")).booleanValue())) {
        url = this.detailModel.getTitle() + "----------" + link;
      } else {
        url = link;
      }
      // The path is appended to the WATCH_API base exactly as built above.
      Ion.with(this).load(MyApplication.getInstance().getConfig().get("WATCH_API").toString() + url).noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>()
      {
        public void onCompleted(Exception error, String result)
        {
          if (result != null) {
            try
            {
              Logger.info(FreeMovieDetailActivity.this.TAG, "result === " + result);
              
              Logger.info(FreeMovieDetailActivity.this.TAG, "mURL === " + result);
              boolean isExactURL = false;
              if ((result.isEmpty()) || (result.split("----------").length <= 1)) {
                isExactURL = false;
              } else {
                isExactURL = true;
              }
              if (isExactURL) {
                try
                {
                  String[] parts = result.split("----------");
                  String mURL2 = parts[0];
                  
                  Logger.info(FreeMovieDetailActivity.this.TAG, "link === " + mURL2);
                  
                  // The original link is passed along so resolveDownloadLink can fall back to it.
                  FreeMovieDetailActivity.this.resolveDownloadLink(link, mURL2, parts[1]);
                }
                catch (Exception e)
                {
                  Toast.makeText(FreeMovieDetailActivity.this, 
                    FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                  FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                  FreeMovieDetailActivity.this.hideLoading();
                  e.printStackTrace();
                }
              } else if (FreeMovieDetailActivity.this.isInterstitialReady())
              {
                // The raw reply is played, after an interstitial when one is ready.
                FreeMovieDetailActivity.this.showInterstitial(new ItemListener()
                {
                  public void onItemSelected(Object object)
                  {
                    FreeMovieDetailActivity.this.playLink(result);
                  }
                  
                  public void onItemClick(View view, int position, Object object) {}
                });
              }
              else {
                FreeMovieDetailActivity.this.playLink(result);
              }
            }
            catch (Exception e)
            {
              Toast.makeText(FreeMovieDetailActivity.this, 
                FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
              FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
              FreeMovieDetailActivity.this.hideLoading();
              e.printStackTrace();
            }
          } else {
            Toast.makeText(FreeMovieDetailActivity.this, 
              FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
            FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
            FreeMovieDetailActivity.this.hideLoading();
          }
        }
      });
    }
    catch (Exception e)
    {
      Toast.makeText(this, getString(R.string.no_available), 1).show();
      this.progressBar.setVisibility(View.GONE);
      hideLoading();
      e.printStackTrace();
    }
  }
  
  /**
   * Parses a JSON array of objects carrying "file" and "label" into parallel lists and shows a
   * single-choice dialog of the labels. A choice sends its file URL to WATCH_API and routes the
   * reply. Change-URL keys 1 or 2 play fullscreen, keys 3 or 4 open the external browser, and
   * anything else opens the in-app browser. A null reply opens the chosen file URL in the external
   * browser.
   */
  private void showQualityDialog(String result)
  {
    try
    {
      Logger.info(this.TAG, "Result === " + result);
      List<String> qualityName = new ArrayList<>();
      final List<String> fileUrls = new ArrayList<>();
      // A malformed array, or an object missing either key, throws into the catch, which shows the
      // unavailable toast.
      JSONArray jsonArray = new JSONArray(result);
      JSONObject jsonobj;
      int i;
      if (jsonArray.length() > 0)
      {
        for (i = 0; i < jsonArray.length(); i++)
        {
          jsonobj = jsonArray.getJSONObject(i);
          String link = jsonobj.getString("file");
          
          qualityName.add(jsonobj.getString("label"));
          // Both lists are filled at the same index, so the dialog's which selects the matching
          // file URL.
          fileUrls.add(link);
        }
        if (qualityName.size() > 0) {
          // -1 preselects no item.
          new MaterialDialog.Builder(this).title("Quality").items(qualityName).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice()
          {
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
            {
              // which is -1 when no item is chosen; nothing is requested then.
              if (which != -1)
              {
                final String mURL2 = (String)fileUrls.get(which);
                Logger.info(FreeMovieDetailActivity.this.TAG, "LINK === " + (String)fileUrls.get(which));
                FreeMovieDetailActivity.this.showLoading(FreeMovieDetailActivity.this);
                try
                {
                  Ion.with(FreeMovieDetailActivity.this)
                    .load(MyApplication.getInstance().getConfig().get("WATCH_API").toString() + (String)fileUrls.get(which))
                    .noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>()
                  {
                    public void onCompleted(Exception error, String result)
                    {
                      if (result != null)
                      {
                        try
                        {
                          FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                          FreeMovieDetailActivity.this.hideLoading();
                          Logger.info(FreeMovieDetailActivity.this.TAG, "result === " + result);
                          // Keys 1 and 2 are tested first, so a reply matching both groups goes to
                          // the player.
                          if ((!result.contains(MyApplication.getInstance().getConfig()
                            .get("WATCH_DETAIL_CHANGE_URL_1").toString())) && 
                            (!result.contains(MyApplication.getInstance().getConfig()
                            .get("WATCH_DETAIL_CHANGE_URL_2").toString())))
                          {
                            if ((!result.contains(MyApplication.getInstance().getConfig()
                              .get("WATCH_DETAIL_CHANGE_URL_3").toString())) && 
                              (!result.contains(MyApplication.getInstance().getConfig()
                              .get("WATCH_DETAIL_CHANGE_URL_4").toString()))) {
                              FreeMovieDetailActivity.this.openInAppBrowser(result);
                            } else {
                              FreeMovieDetailActivity.this.openInBrowser(result);
                            }
                          }
                          else
                          {
                            AppUtils.setShowPopupAtMovieScreen(FreeMovieDetailActivity.this, 
                              AppUtils.getShowPopupAtMovieScreen(FreeMovieDetailActivity.this) + 1);
                            JCVideoPlayerStandard.startFullscreen(FreeMovieDetailActivity.this, 
                              JCVideoPlayerStandard.class, result, 
                              FreeMovieDetailActivity.this.detailModel.getTitle());
                          }
                        }
                        catch (Exception e)
                        {
                          Toast.makeText(FreeMovieDetailActivity.this, 
                            FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                          FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                          FreeMovieDetailActivity.this.hideLoading();
                          e.printStackTrace();
                        }
                      }
                      else
                      {
                        // With no reply from the API, the selected file URL itself is opened
                        // externally.
                        FreeMovieDetailActivity.this.openInBrowser(mURL2);
                        FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                        FreeMovieDetailActivity.this.hideLoading();
                      }
                    }
                  });
                }
                catch (Exception e)
                {
                  Toast.makeText(FreeMovieDetailActivity.this, 
                    FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                  FreeMovieDetailActivity.this.openInBrowser(mURL2);
                  FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                  FreeMovieDetailActivity.this.hideLoading();
                  e.printStackTrace();
                }
              }
              return true;
            }
          }).positiveText("Choose").show();
        }
        // Hides the indicators once the dialog is up. A later choice shows loading again.
        this.progressBar.setVisibility(View.GONE);
        hideLoading();
      }
      else
      {
        Toast.makeText(this, getString(R.string.no_available), 1).show();
        this.progressBar.setVisibility(View.GONE);
        hideLoading();
      }
    }
    catch (Exception e)
    {
      Toast.makeText(this, getString(R.string.no_available), 1).show();
      this.progressBar.setVisibility(View.GONE);
      e.printStackTrace();
    }
  }
  
  /**
   * Replaces every "preview" in the link with "view", so ".../file/preview" becomes
   * ".../file/view". It then opens the result with an ACTION_VIEW intent. 268435456 is
   * Intent.FLAG_ACTIVITY_NEW_TASK.
   */
  private void openInBrowser(String link2)
  {
    try
    {
      Uri webpage = Uri.parse(link2.replace("preview", "view"));
      Intent myIntent = new Intent("android.intent.action.VIEW", webpage);
      myIntent.setFlags(268435456);
      
      startActivity(myIntent);
      
      // Reached only if startActivity did not throw, so a missing handler does not count toward
      // the popup.
      AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
      Toast.makeText(this, getString(R.string.open_web_brower), 1).show();
    }
    catch (Exception e)
    {
      Toast.makeText(this, getString(R.string.no_available), 1).show();
      e.printStackTrace();
    }
  }
  
  /**
   * Every link that playLink does not send to the player or the quality dialog ends up in the
   * in-app browser.
   */
  private void playStream(final String link2)
  {
    openInAppBrowser(link2);
  }
  
  /**
   * Registered on the WebView as HTMLOUT. The injected script calls showHTML with the page markup.
   */
  class HtmlOutputBridge
  {
    HtmlOutputBridge() {}
    
    @JavascriptInterface
    public void showHTML(final String html)
    {
      // JavaScript interface methods run on a WebView background thread, so parsing is posted to
      // the UI thread before it touches views.
      FreeMovieDetailActivity.this.runOnUiThread(new Runnable()
      {
        public void run()
        {
          FreeMovieDetailActivity.this.parseServersFromHtml(html);
        }
      });
    }
  }
  
  /**
   * Sets up the toolbar, reads the movie and model extras, picks the page HTML source and wires
   * the WebView for HTML extraction before building the detail views. If setupDetailViews throws,
   * onCreate fetches the first known link's page, parses the movie detail from it and rebuilds the
   * poster, info text and, for a single link, the server buttons. With no links it closes the
   * screen.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_free_movie_detail);
    
    this.config = MyApplication.getInstance().getConfig();
    
    // Registers this activity so the video player calls onBackKeyPress.
    JCVideoPlayer.setOnBackKeyPress(this);
    
    Toolbar myToolbar = (Toolbar)findViewById(R.id.toolbar);
    this.toolbarTitle = ((TextView)myToolbar.findViewById(R.id.toolbar_title));
    setSupportActionBar(myToolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    
    myToolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FreeMovieDetailActivity.this.finish();
      }
    });
    Intent mIntent = getIntent();
    this.movie = ((Movie2)mIntent.getSerializableExtra("movie"));
    this.detailModel = ((MovieItem)mIntent.getSerializableExtra("model"));
    if (((Boolean)this.config.get("Free_Movie_Is_Webview")).booleanValue()) {
      this.pageHtml = AppUtils.getHtmlValues(this);
    } else {
      this.pageHtml = mIntent.getStringExtra("html");
    }
    this.webView = ((AdvancedWebView)findViewById(R.id.webview));
    
    // Added before any page loads, so the script injected later can reach window.HTMLOUT.
    this.webView.addJavascriptInterface(new HtmlOutputBridge(), "HTMLOUT");
    
    this.webView.setWebChromeClient(new WebChromeClient()
    {
      public void onProgressChanged(WebView view, int newProgress)
      {
        super.onProgressChanged(view, newProgress);
        
        Logger.info("devtag", "newProgress ==== " + newProgress);
        
        // A threshold of -1 disables this path in favour of onPageFinished. Otherwise the HTML is
        // sent the first time progress reaches the threshold; with 80, the first callback
        // reporting 80 or more sends it. htmlSent stops repeats on later progress events.
        if ((((Integer)FreeMovieDetailActivity.this.config.get("FREE_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED")).intValue() != -1) && 
          (newProgress >= ((Integer)FreeMovieDetailActivity.this.config.get("FREE_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED"))
          .intValue()) && !FreeMovieDetailActivity.this.htmlSent) {
          FreeMovieDetailActivity.this.htmlSent = true;
          // The page's inner HTML is wrapped in head tags before it is passed to showHTML.
          FreeMovieDetailActivity.this.webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
      }
    });
    this.webView.setWebViewClient(new WebViewClient()
    {
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        // With the progress threshold disabled, the HTML is sent once the page has finished
        // loading.
        if (((Integer)FreeMovieDetailActivity.this.config.get("FREE_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED")).intValue() == -1) {
          FreeMovieDetailActivity.this.webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
      }
      
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        super.onPageStarted(view, url, favicon);
        // Cleared at each page start so the next page can send its HTML again.
        FreeMovieDetailActivity.this.htmlSent = false;
      }
    });
    try
    {
      setupDetailViews();
    }
    catch (Exception exx)
    {
      // links may already have been set by loadServerList before the exception.
      Logger.info(this.TAG, "lists size ==== " + (
        this.links != null ? Integer.valueOf(this.links.size()) : "0"));
      if ((this.links != null) && (this.links.size() > 0))
      {
        Ion.with(this)
          .load(MyApplication.getInstance().getConfig().get("Free_Movie_Url").toString() + 
          ((Episode2)this.links.get(0)).getLink()).noCache().asString()
          .setCallback(new FutureCallback<String>()
          {
            public void onCompleted(Exception error, String result)
            {
              if (error == null)
              {
                FreeMovieDetailActivity.this.movie = FreeMovieParser.parseMovieDetail(result);
                
                FreeMovieDetailActivity.this.avatarImage = ((ImageView)FreeMovieDetailActivity.this.findViewById(R.id.img_avatar));
                Glide.with(FreeMovieDetailActivity.this)
                  .load(FreeMovieDetailActivity.this.detailModel.getImageUrl())
                  .transition(DrawableTransitionOptions.withCrossFade())
                  .apply(new RequestOptions()
                  .placeholder(R.drawable.place_holder_vertical))
                  .into(FreeMovieDetailActivity.this.avatarImage);
                
                FreeMovieDetailActivity.this.infoText = ((TextView)FreeMovieDetailActivity.this.findViewById(R.id.tv_info));
                FreeMovieDetailActivity.this.infoText.setMovementMethod(new ScrollingMovementMethod());
                
                String info = 
                  FreeMovieDetailActivity.this.detailModel.getTitle() + "\n\n" + (
                  (FreeMovieDetailActivity.this.movie != null) && (FreeMovieDetailActivity.this.movie.getDescription() != null) ? FreeMovieDetailActivity.this.movie
                  .getDescription() : "");
                FreeMovieDetailActivity.this.infoText.setText(info);
                // Only a single link gets server buttons from the fetched page. With several
                // links, the episode list built earlier stays in place.
                if (FreeMovieDetailActivity.this.links.size() == 1)
                {
                  ArrayList<Episode2> servers = FreeMovieParser.parseServerList(result);
                  
                  if (servers.size() > 0)
                  {
                    FreeMovieDetailActivity.this.links = servers;
                    
                    ((RadioGroup)FreeMovieDetailActivity.this.findViewById(R.id.radioGroup_link))
                      .setVisibility(0);
                    ((RadioGroup)FreeMovieDetailActivity.this.findViewById(R.id.radioGroup_link))
                      .removeAllViews();
                    
                    RadioGroup radioGroup = (RadioGroup)FreeMovieDetailActivity.this
                      .findViewById(R.id.radioGroup_link);
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                    {
                      public void onCheckedChanged(RadioGroup group, int checkedId)
                      {
                        Logger.info(FreeMovieDetailActivity.this.TAG, "Radio button id === " + checkedId);
                        FreeMovieDetailActivity.this.requestEmbedLink(((Episode2)FreeMovieDetailActivity.this.links.get(checkedId))
                          .getLink());
                      }
                    });
                    for (int i = 0; i < FreeMovieDetailActivity.this.links.size(); i++)
                    {
                      RadioButton rdbtn = new RadioButton(FreeMovieDetailActivity.this);
                      rdbtn.setText("Server " + (i + 1));
                      rdbtn.setId(i);
                      radioGroup.addView(rdbtn);
                    }
                  }
                  else
                  {
                    Toast.makeText(FreeMovieDetailActivity.this, 
                      FreeMovieDetailActivity.this.getString(R.string.no_available), 1).show();
                  }
                }
                FreeMovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                FreeMovieDetailActivity.this.hideLoading();
              }
              else
              {
                error.printStackTrace();
              }
            }
          });
      }
      else
      {
        // With nothing to fall back on, the screen reports the title unavailable and closes.
        Toast.makeText(this, getString(R.string.no_available), 1).show();
        finish();
      }
    }
  }
  
  /**
   * Hides the watching layout and the radio group, builds the link chooser, then sets up the
   * favorite toggle, poster and info text. It reads the movie's description directly, so a null
   * movie extra throws here and onCreate's fallback takes over.
   */
  private void setupDetailViews()
  {
    findViewById(R.id.layout_watching).setVisibility(View.GONE);
    findViewById(R.id.radioGroup_link).setVisibility(View.GONE);
    
    // Assigned before loadServerList, which hides this progress bar when it finishes.
    this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));
    
    loadServerList(this.detailModel.getLink());
    this.favoriteButton = ((ImageView)findViewById(R.id.img_favorite));
    // The view tag, "red" or "grey", mirrors the favorite state, so the click handler reads the
    // tag instead of querying FavoriteManager.
    if (FavoriteManager.isFavorite(this, this.detailModel))
    {
      this.favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
      this.favoriteButton.setTag("red");
    }
    else
    {
      this.favoriteButton.setImageResource(R.drawable.ic_favorite);
      this.favoriteButton.setTag("grey");
    }
    this.favoriteButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Flips both the stored favorite and the tag, keeping the two in step for the next click.
        if (v.getTag().toString().equalsIgnoreCase("grey"))
        {
          FavoriteManager.getInstance().addFavorite(FreeMovieDetailActivity.this, FreeMovieDetailActivity.this.detailModel);
          v.setTag("red");
          FreeMovieDetailActivity.this.favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
        }
        else
        {
          FavoriteManager.getInstance().removeFavorite(FreeMovieDetailActivity.this, FreeMovieDetailActivity.this.detailModel);
          v.setTag("grey");
          FreeMovieDetailActivity.this.favoriteButton.setImageResource(R.drawable.ic_favorite);
        }
      }
    });
    this.avatarImage = ((ImageView)findViewById(R.id.img_avatar));
    Glide.with(this)
      .load(this.detailModel.getImageUrl())
      .transition(DrawableTransitionOptions.withCrossFade())
      .apply(new RequestOptions()
      .placeholder(R.drawable.place_holder_vertical))
      .into(this.avatarImage);
    
    this.infoText = ((TextView)findViewById(R.id.tv_info));
    this.infoText.setMovementMethod(new ScrollingMovementMethod());
    
    // The title and description are separated by a blank line.
    String info = this.detailModel.getTitle() + "\n\n" + this.movie.getDescription();
    this.infoText.setText(info);
  }
  
  public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState)
  {
    super.onSaveInstanceState(savedInstanceState, outPersistentState);
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  /**
   * The video player gets the first chance to consume back, for example to leave fullscreen. The
   * activity handles back only if the player declines.
   */
  public void onBackPressed()
  {
    if (JCVideoPlayer.backPress()) {
      return;
    }
    super.onBackPressed();
  }
  
  protected void onPause()
  {
    super.onPause();
    try
    {
      // Exceptions from the player here are ignored so that pausing cannot fail.
      JCVideoPlayer.goOnPlayOnPause();
    }
    catch (Exception localException) {}
  }
  
  protected void onResume()
  {
    super.onResume();
    try
    {
      JCVideoPlayer.goOnPlayOnResume();
    }
    catch (Exception localException) {}
    // The popup is shown only when no ad is already showing, config is loaded, the popup counter
    // has reached Admob_Popup_Movie_Detail_Value and the start count has reached
    // Admob_Popup_Movie_Detail_Number. For example, with a value of 3 and a counter of 2 the popup
    // is skipped.
    if ((MyApplication.getInstance().isAdShowing()) || (this.config == null) || 
      (AppUtils.getShowPopupAtMovieScreen(this) < ((Integer)this.config.get("Admob_Popup_Movie_Detail_Value")).intValue()) || 
      (AppUtils.getStartCount(this) < ((Integer)this.config.get("Admob_Popup_Movie_Detail_Number")).intValue()))
    {
      if (MyApplication.getInstance().isAdShowing()) {
        hideLoading();
      }
      // Cleared on every skip, so returning from an ad resets the flag for the next check.
      MyApplication.getInstance().setAdShowing(false);
    }
    else
    {
      if (MyApplication.getInstance().getAdManager().showPopup()) {
        // The counter resets only when showPopup reports success, so a failed attempt retries on
        // the next resume.
        AppUtils.setShowPopupAtMovieScreen(this, 0);
      }
    }
  }
  
  /**
   * Called by the video player on back. It applies the same popup rule and counter reset as
   * onResume.
   */
  @Override
  public void onBackKeyPress()
  {
    if ((MyApplication.getInstance().isAdShowing()) || (this.config == null) || 
      (AppUtils.getShowPopupAtMovieScreen(this) < ((Integer)this.config.get("Admob_Popup_Movie_Detail_Value")).intValue()) || 
      (AppUtils.getStartCount(this) < ((Integer)this.config.get("Admob_Popup_Movie_Detail_Number")).intValue()))
    {
      if (MyApplication.getInstance().isAdShowing()) {
        hideLoading();
      }
      MyApplication.getInstance().setAdShowing(false);
    }
    else
    {
      if (MyApplication.getInstance().getAdManager().showPopup()) {
        AppUtils.setShowPopupAtMovieScreen(this, 0);
      }
    }
  }
}
