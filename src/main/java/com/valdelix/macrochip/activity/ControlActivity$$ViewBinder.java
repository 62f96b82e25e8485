/*
 * Fills ControlActivity's widget fields from its inflated layout and empties them again. bind
 * looks each resource id up in source through the Finder, casts the view to the field's declared
 * widget type and assigns it on the target; unbind sets those same fields back to null. Each
 * lookup stands alone, so their order has no effect, but bind needs the layout already inflated,
 * which is why ControlActivity.onCreate calls ButterKnife.bind(this) right after setContentView.
 * The T extends ControlActivity bound lets the binder write the activity's package-private fields
 * directly.
 */
package com.valdelix.macrochip.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.HTrimView;
import com.valdelix.baselibrary.widgets.RockerView;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.baselibrary.widgets.VTrimView;
import com.valdelix.macrochip.R;

/**
 * butterknife代码编译，按钮绑定框架
 */
public class ControlActivity$$ViewBinder<T extends ControlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Resolves each view with findRequiredView, which throws an exception naming the field when the
   * id is absent from the layout. It then calls castView, which fails in the same way when the
   * found view is not of the field's type. A missing or retyped view in the layout is therefore
   * reported here, at bind time, rather than as a null field later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local reused for every lookup; each value is only needed until the next castView stores
    // it on the target.
    View view;
    // The quoted description only words the error message when a lookup or cast fails.
    view = finder.findRequiredView(source, R.id.imageBg, "field 'imageBg'");
    target.imageBg = finder.<ImageView>castView(view, R.id.imageBg, "field 'imageBg'");
    view = finder.findRequiredView(source, R.id.track_fly_tv, "field 'trackFlyTv'");
    target.trackFlyTv = finder.<TrackView>castView(view, R.id.track_fly_tv, "field 'trackFlyTv'");
    view = finder.findRequiredView(source, R.id.trim_left, "field 'trimLeft'");
    target.trimLeft = finder.<HTrimView>castView(view, R.id.trim_left, "field 'trimLeft'");
    view = finder.findRequiredView(source, R.id.button_stop, "field 'buttonStop'");
    target.buttonStop = finder.<CustomButton>castView(view, R.id.button_stop, "field 'buttonStop'");
    view = finder.findRequiredView(source, R.id.trim_right, "field 'trimRight'");
    target.trimRight = finder.<HTrimView>castView(view, R.id.trim_right, "field 'trimRight'");
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack'");
    target.buttonBack = finder.<CustomButton>castView(view, R.id.button_back, "field 'buttonBack'");
    view = finder.findRequiredView(source, R.id.button_photo, "field 'buttonPhoto'");
    target.buttonPhoto = finder.<CustomButton>castView(view, R.id.button_photo, "field 'buttonPhoto'");
    view = finder.findRequiredView(source, R.id.button_reco, "field 'buttonReco'");
    target.buttonReco = finder.<CustomButton>castView(view, R.id.button_reco, "field 'buttonReco'");
    view = finder.findRequiredView(source, R.id.button_album, "field 'buttonAlbum'");
    target.buttonAlbum = finder.<CustomButton>castView(view, R.id.button_album, "field 'buttonAlbum'");
    view = finder.findRequiredView(source, R.id.button_speed, "field 'buttonSpeed'");
    target.buttonSpeed = finder.<CustomButton>castView(view, R.id.button_speed, "field 'buttonSpeed'");
    view = finder.findRequiredView(source, R.id.button_atmospheric, "field 'buttonAtmospheric'");
    target.buttonAtmospheric = finder.<CustomButton>castView(view, R.id.button_atmospheric, "field 'buttonAtmospheric'");
    view = finder.findRequiredView(source, R.id.button_g, "field 'buttonG'");
    target.buttonG = finder.<CustomButton>castView(view, R.id.button_g, "field 'buttonG'");
    view = finder.findRequiredView(source, R.id.button_hide, "field 'buttonHide'");
    target.buttonHide = finder.<CustomButton>castView(view, R.id.button_hide, "field 'buttonHide'");
    view = finder.findRequiredView(source, R.id.button_hidemore, "field 'buttonHidemore'");
    target.buttonHidemore = finder.<CustomButton>castView(view, R.id.button_hidemore, "field 'buttonHidemore'");
    // Both sticks share the RockerView type; ControlActivity later sets their range to 127 and
    // reads their positions from its sender thread.
    view = finder.findRequiredView(source, R.id.rocker_left, "field 'rockerLeft'");
    target.rockerLeft = finder.<RockerView>castView(view, R.id.rocker_left, "field 'rockerLeft'");
    view = finder.findRequiredView(source, R.id.rocker_right, "field 'rockerRight'");
    target.rockerRight = finder.<RockerView>castView(view, R.id.rocker_right, "field 'rockerRight'");
    view = finder.findRequiredView(source, R.id.button_switch_video, "field 'buttonSwitchVideo'");
    target.buttonSwitchVideo = finder.<CustomButton>castView(view, R.id.button_switch_video, "field 'buttonSwitchVideo'");
    view = finder.findRequiredView(source, R.id.button_guiji, "field 'buttonGuiji'");
    target.buttonGuiji = finder.<CustomButton>castView(view, R.id.button_guiji, "field 'buttonGuiji'");
    // trimSide is the only vertical trim; the left and right trims bound above are HTrimView, so
    // swapping these ids in the layout would fail the cast.
    view = finder.findRequiredView(source, R.id.trim_side, "field 'trimSide'");
    target.trimSide = finder.<VTrimView>castView(view, R.id.trim_side, "field 'trimSide'");
    view = finder.findRequiredView(source, R.id.button_rev, "field 'buttonRev'");
    target.buttonRev = finder.<CustomButton>castView(view, R.id.button_rev, "field 'buttonRev'");
    view = finder.findRequiredView(source, R.id.button_3d, "field 'button3d'");
    target.button3d = finder.<CustomButton>castView(view, R.id.button_3d, "field 'button3d'");
    view = finder.findRequiredView(source, R.id.button_nohead, "field 'buttonNohead'");
    target.buttonNohead = finder.<CustomButton>castView(view, R.id.button_nohead, "field 'buttonNohead'");
    view = finder.findRequiredView(source, R.id.button_g_right, "field 'buttonGRight'");
    target.buttonGRight = finder.<CustomButton>castView(view, R.id.button_g_right, "field 'buttonGRight'");
    view = finder.findRequiredView(source, R.id.button_toland, "field 'buttonToland'");
    target.buttonToland = finder.<CustomButton>castView(view, R.id.button_toland, "field 'buttonToland'");
    view = finder.findRequiredView(source, R.id.button_tofly, "field 'buttonTofly'");
    target.buttonTofly = finder.<CustomButton>castView(view, R.id.button_tofly, "field 'buttonTofly'");
    // progressBar1 and imageBg together form the startup cover that ControlActivity fades away
    // when the first frame callback arrives.
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = finder.<ProgressBar>castView(view, R.id.progressBar1, "field 'progressBar1'");
    view = finder.findRequiredView(source, R.id.hand_count_down_tv, "field 'handCountDownTv'");
    target.handCountDownTv = finder.<TextView>castView(view, R.id.hand_count_down_tv, "field 'handCountDownTv'");
    view = finder.findRequiredView(source, R.id.video_time_chronometer, "field 'videoTimeChronometer'");
    target.videoTimeChronometer = finder.<Chronometer>castView(view, R.id.video_time_chronometer, "field 'videoTimeChronometer'");
    view = finder.findRequiredView(source, R.id.track_btn, "field 'trackBtn'");
    target.trackBtn = finder.<CustomButton>castView(view, R.id.track_btn, "field 'trackBtn'");
    view = finder.findRequiredView(source, R.id.track_go_btn, "field 'trackGoBtn'");
    target.trackGoBtn = finder.<CustomButton>castView(view, R.id.track_go_btn, "field 'trackGoBtn'");
    view = finder.findRequiredView(source, R.id.logcat_tv, "field 'logcatTv'");
    target.logcatTv = finder.<TextView>castView(view, R.id.logcat_tv, "field 'logcatTv'");
    // detectorHandBtn is bound even on devices where ControlActivity hides it, so the view must
    // still be present in the layout.
    view = finder.findRequiredView(source, R.id.detector_hand_btn, "field 'detectorHandBtn'");
    target.detectorHandBtn = finder.<CustomButton>castView(view, R.id.detector_hand_btn, "field 'detectorHandBtn'");
  }

  /**
   * Sets each field that bind assigned back to null, so the activity stops referring to the
   * layout's views; any use of these fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.imageBg = null;
    target.trackFlyTv = null;
    target.trimLeft = null;
    target.buttonStop = null;
    target.trimRight = null;
    target.buttonBack = null;
    target.buttonPhoto = null;
    target.buttonReco = null;
    target.buttonAlbum = null;
    target.buttonSpeed = null;
    target.buttonAtmospheric = null;
    target.buttonG = null;
    target.buttonHide = null;
    target.buttonHidemore = null;
    target.rockerLeft = null;
    target.rockerRight = null;
    target.buttonSwitchVideo = null;
    target.buttonGuiji = null;
    target.trimSide = null;
    target.buttonRev = null;
    target.button3d = null;
    target.buttonNohead = null;
    target.buttonGRight = null;
    target.buttonToland = null;
    target.buttonTofly = null;
    target.progressBar1 = null;
    target.handCountDownTv = null;
    target.videoTimeChronometer = null;
    target.trackBtn = null;
    target.trackGoBtn = null;
    target.logcatTv = null;
    target.detectorHandBtn = null;
  }
}
