package com.telratix.pokemongui.NewUI.Network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

// The Retrofit client of the TheMovieDB screens: replies are read as text (their lists with Gson) and handed to the
// screens on the main thread.
public class ApiClient {
    public static Retrofit getClient(Context context, String baseUrl) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(mainThread::post).build();
    }

    public static <T> List<T> readList(String json, String key, Class<T> type) {
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get(key), TypeToken.getParameterized(List.class, type).getType());
    }
}
