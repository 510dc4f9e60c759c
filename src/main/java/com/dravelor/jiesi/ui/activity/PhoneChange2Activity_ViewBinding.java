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
 * Wires the views and click listeners of PhoneChange2Activity.
 */
public class PhoneChange2Activity_ViewBinding implements Unbinder {
  private PhoneChange2Activity target;

  private View view2131558519;

  private View view2131558516;

  private View view2131558522;

  @UiThread
  public PhoneChange2Activity_ViewBinding(PhoneChange2Activity target) {
    // Without a given root view, the views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneChange2Activity_ViewBinding(final PhoneChange2Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, so all four ids must exist in
    // aty_change_phone_2.
    view = Utils.findRequiredView(source, R.id.tv_choose_region, "field 'tvChooseRegion' and method 'onViewClicked'");
    target.tvChooseRegion = Utils.castView(view, R.id.tv_choose_region, "field 'tvChooseRegion'", TextView.class);
    view2131558519 = view;
    // All three clickable views go to the same onViewClicked, which switches on the view id;
    // debouncing drops repeat clicks until the next frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInputNewPhone = Utils.findRequiredViewAsType(source, R.id.et_input_new_phone, "field 'etInputNewPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    view2131558516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etMessageCode = Utils.findRequiredViewAsType(source, R.id.et_message_code, "field 'etMessageCode'", EditText.class);
    // tv_save has no field; the view is kept here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    view2131558522 = view;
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
    PhoneChange2Activity target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChooseRegion = null;
    target.etInputNewPhone = null;
    target.tvSendCode = null;
    target.etMessageCode = null;

    // Clearing the listeners drops the views' references to the activity.
    view2131558519.setOnClickListener(null);
    view2131558519 = null;
    view2131558516.setOnClickListener(null);
    view2131558516 = null;
    view2131558522.setOnClickListener(null);
    view2131558522 = null;
  }
}
