/*
 * Fills recycled rows with one video each: title, thumbnail, channel avatar and name, publish time
 * and formatted duration, plus favorite, play and share icons. Besides ArrayAdapter's own items it
 * keeps a videos list in the same order. Tapping a play icon sends that list, the tapped item and
 * channelMap to PlayYoutubeActivity. channelMap is protected and only read here; its values are
 * loaded as avatars. setVideos replaces both lists and appendVideos extends both.
 */
package com.telratix.pokemongui.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.TimeUtils;
import com.telratix.pokemongui.Model.ValueHolder;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.UI.Activity.PlayYoutubeActivity;
import com.telratix.pokemongui.UI.View.AutoResizeTextView;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends ArrayAdapter<VideoItem> {
    public static String TAG = "VideoAdapter";

    /**
     * Caches one row's child views when the row is inflated and is stored in the row's tag, so
     * recycled rows need no further lookups.
     */
    static class VideoViewHolder {
        TextView titleView;
        AutoResizeTextView channelView;
        TextView createdAtView;
        TextView durationView;
        ImageView avatarView;
        PorterShapeImageView photoView;
        ImageView videoIconView;
        ImageView favoriteView;
        ImageView shareView;
        ProgressBar progressView;

        public VideoViewHolder(View rootView) {
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            channelView = (AutoResizeTextView) rootView.findViewById(R.id.tv_channel);
            createdAtView = (TextView) rootView.findViewById(R.id.tv_created_at);
            durationView = (TextView) rootView.findViewById(R.id.tv_duration);
            avatarView = (ImageView) rootView.findViewById(R.id.img_avatar);
            favoriteView = (ImageView) rootView.findViewById(R.id.img_favorite);
            shareView = (ImageView) rootView.findViewById(R.id.img_share);
            photoView = (PorterShapeImageView) rootView.findViewById(R.id.photo);
            videoIconView = (ImageView) rootView.findViewById(R.id.ic_action_video);
            progressView = (ProgressBar) rootView.findViewById(R.id.progress);
        }
    }

    private Activity activity;
    /**
     * Keyed by channel id. The whole map is sent as a Serializable intent extra, so every
     * ValueHolder in it must be serializable too.
     */
    protected HashMap<String, ValueHolder> channelMap;
    /**
     * Null until a non-null list reaches setVideos or appendVideos; the play intent casts it to
     * ArrayList.
     */
    private List<VideoItem> videos;

    public VideoListAdapter(Activity context) {
        super(context, -1);
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final VideoItem item = getItem(position);
        final VideoViewHolder viewHolder;

        // A recycled row still shows its previous video, so every view below is set again on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_channel_news_feed, parent, false);
            viewHolder = new VideoViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(item.getTitle());
        // The default thumbnail URL is used only when the main one is null; the placeholder shows
        // until the crossfade.
        Glide.with(getContext())
                .load(item.getThumbnailUrl() != null? item.getThumbnailUrl() : item.getDefaultThumbnailUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into(viewHolder.photoView);


        // If channelMap is null or has no entry for this channel id, the chained get and getValue
        // throw NullPointerException before any image request is made. The avatar view then keeps
        // whatever the recycled row last showed.
        try {
            Picasso.with(getContext()).load(channelMap.get(item.getChannelId()).getValue())
                    .into(viewHolder.avatarView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        } catch (Exception ex1) {
            // The channel avatar is optional; failures are ignored.
        }
        viewHolder.channelView.setSelected(true);
        viewHolder.channelView.setText(item.getChannelTitle());
        viewHolder.createdAtView.setText(item.getPublishedAt());
        viewHolder.durationView.setText(TimeUtils.formatIsoDuration(item.getDuration()));

        // The tag "red" or "grey" records the icon shown, so the click handler can toggle without
        // querying FavoriteManager. Both branches set it because recycled rows carry the old tag.
        if (FavoriteManager.isFavorite(activity, item)) {
            viewHolder.favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            viewHolder.favoriteView.setTag("red");
        } else {
            viewHolder.favoriteView.setImageResource(R.drawable.ic_favorite);
            viewHolder.favoriteView.setTag("grey");
        }

        viewHolder.favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grey means the video is not yet a favorite, so it is added; any other tag
                // removes it. The tag and image flip together, so a second tap reverses the first.
                if (view.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(getContext(), item);
                    view.setTag("red");
                    viewHolder.favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(getContext(), item);
                    view.setTag("grey");
                    viewHolder.favoriteView.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        viewHolder.videoIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one to the stored popup count before starting playback, for example 0
                // becomes 1.
                AppUtils.setShowPopup(activity, AppUtils.getShowPopup(activity) + 1);
                Intent intent = new Intent(view.getContext(), PlayYoutubeActivity.class);
                intent.putExtra("HASH_MAP_CHANNELS", channelMap);
                intent.putExtra("VIDEO_MODEL", item);
                // The raw cast needs videos to be an ArrayList. appendVideos always makes one,
                // while setVideos keeps whatever list type its caller passed.
                intent.putParcelableArrayListExtra("VIDEO_LIST", (ArrayList) videos);
                getContext().startActivity(intent);
            }
        });

        viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares a YouTube watch URL ending in the video id, sent as plain text through a
                // chooser.
                String link = "http://www.youtube.com/watch?v=" + item.getVideoId();
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                activity.startActivity(Intent.createChooser(sendIntent, "Share ..."));
            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list itself as videos, not a copy. With null input the adapter is still
     * cleared, but videos keeps its previous list.
     */
    public synchronized void setVideos(List<VideoItem> videos) {
        clear();
        if (videos != null) {
            this.videos = videos;
            addAll(videos);
            notifyDataSetChanged();
        }
    }


    public synchronized void appendVideos(List<VideoItem> videos) {
        if (videos != null) {
            // Copies into a fresh ArrayList before adding, so a list handed to setVideos is never
            // changed here. For example, 20 held plus 10 new gives a new 30-item list.
            this.videos = this.videos != null ? new ArrayList<>(this.videos) : new ArrayList<VideoItem>();
            this.videos.addAll(videos);
            // The same items go into the adapter, which keeps both lists in step while only these
            // two methods change them.
            addAll(videos);
            notifyDataSetChanged();
        }
    }
}
