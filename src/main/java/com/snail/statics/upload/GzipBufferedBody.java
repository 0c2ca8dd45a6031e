/*
 * Holds a request body that has already been gzip-compressed into an okio Buffer, so its exact
 * byte length can be reported and the same bytes sent more than once.
 */
package com.snail.statics.upload;

import com.snail.statics.SnailStaticsAPI;
import com.snail.utilsdk.Logger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

class GzipBufferedBody extends RequestBody {
    final GzipInterceptor interceptor;
    final RequestBody body;
    final Buffer buffer;

    GzipBufferedBody(GzipInterceptor interceptor, RequestBody body, Buffer buffer) {
        this.interceptor = interceptor;
        this.body = body;
        this.buffer = buffer;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        if (Logger.isDebugEnabled()) {
            Logger.e(SnailStaticsAPI.sTAG, "zipLength:" + buffer.size());
        }
        return buffer.size();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // snapshot copies the bytes without draining the buffer, so a retried request can write
        // the body again.
        sink.write(buffer.snapshot());
    }
}
