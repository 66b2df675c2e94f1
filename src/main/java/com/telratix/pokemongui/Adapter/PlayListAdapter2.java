/*
 * Fills recycled list rows with one playlist item each: a title, a "By : " channel line, a video
 * count and a thumbnail, plus favorite, open and share icons. The favorite icon toggles stored
 * favorite state through FavoriteManager and remembers the state it shows in the icon's tag. The
 * open icon adds one to a popup counter kept by AppUtils and starts PlayListYoutubeActivity with
 * the playlist's ids. The share icon offers a playlist link through a chooser. Items arrive only
 * through setItems, which replaces them, or appendItems, which adds to the end.
 */
package com.telratix.pokemongui.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.PlayListItem;
import com.telratix.pokemongui.UI.Activity.PlayListYoutubeActivity;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.List;

public class PlayListAdapter2 extends ArrayAdapter<PlayListItem> {
    public static String TAG = "PlayListInfoAdapter";

    /**
     * Holds one row's child views, found once when the row is inflated and stored in the row's
     * tag, so recycled rows skip repeated findViewById lookups.
     */
    static class PlayListViewHolder {
        TextView titleView;
        TextView channelView;
        ImageView favoriteView;
        ImageView shareView;
        TextView numberView;
        PorterShapeImageView photoView;
        ImageView videoIconView;

        public PlayListViewHolder(View rootView) {
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            channelView = (TextView) rootView.findViewById(R.id.tv_channel);
            favoriteView = (ImageView) rootView.findViewById(R.id.img_favorite);
            shareView = (ImageView) rootView.findViewById(R.id.img_share);
            numberView = (TextView) rootView.findViewById(R.id.tv_number);
            photoView = (PorterShapeImageView) rootView.findViewById(R.id.photo);
            videoIconView = (ImageView) rootView.findViewById(R.id.ic_action_video);
        }
    }

    private Activity activity;

    public PlayListAdapter2(Activity context) {
        // ArrayAdapter gets -1 as its layout id because getView inflates list_play_list itself.
        // The Activity is kept for favorite lookups and for starting activities.
        super(context, -1);
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PlayListItem item = getItem(position);
        final PlayListViewHolder viewHolder;

        // A null convertView means there is no row to recycle, so a row is inflated together with
        // its holder. A recycled row still shows its previous item, so every view below must be
        // set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_play_list, parent, false);

            viewHolder = new PlayListViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlayListViewHolder) convertView.getTag();
        }


        viewHolder.titleView.setText(item.getTitle());
        viewHolder.channelView.setText("By : " + item.getChannelTitle());
        viewHolder.numberView.setText(String.valueOf(item.getVideoCount()));
        // The default thumbnail URL is used only when the main one is null. The placeholder shows
        // until the image arrives, then the image crossfades in.
        Glide.with(getContext())
                .load(item.getThumbnailUrl() != null? item.getThumbnailUrl() : item.getDefaultThumbnailUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into(viewHolder.photoView);

        // The tag "red" or "grey" mirrors the icon shown, so the click handler can choose add or
        // remove without asking FavoriteManager again. Both branches set it because a recycled row
        // keeps the old item's tag.
        if (FavoriteManager.isFavorite(activity, item)) {
            viewHolder.favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            viewHolder.favoriteView.setTag("red");
        } else {
            viewHolder.favoriteView.setImageResource(R.drawable.ic_favorite);
            viewHolder.favoriteView.setTag("grey");
        }
        // Each bind replaces the previous listener, so the captured item always belongs to the row
        // on screen.
        viewHolder.favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a grey icon adds the favorite and any other tag removes it. The tag and
                // image flip right after, so a second tap undoes the first.
                if (view.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(getContext(),item);
                    view.setTag("red");
                    viewHolder.favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(getContext(),item);
                    view.setTag("grey");
                    viewHolder.favoriteView.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        viewHolder.videoIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one to the stored popup count before opening the playlist, for example a
                // stored 4 becomes 5.
                AppUtils.setShowPopup(activity, AppUtils.getShowPopup(activity) + 1);
                Intent playListActivityIntent = new Intent(view.getContext(), PlayListYoutubeActivity.class);
                playListActivityIntent.putExtra("EXTRA_CHANNEL_ID", item.getChannelId());
                playListActivityIntent.putExtra("EXTRA_PLAY_LIST_ID", item.getPlayListId());
                playListActivityIntent.putExtra("EXTRA_CHANNEL_TITLE", item.getChannelTitle());
                getContext().startActivity(playListActivityIntent);
            }
        });

        viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the YouTube playlist page URL ending in this item's playlist
                // id. The chooser lets the user pick the app that receives it.
                String link = "https://www.youtube.com/playlist?list=" + item.getPlayListId();
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                activity.startActivity(Intent.createChooser(sendIntent, "Share via : "));
            }
        });
        return convertView;
    }

    /**
     * Replaces all items. clear() runs first even for null input, so null leaves the list empty.
     */
    public synchronized void setItems(List<PlayListItem> items) {
        clear();
        if (items != null) {
            addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds after the existing items without clearing them; null input changes nothing.
     */
    public synchronized void appendItems(List<PlayListItem> items) {
        if (items != null) {
            addAll(items);
            notifyDataSetChanged();
        }
    }
}
