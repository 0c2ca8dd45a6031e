/*
 * OkHttp interceptor that gzips each outgoing request body and marks it with a Content-Encoding:
 * gzip header. The body is wrapped in GzipStreamingBody and then written through it into a Buffer
 * held by GzipBufferedBody, so compression happens once, before the request proceeds.
 */
package com.snail.statics.upload;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

class GzipInterceptor implements Interceptor {
    private static final String CONTENT_ENCODING = "Content-Encoding";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests with no body, or that already declare an encoding, pass through unchanged, so a
        // body is never compressed twice.
        if (originalRequest.body() == null || originalRequest.header(CONTENT_ENCODING) != null) {
            return chain.proceed(originalRequest);
        }

        Request compressedRequest = originalRequest.newBuilder()
                .header(CONTENT_ENCODING, "gzip")
                .method(originalRequest.method(), bufferBody(streamGzip(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody bufferBody(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new GzipBufferedBody(this, body, buffer);
    }

    private RequestBody streamGzip(final RequestBody body) {
        return new GzipStreamingBody(this, body);
    }
}
