/*
 * Holds one YouTube playlist: its ids, channel, title, description, two thumbnail links, video
 * count and privacy status. All of these are set once in the constructor and never changed, since
 * the class has no setters. Two playlists are the same, for equality and hashing, when their ids
 * match, so HashSet or contains treats a repeat of a playlist as already present.
 */
package com.telratix.pokemongui.Model;

// A YouTube playlist. The thumbnail is the maxres one, the default thumbnail the medium one.
public class PlayListItem {
    private String id;
    private String publishedAt;
    private String channelId;
    private String channelTitle;
    private String title;
    private String description;
    /**
     * Either thumbnail link may be null, depending on which one the creator filled in, so callers
     * pick whichever is set.
     */
    private String thumbnailUrl;
    private String defaultThumbnailUrl;
    /**
     * A plain int, so a playlist built without a count holds 0 rather than null.
     */
    private int videoCount;
    private String privacyStatus;

    public PlayListItem(String id, String publishedAt, String channelId, String channelTitle, String title,
                        String description, String thumbnailUrl, String defaultThumbnailUrl, int videoCount,
                        String privacyStatus) {
        this.id = id;
        this.publishedAt = publishedAt;
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.title = title;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.defaultThumbnailUrl = defaultThumbnailUrl;
        this.videoCount = videoCount;
        this.privacyStatus = privacyStatus;
    }

    public String getPlayListId() {
        return id;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDefaultThumbnailUrl() {
        return defaultThumbnailUrl;
    }

    public int getVideoCount() {
        return videoCount;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared. Two replies describing one playlist with different titles or
        // video counts are therefore equal.
        return o instanceof PlayListItem && String.valueOf(id).equals(((PlayListItem) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the same id text that equals compares, so equal playlists always land in the same
        // hash bucket.
        return String.valueOf(id).hashCode();
    }
}
