package com.dravelor.jiesi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.jiesi.R;

/**
 * Wires the views and click listeners of PhoneChange1Activity.
 */
public class PhoneChange1Activity_ViewBinding implements Unbinder {
  private PhoneChange1Activity target;

  private View view2131558516;

  private View view2131558518;

  @UiThread
  public PhoneChange1Activity_ViewBinding(PhoneChange1Activity target) {
    // Without a given root view, the views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneChange1Activity_ViewBinding(final PhoneChange1Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so each of these ids must
    // exist in aty_change_phone_1.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    view2131558516 = view;
    // Debouncing drops further clicks until the next frame, so a double tap sends only one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInputCode = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'etInputCode'", EditText.class);
    // tv_next_step has no field; the view is kept here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_next_step, "method 'onViewClicked'");
    view2131558518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneChange1Activity target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.tvSendCode = null;
    target.etInputCode = null;

    // Clearing the listeners drops the views' references to the activity.
    view2131558516.setOnClickListener(null);
    view2131558516 = null;
    view2131558518.setOnClickListener(null);
    view2131558518 = null;
  }
}
