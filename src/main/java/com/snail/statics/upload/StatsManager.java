/*
 * Process-wide singleton that stores analytics events in EventDatabase and uploads them, sending
 * every database step through one HandlerThread so the steps run in arrival order. Callers queue
 * inserts (message 1) or an immediate single upload (message 3, arg1 5). Batch uploads (message 3,
 * arg1 4) read up to batchSize rows, add basic parameters, and POST them signed and gzipped
 * through OkHttp. UploadCallback then posts a delete (37) or a release (38) back to the same
 * thread. flushMessage marks a running batch cycle that flushAuto starts and every batch ending
 * restarts.
 */
package com.snail.statics.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.snail.statics.RequestSigner;
import com.snail.statics.SnailStaticsAPI;
import com.snail.statics.StaticsUtils;
import com.snail.statics.param.ParamCollector;
import com.snail.statics.db.EventDatabase;
import com.snail.statics.db.EventRecord;
import com.snail.utilsdk.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据处理
 */
public class StatsManager {

    private Context context;

    /**
     * 是否为上传事件数据库进程
     */
    private boolean isUploadProcess = false;


    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile StatsManager instance;
    /**
     * Set first either by message 88 on the worker or by enqueue on the caller's thread, whichever
     * runs first.
     */
    private EventDatabase database;

    /**
     * 单次上传最大量
     */
    private int batchSize;
    private Handler workerHandler;

    /**
     * Millisecond defaults that the constructor always overwrites with the configured values.
     */
    private long wifiFlushDelay = 12 * 1000;
    private long mobileFlushDelay = 3 * 1000;

