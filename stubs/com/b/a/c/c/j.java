// Shortened name of Glide's LazyHeaders (com.bumptech.glide.load.model.LazyHeaders); a_2 is its Builder:
// a(name, value) = addHeader, a() = build. Wraps the real builder.
package com.b.a.c.c;

import com.bumptech.glide.load.model.LazyHeaders;

public class j {
    public static class a_2 {
        private final LazyHeaders.Builder builder = new LazyHeaders.Builder();

        public a_2 a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public LazyHeaders a() {
            return builder.build();
        }
    }
}
