// Shortened name of Glide's GlideUrl (com.bumptech.glide.load.model.GlideUrl): a URL with request headers.
// Extends the real class.
package com.b.a.c.c;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public class g extends GlideUrl {
    public g(String url, Headers headers) {
        super(url, headers);
    }
}
