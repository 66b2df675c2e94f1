// Shortened name of Glide's DrawableTransitionOptions (a final class): c() = withCrossFade().
package com.b.a.c.d.c;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class c_2 {
    public static DrawableTransitionOptions c() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
