// Stand-in for Fast Android Networking (not served on Maven Central): com.androidnetworking.common.ANRequest and
// its PostRequestBuilder. The request is a real HTTP POST made with OkHttp 3; the body is chosen as the library
// does: a string body, else a byte body (both with the set content type, default "text/x-markdown; charset=utf-8"),
// else a form body of the body parameters (the content type is then not used). Results reach the listener on the
// main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    private static OkHttpClient defaultClient;

    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    /** The shared client, with the library's default timeouts of 60 s. */
    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        }
        return defaultClient;
    }

    private RequestBody getRequestBody() {
        MediaType type = builder.contentType != null ? MediaType.parse(builder.contentType) : null;
        if (builder.stringBody != null) {
            return RequestBody.create(type != null ? type : MEDIA_TYPE_MARKDOWN, builder.stringBody);
        }
        if (builder.byteBody != null) {
            return RequestBody.create(type != null ? type : MEDIA_TYPE_MARKDOWN, builder.byteBody);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : builder.bodyParameters.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }

    /** Sends the request; the answer body (or the error) is handed to the listener on the main thread. */
    public void getAsString(final StringRequestListener listener) {
        OkHttpClient client = builder.okHttpClient != null ? builder.okHttpClient : defaultClient();
        Request.Builder request = new Request.Builder().url(builder.url).post(getRequestBody());
        if (builder.tag != null) {
            request.tag(builder.tag);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body != null ? body.string() : "";
                    if (response.code() >= 400) {
                        deliver(listener, null, new ANError(response.code(), text, "responseFromServerError"));
                    } else {
                        deliver(listener, text, null);
                    }
                } catch (IOException e) {
                    deliver(listener, null, new ANError(e));
                }
            }
        });
    }

    private static void deliver(final StringRequestListener listener, final String text, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResponse(text);
                }
            }
        });
    }

    public static class PostRequestBuilder {
        final String url;
        /**
         * Requests go straight to OkHttp's own queue, so this priority is only stored and never
         * read, unlike the library, whose executor orders queued requests by priority.
         */
        Priority priority = Priority.MEDIUM;
        Object tag;
        String contentType;
        String stringBody;
        byte[] byteBody;
        final Map<String, String> bodyParameters = new LinkedHashMap<>();
        OkHttpClient okHttpClient;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addStringBody(String body) {
            this.stringBody = body;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.byteBody = bytes;
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
