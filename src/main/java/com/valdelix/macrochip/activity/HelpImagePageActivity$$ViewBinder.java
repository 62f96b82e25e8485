/*
 * Connects the three @Bind fields of HelpImagePageActivity to their views: bind looks each view up
 * by id in source, requiring it to exist, and casts it to the field's type, while unbind sets the
 * same fields back to null.
 */
package com.valdelix.macrochip.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.macrochip.R;

public class HelpImagePageActivity$$ViewBinder<T extends HelpImagePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_vp, "field 'contentVp'");
    target.contentVp = finder.castView(view, R.id.content_vp, "field 'contentVp'");
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.indicatorView, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.indicatorView, "field 'indicatorView'");
  }

  /**
   * Clears every field that bind sets, so the activity holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.contentVp = null;
    target.backBtn = null;
    target.indicatorView = null;
  }
}
