// Shortened name of Glide (com.bumptech.glide.Glide): a(activity) / b(context) = with(...), b(options) =
// applyDefaultRequestOptions; the request's
// a(url or GlideUrl) = load, then a(transition) = transition, a(options) = apply, a(imageView) = into. Wraps the real Glide.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class c_2 {
    private final RequestManager manager;

    private c_2(RequestManager manager) {
        this.manager = manager;
    }

    public static c_2 a(Activity activity) {
        return new c_2(Glide.with(activity));
    }

    public static c_2 b(Context context) {
        return new c_2(Glide.with(context));
    }

    public c_2 b(RequestOptions defaults) {
        manager.applyDefaultRequestOptions(defaults);
        return this;
    }

    public Request a(Object model) {
        return new Request(manager.load(model));
    }

    public static class Request {
        private RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public Request a(DrawableTransitionOptions transition) {
            builder = builder.transition(transition);
            return this;
        }

        public Request a(RequestOptions options) {
            builder = builder.apply(options);
            return this;
        }

        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
