/*
 * Robolectric tests of the control frames the flight screen sends to the local drone socket of
 * FlightTestBase. Each test shows the controls, works the buttons, sticks, trims, tilt or track
 * pad, and reads the next frame to check the bytes that input drives. Byte 2 is throttle, bytes 3
 * to 5 are the other stick axes, bytes 6 to 8 are trims with extra flags in byte 6, and byte 9
 * holds button flags. Timed behaviour is driven by idleFor on the main looper, while frame() waits
 * on real time.
 */
package com.valdelix.macrochip.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.fh.lib.PlayInfo;
import com.valdelix.macrochip.FlightTestBase;
import com.valdelix.macrochip.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class FlightFramesTest extends FlightTestBase {

    /**
     * Passes only if nothing arrives for 300 ms, then restores the three-second timeout that
     * frame() relies on.
     */
    private void assertNoFrame() throws Exception {
        drone.setSoTimeout(300);
        try {
            drone.receive(new DatagramPacket(new byte[64], 64));
            fail("a frame was sent");
        } catch (SocketTimeoutException expected) {
        }
        drone.setSoTimeout(3000);
    }

    @Test
    public void shownControlsStreamFramesAbout40ASecondUntilHidden() throws Exception {
        assertNoFrame();
        showControls();
        // The idle frame has sticks centred at 63 and 64, throttle 0, trims at 16 and no flags.
        // Its checksum is ~(8+0+63+64+63+16+16+16+0) = ~246, whose low byte is 9.
        assertArrayEquals(new byte[]{-1, 8, 0, 63, 64, 63, 16, 16, 16, 0, 9}, frame());
        int count = 0;
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            frame();
            count++;
        }
        // The bounds are loose because frame() skips anything sent in its first 60 ms and real
        // timing varies between machines.
        assertTrue("frames in 1 s: " + count, count >= 10 && count <= 41);
        click(R.id.button_hide);
        Thread.sleep(100);
        // Frames already queued before hiding are drained with a 1 ms timeout, so only later
        // sending is checked.
        drone.setSoTimeout(1);
        try {
            while (true) {
                drone.receive(new DatagramPacket(new byte[64], 64));
            }
        } catch (SocketTimeoutException drained) {
        }
        assertNoFrame();
    }

    @Test
    public void buttonsSetTheirBitsAndPulsesClearAfterOneSecond() throws Exception {
        showControls();
        click(R.id.button_speed);
        assertEquals(1, frame()[9]);
        click(R.id.button_speed);
        click(R.id.button_speed);
        assertEquals(0, frame()[9]);

        click(R.id.button_atmospheric);
        byte[] frame = frame();
        assertEquals("altitude hold centres the left stick", 126, frame[2] & 0xFF);
        assertEquals(16 | 0x80, frame[6] & 0xFF);

        click(R.id.button_tofly);
        assertEquals(0x40, frame()[9] & 0xFF);
        click(R.id.button_stop);
        click(R.id.button_hidemore);
        click(R.id.button_nohead);
        click(R.id.button_g_right);
        frame = frame();
        // Across these four clicks, byte 9 gains 0x20 and 0x10 and byte 6 gains 0x40, on top of
        // the take-off and altitude-hold flags.
        assertEquals(0x40 | 0x20 | 0x10, frame[9] & 0xFF);
        assertEquals(16 | 0x80 | 0x40, frame[6] & 0xFF);
        // One second of looper time clears every pulse flag, and the headless toggle stays set.
        idleFor(1000);
        frame = frame();
        assertEquals("only headless stays", 0x10, frame[9] & 0xFF);
        assertEquals(16 | 0x80, frame[6] & 0xFF);
        click(R.id.button_toland);
        assertEquals(0x10 | 0x80, frame()[9] & 0xFF);

        click(R.id.button_switch_video);
        // After button_switch_video, a push on the right stick that is still held fires the flip
        // bit.
        drag(view(R.id.rocker_right), 75, 75, 0, -75, false);
        assertEquals("armed flip fires on a push", 0x04, frame()[9] & 0x04);
        Thread.sleep(400);
        idle();
        assertEquals("flip clears after 11 frames", 0, frame()[9] & 0x04);
    }

    @Test
    public void sticksAndTrimsDriveTheirBytesWithinTheirRanges() throws Exception {
        showControls();
        View left = view(R.id.rocker_left);
        View right = view(R.id.rocker_right);
        drag(left, 75, 75, 0, -75, false);
        assertEquals(126, frame()[2] & 0xFF);
        touch(left, MotionEvent.ACTION_UP, 75, 0);
        assertEquals("throttle stays", 126, frame()[2] & 0xFF);
        drag(left, 75, 75, -300, -300, true);
        byte[] frame = frame();
        assertEquals("limited to 127", 254, frame[2] & 0xFF);
        assertEquals("X springs back", 63, frame[3]);

        drag(right, 75, 75, 90, -90, false);
        frame = frame();
        // An upward drag gives 0 on byte 4 because pitch runs opposite to screen y, and byte 5
        // reaches its limit of 127.
        assertEquals("pitch is inverted", 0, frame[4]);
        assertEquals(127, frame[5]);
        touch(right, MotionEvent.ACTION_UP, 150, 0);
        frame = frame();
        assertEquals(64, frame[4]);
        assertEquals(63, frame[5]);

        touch(view(R.id.trim_left), MotionEvent.ACTION_DOWN, 145, 14);
        // A tap at the right end of trim_left steps byte 6 from 16 to 17, and a tap in the middle
        // third does nothing. A tap at the top of trim_side steps byte 7, which is sent inverted
        // as 15.
        touch(view(R.id.trim_left), MotionEvent.ACTION_DOWN, 75, 14);
        touch(view(R.id.trim_side), MotionEvent.ACTION_DOWN, 14, 5);
        for (int i = 0; i < 20; i++) {
            // Twenty taps at the left end of trim_right take byte 8 from 16 down to its floor of
            // 0.
            touch(view(R.id.trim_right), MotionEvent.ACTION_DOWN, 5, 14);
        }
        frame = frame();
        assertEquals(17, frame[6]);
        assertEquals("side trim is inverted", 15, frame[7]);
        assertEquals(0, frame[8]);

        // FlightTestBase resets both static values before each test, so this change does not reach
        // other tests.
        PlayInfo.deviceType = PlayInfo.DeviceType.UDP_720;
        PlayInfo.firmwareVer = "V2.4.0";
        drag(left, 75, 75, 75, 0, false);
        frame = frame();
        assertEquals("reversed roll", 0, frame[3]);
        assertEquals("reversed yaw", 64, frame[5]);
    }

    @Test
    public void gFollowsTheTiltOnlyWithAnAccelerometer() throws Exception {
        showControls();
        click(R.id.button_g);
        // No accelerometer is registered yet, so the first press only reports that.
        assertEquals("device not support SensorManager", ShadowToast.getTextOfLatestToast());

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        click(R.id.button_g);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-5f, 2.5f, 7f}).build());
        byte[] frame = frame();
        assertEquals("tilted forward", 0, frame[4]);
        assertEquals("tilted right", 95, frame[5]);
        drag(view(R.id.rocker_right), 75, 75, -75, 75, true);
        assertEquals("touch is ignored", 95, frame()[5]);
        click(R.id.button_g);
        frame = frame();
        assertEquals(64, frame[4]);
        assertEquals(63, frame[5]);

        click(R.id.button_g);
        // G is switched on again, so destroying the screen must unregister the listener by itself.
        controller.pause().stop().destroy();
        assertTrue("leaving stops the tilt", shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aDrawnPathIsFlownOnTheRightStickBytesThenCentres() throws Exception {
        showControls();
        click(R.id.button_atmospheric);
        click(R.id.button_guiji);
        idle();
        View pad = view(R.id.track_fly_tv);
        touch(pad, MotionEvent.ACTION_DOWN, 20, 130);
        // Both moves are 40 px, above the 20 px step, so the pad keeps three points and two
        // segments.
        touch(pad, MotionEvent.ACTION_MOVE, 60, 130);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 90);
        touch(pad, MotionEvent.ACTION_UP, 60, 90);
        // The first segment plays at once on release: a step to the right gives 95 on byte 5 and
        // leaves byte 4 centred.
        byte[] frame = frame();
        assertEquals("right", 95, frame[5]);
        assertEquals(64, frame[4]);
        idleFor(100);
        frame = frame();
        assertEquals(63, frame[5]);
        assertEquals("then forward", 32, frame[4]);
        // The next 100 ms step finds no segment left and centres both bytes.
        idleFor(100);
        frame = frame();
        assertEquals(63, frame[5]);
        assertEquals(64, frame[4]);
    }
}
