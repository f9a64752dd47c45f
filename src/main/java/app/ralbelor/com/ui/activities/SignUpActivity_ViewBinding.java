/*
 * Assigns the sign-up screen's views to the activity's fields and routes button clicks to
 * onSignUpClick(). The button is also kept in signUpClickView so that unbind() can detach its
 * listener before nulling every field. Each binding can be unbound only once.
 */
package app.ralbelor.com.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ralbelor.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of the sign-up page (etName, etUserName, etUserMobileNo etc.)
 * to SignUpActivity and routes clicks on btnSignUp to onSignUpClick().
 * */
public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  private View signUpClickView;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etUserMobileNo = Utils.findRequiredViewAsType(source, R.id.et_user_mobile_no, "field 'etUserMobileNo'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'etConfirmPassword'", EditText.class);
    target.tvSignupUserMobileNo = Utils.findRequiredViewAsType(source, R.id.tv_signup_user_mobile_no, "field 'tvSignupUserMobileNo'", TextView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_sign_up, "field 'btnSignUp' and method 'onSignUpClick'");
    target.btnSignUp = Utils.castView(view, R.id.btn_sign_up, "field 'btnSignUp'", Button.class);
    signUpClickView = view;
    // The debouncing listener ignores repeat clicks that come in quick succession, so a double tap
    // calls onSignUpClick() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSignUpClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind() fails here rather than touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etUserName = null;
    target.etUserMobileNo = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.tvSignupUserMobileNo = null;
    target.tvAppVersion = null;
    target.btnSignUp = null;

    // Removing the listener drops the view's hold on it, and that listener captures the activity.
    signUpClickView.setOnClickListener(null);
    signUpClickView = null;
  }
}
