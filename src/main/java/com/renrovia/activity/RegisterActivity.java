package com.renrovia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrovia.R;
import com.renrovia.config.AppConfig;
import com.renrovia.init.AppController;
import com.renrovia.utils.CheckInternet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user. On success the server issues an OTP, and VerifyOTPActivity opens with the
 * new user's "uid" and "apikey".
 */
public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText inputName, inputEmail, inputPhone, inputPassword;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        inputName = (EditText) findViewById(R.id.register_name);
        inputEmail = (EditText) findViewById(R.id.register_email);
        inputPhone = (EditText) findViewById(R.id.register_phone);
        inputPassword = (EditText) findViewById(R.id.register_password);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        Button btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validForm()) {
                    registerUser();
                }
            }
        });

        Button btnLinkToLogin = (Button) findViewById(R.id.btn_link_to_login);
        btnLinkToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }

    /*
    * Every field must be filled and the phone must be exactly 10 digits.
    * If not, show a toast message and send nothing.
    * */
    private boolean validForm() {
        boolean valid = false;
        String phone = inputPhone.getText().toString().trim();
        if (inputName.getText().toString().trim().isEmpty() || inputEmail.getText().toString().trim().isEmpty()
                || phone.isEmpty() || inputPassword.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter your details!", Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 10 || !phone.matches("[0-9]+")) {
            Toast.makeText(getApplicationContext(), "Please Enter a Valid Phone Number", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private void registerUser() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean(Constants.JSON_NAME_ERROR);
                            if (!error) {
                                JSONObject user = jObj.getJSONObject("user");
                                Intent intent = new Intent(getApplicationContext(), VerifyOTPActivity.class);
                                // VerifyOTPActivity reads "uid" as an int.
                                intent.putExtra(Constants.JSON_NAME_UID, user.getInt(Constants.JSON_NAME_UID));
                                intent.putExtra(Constants.JSON_NAME_APIKEY, user.getString(Constants.JSON_NAME_APIKEY));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                finish();
                            } else {
                                String errorMsg = jObj.getString(Constants.JSON_NAME_ERROR_MESSAGE);
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constants.JSON_NAME_NAME, inputName.getText().toString().trim());
                params.put(Constants.JSON_NAME_EMAIL, inputEmail.getText().toString().trim());
                params.put(Constants.JSON_NAME_PHONE, inputPhone.getText().toString().trim());
                params.put(Constants.JSON_NAME_PASSWORD, inputPassword.getText().toString());
                return params;
            }
        };
        strReq.setShouldCache(false);

        if (CheckInternet.isNetworkAvailable(this)) {
            pDialog.setMessage("Registering ...");
            showDialog();
            AppController.getInstance().addToRequestQueue(strReq, TAG);
        } else {
            Snackbar.make(findViewById(R.id.register_container), Constants.CHECK_INTERNET_MESSAGE, Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.WHITE)
                    .show();
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
