// Stand-in for play-services' GoogleApiClient under its shortened name: a(activity) = stopAutoManage,
// g() = disconnect; a_2 is its Builder (a(activity, listener) = enableAutoManage, a(api) = addApi, b() = build)
// and c_2 its OnConnectionFailedListener (a(result) = onConnectionFailed).
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class f extends GoogleApiClient {
    public void a(FragmentActivity activity) {
    }

    public void g() {
    }

    public interface c_2 {
        void a(com.google.android.gms.common.b_2 result);
    }

    public static class a_2 {
        public a_2(Context context) {
        }

        public a_2 a(FragmentActivity activity, c_2 listener) {
            return this;
        }

        public a_2 a(Object api) {
            return this;
        }

        public f b() {
            return new f();
        }
    }
}
