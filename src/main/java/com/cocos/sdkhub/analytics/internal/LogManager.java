/*
 * Buffers analytics events in memory, persists them through SQLiteUtil, uploads them in small
 * batches, and counts play time in whole seconds. addEvent appends to an in-memory JSON queue. A
 * single scheduled worker thread drains that queue into the event table every five seconds and
 * after each added event. It then hands one upload batch at a time to a separate single-thread
 * executor, which posts the records and deletes the ones that are finished. A one-second heartbeat
 * on the same worker adds to the play-time counter while the manager is resumed and the heartbeat
 * is enabled, and both locks are static, so every LogManager instance shares them.
 */
package com.cocos.sdkhub.analytics.internal;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.event.BaseEvent;
import com.cocos.sdkhub.analytics.protocol.MyMessage;
import com.cocos.sdkhub.analytics.utils.CALog;
import com.cocos.sdkhub.analytics.utils.CommonUtil;
import com.cocos.sdkhub.analytics.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;

public class LogManager {
    private static final long CHECK_UPLOAD_IN_SECONDS = 5;
    private static final long HEARTBEAT_IN_SECONDS = 1;

    /**
     * Guards mEventQueue while an event is appended and while the queue is drained, so no event is
     * added to an array that is about to be replaced.
     */
    private static final Object sCheckThreadLock = new Object();
    /**
     * Serializes upload checks, sendCount and getPlayTime; both callers of checkAndUploadLog hold
     * it, so only one check runs at a time even when addEvent triggers an extra one.
     */
    private static final Object slogThreadLock = new Object();

    private ScheduledExecutorService mWorker = null;
    private ExecutorService mExecutor = null;
    /**
     * Tracks the batch running on mExecutor; a new batch is submitted only when this is null or
     * done, so at most one upload is in flight.
     */
    private Future<?> mProcessorFuture = null;
    private JSONArray mEventQueue = new JSONArray();
    /**
     * isActive and enableBeat are written on caller threads and read on the worker thread, hence
     * volatile; both must be true for a heartbeat tick to count.
     */
    private volatile boolean isActive = false;
    private volatile boolean enableBeat = false;
    /**
     * Play time in seconds; each heartbeat tick adds one and writes the new total to info_table.
     */
    private final AtomicLong playTime = new AtomicLong();
    private long sendCount = 0;

