/*
 * Holds one YouTube video's id, publish time, channel, title, description, two thumbnail links and
 * duration. It can pass between Android components as a Parcelable through ModelParcel.
 * writeToParcel packs all nine fields into one string array in constructor order, and CREATOR
 * unpacks that array by position, so the two must stay in step. Equality and hashing use the id
 * alone.
 */
package com.telratix.pokemongui.Model;

import android.os.Parcel;

// A YouTube video. The thumbnail is the maxres one, the default thumbnail the medium one.
public class VideoItem implements ModelParcel {
    private String id;
    private String publishedAt;
    private String channelId;
    private String title;
    private String description;
    private String thumbnailUrl;
    private String defaultThumbnailUrl;
    private String channelTitle;
    private String duration;

    public VideoItem(String id, String publishedAt, String channelId, String title, String description,
                     String thumbnailUrl, String defaultThumbnailUrl, String channelTitle, String duration) {
        this.id = id;
        this.publishedAt = publishedAt;
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.defaultThumbnailUrl = defaultThumbnailUrl;
        this.channelTitle = channelTitle;
        this.duration = duration;
    }

    public String getVideoId() {
        return id;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDefaultThumbnailUrl() {
        return defaultThumbnailUrl;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // Two videos with the same id are equal even if their other fields differ.
        return o instanceof VideoItem && String.valueOf(id).equals(((VideoItem) o).id);
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order must match the constructor's parameter order, because createFromParcel
        // reads the entries back by index. A new field has to be added here and at the same index
        // there.
        dest.writeStringArray(new String[]{id, publishedAt, channelId, title, description, thumbnailUrl,
                defaultThumbnailUrl, channelTitle, duration});
    }

    /**
     * The static CREATOR rebuilds videos from parcels written by writeToParcel.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            String[] v = in.createStringArray();
            // Indexes map back by position: v[0] is id, v[3] is title, v[7] is channelTitle and
            // v[8] is duration. A parcel holding fewer than nine strings throws
            // ArrayIndexOutOfBoundsException here.
            return new VideoItem(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
