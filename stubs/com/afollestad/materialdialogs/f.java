// Shortened name of material-dialogs' MaterialDialog, with its Builder (a_2): a(title) = title,
// b(content) = content, a(items) = items, a(selected, callback) = itemsCallbackSingleChoice,
// a(indeterminate, max) = progress, c(text) = positiveText, e(text) = negativeText, a(callback) = onPositive,
// c() = show; g = ListCallbackSingleChoice with a(...) = onSelection, j = SingleButtonCallback with
// a(...) = onClick. Extends the real classes.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.View;

import java.util.List;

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

        public a_2 a(List<String> items) {
            items(items);
            return this;
        }

        public a_2 a(int selectedIndex, g callback) {
            itemsCallbackSingleChoice(selectedIndex, callback);
            return this;
        }

        public a_2 c(String text) {
            positiveText(text);
            return this;
        }

        public a_2 e(String text) {
            negativeText(text);
            return this;
        }

        public a_2 a(j callback) {
            onPositive(callback);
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

    public interface g extends ListCallbackSingleChoice {
        boolean a(f dialog, View itemView, int which, CharSequence text);

        @Override
        default boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            return a((f) dialog, itemView, which, text);
        }
    }

    public interface j extends SingleButtonCallback {
        void a(f dialog, DialogAction which);

        @Override
        default void onClick(MaterialDialog dialog, DialogAction which) {
            a((f) dialog, which);
        }
    }
}
