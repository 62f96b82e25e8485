package com.valdelix.macrochip;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fh.lib.PlayInfo;
import com.fh.lib.VideoOutput;
import com.valdelix.macrochip.activity.ControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the flight screen as the Start button does, with the drone's address on a local socket. */
@RunWith(RobolectricTestRunner.class)
public abstract class FlightTestBase {

    protected DatagramSocket drone;
    protected SocketAddress app;
    protected ActivityController<ControlActivity> controller;
    protected ControlActivity activity;

    @Before
    public void openFlightScreen() throws Exception {
        drone = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        drone.setSoTimeout(3000);
        System.setProperty("drone.host", "127.0.0.1");
        System.setProperty("drone.port", String.valueOf(drone.getLocalPort()));
        PlayInfo.firmwareVer = "";
        PlayInfo.deviceType = null;
        MyApplication.getInstance().initMainSaveFilePath();
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void leave() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        drone.close();
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
    }

    /**
     * The first frame sent 60 ms or more after the call, so it holds what was set before. Checks
     * its form: 11 bytes, 0xFF, 8, eight command bytes, then the inverted low byte of their sum.
     */
    protected byte[] frame() throws Exception {
        long after = System.nanoTime() + 60_000_000L;
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        do {
            drone.receive(packet);
        } while (System.nanoTime() < after);
        app = packet.getSocketAddress();
        byte[] frame = Arrays.copyOf(packet.getData(), packet.getLength());
        assertEquals(11, frame.length);
        assertEquals((byte) 0xFF, frame[0]);
        assertEquals(8, frame[1]);
        int sum = 0;
        for (int i = 1; i < 10; i++) {
            sum += frame[i] & 0xFF;
        }
        assertEquals((byte) ~sum, frame[10]);
        return frame;
    }

    /** Shows the sticks and trims, which starts the frames. */
    protected void showControls() {
        click(R.id.button_hide);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses at (x, y), drags by (dx, dy) and, if asked, lets go. */
    protected void drag(View v, float x, float y, float dx, float dy, boolean release) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        if (release) {
            touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
        }
    }

    /** An I420 frame whose top half has luma top and bottom half luma bottom, grey chroma. */
    protected static byte[] yuv(int width, int height, int top, int bottom) {
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, 0, width * height / 2, (byte) top);
        Arrays.fill(yuv, width * height / 2, width * height, (byte) bottom);
        Arrays.fill(yuv, width * height, yuv.length, (byte) 128);
        return yuv;
    }

    /** Starts the video (3 s after opening) and feeds one frame, as the drone's decoder would. */
    protected void feed(byte[] yuv, int width, int height) {
        idleFor(3000);
        VideoOutput.onFrameDecoded(yuv, width, height);
        idle();
    }

    protected File[] saved(String suffix) {
        File[] files = new File(MyApplication.SAVE_PATH).listFiles((dir, name) -> name.endsWith(suffix));
        Arrays.sort(files);
        return files;
    }

    /** Runs the main looper until the condition holds, for up to 20 s of real time. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            assertTrue("timed out " + java.util.Arrays.toString(new File(MyApplication.SAVE_PATH).list()), System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }
}
