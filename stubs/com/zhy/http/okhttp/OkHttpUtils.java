// Stand-in for the unavailable com.zhy okhttputils library: form or multipart POST on okhttp3, callbacks on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public void cancelTag(Object tag) {
        for (Call c : client.dispatcher().queuedCalls()) if (tag.equals(c.request().tag())) c.cancel();
        for (Call c : client.dispatcher().runningCalls()) if (tag.equals(c.request().tag())) c.cancel();
    }

    public static class PostFormBuilder {
        private final Request.Builder request = new Request.Builder();
        private final Map<String, String> params = new LinkedHashMap<>();
        private final MultipartBody.Builder files = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private boolean multipart;

        public PostFormBuilder url(String url) { request.url(url); return this; }
        public PostFormBuilder addHeader(String key, String value) { request.addHeader(key, value); return this; }
        public PostFormBuilder tag(Object tag) { request.tag(tag); return this; }
        public PostFormBuilder params(Map<String, String> p) { params.putAll(p); return this; }

        public PostFormBuilder addFile(String name, String filename, File file) {
            files.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file));
            multipart = true;
            return this;
        }

        public PostFormBuilder addFiles(String name, Map<String, File> map) {
            for (Map.Entry<String, File> e : map.entrySet()) addFile(name, e.getKey(), e.getValue());
            return this;
        }

        /**
         * In the library, build() returns a separate RequestCall object. Here it returns the
         * builder itself, so execute runs on the builder.
         */
        public PostFormBuilder build() { return this; }

        /**
         * The library's Callback also has onBefore, onAfter and progress calls. Here only
         * parseNetworkResponse runs, followed by onResponse or onError.
         */
        public <T> void execute(final Callback<T> callback) {
            RequestBody body;
            if (multipart) {
                for (Map.Entry<String, String> e : params.entrySet()) files.addFormDataPart(e.getKey(), e.getValue());
                body = files.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
                body = form.build();
            }
            final Handler h = getInstance().handler;
            getInstance().client.newCall(request.post(body).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    if (!call.isCanceled()) h.post(() -> callback.onError(call, e));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        final T result = callback.parseNetworkResponse(response);
                        h.post(() -> callback.onResponse(result));
                    } catch (final Exception e) {
                        h.post(() -> callback.onError(call, e));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
