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
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.helper.SessionManager;
import com.renrovia.init.AppController;
import com.renrovia.utils.CheckInternet;
import com.renrovia.utils.UpdateSQLiteDB;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a registered user in with phone and password. The reply's user starts the session, and its
 * "address" and "vehicle" objects fill the local tables before MainActivity opens.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText inputPhone, inputPassword;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        inputPhone = (EditText) findViewById(R.id.login_phone);
        inputPassword = (EditText) findViewById(R.id.login_password);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin(inputPhone.getText().toString().trim(), inputPassword.getText().toString());
            }
        });

        Button btnLinkToRegister = (Button) findViewById(R.id.btn_link_to_register);
        btnLinkToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });

        Button btnForgotPassword = (Button) findViewById(R.id.btn_link_to_forgot_password);
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }

    private void checkLogin(final String phone, final String password) {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean(Constants.JSON_NAME_ERROR);
                            if (!error) {
                                JSONObject user = jObj.getJSONObject("user");
                                String name = user.getString(Constants.JSON_NAME_NAME);
                                String userPhone = user.getString(Constants.JSON_NAME_PHONE);
                                String uid = user.getString(Constants.JSON_NAME_UID);
                                String apikey = user.getString(Constants.JSON_NAME_APIKEY);

                                new SessionManager(getApplicationContext()).createLogin(name, userPhone, uid, apikey);
                                SQLiteHandler db = new SQLiteHandler(getApplicationContext());
                                db.addUser(name, userPhone, uid, apikey);
                                UpdateSQLiteDB updateDB = new UpdateSQLiteDB(response, db);
                                updateDB.updateAddress();
                                updateDB.updateVehicles();

                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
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
                params.put(Constants.JSON_NAME_PHONE, phone);
                params.put(Constants.JSON_NAME_PASSWORD, password);
                return params;
            }
        };
        strReq.setShouldCache(false);

        if (CheckInternet.isNetworkAvailable(this)) {
            pDialog.setMessage("Logging in ...");
            showDialog();
            AppController.getInstance().addToRequestQueue(strReq, TAG);
        } else {
            Snackbar.make(findViewById(R.id.login_container), Constants.CHECK_INTERNET_MESSAGE, Snackbar.LENGTH_SHORT)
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
