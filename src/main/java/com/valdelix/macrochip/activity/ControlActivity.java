/*
 * Runs the flight-control screen over the live video shown by its base activity and streams stick
 * and switch state to the aircraft. While the sticks are shown or tracking is on, SendThread packs
 * rockers, trims and one-shot flags into an 11-byte frame every 25 ms and hands it to
 * MyApplication.writeUDPCmd. myHandler runs on the UI thread and takes results from TrackThread
 * and DetectorHandThread, plus delayed messages that clear each one-shot flag a second after a
 * button sets it. Tracking averages target rectangles and, once the go button is on, lets
 * TrackCalculationThread's outputs replace parts of the frame.
 */
package com.valdelix.macrochip.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.GravityUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.HTrimView;
import com.valdelix.baselibrary.widgets.RockerView;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.baselibrary.widgets.VTrimView;
import com.valdelix.macrochip.MyApplication;
import com.valdelix.macrochip.R;
import com.valdelix.macrochip.mode.TrackResultBean;
import com.valdelix.macrochip.sdk.JNIManage;
import com.valdelix.macrochip.thread.DetectorHandThread;
import com.valdelix.macrochip.thread.TrackCalculationThread;
import com.valdelix.macrochip.thread.TrackThread;
import com.valdelix.macrochip.widget.FollowView;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick serves every button registered in initView and initTrack; data receives commands from
 * MyApplication's analysis listener between onCreate and onDestroy.
 */
public class ControlActivity extends BaseFilterActivity implements View.OnClickListener, AnalysisListener {

