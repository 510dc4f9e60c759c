package com.dravelor.jiesi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.jiesi.R;

public class PasswordModifyActivity_ViewBinding implements Unbinder {
  private PasswordModifyActivity target;

  private View saveButtonView;

  @UiThread
  public PasswordModifyActivity_ViewBinding(PasswordModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordModifyActivity_ViewBinding(final PasswordModifyActivity target, View source) {
    this.target = target;

    target.etInputOldCode = Utils.findRequiredViewAsType(source, R.id.et_input_old_code, "field 'etInputOldCode'", EditText.class);
    target.etInputNewCode = Utils.findRequiredViewAsType(source, R.id.et_input_new_code, "field 'etInputNewCode'", EditText.class);
    target.etInputSureCode = Utils.findRequiredViewAsType(source, R.id.et_input_sure_code, "field 'etInputSureCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputOldCode = null;
    target.etInputNewCode = null;
    target.etInputSureCode = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
