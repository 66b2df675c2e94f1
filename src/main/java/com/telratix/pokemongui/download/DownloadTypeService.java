/*
 * Finds the downloadable streams of a YouTube video on a background thread and hands the result to
 * callbacks on the main thread. fetchDownloadLinks builds the request from the app config's
 * "YoutubeVideoInfoUrl" entry, reads the body with fetch, turns it into stream records with
 * parseStreams, and posts either the list or the caught exception through a Handler on the main
 * looper. parseStreams does no network work and reads only the static LABELS map, which is filled
 * once when the class loads and never written afterwards.
 */
package com.telratix.pokemongui.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.youtube.StreamSource;
import com.telratix.pokemongui.youtube.model.FmtStreamMap;
import com.telratix.pokemongui.youtube.model.StreamResolution;

import io.reactivex.functions.Consumer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

// The downloadable streams of a YouTube video, read from its video info (url_encoded_fmt_stream_map); the result
// or the error is handed to the callbacks on the main thread.
public class DownloadTypeService {
    /**
     * Maps a quality token to a display label. A token missing from the map is used as its own
     * label.
     */
    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        LABELS.put("hd1080", "1080p");
        LABELS.put("hd720", "720p");
        LABELS.put("large", "480p");
        LABELS.put("medium", "360p");
        LABELS.put("small", "240p");
        LABELS.put("tiny", "144p");
    }

    public static void fetchDownloadLinks(final String videoId, final Consumer<List<FmtStreamMap>> onSuccess,
                                          final Consumer<Throwable> onError) {
        // The Handler is bound to the main looper rather than to the calling thread, so callbacks
        // reach the main thread whichever thread calls this method.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id is URI-encoded so that characters such as & or = cannot break the
                    // query string.
                    final List<FmtStreamMap> streams = parseStreams(videoId, fetch(MyApplication.getInstance().getConfig()
                            .get("YoutubeVideoInfoUrl") + "?video_id=" + Uri.encode(videoId)));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // If a callback throws, accept rethrows the exception wrapped, so it
                            // escapes the posted Runnable on the main thread instead of being
                            // passed to onError.
                            accept(onSuccess, streams);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            accept(onError, e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Consumer.accept declares a checked Exception, which Runnable.run cannot throw, so any
     * exception is wrapped in an unchecked IllegalStateException.
     */
    private static <T> void accept(Consumer<T> consumer, T value) {
        try {
            consumer.accept(value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The "\A" delimiter makes the whole stream a single token. An empty body has no
            // token, so next() throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            // This runs after try-with-resources has closed the stream, so the connection is
            // released on both success and failure.
            connection.disconnect();
        }
    }

    static List<FmtStreamMap> parseStreams(String videoId, String videoInfo) {
        // Prefixing "?" makes Uri treat the body as a query string, so getQueryParameter returns
        // the field already percent-decoded.
        String streamMap = Uri.parse("?" + videoInfo).getQueryParameter("url_encoded_fmt_stream_map");
        if (streamMap == null)
            throw new IllegalStateException("no streams for " + videoId);
        List<FmtStreamMap> streams = new ArrayList<>();
        for (String entry : streamMap.split(",")) {
            // Each comma-separated entry is itself a query string holding itag, url, type and
            // quality.
            Uri fields = Uri.parse("?" + entry);
            FmtStreamMap stream = new FmtStreamMap();
            stream.videoid = videoId;
            stream.itag = fields.getQueryParameter("itag");
            stream.url = fields.getQueryParameter("url");
            stream.type = fields.getQueryParameter("type");
            stream.quality = fields.getQueryParameter("quality");
            String type = stream.type == null ? "" : stream.type;
            // For example, the type 'video/mp4; codecs="avc1.42001E, mp4a.40.2"' gives the
            // extension "mp4" and the codec "avc1.42001E, mp4a.40.2". A null type becomes "",
            // which gives an empty extension and a null codec.
            stream.extension = type.contains("/") ? type.substring(type.indexOf('/') + 1).split(";")[0] : type;
            String codec = type.contains("codecs=") ? type.substring(type.indexOf("codecs=") + 7).replace("\"", "") : null;
            // "hd720" becomes "720p", and an unknown token such as "highres" stays "highres". A
            // null quality is never a key here, so its label is null.
            String label = LABELS.containsKey(stream.quality) ? LABELS.get(stream.quality) : stream.quality;
            stream.resolution = new StreamResolution(stream.quality, label, stream.extension, codec, StreamSource.YOUTUBE);
            streams.add(stream);
        }
        return streams;
    }
}