    public LogManager() {
        mWorker = Executors.newSingleThreadScheduledExecutor();
        // Both periodic tasks share one worker thread, so an upload check and a heartbeat tick
        // never run at the same time; with a fixed delay, a slow check pushes later runs back
        // instead of stacking them.
        mWorker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (slogThreadLock) {
                    checkAndUploadLog();
                }
            }
        }, CHECK_UPLOAD_IN_SECONDS, CHECK_UPLOAD_IN_SECONDS, TimeUnit.SECONDS);

        mWorker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                sendHeartBeatEvent();
            }
        }, HEARTBEAT_IN_SECONDS, HEARTBEAT_IN_SECONDS, TimeUnit.SECONDS);
        // Used only for network uploads, so slow posts do not hold up the worker thread that
        // drains the queue and counts play time.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized on the instance; if the database is not open, the record is only logged as an
     * error and is not kept anywhere.
     */
    private synchronized void addRecordToDataBase(String functionName, String body) {
        if (!SQLiteUtil.isDataBaseOpen()) {
            CALog.e("addRecordToDataBase, database init failed!");
        } else {
            SQLiteUtil.insertOneRecordToTable(functionName, stringToByteArray(body));
        }
    }

    private void checkAndUploadLog() {
        if (!CAAgent.isInited()) {
            return;
        }

        if (!SQLiteUtil.isDataBaseOpen()) {
            SQLiteUtil.openDataBase();
        }

        if (!SQLiteUtil.isDataBaseOpen()) {
            return;
        }

        // The queue is drained first so that events added since the last run are seen by the
        // record count below and can go out in this batch.
        moveQueueToDataBase();
        if (SQLiteUtil.queryRecordsCount() > 0 && (mProcessorFuture == null || mProcessorFuture.isDone())) {
            mProcessorFuture = mExecutor.submit(() -> {
                // Checked again on the upload thread because the database may have changed between
                // submission and execution.
                if (!SQLiteUtil.isDataBaseOpen() || SQLiteUtil.queryRecordsCount() == 0) {
                    return;
                }
                if (CommonUtil.isNetworkAvailable(CAAgent.sharedInstance().getContext())) {
                    // Records arrive in a HashMap, which has no order, so the ids are sorted to
                    // post the oldest first; e.g. ids {7, 3, 5} are posted as 3, 5, 7.
                    HashMap<Integer, String> tmpRecordList = SQLiteUtil.queryRecordsByCount(10);
                    if (tmpRecordList.size() <= 0) {
                        return;
                    }
                    List<Integer> keyList = new ArrayList<>(tmpRecordList.keySet());
                    // sort by ascending order
                    Collections.sort(keyList);
                    for (int i = 0; i < keyList.size(); i++) {
                        int key = keyList.get(i);
                        String upload_param = tmpRecordList.get(key);

                        // true means the record is removed from the database,
                        // otherwise it is posted again on the next upload.
                        boolean deleteRecord = true;
                        MyMessage msg = NetworkUtil.post(upload_param);
                        // A missing response is treated as a transient failure, so the record
                        // stays for a later batch.
                        if (msg == null) {
                            deleteRecord = false;
                        } else if (!msg.isSuccess()) {
                            // an invalid message is dropped, a valid one is retried
                            CALog.i("send log failed!");
                            deleteRecord = !msg.isValid();
                        } else {
                            synchronized (slogThreadLock) {
                                ++sendCount;
                            }
                            CALog.i("send log succeeded!");
                        }

                        if (deleteRecord) {
                            SQLiteUtil.delRecordById(key);
                        }
                    }
                }
                // Runs even when the network is down and keeps only the 100 rows with the smallest
                // ids; e.g. with ids 1 to 130 present, ids 101 to 130 are deleted.
                SQLiteUtil.delRecordsByMax(100);
            });
        }
    }

    private void moveQueueToDataBase() {
        if (mEventQueue != null) {
            synchronized (sCheckThreadLock) {
                int length = mEventQueue.length();
                for (int i = 0; i < length; i++) {
                    try {
                        addRecordToDataBase("userEvent", mEventQueue.get(i).toString());
                    } catch (JSONException e) {
                        CALog.e(e);
                    }
                }
                // Replacing the array clears the queue in one step; an element whose read threw
                // JSONException is not retried.
                mEventQueue = new JSONArray();
            }
        }
    }

    /**
     * Writes the in-memory counter without incrementing it and does nothing if the database is
     * closed.
     */
    private void savePlayTime() {
        if (SQLiteUtil.isDataBaseOpen()) {
            SQLiteUtil.updateInfoToTable("playTime", String.valueOf(this.playTime.get()));
        }
    }

    private void sendHeartBeatEvent() {
        if (!this.isActive || !this.enableBeat) {
            return;
        }

        synchronized (slogThreadLock) {
            // Runs as a separate task on the same single worker thread, so the increment and write
            // happen after whatever that thread is already doing, in submission order.
            mWorker.execute(() -> {
                if (SQLiteUtil.isDataBaseOpen()) {
                    SQLiteUtil.updateInfoToTable("playTime", String.valueOf(this.playTime.incrementAndGet()));
                }
            });
        }
    }

    /**
     * Returns null for null input; SQLiteUtil decodes these bytes back into JSON when records are
     * read for upload.
     */
    private static byte[] stringToByteArray(String input) {
        if (input != null) {
            try {
                return input.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return null;
    }

    public void addEvent(final BaseEvent event) {
        if (mEventQueue != null) {
            synchronized (sCheckThreadLock) {
                mEventQueue.put(event.getEventJSON());
                // Triggers a check at once instead of waiting for the next five-second run; it
                // executes on the worker thread, so addEvent never touches the database itself.
                mWorker.execute(() -> {
                    synchronized (slogThreadLock) {
                        checkAndUploadLog();
                    }
                });
            }
        }
    }

    public void destroy() {
        CALog.i("destroy...");
        // persist the queued events and the play time
        this.moveQueueToDataBase();
        this.savePlayTime();
    }

    public void enableHeartBeat(boolean flag) {
        this.enableBeat = flag;
        // Resets only the in-memory counter; the stored total stays until the next tick overwrites
        // it, e.g. the first tick after enabling stores 1.
        this.playTime.set(0);
    }

    /**
     * Reads the stored total, not the in-memory counter, opening the database if needed; returns 0
     * when the database cannot be opened or no value has been stored.
     */
    public int getPlayTime() {
        int time = 0;
        synchronized (slogThreadLock) {
            if (!SQLiteUtil.isDataBaseOpen()) {
                SQLiteUtil.openDataBase();
            }
            if (SQLiteUtil.isDataBaseOpen()) {
                String timeInfo = SQLiteUtil.queryInfoFromTable("playTime");
                if (timeInfo != null) {
                    time = Integer.parseInt(timeInfo);
                }
            }
        }
        return time;
    }

    public long getSendCount() {
        synchronized (slogThreadLock) {
            return sendCount;
        }
    }

    /**
     * Stops heartbeat ticks only; queued events are still uploaded while paused.
     */
    public void pause() {
        this.isActive = false;
    }

    public void resume() {
        this.isActive = true;
    }
}
