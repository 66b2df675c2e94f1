// Shortened name of Ion (com.koushikdutta.ion.Ion): a(context) = Ion.with(context), then b(url) = load(url)
// and g(method, url) = load(method, url). Hands on to the real Ion.
package com.d.b;

import android.content.Context;

import com.d.b.b.b_2;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

public class h_2 {
    private final LoadBuilder<Builders.Any.B> loader;

    private h_2(LoadBuilder<Builders.Any.B> loader) {
        this.loader = loader;
    }

    public static h_2 a(Context context) {
        return new h_2(Ion.with(context));
    }

    public b_2.a_2.a_3 b(String url) {
        return new b_2.a_2.a_3(loader.load(url));
    }

    public b_2.a_2.a_3 g(String method, String url) {
        return new b_2.a_2.a_3(loader.load(method, url));
    }
}