    /**
     * Message codes for myHandler; they share the what space with the literal codes 2004 to 2007
     * and with the codes DetectorHandThread and TrackThread post, so a new code must differ from
     * all of them.
     */
    private static final int NOTIFY_PHOTO = 2012;
    private static final int NOTIFY_CONTINUE_DETECTOR = 2013;
    private static final int NOTIFY_OUTPUT_VIDEO = 2014;
    private static final int NOTIFY_CANCEL_TRACK = 2015;
    private static final int NOTIFY_CANCEL_TRACK_RECT = 2016;
    private static final int NOTIFY_TRACK_STOP = 2017;
    private static final int NOTIFY_TO_360_ROLL_CLEAN = 5;
    private static final int NOTIFY_TO_CALIBRATION = 6;
    @Bind(R.id.imageBg)
    ImageView imageBg;
    @Bind(R.id.logcat_tv)
    TextView logcatTv;
    @Bind(R.id.track_fly_tv)
    TrackView trackFlyTv;
    @Bind(R.id.trim_left)
    HTrimView trimLeft;
    @Bind(R.id.button_stop)
    CustomButton buttonStop;
    @Bind(R.id.trim_right)
    HTrimView trimRight;
    @Bind(R.id.button_back)
    CustomButton buttonBack;
    @Bind(R.id.button_photo)
    CustomButton buttonPhoto;
    @Bind(R.id.button_reco)
    CustomButton buttonReco;
    @Bind(R.id.button_album)
    CustomButton buttonAlbum;
    @Bind(R.id.button_speed)
    CustomButton buttonSpeed;
    @Bind(R.id.button_atmospheric)
    CustomButton buttonAtmospheric;
    @Bind(R.id.button_g)
    CustomButton buttonG;
    @Bind(R.id.button_hide)
    CustomButton buttonHide;
    @Bind(R.id.button_hidemore)
    CustomButton buttonHidemore;
    @Bind(R.id.rocker_left)
    RockerView rockerLeft;
    @Bind(R.id.rocker_right)
    RockerView rockerRight;
    @Bind(R.id.button_switch_video)
    CustomButton buttonSwitchVideo;
    @Bind(R.id.button_guiji)
    CustomButton buttonGuiji;
    @Bind(R.id.trim_side)
    VTrimView trimSide;
    @Bind(R.id.button_rev)
    CustomButton buttonRev;
    @Bind(R.id.button_3d)
    CustomButton button3d;
    @Bind(R.id.button_nohead)
    CustomButton buttonNohead;
    @Bind(R.id.button_g_right)
    CustomButton buttonGRight;
    @Bind(R.id.button_toland)
    CustomButton buttonToland;
    @Bind(R.id.button_tofly)
    CustomButton buttonTofly;
    @Bind(R.id.progressBar1)
    ProgressBar progressBar1;
    @Bind(R.id.hand_count_down_tv)
    TextView handCountDownTv;
    @Bind(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;
    private GravityUtils gravityUtils;
    @Bind(R.id.track_btn)
    CustomButton trackBtn;
    @Bind(R.id.track_go_btn)
    CustomButton trackGoBtn;
    @Bind(R.id.detector_hand_btn)
    CustomButton detectorHandBtn;
    /**
     * True while trajectory mode is on; SendThread then reads pitch and direction from trackFlyTv
     * instead of rockerRight.
     */
    private boolean isGuijiMode = false;
    private SendThread mSendThread;
    /**
     * Speed gear 0, 1 or 2, cycled by button_speed and sent in the two low bits of the last data
     * byte.
     */
    private int mSpeedValue;
    /**
     * 1 while a 360 roll is being sent as bit 2 of the last data byte; m360RollValueCount counts
     * the frames sent with it, and reaching 11 ends the burst.
     */
    private int m360RollValue;
    private int m360RollValueCount = 0;
    /**
     * One-shot flag, 0 or 1: a button sets it and a handler message about 1 s later clears it, so
     * the sender repeats the bit in every frame for that second. mToFlyValue, mToLandValue and
     * mCalibrationValue below follow the same pattern.
     */
    private int mStopValue;
    /**
     * Plain toggle sent as bit 4 of the last data byte; nothing resets it automatically.
     */
    private int mNoHeadValue;
    private int mToFlyValue;
    private int mToLandValue;
    private int mCalibrationValue;
    /**
     * Latched by SendThread when the armed roll switch meets a right-hand value far from centre;
     * it stays set until the eleventh roll frame even if the stick returns to centre.
     */
    private boolean sendRoll = false;
    private TrackThread trackThread;
    private FollowView followView;
    /**
     * Frame-to-screen factors, 1280 over screen width and 720 over screen height, with 0 meaning
     * not yet computed. Dividing a 1280x720 frame coordinate by a factor gives a screen
     * coordinate, and multiplying goes the other way.
     */
    private double coefficientX = 0;//适配系数x
    private double coefficientY = 0;//适配系数y
    private TrackCalculationThread trackCalculationThread;
    /**
     * Sliding window of recent tracking results, each paired with the scale factor that was
     * current when it arrived; TRACK_RESULT averages it once it holds three.
     */
    private List<TrackResultBean> resultRectList = new ArrayList<>();
    /**
     * True while the go button is on; SendThread then takes some frame values from
     * trackCalculationThread instead of the sticks, and TRACK_RESULT feeds current rather than
     * target values.
     */
    private boolean sendTrackData = false;
    private DetectorHandThread detectorHandThread;
    //处理子线程回调的msg初始化
    @SuppressLint("HandlerLeak")
    private android.os.Handler myHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2004:
                    // imageBg's tag starts true in initView and is cleared here, so only the first
                    // callback fades imageBg out over 1 s and hides the spinner.
                    if ((boolean) imageBg.getTag()) {
                        imageBg.setTag(false);
                        progressBar1.setVisibility(View.GONE);
                        ObjectAnimator imgBg_Animator = ObjectAnimator.ofFloat(imageBg, "alpha", 1, 0);
                        imgBg_Animator.setDuration(1000);
                        imgBg_Animator.start();
                    }
                    break;
                // Takeoff reset, posted 1 s after button_tofly, so about forty 25 ms frames carry
                // the takeoff bit.
                case 2005:
                    mToFlyValue = 0;
                    buttonTofly.setEnabled(true);
                    //起飞复位后继续复位降落
                case 2006:
                    mToLandValue = 0;
                    buttonToland.setEnabled(true);
                    break;
                // Stop reset, posted 1 s after button_stop; it restores the off icon that the
                // press replaced.
                case 2007:
                    mStopValue = 0;
                    buttonStop.setEnabled(true);
                    buttonStop.setBackgroundResource(R.drawable.ic_stop_off);
                    break;
                case NOTIFY_PHOTO:
                    // Goes through the manual photo path, so the 600 ms debounce in photograph
                    // applies here too.
                    buttonPhoto.callOnClick();
                    // imageBg doubles as a white flash: it is shown at 90% opacity, faded to 0
                    // over 800 ms, and hidden again by the end listener.
                    imageBg.setBackgroundColor(0xFFFFFFFF);
                    ObjectAnimator animator_in_out = ObjectAnimator.ofFloat(imageBg, "alpha", 0.9f, 0);
                    animator_in_out.setDuration(800);
                    animator_in_out.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            imageBg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imageBg.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator_in_out.start();
                    // Detection resumes 1200 ms later, after the 800 ms flash has finished.
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 1200);
                    break;
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    if (detectorHandThread != null) {
                        // Re-arms gesture detection and resets both remembered hand values to -1.
                        detectorHandThread.setAction(true);
                        detectorHandThread.setNowHand(-1);
                        detectorHandThread.setLastHand(-1);
                    }
                    break;
                case NOTIFY_TO_360_ROLL_CLEAN:
                    // Disarms the 360 roll: a false tag stops SendThread from latching sendRoll
                    // again, and the value sent in bit 2 returns to 0.
                    buttonSwitchVideo.setBackgroundResource(R.drawable.ic_reload_1);
                    buttonSwitchVideo.setTag(false);
                    m360RollValue = 0;
                    break;
                case NOTIFY_TO_CALIBRATION:
                    // Calibration reset, posted 1 s after button_g_right; it re-enables the
                    // button.
                    mCalibrationValue = 0;
                    buttonGRight.setEnabled(true);
                    break;
                case NOTIFY_OUTPUT_VIDEO:
                    // The message is posted 3 s after onCreate and can arrive after the activity
                    // has finished, hence the check.
                    if (!isDestroyed()) {
                        setOutputVideo(true);
                    }
                    break;
                case NOTIFY_CANCEL_TRACK:
                    // Watchdog expiry: only TRACK_RESULT posts this, and it fires when no result
                    // has arrived for 1 s while following. Following stops here, and the overlay
                    // is cleared 200 ms later.
                    showToast("停止跟随");
                    if (trackCalculationThread != null) {
                        trackCalculationThread.cancelCalculation();
                    }
                    sendTrackData = false;
                    trackGoBtn.setBackgroundResource(R.drawable.ic_track_go_off);
                    if (trackThread != null) {
                        trackThread.setFollow(false);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK_RECT, 200);
                    }
                    break;
                case NOTIFY_CANCEL_TRACK_RECT:
                    // Common cleanup after a target is lost or released; closeSendThread only
                    // stops the sender when tracking is off and the sticks are hidden.
                    resultRectList.clear();
                    followView.cleanView();
                    // Touch picks a new target only while a track thread is there to follow it.
                    followView.setTouch(trackThread != null);
                    sendTrackData = false;
                    trackGoBtn.setBackgroundResource(R.drawable.ic_track_go_off);
                    trackGoBtn.setVisibility(View.GONE);
                    closeSendThread();
                    break;
                case NOTIFY_TRACK_STOP:
                    // Final cleanup posted 1 s after tracking is switched off; unlike the 200 ms
                    // cleanup, it always turns touch selection off.
                    resultRectList.clear();
                    followView.cleanView();
                    followView.setTouch(false);
                    sendTrackData = false;
                    trackGoBtn.setBackgroundResource(R.drawable.ic_track_go_off);
                    trackGoBtn.setVisibility(View.GONE);
                    closeSendThread();
                    break;
                case DetectorHandThread.MSG_PHOTO://手势倒计时拍照
                    // Countdown to a gesture photo, one tick per second. The first message has no
                    // obj and shows "3"; this case then posts "2", then "1", and on "1" the
                    // default branch posts NOTIFY_PHOTO, so the photo comes about 3 s after the
                    // gesture.
                    SoundPoolUtil.play(getContext(), R.raw.countdown);
                    AnimationSet set = new AnimationSet(true);
                    // Each digit shrinks from 18x to normal size about its centre while fading
                    // out, both over 900 ms, so it finishes before the next 1000 ms tick.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18.0f, 1f, 18f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    set.addAnimation(scaleAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                    alphaAnimation.setDuration(900);
                    set.addAnimation(alphaAnimation);
                    set.setFillAfter(true);
                    String what = (String) msg.obj;
                    if (what == null) {
                        what = "3";
                    }
                    handCountDownTv.setText(what);
                    handCountDownTv.startAnimation(set);
                    // A fresh Message is built because the Looper recycles msg once handleMessage
                    // returns, so msg cannot be posted again.
                    Message message = new Message();
                    message.what = DetectorHandThread.MSG_PHOTO;
                    switch (what) {
                        case "3":
                            message.obj = "2";
                            myHandler.sendMessageDelayed(message, 1000);
                            break;
                        case "2":
                            message.obj = "1";
                            myHandler.sendMessageDelayed(message, 1000);
                            break;
                        default:
                            myHandler.sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                            break;
                    }
                    break;
                case DetectorHandThread.MSG_VIDEO://手势录像
                    // Toggles recording through the button's own click path, then re-arms
                    // detection after 3 s.
                    buttonReco.callOnClick();
                    SoundPoolUtil.play(getContext(), R.raw.video_rec);//开始录像
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
                case TrackThread.TRACK_LOSE://跟随目标丢失
                    // Target lost: clears the averaging window and the calculation, shows the
                    // selection rectangle again if tracking is still on, and leaves the rest to
                    // NOTIFY_CANCEL_TRACK_RECT 200 ms later.
                    showToast("目标丢失！");
                    resultRectList.clear();
                    if (trackCalculationThread != null) {
                        trackCalculationThread.cancelCalculation();
                    }
                    if ((boolean) trackBtn.getTag()) {
                        followView.setShowDrawRect(true);
                    }
                    sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK_RECT, 200);
                    break;
                case TrackThread.TRACK_RESULT://跟随目标位置 [x, y, width, height]
                    // result holds x, y, width and height in 1280x720 frame pixels; a zero in any
                    // field skips drawing and averaging for that result.
                    int[] result = (int[]) msg.obj;
                    if (result[0] != 0 && result[1] != 0 && result[2] != 0 && result[3] != 0) {
                        Rect rect = new Rect();
                        // Frame to screen: on a 2560x1440 screen both factors are 0.5, so a result
                        // of [200, 100, 80, 60] draws at left 400, top 200, right 560 and bottom
                        // 320.
                        rect.left = (int) (result[0] / coefficientX);
                        rect.top = (int) (result[1] / coefficientY);
                        rect.right = rect.left + (int) (result[2] / coefficientX);
                        rect.bottom = rect.top + (int) (result[3] / coefficientY);
                        followView.setFollowRect(rect);
                        resultRectList.add(new TrackResultBean(JNIManage.getCurrentScaleFactor(), result));
                        // Averages the last three results and then drops the oldest, so from the
                        // third result on each new one yields a moving average of three. The go
                        // button is shown only once such an average exists; centres use integer
                        // halves, so x 200 with width 81 gives 240.
                        if (resultRectList.size() >= 3) {
                            int rectHeightTotal = 0;
                            int rectHeightCenterTotal = 0;
                            int rectWidthCenterTotal = 0;
                            float scaleFactorTotal = 0;
                            for (TrackResultBean bean : resultRectList) {//计算坐标平均值
                                rectHeightTotal += bean.getRect()[3];//高度总值
                                rectWidthCenterTotal += (bean.getRect()[0] + bean.getRect()[2] / 2);//宽度中心点总值
                                rectHeightCenterTotal += (bean.getRect()[1] + bean.getRect()[3] / 2);//高度中心点总值
                                scaleFactorTotal += bean.getScaleFactor();
                            }
                            int rectHeightAve = rectHeightTotal / resultRectList.size();
                            int rectWidthCenterAve = rectWidthCenterTotal / resultRectList.size();
                            int rectHeightCenterAve = rectHeightCenterTotal / resultRectList.size();
                            float scaleFactorAve = scaleFactorTotal / resultRectList.size();
                            resultRectList.remove(0);
                            trackGoBtn.setVisibility(View.VISIBLE);
                            if (trackCalculationThread != null) {
                                // While following, the averages are the current position. Before
                                // that, they keep overwriting the target height and scale factor,
                                // so the values current when go is pressed become the stored
                                // target.
                                if (sendTrackData) {
                                    trackCalculationThread.setNowRectWidthCenter(rectWidthCenterAve);
                                    trackCalculationThread.setNowRectHeight(rectHeightAve);
                                    trackCalculationThread.setNowRectHeightCenter(rectHeightCenterAve);
                                    trackCalculationThread.setNowScaleFactor(scaleFactorAve);
                                } else {
                                    trackCalculationThread.setTargetRectHeight(rectHeightAve);
                                    trackCalculationThread.setTargetScaleFactor(scaleFactorAve);
                                }
                            }

                        } else {
                            trackGoBtn.setVisibility(View.GONE);
                        }
                    }
                    // Each result while following, even one with a zero field, pushes the
                    // NOTIFY_CANCEL_TRACK watchdog 1 s ahead; following stops only after a full
                    // second without results.
                    if (sendTrackData) {
                        removeMessages(NOTIFY_CANCEL_TRACK);
                        sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK, 1000);
                    }
                    break;
            }
        }
    };
    private long mPhotographLastTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setShowPhotoAnimation(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_main);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; initView and initTrack then use the bound fields.
        ButterKnife.bind(this);
        initView();
        // followView exists only when this is true, and the track button's listener is set only
        // inside initTrack.
        if (MyApplication.getInstance().showTrack()) {
            initTrack();
        }
        MyApplication.getInstance().setAnalysisListener(this);
        // Output is switched on 3 s after creation; see NOTIFY_OUTPUT_VIDEO.
        myHandler.sendEmptyMessageDelayed(NOTIFY_OUTPUT_VIDEO, 3000);
    }

    /**
     * Wires listeners and gives each toggle whose tag is read elsewhere a Boolean tag. Those
     * readers cast getTag() to boolean, and unboxing a missing, null tag would throw
     * NullPointerException.
     */
    private void initView() {
        gravityUtils = new GravityUtils(getContext());
        setMJHideView(imageBg, progressBar1);
        imageBg.setTag(true);
        buttonBack.setOnClickListener(this);
        buttonPhoto.setOnClickListener(this);
        buttonReco.setTag(false);
        buttonReco.setOnClickListener(this);
        buttonAlbum.setOnClickListener(this);
        buttonSpeed.setOnClickListener(this);
        buttonHidemore.setOnClickListener(this);
        buttonHide.setOnClickListener(this);
        buttonHide.setTag(false);
        buttonAtmospheric.setOnClickListener(this);
        buttonAtmospheric.setTag(false);
        buttonSwitchVideo.setOnClickListener(this);
        buttonSwitchVideo.setTag(false);
        buttonG.setOnClickListener(this);
        buttonG.setTag(false);
        buttonTofly.setOnClickListener(this);
        buttonToland.setOnClickListener(this);
        buttonStop.setOnClickListener(this);
        // Stick range is 0 to 127, so the centre set through getMaxX() / 2 is 63, the value
        // SendThread compares against.
        rockerLeft.setMaxX(127);
        rockerLeft.setMaxY(127);
        rockerRight.setMaxX(127);
        rockerRight.setMaxY(127);
        trackFlyTv.setMaxX(127);
        trackFlyTv.setMaxY(127);
        buttonGuiji.setOnClickListener(this);
        buttonGuiji.setTag(false);
        buttonRev.setOnClickListener(this);
        button3d.setOnClickListener(this);
        buttonNohead.setOnClickListener(this);
        buttonGRight.setOnClickListener(this);
        // Tracking starts off. The send thread and closeSendThread both read this tag.
        trackBtn.setTag(false);
        detectorHandBtn.setOnClickListener(this);
        trimLeft.setSoundClick(R.raw.btn_turn);
        trimLeft.setSoundCentre(R.raw.btn_middle);
        trimRight.setSoundClick(R.raw.btn_turn);
        trimRight.setSoundCentre(R.raw.btn_middle);
        trimSide.setSoundClick(R.raw.btn_turn);
        trimSide.setSoundCentre(R.raw.btn_middle);
        // The atmospheric switch starts disabled; hideClick(true) enables it when the sticks are
        // shown.
        ViewUtils.setEnabledByAlpha(buttonAtmospheric, false);
        if (MyApplication.isSupportHand()) {
            detectorHandBtn.setVisibility(View.VISIBLE);
        } else {
            detectorHandBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the touch overlay used to pick a target and wires both track buttons; onCreate calls
     * this only when tracking is offered.
     */
    private void initTrack() {
        followView = new FollowView(getContext());
        // Inserted at child index 1 of mLayout, so it draws above the child at index 0 and below
        // any later children.
        mLayout.addView(followView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        followView.setOnFollowListener(new FollowView.OnFollowListener() {
            @Override
            public void follow(int x, int y, int width, int height) {
                // Factors are computed on first use from the renderer's screen size. Touch
                // coordinates are then multiplied into 1280x720 frame pixels; on a 2560x1440
                // screen, for example, x 400 becomes 200.
                if (coefficientX == 0 || coefficientY == 0) {
                    coefficientX = 1280.0f / GLFrameRenderer.mScreenWidth;
                    coefficientY = 720.0f / GLFrameRenderer.mScreenHeight;
                }
                int px = (int) (x * coefficientX);
                int py = (int) (y * coefficientY);
                int w = (int) (width * coefficientX);
                int h = (int) (height * coefficientY);
                int[] params = new int[]{px, py, w, h};//精准位置
                LogUtils.i("开始跟随", px, py, w, h);
                trackThread.setFollowData(params);
            }

            @Override
            public void reFollow() {
                // Drops the current target and the averaging window, so a new selection starts
                // from an empty average.
                trackThread.setFollow(false);
                resultRectList.clear();
            }

        });
        trackBtn.setOnClickListener(this);
        trackBtn.setVisibility(View.VISIBLE);
        trackGoBtn.setVisibility(View.GONE);
        trackGoBtn.setOnClickListener(this);
    }

    @Override
    public void onUpdateFrame(byte[] yuv, int width, int height) {
        // Each frame goes to the gesture detector together with the current recording state. It
        // goes to the tracker only when it is exactly 1280x720, the size the scale factors assume.
        super.onUpdateFrame(yuv, width, height);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(yuv, width, height);
            detectorHandThread.setRecording((boolean) buttonReco.getTag());
        }
        if (trackThread != null && width == 1280 && height == 720) {
            trackThread.setYuvInfo(yuv, width, height);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_photo:
                photograph();
                break;
            case R.id.button_reco:
                record(!(boolean) buttonReco.getTag());
                break;
            case R.id.button_album:
                // Opens the album and closes this screen; onDestroy then stops any recording and
                // the worker threads.
                startActivity(MediaActivity.intent(getContext(), ControlActivity.class, MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.button_speed:
                //速度档位
                if (mSpeedValue == 0) {
                    mSpeedValue = 1;
                    buttonSpeed.setImageResource(R.drawable.ic_speed_1);
                } else if (mSpeedValue == 1) {
                    mSpeedValue = 2;
                    buttonSpeed.setImageResource(R.drawable.ic_speed_2);
                } else {
                    mSpeedValue = 0;
                    buttonSpeed.setImageResource(R.drawable.ic_speed_0);
                }
                break;
            case R.id.button_atmospheric:
                boolean atmospheric = (boolean) buttonAtmospheric.getTag();
                atmospheric = !atmospheric;
                buttonAtmospheric.setTag(atmospheric);
                // On: the left stick springs back to centre (63, 63) and the dependent buttons
                // appear. Off: left Y drops to 0, pending takeoff and landing bits are cleared,
                // and those buttons are hidden.
                if (atmospheric) {
                    buttonAtmospheric.setImageResource(R.drawable.atmospheric_on);
                    rockerLeft.setCentre(true);
                    rockerLeft.setXV(rockerLeft.getMaxX() / 2);
                    rockerLeft.setYV(rockerLeft.getMaxY() / 2);
                    rockerLeft.Refresh();
                    buttonSwitchVideo.setVisibility(View.VISIBLE);
                    buttonGuiji.setVisibility(View.VISIBLE);
                    buttonStop.setVisibility(View.VISIBLE);
                    buttonTofly.setVisibility(View.VISIBLE);
                    buttonToland.setVisibility(View.VISIBLE);
                } else {
                    buttonAtmospheric.setImageResource(R.drawable.atmospheric_off);
                    mToFlyValue = 0;
                    mToLandValue = 0;
                    rockerLeft.setCentre(false);
                    rockerLeft.setYV(0);
                    rockerLeft.Refresh();
                    buttonSwitchVideo.setVisibility(View.GONE);
                    buttonGuiji.setVisibility(View.GONE);
                    buttonStop.setVisibility(View.GONE);
                    buttonTofly.setVisibility(View.GONE);
                    buttonToland.setVisibility(View.GONE);
                }
                break;
            case R.id.button_g:
                boolean g = (boolean) buttonG.getTag();
                if (!g) {//开启重力控制
                    // Gravity control drives rockerRight from the device's sensors; the stick
                    // stops self-centring and manual input is turned off until the switch is
                    // pressed again.
                    if (gravityUtils.startGravityControl(rockerRight)) {
                        rockerRight.setCentre(false);
                        rockerRight.setManual(false);
                        buttonG.setTag(true);
                        buttonG.setImageResource(R.drawable.ic_g_on);
                    } else {
                        showToast("device not support SensorManager");
                    }
                } else {
                    rockerRight.setCentre(true);
                    rockerRight.setManual(true);
                    gravityUtils.closeGravityControl();
                    buttonG.setTag(false);
                    buttonG.setImageResource(R.drawable.ic_g_off);
                }
                break;
            case R.id.button_hide:
                // A true tag makes hideClick show the sticks and trims and start the sender; false
                // hides them.
                boolean hide = !(boolean) buttonHide.getTag();//如果true就是隐藏
                buttonHide.setTag(hide);
                hideClick(hide);
                break;
            case R.id.button_hidemore:
                // The visibility of buttonRev decides the direction for all four extra buttons, so
                // they always toggle together.
                if (ViewUtils.isVisible(buttonRev)) {
                    buttonRev.setVisibility(View.GONE);
                    button3d.setVisibility(View.GONE);
                    buttonNohead.setVisibility(View.GONE);
                    buttonGRight.setVisibility(View.GONE);
                } else {
                    buttonRev.setVisibility(View.VISIBLE);
                    button3d.setVisibility(View.VISIBLE);
                    buttonNohead.setVisibility(View.VISIBLE);
                    buttonGRight.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_guiji:
                boolean guijiModel = (boolean) buttonGuiji.getTag();
                guijiModel = !guijiModel;
                // Trajectory mode: trackFlyTv replaces the right stick as the source of pitch and
                // direction in SendThread, and speed is forced to gear 0. The speed, atmospheric,
                // G and hide buttons stay disabled until the mode is left.
                if (guijiModel) {
                    isGuijiMode = true;
                    buttonSpeed.setImageResource(R.drawable.ic_speed_0);
                    mSpeedValue = 0;
                    buttonGuiji.setBackgroundResource(R.drawable.ic_guiji_on);
                    rockerRight.setVisibility(View.INVISIBLE);
                    trackFlyTv.setVisibility(View.VISIBLE);

                    trimSide.setVisibility(View.GONE);
                    trimRight.setVisibility(View.INVISIBLE);

                    ViewUtils.setEnabledByAlpha(buttonSpeed, false);
                    ViewUtils.setEnabledByAlpha(buttonAtmospheric, false);
                    ViewUtils.setEnabledByAlpha(buttonG, false);
                    ViewUtils.setEnabledByAlpha(buttonHide, false);
                } else {
                    isGuijiMode = false;
                    buttonGuiji.setBackgroundResource(R.drawable.ic_guiji_off);
                    rockerRight.setVisibility(View.VISIBLE);
                    trackFlyTv.setVisibility(View.INVISIBLE);

                    trimSide.setVisibility(View.VISIBLE);
                    trimRight.setVisibility(View.VISIBLE);

                    ViewUtils.setEnabledByAlpha(buttonSpeed, true);
                    ViewUtils.setEnabledByAlpha(buttonAtmospheric, true);
                    ViewUtils.setEnabledByAlpha(buttonG, true);
                    ViewUtils.setEnabledByAlpha(buttonHide, true);
                }
                buttonGuiji.setTag(guijiModel);
                break;
            case R.id.button_3d:
                FunctionHelper.switchVRMode(this, new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        button3d.setBackgroundResource(R.drawable.ic_3d_on);
                    }

                    @Override
                    public void onClose() {
                        button3d.setBackgroundResource(R.drawable.ic_3d_off);
                    }
                });
                break;
            case R.id.button_stop:
                // The stop bit is sent for 1 s, then message 2007 clears it; the button stays
                // disabled meanwhile, so presses cannot overlap.
                mStopValue = 1;
                buttonStop.setEnabled(false);
                buttonStop.setBackgroundResource(R.drawable.ic_stop_on);
                myHandler.sendEmptyMessageDelayed(2007, 1000);
                break;
            case R.id.button_rev:
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
                    }
                });
                break;
            case R.id.button_nohead:
                // Toggle sent as bit 4 of the flag byte.
                if (mNoHeadValue == 0) {
                    mNoHeadValue = 1;
                    buttonNohead.setBackgroundResource(R.drawable.ic_nohead_selected);

                } else {
                    mNoHeadValue = 0;
                    buttonNohead.setBackgroundResource(R.drawable.ic_nohead);
                }
                break;
            case R.id.button_g_right:
                // Calibration travels as bit 6 of the trim byte for 1 s, after which
                // NOTIFY_TO_CALIBRATION clears it.
                mCalibrationValue = 1;
                buttonGRight.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_CALIBRATION, 1000);
                break;
            case R.id.button_switch_video:
                // Only arms a 360 roll; SendThread performs it when a right-hand value next
                // reaches 32 or below, or 96 or above.
                buttonSwitchVideo.setTag(true);
                buttonSwitchVideo.setBackgroundResource(R.drawable.ic_reload_2);
                break;
            case R.id.button_tofly:
                // Takeoff clears any pending landing; message 2005 clears both 1 s later.
                mToFlyValue = 1;
                mToLandValue = 0;
                buttonTofly.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(2005, 1000);
                break;
            case R.id.button_toland:
                mToFlyValue = 0;
                // Landing clears any pending takeoff; message 2006 clears the landing bit 1 s
                // later.
                mToLandValue = 1;
                buttonToland.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(2006, 1000);
                break;
            case R.id.track_btn:
                if (coefficientX == 0 || coefficientY == 0) {
                    coefficientX = 1280.0f / GLFrameRenderer.mScreenWidth;
                    coefficientY = 720.0f / GLFrameRenderer.mScreenHeight;
                }
                if (trackThread == null) {
                    // Start tracking: speed is forced to gear 0, the gesture button is disabled,
                    // and a default selection rectangle is drawn. The rectangle is given in frame
                    // pixels as left, top, right and bottom; on a 2560x1440 screen, [200, 120,
                    // 1080, 630] becomes 400, 240, 2160, 1260.
                    trackBtn.setTag(true);
                    trackBtn.setBackgroundResource(R.drawable.ic_track_on);
                    buttonSpeed.setImageResource(R.drawable.ic_speed_0);
                    ViewUtils.setEnabledByAlpha(buttonSpeed, false);
                    mSpeedValue = 0;
                    ViewUtils.setEnabledByAlpha(detectorHandBtn, false);
                    int[] params = new int[]{200, 120, 1080, 630};
                    Rect follow_rect = new Rect();
                    follow_rect.left = (int) (params[0] / coefficientX);
                    follow_rect.top = (int) (params[1] / coefficientY);
                    follow_rect.right = (int) (params[2] / coefficientX);
                    follow_rect.bottom = (int) (params[3] / coefficientY);
                    followView.setShowDrawRect(true);
                    followView.setDrawRect(follow_rect);
                    followView.setTouch(true);
                    trackThread = new TrackThread(myHandler);
                    trackThread.start();
                    trackCalculationThread = new TrackCalculationThread();
                    trackCalculationThread.start();
                    // The sender must run during tracking even with the sticks hidden;
                    // closeSendThread leaves it alone while the track tag is true.
                    openSendThread();
                    hideClick(false);
                    buttonHide.setTag(false);
                } else {
                    // Stop tracking: both threads are cancelled at once, the overlay is cleared
                    // after 200 ms and reset after 1 s, and showing the sticks again reopens the
                    // sender.
                    trackBtn.setTag(false);
                    trackBtn.setBackgroundResource(R.drawable.ic_track_off);
                    followView.setDrawRect(null);
                    followView.setTouch(false);
                    ViewUtils.setEnabledByAlpha(buttonSpeed, true);
                    ViewUtils.setEnabledByAlpha(detectorHandBtn, true);
                    trackThread.cancel();
                    trackThread = null;
                    trackCalculationThread.cancel();
                    trackCalculationThread = null;
                    sendTrackData = false;
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK_RECT, 200);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TRACK_STOP, 1000);
                    hideClick(true);
                    buttonHide.setTag(true);
                }
                break;
            case R.id.track_go_btn:
                // On: tracker output replaces stick values in SendThread, target picking is locked
                // and the sticks are shown. Off: following stops, the tracker drops its target,
                // and selection is open again.
                sendTrackData = !sendTrackData;
                if (sendTrackData) {
                    trackGoBtn.setBackgroundResource(R.drawable.ic_track_go_on);
                    followView.setTouch(false);
                    hideClick(true);
                    buttonHide.setTag(true);
                    followView.setShowDrawRect(false);
                } else {
                    trackGoBtn.setBackgroundResource(R.drawable.ic_track_go_off);
                    followView.setTouch(true);
                    followView.setShowDrawRect(true);
                    hideClick(false);
                    buttonHide.setTag(false);
                    trackThread.setFollow(false);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CANCEL_TRACK_RECT, 200);
                }
                break;
            case R.id.detector_hand_btn:
                // Gesture detection and tracking exclude each other: each disables the other's
                // button while it runs.
                if (detectorHandThread == null) {
                    ViewUtils.setEnabledByAlpha(trackBtn, false);
                    detectorHandBtn.setBackgroundResource(R.drawable.ic_detector_hand_on);
                    detectorHandThread = new DetectorHandThread(myHandler);
                    detectorHandThread.start();
                } else {
                    ViewUtils.setEnabledByAlpha(trackBtn, true);
                    detectorHandBtn.setBackgroundResource(R.drawable.ic_detector_hand_off);
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                }
                break;
        }
    }


    @Override
    public void onCbData(int msgType, byte[] bytes, int length) {
        super.onCbData(msgType, bytes, length);
        // Posted to myHandler so that the fade runs on the UI thread.
        if (msgType == 5) {//首帧回调
            myHandler.sendEmptyMessage(2004);
        }
    }

    /**
     * Ignores calls within 600 ms of the last accepted one: taps at 1000 ms and 1500 ms give one
     * photo, and a third at 1700 ms gives another. The size is 4K for drone16 and 1080 for drone32
     * or firmware containing "_20"; otherwise null is passed.
     */
    private void photograph() {
        long now = System.currentTimeMillis();
        if (now - mPhotographLastTime > 600) {
            mPhotographLastTime = now;
            MediaPixel mediaPixel = null;
            if (DroneEnum.drone16 == MyApplication.droneEnum) {
                mediaPixel = MediaPixel.P_4K;
            } else if (DroneEnum.drone32 == MyApplication.droneEnum || PlayInfo.firmwareVer.contains("_20")) {
                mediaPixel = MediaPixel.P_1080;
            }
            FunctionHelper.photograph(this, mediaPixel, new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtil.play(getContext(), R.raw.mic_photograph);//抓拍
                }
            });
        }
    }

    /**
     * Starts or stops recording. buttonReco's tag turns true only in onStart and false only in
     * onStop, so callers that toggle read the actual state. I_1080 devices, drone32 and firmware
     * containing "_20" record at 1080; the rest use the overload without a size.
     */
    public void record(boolean isRecording) {
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onStart() {
                ViewUtils.setEnabledByAlpha(buttonPhoto, false);
                buttonReco.setTag(true);
                buttonReco.setImageResource(R.drawable.anim_reco);
                ((AnimationDrawable) buttonReco.getDrawable()).start();
                videoTimeChronometer.setVisibility(View.VISIBLE);
                videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
                videoTimeChronometer.start();
            }

            @Override
            public void onStop() {
                ViewUtils.setEnabledByAlpha(buttonPhoto, true);
                buttonReco.setTag(false);
                buttonReco.setImageResource(R.drawable.ic_reco_off);
                videoTimeChronometer.stop();
                videoTimeChronometer.setVisibility(View.GONE);
            }
        };
        if (PlayInfo.deviceType == PlayInfo.DeviceType.I_1080) {
            FunctionHelper.recordByGL(this, isRecording, false, MediaPixel.P_1080, listener);
        } else {
            if (DroneEnum.drone32 == MyApplication.droneEnum || PlayInfo.firmwareVer.contains("_20")) {
                FunctionHelper.recordByGL(this, isRecording, false, MediaPixel.P_1080, listener);
            } else {
                FunctionHelper.recordByGL(this, isRecording, false, listener);
            }
        }
    }

    /**
     * true shows the sticks and trims and re-enables the atmospheric switch. If that switch is on,
     * it also re-centres the left stick and shows its buttons, then starts the sender. false hides
     * all of these and stops the sender unless tracking keeps it running.
     */
    private void hideClick(boolean hide) {
        if (hide) {//去操作主界面
            buttonHide.setImageResource(R.drawable.ic_show);
            rockerLeft.setVisibility(View.VISIBLE);
            rockerRight.setVisibility(View.VISIBLE);
            trimLeft.setVisibility(View.VISIBLE);
            trimRight.setVisibility(View.VISIBLE);
            trimSide.setVisibility(View.VISIBLE);
            ViewUtils.setEnabledByAlpha(buttonAtmospheric, true);
            if ((boolean) buttonAtmospheric.getTag()) {
                rockerLeft.setCentre(true);
                rockerLeft.setXV(rockerLeft.getMaxX() / 2);
                rockerLeft.setYV(rockerLeft.getMaxY() / 2);
                rockerLeft.Refresh();
                buttonSwitchVideo.setVisibility(View.VISIBLE);
                buttonGuiji.setVisibility(View.VISIBLE);
                buttonStop.setVisibility(View.VISIBLE);
                buttonTofly.setVisibility(View.VISIBLE);
                buttonToland.setVisibility(View.VISIBLE);
            }
            openSendThread();
        } else {//返回回放
            buttonHide.setImageResource(R.drawable.ic_hide);
            rockerLeft.setVisibility(View.GONE);
            rockerRight.setVisibility(View.GONE);
            trimLeft.setVisibility(View.GONE);
            trimRight.setVisibility(View.GONE);
            trimSide.setVisibility(View.GONE);
            ViewUtils.setEnabledByAlpha(buttonAtmospheric, false);
            buttonSwitchVideo.setVisibility(View.GONE);
            buttonGuiji.setVisibility(View.GONE);
            buttonStop.setVisibility(View.GONE);
            buttonTofly.setVisibility(View.GONE);
            buttonToland.setVisibility(View.GONE);
            closeSendThread();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().setAnalysisListener(null);
        if ((boolean) buttonReco.getTag()) {
            record(false);
        }
        if (mSendThread != null) {
            mSendThread.cancel();
            mSendThread = null;
        }
        if ((boolean) buttonG.getTag()) {
            gravityUtils.closeGravityControl();
        }
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        if (trackThread != null) {
            trackThread.cancel();
            trackThread = null;
        }
        if (trackCalculationThread != null) {
            trackCalculationThread.cancel();
            trackCalculationThread = null;
        }
        JNIManage.unLoadDetectorHand();
    }

    /**
     * Starts at most one sender; calls while one is running do nothing.
     */
    private void openSendThread() {
        if (mSendThread == null) {
            mSendThread = new SendThread();
            mSendThread.start();
        }
    }

    /**
     * Stops the sender only when tracking is off and the sticks are hidden; otherwise it keeps
     * running.
     */
    private void closeSendThread() {
        if (!(boolean) trackBtn.getTag() && !(boolean) buttonHide.getTag()) {
            if (mSendThread != null) {
                mSendThread.cancel();
                mSendThread = null;
            }
        }
    }

    @Override
    public void data(int type, byte[] bytes) {
        switch (type) {
            case 2008://拍照
                photograph();
                break;
            case 2009://录像
                record(!(boolean) buttonReco.getTag());
                break;
            case 2010://开始录像
                record(true);
                break;
            case 2011://结束录像
                record(false);
                break;
        }
    }

    /**
     * Sends the control frame about every 25 ms until cancel, reading view and field state that
     * the UI thread updates on each pass.
     */
    private class SendThread extends Thread {
        private boolean isRun = true;

        public SendThread() {

        }

        @Override
        public void run() {
            while (isRun) {
                // Frame layout: 0xFF, length 8, eight data bytes, then the checksum. The data
                // bytes are left Y, left X, right Y inverted, right X, left trim with flag bits,
                // side trim, right trim, and the flag byte.
                byte[] sendData = new byte[11];
                byte PRE1 = (byte) 0xff;//前导码
                byte LEN = 8;//数据段长度
                int sum = 0;
                byte cmd1, cmd2, cmd3, cmd4, cmd5, cmd6, cmd7, cmd8;
                sum += LEN;
                sendData[0] = PRE1;//前导码
                sendData[1] = LEN;//数据段长度
                // While following, tracker output replaces left Y only when that stick sits at
                // centre 63; with no calculation thread, 127 is sent. Otherwise the stick value is
                // doubled to span 0 to 254, so 63 becomes 126.
                if (sendTrackData && rockerLeft.getYV() == 63) {//发送跟随数据
                    cmd1 = (byte) (trackCalculationThread == null ? 127 : (127 - trackCalculationThread.getVertical()) * 2);
                } else {//未发送跟随数据使用默认遥感数据
                    cmd1 = (byte) (rockerLeft.getYV() * 2);
                }
                sum += cmd1;
                sendData[2] = cmd1;
                if (MyApplication.isContraryDirection()) {//反向控制左遥感X轴 - 左右飞行
                    // Mirrored mode flips the axis against its maximum: with max 127, X 20 is sent
                    // as 107.
                    cmd2 = (byte) (rockerLeft.getMaxX() - rockerLeft.getXV());
                } else {
                    cmd2 = (byte) rockerLeft.getXV();//左遥感X轴 - 左右飞行
                }
                sum += cmd2;
                sendData[3] = cmd2;
                if (sendTrackData && rockerRight.getYV() == 63) {//发送跟随数据
                    // Same rule on the right stick: tracker distance is subtracted from 127, or 63
                    // is sent when there is no calculation thread.
                    cmd3 = (byte) (trackCalculationThread == null ? 63 : 127 - trackCalculationThread.getDistance());
                } else if (isGuijiMode) {//生成运行轨迹模式
                    cmd3 = (byte) (trackFlyTv.getMaxY() - trackFlyTv.getYV());//右遥感Y轴 - 产生pitch命令
                } else {//未发送跟随数据使用默认遥感数据
                    // Y is inverted against the maximum: stick 0 sends 127 and centre 63 sends 64.
                    cmd3 = (byte) (rockerRight.getMaxY() - rockerRight.getYV());//右遥感Y轴 - 产生pitch命令
                }
                sum += cmd3;
                sendData[4] = cmd3;
                if (MyApplication.isContraryDirection()) {
                    if (isGuijiMode) {
                        cmd4 = (byte) (trackFlyTv.getMaxX() - trackFlyTv.getXV());//反向控制右遥感X轴 - 产生方向命令
                    } else {
                        cmd4 = (byte) (rockerRight.getMaxX() - rockerRight.getXV());//反向控制右遥感X轴 - 产生方向命令
                    }
                } else {
                    if (isGuijiMode) {
                        cmd4 = (byte) trackFlyTv.getXV();//右遥感X轴 - 产生方向命令
                    } else {
                        cmd4 = (byte) rockerRight.getXV();//右遥感X轴 - 产生方向命令
                    }
                }
                sum += cmd4;
                sendData[5] = cmd4;
                // Either right-hand value at 32 or below, or 96 or above, latches sendRoll while
                // the roll is armed. Counting then runs, and the frame where the count reaches 11
                // asks the UI thread to disarm.
                if ((cmd3 <= 32 || cmd3 >= 96 || cmd4 <= 32 || cmd4 >= 96) && (boolean) buttonSwitchVideo.getTag()) {
                    sendRoll = true;
                }
                if (sendRoll) {
                    m360RollValue = 1;
                    m360RollValueCount++;
                    if (m360RollValueCount > 10) {//发送超过10次后清除360翻转
                        myHandler.sendEmptyMessage(NOTIFY_TO_360_ROLL_CLEAN);
                        sendRoll = false;
                    }
                } else {
                    m360RollValue = 0;
                    m360RollValueCount = 0;
                }
                if (sendTrackData) {//发送跟随数据
                    // While following, the tracker's rotate trim replaces the left trim, or 16 is
                    // sent when there is no calculation thread.
                    cmd5 = (byte) (trackCalculationThread == null ? 16 : trackCalculationThread.getRotateTrim());
                } else {//使用默认数据
                    cmd5 = (byte) trimLeft.getPosition();//微调左右飞行
                }
                // Bit 7 carries the atmospheric switch and bit 6 the calibration flag; the trim or
                // tracker value occupies the lower bits.
                if ((boolean) buttonAtmospheric.getTag()) {
                    cmd5 |= 1 << 7;
                } else {
                    cmd5 &= ~(1 << 7);
                }
                cmd5 |= mCalibrationValue << 6;
                sum += cmd5;
                sendData[6] = cmd5;
                // The side trim is inverted against its maximum.
                cmd6 = (byte) (trimSide.getMax() - trimSide.getPosition());//微调左右平移
                sum += cmd6;
                sendData[7] = cmd6;
                cmd7 = (byte) trimRight.getPosition();//微调前后飞行
                sum += cmd7;
                sendData[8] = cmd7;
                // Flag byte: bits 0 and 1 hold the speed gear, bit 2 the roll, bit 4 nohead, bit 5
                // stop, bit 6 takeoff and bit 7 landing; takeoff alone with gear 1 gives 0x41.
                cmd8 = (byte) mSpeedValue;//飞行档位 油门
                cmd8 |= m360RollValue << 2;//360翻转
                cmd8 |= mNoHeadValue << 4;//无头飞行
                cmd8 |= mStopValue << 5;//toStop
                cmd8 |= mToFlyValue << 6;//toFly
                cmd8 |= mToLandValue << 7;//toLand
                sum += cmd8;
                sendData[9] = cmd8;
                // Bytes are added sign-extended, but only the low eight bits of sum reach the
                // frame, and those match an unsigned sum. If LEN and the data total 0x1F3, the
                // checksum byte is 0x0C.
                sendData[10] = (byte) ~sum;//校验码（长度与数据段求和然后取反）
                LogUtils.print(mStopValue,mToFlyValue);
                MyApplication.getInstance().writeUDPCmd(sendData);

                try {
                    // Sets the cadence; cancel's interrupt cuts the sleep short, the exception is
                    // caught here, and the cleared isRun then ends the loop.
                    Thread.sleep(25);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the loop flag and interrupts, so a sleeping sender exits without waiting out its
         * 25 ms.
         */
        public void cancel() {
            isRun = false;
            this.interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

}
