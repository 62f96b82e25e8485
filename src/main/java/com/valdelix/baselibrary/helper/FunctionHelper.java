/*
 * Takes photos and recordings from the frames BaseFilterActivity receives, and toggles VR display
 * and upside-down mode. The activity stores each incoming frame, turned first while reverse is on,
 * and passes it to addRecordFrame. photograph converts the stored frame to ARGB and writes a JPEG
 * off the main thread, while a running Recorder encodes frames on its own single thread. reverse
 * and recorder are static volatile state shared between the frame source and the UI calls, and
 * initMainSaveFilePath must have run so SAVE_PATH names the output folder.
 */
package com.valdelix.baselibrary.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.LogUtils;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Photos, recordings, VR mode and reverse for the video screen. Frames are I420: the Y plane, then
 * U and V at half width and height.
 */
public class FunctionHelper {

    /**
     * The playback rate written into the MP4, whatever rate frames actually arrive at.
     */
    private static final int RECORD_FPS = 25;
    /** Frames waiting for the encoder beyond this are dropped. */
    private static final int RECORD_MAX_PENDING = 10;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile boolean reverse;
    private static volatile Recorder recorder;

    public static class Frame {
        public final byte[] yuv;
        public final int width;
        public final int height;

        public Frame(byte[] yuv, int width, int height) {
            this.yuv = yuv;
            this.width = width;
            this.height = height;
        }
    }

