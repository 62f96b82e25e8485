/*
 * Feeds camera frames to the native tracker and posts its output to a Handler. Frames arrive
 * through setYuvInfo into a bounded queue that run drains one at a time, or through
 * setYuvInfoBySync on the caller's thread. Each native call fills resultRect, and the thread then
 * posts a copy as TRACK_RESULT, the elapsed milliseconds as TRACK_TIME, and TRACK_LOSE when the
 * call returns true.
 */
package com.valdelix.macrochip.thread;

import android.os.Handler;
import android.os.Message;

import com.valdelix.macrochip.sdk.JNIManage;

import java.util.LinkedList;
import java.util.Queue;

public class TrackThread extends Thread {

    /**
     * Message what codes the callback Handler receives; they are distinct so one Handler can tell
     * them apart.
     */
    public static final int TRACK_LOSE = 180600;
    public static final int TRACK_RESULT = 180601;
    public static final int TRACK_TIME = 180602;

    private int[] resultRect = new int[4];
    private Handler callBackHandler;
    private int yuvWidth;
    private int yuvHeight;

    /**
     * Follow flag and area for the next native call; follow stays true on later calls until a call
     * returns true or setFollow clears it.
     */
    private volatile int[] followData = new int[4];
    private volatile boolean follow;
    private volatile boolean run = true;
    private Queue<byte[]> yuvQueue = new LinkedList<>();

    public TrackThread(Handler handler) {
        this.callBackHandler = handler;
    }
    @Override
    public void run() {
        super.run();
        while (run) {
            // The lock also covers the native call, so setYuvInfo waits while a frame is
            // processed.
            synchronized (yuvQueue) {
                if (!yuvQueue.isEmpty()) {
                    long time = System.currentTimeMillis();
                    if (JNIManage.setYUVData(yuvQueue.poll(), yuvWidth, yuvHeight, resultRect,follow,followData)) {
                        follow = false;
                        callBackHandler.sendEmptyMessage(TRACK_LOSE);
                    }
                    Message message = new Message();
                    // A copy is posted, as the next native call refills the array.
                    message.obj = resultRect.clone();
                    message.what = TRACK_RESULT;
                    callBackHandler.sendMessage(message);

                    long dTime = System.currentTimeMillis() - time;
                    Message timeMessage = new Message();
                    timeMessage.obj = dTime;
                    timeMessage.what = TRACK_TIME;
                    callBackHandler.sendMessage(timeMessage);
                }
            }
        }
    }

    public void setYuvInfo(byte[] data, int width, int height) {
        synchronized (yuvQueue) {
            // The width and height last set apply to every queued frame, so frames of another size
            // are dropped.
            if (width != yuvWidth || height != yuvHeight) {
                yuvQueue.clear();
            }
            this.yuvWidth = width;
            this.yuvHeight = height;
            yuvQueue.offer(data);
            // Keeps at most 10 frames, dropping the oldest.
            while (yuvQueue.size() > 10) {
                yuvQueue.poll();
            }
        }
    }
    public void setYuvInfoBySync(byte[] data, int width, int height) {
        // Stops the queue loop after its current pass, so from then on frames are handled only
        // here, on the calling thread.
        run = false;
        long time = System.currentTimeMillis();
        if (JNIManage.setYUVData(data, width, height, resultRect,follow,followData)) {
            follow = false;
            callBackHandler.sendEmptyMessage(TRACK_LOSE);
        }
        Message message = new Message();
        message.obj = resultRect.clone();
        message.what = TRACK_RESULT;
        callBackHandler.sendMessage(message);

        long dTime = System.currentTimeMillis() - time;
        Message timeMessage = new Message();
        timeMessage.obj = dTime;
        timeMessage.what = TRACK_TIME;
        callBackHandler.sendMessage(timeMessage);
    }

    public void setFollowData(int[] followData) {
        // The array is kept, not copied, so later changes by the caller reach the native call.
        this.followData = followData;
        this.follow = true;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void cancel() {
        run = false;
    }
}
