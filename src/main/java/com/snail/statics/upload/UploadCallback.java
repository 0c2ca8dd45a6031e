/*
 * Receives the OkHttp result for one upload and hands the rows back to StatsManager. They are
 * deleted when the response is successful (HTTP 2xx) and released when it is not or when the call
 * fails with an IOException. Both paths post messages instead of touching the database, because
 * this code runs on an OkHttp thread. For batch uploads it then clears flushMessage and calls
 * flushAuto, which chains the next batch.
 */
package com.snail.statics.upload;

import com.snail.statics.SnailStaticsAPI;
import com.snail.statics.db.EventRecord;
import com.snail.utilsdk.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 统计上传回调通知
 */
class UploadCallback implements Callback {

    final StatsManager owner;
    final List<EventRecord> records;
    final boolean rescheduleFlush;

    UploadCallback(StatsManager owner, List<EventRecord> records, boolean rescheduleFlush) {
        this.owner = owner;
        this.records = records;
        this.rescheduleFlush = rescheduleFlush;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Logger.isDebugEnabled()) {
            Logger.d(SnailStaticsAPI.sTAG, "onFailure():" + e);
        }

        owner.releaseRecords(records);

        if (rescheduleFlush) {
            owner.flushMessage = null;
            owner.flushAuto();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (Logger.isDebugEnabled()) {
            Logger.d(SnailStaticsAPI.sTAG, "onResponse():" + response);
        }

        if (response.isSuccessful()) {
            //上传成功
            owner.deleteRecords(records);
        } else {
            //上传失败
            owner.releaseRecords(records);
        }
        // The body is never read; closing the response frees its connection.
        response.close();

        if (rescheduleFlush) {
            owner.flushMessage = null;
            owner.flushAuto();
        }
    }
}
