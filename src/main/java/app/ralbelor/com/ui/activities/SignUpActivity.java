/*
 * Sign-up form. onSignUpClick first checks that all five fields are non-blank and that the two
 * passwords match, stopping at the first failure with an error on that field. It then builds a
 * JSON body from the first four fields plus the stored Firebase token and POSTs it with Volley to
 * sign-up.php under the stored API base URL. A progress dialog covers the request, the server's
 * message is shown as a toast, and a true status replaces this screen with a fresh login screen.
 */
package app.ralbelor.com.ui.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ralbelor.com.R;
import app.ralbelor.com.ui.BaseAppCompactActivity;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseAppCompactActivity {

  EditText etName;
  EditText etUserName;
  EditText etUserMobileNo;
  EditText etPassword;
  EditText etConfirmPassword;
  TextView tvSignupUserMobileNo;
  TextView tvAppVersion;
  Button btnSignUp;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);
    ButterKnife.bind(this);
    // The version number is the literal "1.0.2" written here, not read from the package.
    tvAppVersion.setText(String.format("%s%s", getString(R.string.app_version), "1.0.2"));
  }

  void onSignUpClick() {
    // The order matters: the first four entries line up by index with the JSON keys below, and the
    // check loop returns at the first blank field, so only that field shows an error.
    EditText[] fields = {etName, etUserName, etUserMobileNo, etPassword, etConfirmPassword};
    for (EditText field : fields) {
      // trim makes whitespace-only input count as blank; "  " fails here.
      if (field.getText().toString().trim().isEmpty()) {
        field.setError(getString(R.string.required));
        return;
      }
    }
    // Compared untrimmed, so "pw" and "pw " differ.
    if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
      etConfirmPassword.setError(getString(R.string.passwords_differ));
      return;
    }
    JSONObject signUpRequestObject = new JSONObject();
    try {
      // keys[i] pairs with fields[i]. The loop stops before etConfirmPassword (index 4), which
      // serves only the match check. Values go out untrimmed.
      String[] keys = {"name", "username", "mobile", "password"};
      for (int i = 0; i < keys.length; i++) {
        signUpRequestObject.put(keys[i], fields[i].getText().toString());
      }
      signUpRequestObject.put("firebase_token", mPrefManager.getFirebaseToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The dialog stays up until one of the two listeners below runs.
    showProgressDialog();
    // A new request queue is made on each click. The error listener only dismisses the dialog, so
    // a failed request shows no message.
    Volley.newRequestQueue(mActivity).add(new JsonObjectRequest(Request.Method.POST,
        mPrefManager.getApiBaseUrl().concat("sign-up.php"), signUpRequestObject, response->{
      dismissProgressDialog();
      Toast.makeText(mActivity, response.optString("message"), Toast.LENGTH_LONG).show();
      // A false status, such as a taken user name, leaves the form open with only the toast.
      if (response.optBoolean("status")) {
        startActivityOnTop(LoginActivity.class, true);
      }
    }, error->dismissProgressDialog()));
  }
}