    /** Saves the latest frame as a JPEG in SAVE_PATH, then calls onSuccess on the main thread. */
    public static void photograph(final BaseFilterActivity activity, final MediaPixel mediaPixel, final OnPhotographListener listener) {
        // Read once, so the whole photo comes from one frame even if newer ones arrive meanwhile.
        final Frame frame = activity.getLatestFrame();
        if (frame == null) {
            activity.showToast("No video yet");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(toArgb(frame), frame.width, frame.height, Bitmap.Config.ARGB_8888);
                // Scaled only when a size is given and ORIGINAL_IMAGE is off; e.g. a 1280x720
                // frame with P_1080 becomes 1920x1080.
                if (mediaPixel != null && !ConfigureInfo.ORIGINAL_IMAGE) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, mediaPixel.width, mediaPixel.height, true);
                }
                // Written under another name first, so the folder never shows half a photo.
                File photo = newMediaFile("IMG_", ".jpg");
                File part = new File(photo.getPath() + ".part");
                try (FileOutputStream out = new FileOutputStream(part)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    LogUtils.e(e);
                    // On a write failure neither the animation nor onSuccess runs.
                    return;
                }
                part.renameTo(photo);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.playPhotoAnimation();
                        listener.onSuccess();
                    }
                });
            }
        }).start();
    }

    public static void recordByGL(BaseFilterActivity activity, boolean start, boolean withAudio, OnRecordListener listener) {
        recordByGL(activity, start, withAudio, null, listener);
    }

    /**
     * start: the frames that follow go into an MP4 in SAVE_PATH, at the MediaPixel size (null: the
     * first frame's size). Stop closes the file, then calls onStop on the main thread. A start while
     * recording or a stop while not does nothing. Audio is not recorded.
     */
    public static void recordByGL(BaseFilterActivity activity, boolean start, boolean withAudio, MediaPixel mediaPixel, final OnRecordListener listener) {
        // A start while recording gives true == true and a stop with no recorder gives false ==
        // false, so both return here.
        if (start == (recorder != null)) {
            return;
        }
        if (start) {
            try {
                // If the file cannot be opened, recorder stays null and onStart is not called.
                recorder = new Recorder(newMediaFile("VID_", ".mp4"), mediaPixel);
            } catch (IOException e) {
                LogUtils.e(e);
                activity.showToast("Recording failed");
                return;
            }
            listener.onStart();
        } else {
            recorder.finish(new Runnable() {
                @Override
                public void run() {
                    listener.onStop();
                }
            });
            // Cleared at once, so frames arriving while the file closes are not added.
            recorder = null;
        }
    }

    /** Hands a frame to the running recording, if any. */
    public static void addRecordFrame(Frame frame) {
        Recorder running = recorder;
        if (running != null) {
            running.add(frame);
        }
    }

    public static void switchVRMode(BaseFilterActivity activity, OnSwitchVRModeListener listener) {
        GLFrameRenderer renderer = activity.getRenderer();
        renderer.setVRMode(!renderer.isVRMode());
        // Reports the state after the flip: onOpen when VR is now on.
        if (renderer.isVRMode()) {
            listener.onOpen();
        } else {
            listener.onClose();
        }
    }

    /** Turns the picture upside down, or back. */
    public static void switchRev(OnRevListener listener) {
        listener.onStart();
        // The frame callback reads this for each new frame, so the change applies from the next
        // frame on; the stored frame is not turned.
        reverse = !reverse;
        listener.onEnd();
    }

    public static boolean isReverse() {
        return reverse;
    }

    /** The frame turned by 180 degrees: each plane in reverse order. */
    public static byte[] upsideDown(byte[] yuv, int width, int height) {
        byte[] turned = new byte[yuv.length];
        int ySize = width * height;
        // Plane boundaries: e.g. width 4 and height 2 give {0, 8, 10, 12}, so Y is 0..7, U 8..9
        // and V 10..11.
        int[] starts = {0, ySize, ySize + ySize / 4, ySize + ySize / 2};
        for (int plane = 0; plane < 3; plane++) {
            // j walks down from the plane's last byte while i walks up; reversing raster order
            // turns a plane by 180 degrees.
            for (int i = starts[plane], j = starts[plane + 1] - 1; i < starts[plane + 1]; i++, j--) {
                turned[i] = yuv[j];
            }
        }
        return turned;
    }

    private static int[] toArgb(Frame frame) {
        int width = frame.width;
        int ySize = width * frame.height;
        int[] argb = new int[ySize];
        for (int i = 0; i < ySize; i++) {
            // One U and one V serve each 2x2 block; e.g. width 4, pixel 9 (row 2, column 1) gives
            // c = 1 * 2 + 0 = 2.
            int c = (i / width / 2) * (width / 2) + (i % width) / 2;
            int y = frame.yuv[i] & 0xFF;
            int u = (frame.yuv[ySize + c] & 0xFF) - 128;
            int v = (frame.yuv[ySize + ySize / 4 + c] & 0xFF) - 128;
            // Each channel is clamped to 0..255; e.g. y 250 with a V byte of 178 (v = 50) gives
            // red 250 + 70.1, clamped to 255.
            argb[i] = 0xFF000000 | clamp(y + 1.402f * v) << 16 | clamp(y - 0.344f * u - 0.714f * v) << 8 | clamp(y + 1.772f * u);
        }
        return argb;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static File newMediaFile(String prefix, String suffix) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(BaseApplication.SAVE_PATH, prefix + time + suffix);
    }

    /** Encodes frames into an MP4 (H.264) on its own thread. */
    private static class Recorder {
        /**
         * A single thread, so frames are encoded in arrival order and finish runs after every
         * frame queued before it.
         */
        private final ExecutorService encoder = Executors.newSingleThreadExecutor();
        /**
         * Counts frames queued but not yet encoded; add increments it under the lock and the
         * encoder thread decrements it.
         */
        private final AtomicInteger pending = new AtomicInteger();
        private final SequenceEncoder sequenceEncoder;
        private final MediaPixel mediaPixel;
        private int width;
        private int height;
        private boolean finished;

        Recorder(File file, MediaPixel mediaPixel) throws IOException {
            sequenceEncoder = SequenceEncoder.createSequenceEncoder(file, RECORD_FPS);
            this.mediaPixel = mediaPixel;
        }

        synchronized void add(final Frame frame) {
            // Drops frames instead of queueing without bound when encoding falls behind; e.g. with
            // 10 waiting, the 11th is skipped.
            if (finished || pending.get() >= RECORD_MAX_PENDING) {
                return;
            }
            // The first frame added fixes the size; later frames of another size are scaled to it
            // in toPicture.
            if (width == 0) {
                width = mediaPixel != null ? mediaPixel.width : frame.width;
                height = mediaPixel != null ? mediaPixel.height : frame.height;
            }
            pending.incrementAndGet();
            encoder.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        sequenceEncoder.encodeNativeFrame(toPicture(frame, width, height));
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                    // Decremented even when encoding failed, so a bad frame does not keep its
                    // queue slot.
                    pending.decrementAndGet();
                }
            });
        }

        synchronized void finish(final Runnable onFinished) {
            // Set under the same lock as add, so no frame is queued after the finish task.
            finished = true;
            encoder.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        sequenceEncoder.finish();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                    // onFinished runs on the main thread even if closing the file failed.
                    mainHandler.post(onFinished);
                }
            });
            // shutdown still lets the queued tasks, finish included, run to the end before the
            // thread stops.
            encoder.shutdown();
        }

        /** The frame scaled (nearest pixel) to width x height, as jcodec's signed RGB. */
        private static Picture toPicture(Frame frame, int width, int height) {
            int[] argb = toArgb(frame);
            byte[] rgb = new byte[width * height * 3];
            for (int y = 0, i = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Nearest source pixel: e.g. a 640x480 frame at 1920x1080 reads source column
                    // 320, row 240 for output x 960, y 540.
                    int pixel = argb[(y * frame.height / height) * frame.width + x * frame.width / width];
                    // jcodec's RGB samples are signed, so 0 becomes -128 and 255 becomes 127.
                    rgb[i++] = (byte) (((pixel >> 16) & 0xFF) - 128);
                    rgb[i++] = (byte) (((pixel >> 8) & 0xFF) - 128);
                    rgb[i++] = (byte) ((pixel & 0xFF) - 128);
                }
            }
            return Picture.createPicture(width, height, new byte[][]{rgb}, ColorSpace.RGB);
        }
    }
}
