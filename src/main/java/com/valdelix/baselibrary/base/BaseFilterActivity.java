package com.valdelix.baselibrary.base;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fh.lib.VideoOutput;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;

/**
 * The video screen: mLayout is the content root, with the video surface as child 0 and the
 * activity's layout above it. Keeps the latest frame for photos and hands it to a running
 * recording.
 */
public class BaseFilterActivity extends BaseActivity implements VideoOutput.Callback {

    protected FrameLayout mLayout;
    private GLSurfaceView mSurfaceView;
    private GLFrameRenderer mRenderer;
    private boolean showPhotoAnimation = true;
    private ImageView mCover;
    private volatile FunctionHelper.Frame mLatestFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new FrameLayout(this);
        mSurfaceView = new GLSurfaceView(this);
        mSurfaceView.setEGLContextClientVersion(2);
        mRenderer = new GLFrameRenderer();
        mSurfaceView.setRenderer(mRenderer);
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mLayout.addView(mSurfaceView);
        super.setContentView(mLayout);
    }

    /** Inflates the layout into mLayout, above the video. */
    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, mLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSurfaceView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setOutputVideo(false);
    }

    /** Starts or stops the SDK's video output to onUpdateFrame and onCbData. */
    public void setOutputVideo(boolean output) {
        if (output) {
            VideoOutput.start(this);
        } else {
            VideoOutput.stop();
        }
    }

    @Override
    public void onUpdateFrame(byte[] yuv, int width, int height) {
        FunctionHelper.Frame frame = new FunctionHelper.Frame(FunctionHelper.isReverse() ? FunctionHelper.upsideDown(yuv, width, height) : yuv, width, height);
        mLatestFrame = frame;
        FunctionHelper.addRecordFrame(frame);
        mSurfaceView.requestRender();
    }

    @Override
    public void onCbData(int msgType, byte[] data, int length) {
    }

    /** The latest frame, upside down while reverse is on; null before the first. */
    public FunctionHelper.Frame getLatestFrame() {
        return mLatestFrame;
    }

    public GLFrameRenderer getRenderer() {
        return mRenderer;
    }

    /** When on, a photo flashes the cover given to setMJHideView white. */
    public void setShowPhotoAnimation(boolean show) {
        showPhotoAnimation = show;
    }

    public void playPhotoAnimation() {
        if (showPhotoAnimation && mCover != null) {
            mCover.setBackgroundColor(Color.WHITE);
            mCover.setVisibility(View.VISIBLE);
            mCover.setAlpha(0.9f);
            mCover.animate().alpha(0).setDuration(800);
        }
    }

    /** The cover and spinner that lie over the video until it shows. */
    public void setMJHideView(ImageView cover, ProgressBar spinner) {
        mCover = cover;
    }
}
