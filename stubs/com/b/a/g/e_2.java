// Shortened name of Glide's RequestOptions (com.bumptech.glide.request.RequestOptions): a(id) = placeholder,
// b(id) = error, static a() = circleCropTransform. Extends the real class.
package com.b.a.g;

import com.bumptech.glide.request.RequestOptions;

public class e_2 extends RequestOptions {
    public e_2 a(int placeholderId) {
        placeholder(placeholderId);
        return this;
    }

    public e_2 b(int errorId) {
        error(errorId);
        return this;
    }

    public static RequestOptions a() {
        return circleCropTransform();
    }
}
