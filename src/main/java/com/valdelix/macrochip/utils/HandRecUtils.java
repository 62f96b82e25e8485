package com.valdelix.macrochip.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The hand detector's model file: shipped under assets/, used from the app's files folder. */
public class HandRecUtils {

    private static final String HAND_MODEL = "hand_detector.model";

    public static File getHandFile(Context context) {
        return new File(context.getFilesDir(), HAND_MODEL);
    }

    /** Copies the model into the files folder, once. */
    public static void initHandFile(Context context) {
        File file = getHandFile(context);
        if (file.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(HAND_MODEL); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }
}