    /**
     * 监听网络
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

    private StatsManager(Context context) {
        this.context = context;

        HandlerThread handlerThread = new HandlerThread("com.snail.statics.worker", 1);
        handlerThread.start();

        // An empty configured name makes the main process the uploader. Otherwise the name must
        // start with ":" and is appended to the package name, so package a.b with ":stats" gives
        // "a.b:stats", and only that process uploads. A name without the colon throws.
        String statsProcess = SnailStaticsAPI.sharedInstance().getConfig().getUploadProcessName();

        boolean isMainProcess = StaticsUtils.isMainProcess(context);
        if (TextUtils.isEmpty(statsProcess)) {
            isUploadProcess = isMainProcess;
        } else {
            if (!statsProcess.startsWith(":")) {
                throw new UnsupportedOperationException("metadata中snail_statics_upDBDataProcessName配置进程名" + statsProcess + "要以:开头");
            } else {
                String fullStatsProcess = context.getPackageName() + statsProcess;
                if (StaticsUtils.isCurrentProcess(context, fullStatsProcess)) {
                    isUploadProcess = true;
                }
            }
        }

        batchSize = SnailStaticsAPI.sharedInstance().getConfig().getUploadBatchSize();
        wifiFlushDelay = SnailStaticsAPI.sharedInstance().getConfig().getWifiFlushDelay();
        mobileFlushDelay = SnailStaticsAPI.sharedInstance().getConfig().getMobileFlushDelay();

        // Created only after isUploadProcess and the sizes are set, because the handler queues
        // message 88 at once and the worker may read them immediately.
        workerHandler = new WorkerHandler(this, handlerThread.getLooper());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 单例
     */
    public static StatsManager getInstance(Context context) {
        // The context from the first call is kept; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 单例
     */
    public static StatsManager peekInstance() {
        // Returns null before the first getInstance call and after release.
        return instance;
    }

    /**
     * 数据入库
     *
     * @param event 统计数据
     */
    public void enqueue(JSONObject event) {

        // The insert is only queued and runs later on the worker, so the count checked below may
        // not include this event yet.
        Message m = Message.obtain();
        m.what = 1;
        m.obj = event;
        workerHandler.sendMessage(m);

        // This local shadows the batchSize field: it holds the flush threshold, while the field
        // caps the number of rows per upload.
        int batchSize = SnailStaticsAPI.sharedInstance().getConfig().getFlushThreshold();

        if (database == null) {
            database = EventDatabase.getInstance(context, isUploadProcess);
        }

        // Reaching the threshold queues a batch upload (arg1 4).
        if (database.getCount() > batchSize) {
            requestFlush();
        }
    }

    /**
     * 删除数据库
     *
     * @param data 需要删除的数据
     */
    void deleteRecords(List<EventRecord> data) {
        // Called from UploadCallback on an OkHttp thread; the message moves the delete onto the
        // worker.
        Message deleteMessage = Message.obtain();
        deleteMessage.what = 37;
        deleteMessage.obj = data;
        workerHandler.sendMessage(deleteMessage);
    }

    /**
     * 数据库数据上传失败，释放锁定
     *
     * @param data 需要释放的锁定数据
     */
    void releaseRecords(List<EventRecord> data) {
        Message releaseMessage = Message.obtain();
        releaseMessage.what = 38;
        releaseMessage.obj = data;
        workerHandler.sendMessage(releaseMessage);
    }

    /**
     * 清理数据
     */
    private synchronized void requestFlush() {
        // Sends a batch upload at once without checking or setting flushMessage, so it can run
        // alongside a delayed flushAuto batch.
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 4;
        workerHandler.sendMessage(message);
    }

    /**
     * 立即上传单条数据
     */
    public synchronized void scheduleUpload(JSONObject event) {
        // The event is not inserted here; uploadRecord inserts it on the worker before sending.
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 5;
        message.obj = event;
        workerHandler.sendMessage(message);
    }

    /**
     * 是否正在刷新 (自动清理数据库)
     */
    Message flushMessage;

    synchronized public void flushAuto() {
        // flushMessage stays non-null from here until the batch it triggers ends (empty result, no
        // network, send error or callback). Repeated calls in the meantime only log and return.
        if (flushMessage == null) {
            if (workerHandler == null || database == null || database.getCount() == 0) {
                Logger.d(SnailStaticsAPI.sTAG, "flushAuto：无数据可上传，暂停");
                return;
            }
            Logger.d(SnailStaticsAPI.sTAG, "flushAuto：执行自动任务");
            Message message = new Message();
            message.what = 3;
            message.arg1 = 4;
            // With delays of 12000 and 3000 ms, a Wi-Fi connection waits 12 s and any other
            // connection waits 3 s.
            long delay = StaticsUtils.isWifi(context) ? wifiFlushDelay : mobileFlushDelay;
            flushMessage = message;
            //按网络类型延迟
            workerHandler.sendMessageDelayed(message, delay);
        } else {
            Logger.d(SnailStaticsAPI.sTAG, "flushAuto：忽略[任务:繁忙]");
        }
    }

    /**
     * 上传批量数据
     */
    private void uploadBatch() {
        // Without a network the cycle ends: flushMessage is cleared and nothing is rescheduled
        // here, so a later flushAuto call must start it again.
        if (!StaticsUtils.isNetworkAvailable(context)) {
            Logger.d(SnailStaticsAPI.sTAG, "网络错误,终止网络操作");
            flushMessage = null;
            return;
        }
        // Reads at most batchSize rows; the callback later deletes or releases exactly these rows.
        List<EventRecord> data = database.queryEvents(batchSize);
        upload(data, true);
    }

    /**
     * 上传单条数据
     *
     * @param event 数据内容
     */
    private void uploadRecord(JSONObject event) {
        // Inserting first keeps the event stored if the upload fails or there is no network. A
        // null result means the insert failed, and nothing is sent.
        EventRecord data = database.insertEvent(event);
        if (null == data) {
            return;
        }
        if (!StaticsUtils.isNetworkAvailable(context)) {
            Logger.d(SnailStaticsAPI.sTAG, "网络错误,终止网络操作");
            return;
        }
        List<EventRecord> list = new ArrayList<>();
        list.add(data);
        // false: a single upload neither clears flushMessage nor chains further batches.
        upload(list, false);
    }

    /**
     * 数据上传
     *
     * @param data            数据
     * @param rescheduleFlush 本次数据上传结束后是否重新调起自动清理数据库任务
     */
    private void upload(List<EventRecord> data, boolean rescheduleFlush) {
        Logger.d(SnailStaticsAPI.sTAG, "网络操作");
        // An empty batch ends the cycle and calls flushAuto, which stops if the table is empty or
        // schedules another delayed batch if rows remain.
        if (data == null || data.size() == 0) {
            Logger.d(SnailStaticsAPI.sTAG, "无数据可发送");
            flushMessage = null;
            flushAuto();
            return;
        }

        JSONArray array = buildPayload(data);
        Callback uploadCallback = new UploadCallback(this, data, rescheduleFlush);

        String content = array.toString();
        String key = "SIGN_SALT_PLACEHOLDER";
        long timestamp = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // The signed text is key + content + key + timestamp + key, so content [{}] at timestamp
        // 1000 gives key[{}]key1000key. The same timestamp is also sent in the URL.
        builder.append(key).append(content).append(key).append(timestamp).append(key);
        String sign;

        sign = RequestSigner.sign(builder.toString().getBytes());
        RequestBody requestBody;

        try {
            // The body has no media type; sendRequest adds Content-Type application/octet-stream
            // as a header, and the gzip interceptor compresses the bytes.
            requestBody = RequestBody.create(null, content.getBytes());
            sendRequest(requestBody, uploadCallback, sign, timestamp);
        } catch (Throwable t) {
            t.printStackTrace();
            releaseRecords(data);
            if (rescheduleFlush) {
                flushMessage = null;
                flushAuto();
            }
        }
    }

    /**
     * 封装数据
     * <p>
     * 封装基础类型数据
     *
     * @param list 需要上传的数组
     * @return json格式的数组
     */
    private JSONArray buildPayload(List<EventRecord> list) {
        // Changes each record's JSON in place. An existing basic object is kept and only its
        // missing keys are filled. A basic that is missing or not an object makes getJSONObject
        // throw and is replaced by a new object. Null records are skipped, and without a
        // configured ParamCollector records are sent unchanged.
        JSONArray array = new JSONArray();

        for (EventRecord data : list) {
            if (data != null) {

                ParamCollector collector = SnailStaticsAPI.sharedInstance().getConfig().getParamCollector();
                if (collector != null) {
                    JSONObject basic = null;
                    try {
                        basic = data.getData().getJSONObject("basic");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (basic == null) {
                        basic = new JSONObject();
                    }

                    collector.collect(new BasicInfoFiller(this, basic));
                    try {
                        data.getData().put("basic", basic);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                array.put(data.getData());
            }
        }

        return array;
    }

    private void sendRequest(RequestBody body, Callback callback, String sign, long timestamp) {
        // A new client is built for every upload, with 30 s connect and read timeouts and retries
        // on connection failure. Because the gzip body is buffered, a retry resends the same
        // bytes.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        clientBuilder.addInterceptor(new GzipInterceptor());

        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        StringBuilder builder = new StringBuilder();
        // Example URL: uploadUrl?timestamp=1000&encode=gzip&sign=S, where S is the signature
        // computed in upload.
        builder.append(SnailStaticsAPI.sharedInstance().getConfig().getUploadUrl()).append("?");
        builder.append("timestamp").append("=").append(timestamp);
        builder.append("&");
        builder.append("encode").append("=").append("gzip");
        builder.append("&");
        builder.append("sign").append("=").append(sign);

        requestBuilder.url(builder.toString()).addHeader("Content-Type", "application/octet-stream");

        Call call = client.newCall(requestBuilder.post(body).build());
        // enqueue returns at once; UploadCallback runs later on an OkHttp thread, not on the
        // worker.
        call.enqueue(callback);
    }

    /**
     * 释放数据库资源
     */
    public void release() {
        context.unregisterReceiver(networkReceiver);
        // The database is closed on the worker after the messages already queued, and the worker
        // thread then ends.
        workerHandler.post(database::close);
        // quitSafely still runs messages that are already due, including the close, but drops
        // delayed ones such as a pending flushAuto batch.
        workerHandler.getLooper().quitSafely();
        // Clearing the field lets the next getInstance call build a new manager with a new worker
        // thread.
        instance = null;
    }

    /**********************************
     **********事件处理
     ***********************************/

    /**
     * 工作线程消息处理
     */
    private static class WorkerHandler extends Handler {
        /**
         * Weak, so queued messages do not keep the manager alive; once it is collected, incoming
         * messages are ignored.
         */
        WeakReference<StatsManager> ownerRef;

        /**
         * 单线程事件处理
         *
         * @param looper 线程消息
         */
        public WorkerHandler(StatsManager owner, Looper looper) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
            // 88: 初始化数据库
            sendEmptyMessage(88);
        }

        /**
         * 消息处理
         *
         * @param msg 消息实体
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d(SnailStaticsAPI.sTAG, "收到消息");

            StatsManager owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            // Codes: 88 opens the database, 1 inserts, 3 uploads, and 2 deletes one row by the
            // "id" in the message data. 37 and 38 delete or release a list of records, and 81 and
            // 48 mark one record or a long array as processed. All of these run in queue order on
            // this thread, so 88, sent from the constructor, comes first.
            if (msg.what == 88) {
                Logger.d(SnailStaticsAPI.sTAG, "初始化数据库");
                owner.database = EventDatabase.getInstance(owner.context, owner.isUploadProcess);
            } else if (msg.what == 3) {
                // arg1 5: 上传单条数据; arg1 4: 批量上传
                if (msg.arg1 == 5 && msg.obj != null) {
                    owner.uploadRecord((JSONObject) msg.obj);
                } else if (msg.arg1 == 4) {
                    owner.uploadBatch();
                }
            } else if (msg.what == 1) {
                // 数据入库
                JSONObject object = (JSONObject) msg.obj;
                owner.database.insertEvent(object);
            } else if (msg.what == 2) {
                long id = msg.getData().getLong("id");
                owner.database.deleteEvent(id);
            } else if (msg.what == 37) {
                // 上传成功，删除数据
                owner.database.deleteEvents((List) msg.obj);
            } else if (msg.what == 81) {
                owner.database.markProcessed((EventRecord) msg.obj);
            } else if (msg.what == 48) {
                owner.database.markProcessedBatch((long[]) msg.obj);
            } else if (msg.what == 38) {
                // 上传失败，释放锁定
                owner.database.releaseEvents((List) msg.obj);
            }
        }
    }
}
