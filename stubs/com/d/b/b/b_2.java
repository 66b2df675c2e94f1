// Shortened names of Ion's Builders.Any.B (b_2.a_2.a_3), the request builder: d() = noCache,
// b(ms) = setTimeout, e(name, value) = setHeader, f(name, value) = setBodyParameter, c() = asString,
// b() = asJsonObject; the result's a(callback) = setCallback. Wraps the real builder.
package com.d.b.b;

import com.d.a.b.f;
import com.google.a.o;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

public class b_2 {
    public static class a_2 {
        public static class a_3 {
            private final Builders.Any.B builder;
            private Builders.Any.F request;

            public a_3(Builders.Any.B builder) {
                this.builder = builder;
                this.request = builder;
            }

            public a_3 d() {
                builder.noCache();
                return this;
            }

            public a_3 b(int timeoutMs) {
                builder.setTimeout(timeoutMs);
                return this;
            }

            public a_3 e(String name, String value) {
                builder.setHeader(name, value);
                return this;
            }

            public a_3 f(String name, String value) {
                request = builder.setBodyParameter(name, value);
                return this;
            }

            public Result<String> c() {
                return new Result<String>() {
                    @Override
                    public void a(f<String> callback) {
                        request.asString().setCallback(callback);
                    }
                };
            }

            public Result<o> b() {
                return new Result<o>() {
                    @Override
                    public void a(f<o> callback) {
                        ResponseFuture<JsonObject> future = request.asJsonObject();
                        future.setCallback((e, json) -> callback.a(e, json == null ? null : new o(json)));
                    }
                };
            }
        }

        public abstract static class Result<T> {
            public abstract void a(f<T> callback);
        }
    }
}
