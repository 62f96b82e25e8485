/*
 * Robolectric tests drive the control screen through clicks, UDP commands and frames pushed into
 * the VideoOutput stub, then check the JPEG and MP4 files it saves, its view states, the album
 * intent and what it releases on leaving. Frames only reach the screen once it has started video
 * output, and the base-class helper feed is called before most checks for that reason. Most tests
 * reuse one 64x48 frame whose saved photo is expected to read dark on top and bright below. Timing
 * waits mix main-looper idling with real sleeps and polling.
 */
package com.valdelix.macrochip.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.fh.lib.VideoOutput;
import com.photoalbum.activity.MediaActivity;
import com.valdelix.macrochip.FlightTestBase;
import com.valdelix.macrochip.MyApplication;
import com.valdelix.macrochip.R;
import com.valdelix.macrochip.sdk.JNIManage;

import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.common.io.NIOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class VideoMediaTest extends FlightTestBase {

    /**
     * A non-reversed photo of this frame is expected to read "0 over 1", a reversed one "1 over
     * 0".
     */
    private static final byte[] BLACK_OVER_WHITE = yuv(64, 48, 0, 255);

    private boolean recording() {
        return (boolean) view(R.id.button_reco).getTag();
    }

    /**
     * Reads the frame count from the video track metadata through the JCodec demuxer, so the check
     * is on the muxed file rather than on how many frames were passed in.
     */
    private static int frames(File mp4) throws Exception {
        return MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4)).getVideoTrack().getMeta().getTotalFrames();
    }

    /** Luma of the saved photo's top and bottom rows, and its size. */
    private static String photo(File jpeg) throws Exception {
        // Takes the low (blue) byte of the pixel at x=2 on the third row from the top and from the
        // bottom, then integer-divides by 128, so 0..127 gives 0 and 128..255 gives 1; a dark top
        // over a white bottom at 64x48 gives "0 over 1, 64x48".
        BufferedImage image = ImageIO.read(jpeg);
        return (image.getRGB(2, 2) & 0xFF) / 128 + " over " + (image.getRGB(2, image.getHeight() - 3) & 0xFF) / 128
                + ", " + image.getWidth() + "x" + image.getHeight();
    }

    @Test
    public void videoStartsAfterThreeSecondsAndTheFirstFrameFadesTheCover() {
        // Sent before feed, this frame is expected to leave getLatestFrame null.
        VideoOutput.onFrameDecoded(BLACK_OVER_WHITE, 64, 48);
        assertEquals(null, activity.getLatestFrame());
        feed(BLACK_OVER_WHITE, 64, 48);
        // assertSame checks that the activity keeps the very array it was given.
        assertSame(BLACK_OVER_WHITE, activity.getLatestFrame().yuv);
        assertEquals(View.GONE, view(R.id.progressBar1).getVisibility());
        idleFor(1000);
        assertEquals(0f, view(R.id.imageBg).getAlpha(), 0f);
    }

    @Test
    public void photoSavesTheFrameOnceWithin600msAt1080pForFirmware20() throws Exception {
        click(R.id.button_photo);
        idle();
        assertEquals(0, saved(".jpg").length);
        // Sleeping past 600 ms lets the next click count; the two clicks that follow come within
        // one 600 ms span, so exactly one JPEG is expected.
        Thread.sleep(650);
        feed(BLACK_OVER_WHITE, 64, 48);
        click(R.id.button_photo);
        click(R.id.button_photo);
        waitFor(() -> saved(".jpg").length == 1);
        assertEquals("0 over 1, 64x48", photo(saved(".jpg")[0]));
        Thread.sleep(650);
        // With this firmware version the same 64x48 frame is expected to be saved at 1920x1080.
        PlayInfo.firmwareVer = "V1.0_20";
        click(R.id.button_photo);
        waitFor(() -> saved(".jpg").length == 2);
        assertEquals("0 over 1, 1920x1080", photo(saved(".jpg")[1]));
    }

    @Test
    public void recordWritesTheFramesThatFollowIntoAnMp4() throws Exception {
        feed(BLACK_OVER_WHITE, 64, 48);
        click(R.id.button_reco);
        assertTrue(recording());
        assertEquals(View.VISIBLE, view(R.id.video_time_chronometer).getVisibility());
        assertFalse(view(R.id.button_photo).isEnabled());
        for (int i = 0; i < 5; i++) {
            // These frames go straight to the stub, and the file is expected to hold exactly these
            // 5, so the frame from feed before recording is not counted.
            VideoOutput.onFrameDecoded(BLACK_OVER_WHITE, 64, 48);
        }
        click(R.id.button_reco);
        waitFor(() -> !recording());
        assertEquals(View.GONE, view(R.id.video_time_chronometer).getVisibility());
        assertTrue(view(R.id.button_photo).isEnabled());
        assertEquals(5, frames(saved(".mp4")[0]));
    }

    @Test
    public void threeDSwitchesItsIconAndReverseTurnsPhotosUpsideDown() throws Exception {
        click(R.id.button_hidemore);
        click(R.id.button_3d);
        // The Robolectric drawable shadow reports which resource the background was created from.
        assertEquals(R.drawable.ic_3d_on, shadowOf(view(R.id.button_3d).getBackground()).getCreatedFromResId());
        click(R.id.button_3d);
        assertEquals(R.drawable.ic_3d_off, shadowOf(view(R.id.button_3d).getBackground()).getCreatedFromResId());

        // Reverse is clicked once before and once after the first frame, and the next photo is
        // expected flipped vertically ("1 over 0").
        click(R.id.button_rev);
        feed(BLACK_OVER_WHITE, 64, 48);
        click(R.id.button_rev);
        click(R.id.button_photo);
        waitFor(() -> saved(".jpg").length == 1);
        assertEquals("1 over 0, 64x48", photo(saved(".jpg")[0]));
    }

    @Test
    public void albumListsTheSaveFolderNewestFirstAndBackReturns() throws Exception {
        File older = new File(MyApplication.SAVE_PATH, "IMG_1.jpg");
        File newer = new File(MyApplication.SAVE_PATH, "VID_2.mp4");
        assertTrue(older.createNewFile() && newer.createNewFile() && new File(MyApplication.SAVE_PATH, "notes.txt").createNewFile());
        // A modified time of 1,000,000 ms after the epoch makes the older file sort last;
        // notes.txt is not media, so the list holds 2 items.
        older.setLastModified(1_000_000);
        click(R.id.button_album);
        assertTrue(activity.isFinishing());
        Intent album = shadowOf(activity).getNextStartedActivity();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, album).setup().get();
        // MediaActivity sets a bare ListView as its content view, so it is the first child of
        // android.R.id.content.
        ListView list = (ListView) ((android.view.ViewGroup) media.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(newer, list.getAdapter().getItem(0));
        assertEquals(older, list.getAdapter().getItem(1));
        media.onBackPressed();
        assertEquals(ControlActivity.class.getName(), shadowOf(media).getNextStartedActivity().getComponent().getClassName());
        assertTrue(media.isFinishing());
    }

    private void send(int type) throws Exception {
        // ByteBuffer writes big-endian by default, so 2008 goes out as bytes 00 00 07 D8, sent
        // from the drone socket to the app's address.
        byte[] data = ByteBuffer.allocate(4).putInt(type).array();
        drone.send(new DatagramPacket(data, data.length, app));
    }

    @Test
    public void droneCommandsTakeAPhotoAndStartAndStopARecording() throws Exception {
        feed(BLACK_OVER_WHITE, 64, 48);
        showControls();
        frame();
        // Per the waits that follow, 2008 is expected to save a photo, 2010 to start recording and
        // 2011 to stop it.
        send(2008);
        waitFor(() -> saved(".jpg").length == 1);
        send(2010);
        waitFor(this::recording);
        send(2011);
        waitFor(() -> !recording());
        assertEquals(1, saved(".mp4").length);
    }

    /** Feeds frames of one brightness until the condition holds. */
    private void show(int luma, java.util.concurrent.Callable<Boolean> until) throws Exception {
        byte[] yuv = yuv(64, 48, luma, luma);
        // A new frame is pushed on every poll, about every 20 ms plus waitFor's own interval, so
        // the condition is checked against a steady stream of frames.
        waitFor(() -> {
            VideoOutput.onFrameDecoded(yuv, 64, 48);
            Thread.sleep(20);
            return until.call();
        });
    }

    @Test
    public void handGesturesCountDownToAPhotoAndToggleRecording() throws Exception {
        TextView countDown = (TextView) view(R.id.hand_count_down_tv);
        feed(BLACK_OVER_WHITE, 64, 48);
        click(R.id.detector_hand_btn);
        long end = System.currentTimeMillis() + 300;
        // Mid-grey frames for 300 ms are expected to start no countdown.
        show(128, () -> System.currentTimeMillis() > end);
        assertEquals("no gesture", "", countDown.getText().toString());

        // Bright frames are expected to start a countdown showing "3"; after 3 s of looper time a
        // photo is saved and the cover flashes white.
        show(255, () -> "3".equals(countDown.getText().toString()));
        idleFor(3000);
        waitFor(() -> saved(".jpg").length == 1);
        assertEquals("white flash", 0xFFFFFFFF, ((ColorDrawable) view(R.id.imageBg).getBackground()).getColor());
        idleFor(1200);
        // Dark frames are expected to start recording, and after another 3 s to stop it.
        show(0, this::recording);
        idleFor(3000);
        show(0, () -> !recording());
        assertEquals(1, saved(".mp4").length);

        // With detection switched off, 300 ms of dark frames must not start recording.
        click(R.id.detector_hand_btn);
        idleFor(3000);
        long later = System.currentTimeMillis() + 300;
        show(0, () -> System.currentTimeMillis() > later);
        assertFalse("detection stopped", recording());
    }

    @Test
    public void leavingClosesTheScreenAndStopsRecordingSenderAndDetector() throws Exception {
        feed(BLACK_OVER_WHITE, 64, 48);
        showControls();
        frame();
        click(R.id.button_reco);
        VideoOutput.onFrameDecoded(BLACK_OVER_WHITE, 64, 48);
        click(R.id.detector_hand_btn);
        click(R.id.button_back);
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle so the screen releases the recorder, the sender and the
        // detector.
        controller.pause().stop().destroy();
        waitFor(() -> !recording());
        // Only the one frame sent after the record click is expected in the file.
        assertEquals(1, frames(saved(".mp4")[0]));
        // Reading with a short timeout until none arrive drains packets sent before leaving; any
        // packet within the next 300 ms then fails the test.
        drone.setSoTimeout(100);
        try {
            while (true) {
                drone.receive(new DatagramPacket(new byte[64], 64));
            }
        } catch (SocketTimeoutException drained) {
        }
        drone.setSoTimeout(300);
        try {
            drone.receive(new DatagramPacket(new byte[64], 64));
            fail("frames after leaving");
        } catch (SocketTimeoutException expected) {
        }
        // A white frame gives 0 from the detector stub while a model is loaded, so -1 shows it was
        // unloaded.
        assertEquals("detector unloaded", -1, JNIManage.detectorHand(yuv(64, 48, 255, 255), 64, 48));
    }
}
