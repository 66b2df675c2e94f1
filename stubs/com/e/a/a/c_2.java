// Shortened name of android-async-http's ResponseHandlerInterface (com.loopj.android.http.ResponseHandlerInterface).
package com.e.a.a;

import com.loopj.android.http.ResponseHandlerInterface;

public interface c_2 extends ResponseHandlerInterface {
}
