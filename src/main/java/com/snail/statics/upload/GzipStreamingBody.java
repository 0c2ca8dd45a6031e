/*
 * Wraps a request body so that writing it compresses its bytes through okio's GzipSink on the way
 * to the given sink.
 */
package com.snail.statics.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class GzipStreamingBody extends RequestBody {
    final GzipInterceptor owner;
    final RequestBody body;

    GzipStreamingBody(GzipInterceptor owner, RequestBody body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(gzipSink);
        // Closing is required: it flushes the buffer and writes the gzip trailer. It also closes
        // the sink passed in.
        gzipSink.close();
    }

    /**
     * 流式压缩，长度未知
     */
    @Override
    public long contentLength() {
        return -1L;
    }
}
