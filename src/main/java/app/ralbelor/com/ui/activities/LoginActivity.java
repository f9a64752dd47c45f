/*
 * Builds its layout in code: one sign-up button with the resource id btn_sign_up, so lookups by
 * that id find it. The button opens the sign-up form and keeps this screen underneath.
 */
package app.ralbelor.com.ui.activities;

import android.os.Bundle;
import android.widget.Button;

import app.ralbelor.com.R;
import app.ralbelor.com.ui.BaseAppCompactActivity;

public class LoginActivity extends BaseAppCompactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Button btnSignUp = new Button(this);
    btnSignUp.setId(R.id.btn_sign_up);
    btnSignUp.setText(R.string.sign_up);
    // false leaves this login screen on the back stack under the sign-up form.
    btnSignUp.setOnClickListener(view->startActivityOnTop(SignUpActivity.class, false));
    setContentView(btnSignUp);
  }
}
