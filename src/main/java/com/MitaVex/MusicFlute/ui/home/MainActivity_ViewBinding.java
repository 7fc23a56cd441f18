/*
 * Connects MainActivity to its layout: it finds each bound view by id, stores it in the activity's
 * fields, and attaches click and touch listeners that call the activity's handler methods. The
 * lookups throw if a required view is missing or has the wrong type, with the description string
 * naming the field or method involved. Views that carry listeners are kept so unbind can detach
 * them and clear the activity's fields, which can be done only once.
 */
package com.MitaVex.MusicFlute.ui.home;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.MitaVex.MusicFlute.R;
import com.google.android.gms.ads.AdView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnSettingView;
  private View btnMoreAppView;
  private View btnRateView;
  private View btnShareView;
  private View btnNut1View;
  private View btnNut2View;
  private View btnNut3View;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.imgViewLeft1 = Utils.findRequiredViewAsType(source, R.id.imageViewBambooLeft1, "field 'imgViewLeft1'", ImageView.class);
    target.imgViewLeft2 = Utils.findRequiredViewAsType(source, R.id.imageViewBambooLeft2, "field 'imgViewLeft2'", ImageView.class);
    target.imgViewRight1 = Utils.findRequiredViewAsType(source, R.id.imageViewBambooRight1, "field 'imgViewRight1'", ImageView.class);
    target.imgViewRight2 = Utils.findRequiredViewAsType(source, R.id.imageViewBambooRight2, "field 'imgViewRight2'", ImageView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    // btnSetting is both a field and a click target, so its view is looked up once, cast for the
    // field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.btnSetting, "field 'btnSetting' and method 'btnSetting'");
    target.btnSetting = Utils.castView(view, R.id.btnSetting, "field 'btnSetting'", Button.class);
    btnSettingView = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until a re-enable posted
    // to the main thread runs, so a fast double tap calls btnSetting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSetting();
      }
    });
    target.mImageCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImageCover'", ImageView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view1, "field 'mAdView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.btnMoreApp, "method 'btnMoreApp'");
    btnMoreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMoreApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRate, "method 'btnRate'");
    btnRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "method 'btnShare'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNut1, "method 'btnNut1'");
    btnNut1View = view;
    // Touch listeners pass the MotionEvent on and return the handler's result, which is true in
    // every case, so each hole button keeps getting move and up events.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.btnNut1(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNut2, "method 'btnNut2'");
    btnNut2View = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.btnNut2(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNut3, "method 'btnNut3'");
    btnNut3View = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.btnNut3(p1);
      }
    });
  }

  /**
   * Clears the target first so a second call throws, then nulls each view field and removes the
   * listeners so the views stop calling into the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgViewLeft1 = null;
    target.imgViewLeft2 = null;
    target.imgViewRight1 = null;
    target.imgViewRight2 = null;
    target.btnBack = null;
    target.btnNext = null;
    target.btnSetting = null;
    target.mImageCover = null;
    target.mAdView = null;

    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnMoreAppView.setOnClickListener(null);
    btnMoreAppView = null;
    btnRateView.setOnClickListener(null);
    btnRateView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnNut1View.setOnTouchListener(null);
    btnNut1View = null;
    btnNut2View.setOnTouchListener(null);
    btnNut2View = null;
    btnNut3View.setOnTouchListener(null);
    btnNut3View = null;
  }
}
