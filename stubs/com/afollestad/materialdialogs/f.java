// Shortened name of material-dialogs' MaterialDialog, with its Builder (a_2): a(title) = title,
// b(content) = content, a(indeterminate, max) = progress, c() = show. Extends the real classes.
package com.afollestad.materialdialogs;

import android.content.Context;

public class f extends MaterialDialog {
    protected f(a_2 builder) {
        super(builder);
    }

    public static class a_2 extends MaterialDialog.Builder {
        public a_2(Context context) {
            super(context);
        }

        public a_2 a(String title) {
            title(title);
            return this;
        }

        public a_2 b(String content) {
            content(content);
            return this;
        }

        public a_2 a(boolean indeterminate, int max) {
            progress(indeterminate, max);
            return this;
        }

        public f c() {
            f dialog = new f(this);
            dialog.show();
            return dialog;
        }
    }
}
