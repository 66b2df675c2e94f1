/*
 * Declares the Retrofit calls of the TheMovieDB screens. Each call returns the reply body as a
 * String, which ApiClient's scalars converter permits and ApiClient.readList later parses. Every
 * TheMovieDB call passes the key as the api_key query parameter.
 */
package com.telratix.pokemongui.NewUI.Network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

// TheMovieDB's lists, credits, images, seasons and people, and the link service that plays an episode.
public interface ApiService {
    @GET("trending/all/week")
    Call<String> getTrending(@Query("api_key") String apiKey);

    /**
     * type is "movie" or "tv" in the detail screens, so this one declaration serves both.
     */
    @GET("{type}/{id}/credits")
    Call<String> getCredits(@Path("type") String type, @Path("id") int id, @Query("api_key") String apiKey);

    @GET("{type}/{id}/images")
    Call<String> getImages(@Path("type") String type, @Path("id") int id, @Query("api_key") String apiKey);

    @GET("tv/{id}/season/{season}")
    Call<String> getSeason(@Path("id") int id, @Path("season") int season, @Query("api_key") String apiKey);

    @GET("person/{id}")
    Call<String> getPerson(@Path("id") int id, @Query("api_key") String apiKey);

    /**
     * getLink is a form POST to the full URL given at call time, not to a path under the base URL.
     * All eleven fields are sent as strings, and Retrofit leaves out any field whose value is
     * null.
     */
    @FormUrlEncoded
    @POST
    Call<String> getLink(@Url String url, @Field("id") String id, @Field("tmdb_id") String tmdbId, @Field("imdb_id") String imdbId,
                         @Field("episode_name") String episodeName, @Field("season") String season, @Field("episode") String episode,
                         @Field("client_id") String clientId, @Field("html") String html, @Field("type") String type,
                         @Field("title") String title, @Field("episode_count") String episodeCount);
}
