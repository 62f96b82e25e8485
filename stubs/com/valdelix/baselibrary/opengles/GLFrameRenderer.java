package com.valdelix.baselibrary.opengles;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the video renderer: keeps the surface size and the split-screen VR switch, and
 * clears the screen. It draws no YUV.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {

    public static int mScreenWidth;
    public static int mScreenHeight;

    private boolean vrMode;

    public boolean isVRMode() {
        return vrMode;
    }

    public void setVRMode(boolean vrMode) {
        this.vrMode = vrMode;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
