/*
 * Binds TunerFragment's view fields by id from an inflated root, and clears them again later. The
 * constructor fills every field at once and fails on the first view that is missing or of the
 * wrong type. unbind nulls the same fields and may run only once per binding. The fragment's
 * fields are assigned directly from this class, so they cannot be private.
 */
package com.telsanix.gitartune.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsanix.gitartune.R;
import com.telsanix.gitartune.customview.AutoFrameLayout;

/**
 * Holds the fragment only between construction and unbind. That null check is what makes a second
 * unbind fail.
 */
public class TunerFragment_ViewBinding implements Unbinder {
  private TunerFragment target;

  /**
   * source is the root that every id is searched under, normally the fragment's inflated layout.
   * Binding touches views, so it belongs on the UI thread.
   */
  @UiThread
  public TunerFragment_ViewBinding(TunerFragment target, View source) {
    this.target = target;

    // Each lookup requires its view. A missing id throws with the quoted field description in the
    // message, and a view of another class fails the type check. Most ids carry the activity_main_
    // prefix, while the permission views and bottom_all use fragment_tuner_ ids, so one layout
    // must hold both sets.
    target.start = Utils.findRequiredViewAsType(source, R.id.fragment_tuner_permission_start, "field 'start'", TextView.class);
    target.ykll_righta = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_right_a, "field 'ykll_righta'", TextView.class);
    target.ykll_righte = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_right_e, "field 'ykll_righte'", TextView.class);
    target.ykll_leftc = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_left_c, "field 'ykll_leftc'", TextView.class);
    target.ykll_leftg = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_left_g, "field 'ykll_leftg'", TextView.class);
    // The view with this id must be an AutoFrameLayout or a subclass of it. A plain FrameLayout in
    // the layout fails here.
    target.autoFrame = Utils.findRequiredViewAsType(source, R.id.activity_main_auto_frame, "field 'autoFrame'", AutoFrameLayout.class);
    target.zzDown = Utils.findRequiredViewAsType(source, R.id.activity_main_zz_down, "field 'zzDown'", ImageView.class);
    target.bottom_all = Utils.findRequiredViewAsType(source, R.id.fragment_tuner_bottom_all, "field 'bottom_all'", FrameLayout.class);
    target.autoTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_auto_txt, "field 'autoTxt'", TextView.class);
    target.fb = Utils.findRequiredViewAsType(source, R.id.activity_main_fb, "field 'fb'", TextView.class);
    target.righte = Utils.findRequiredViewAsType(source, R.id.activity_main_right_e, "field 'righte'", TextView.class);
    target.rightb = Utils.findRequiredViewAsType(source, R.id.activity_main_right_b, "field 'rightb'", TextView.class);
    target.rightg = Utils.findRequiredViewAsType(source, R.id.activity_main_right_g, "field 'rightg'", TextView.class);
    target.lefte = Utils.findRequiredViewAsType(source, R.id.activity_main_left_e, "field 'lefte'", TextView.class);
    target.lefta = Utils.findRequiredViewAsType(source, R.id.activity_main_left_a, "field 'lefta'", TextView.class);
    target.leftd = Utils.findRequiredViewAsType(source, R.id.activity_main_left_d, "field 'leftd'", TextView.class);
    target.displayAll = Utils.findRequiredViewAsType(source, R.id.activity_main_display_all, "field 'displayAll'", FrameLayout.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.activity_main_bottom, "field 'bottom'", ImageView.class);
    // The expected class is the platform android.widget.Switch, so the layout has to use that
    // class or a subclass of it.
    target.auto = Utils.findRequiredViewAsType(source, R.id.activity_main_auto, "field 'auto'", Switch.class);
    // The id is looked up as fragment_truner_setting, spelled exactly as in the resources.
    // Renaming the id means changing it here as well.
    target.setting = Utils.findRequiredViewAsType(source, R.id.fragment_truner_setting, "field 'setting'", ImageView.class);
    target.permission_all = Utils.findRequiredViewAsType(source, R.id.fragment_tuner_permission_all, "field 'permission_all'", LinearLayout.class);
    target.yinAll = Utils.findRequiredViewAsType(source, R.id.activity_main_yin_all, "field 'yinAll'", LinearLayout.class);
    // The bass_ views and the left_/right_ containers below are all bound together, whichever of
    // them the fragment shows at a given time. Each of them must therefore exist in the layout
    // even when hidden.
    target.bass_leftg = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_g, "field 'bass_leftg'", TextView.class);
    target.bass_leftd = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_d, "field 'bass_leftd'", TextView.class);
    target.bass_lefta = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_a, "field 'bass_lefta'", TextView.class);
    target.bass_lefte = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_e, "field 'bass_lefte'", TextView.class);
    target.bass_left_all = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_all, "field 'bass_left_all'", LinearLayout.class);
    // left1, left2, right1 and right2 are bound from the activity_main_yin_ ids, apart from the
    // yinAll container bound above.
    target.left1 = Utils.findRequiredViewAsType(source, R.id.activity_main_yin_left1, "field 'left1'", TextView.class);
    target.left2 = Utils.findRequiredViewAsType(source, R.id.activity_main_yin_left2, "field 'left2'", TextView.class);
    target.right1 = Utils.findRequiredViewAsType(source, R.id.activity_main_yin_right1, "field 'right1'", TextView.class);
    target.right2 = Utils.findRequiredViewAsType(source, R.id.activity_main_yin_right2, "field 'right2'", TextView.class);
    target.left_all = Utils.findRequiredViewAsType(source, R.id.activity_main_left_all, "field 'left_all'", LinearLayout.class);
    target.right_all = Utils.findRequiredViewAsType(source, R.id.activity_main_right_all, "field 'right_all'", LinearLayout.class);
    target.ykll_right_all = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_right_all, "field 'ykll_right_all'", LinearLayout.class);
    target.ykll_left_all = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_left_all, "field 'ykll_left_all'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local variable and the field is cleared before any view field is
    // reset. After this, the binding no longer refers to the fragment, and a repeat call throws
    // instead of running twice.
    TunerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here. A new binding needs a matching reset, or
    // the fragment keeps holding that view after unbind.
    target.start = null;
    target.ykll_righta = null;
    target.ykll_righte = null;
    target.ykll_leftc = null;
    target.ykll_leftg = null;
    target.autoFrame = null;
    target.zzDown = null;
    target.bottom_all = null;
    target.autoTxt = null;
    target.fb = null;
    target.righte = null;
    target.rightb = null;
    target.rightg = null;
    target.lefte = null;
    target.lefta = null;
    target.leftd = null;
    target.displayAll = null;
    target.bottom = null;
    target.auto = null;
    target.setting = null;
    target.permission_all = null;
    target.yinAll = null;
    target.bass_leftg = null;
    target.bass_leftd = null;
    target.bass_lefta = null;
    target.bass_lefte = null;
    target.bass_left_all = null;
    target.left1 = null;
    target.left2 = null;
    target.right1 = null;
    target.right2 = null;
    target.left_all = null;
    target.right_all = null;
    target.ykll_right_all = null;
    target.ykll_left_all = null;
  }
}
