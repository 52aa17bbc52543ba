/*
 * Collects a one-time code typed by the user and hands it to HttpService, and offers a resend
 * request that is locked behind a countdown. onCreate reads uid and apikey from the extras for the
 * resend POST, wires both buttons and starts a Handler loop that ticks once a second. timeOut is
 * shared between that loop and the resend click, which resets it to 30 to restart the lockout.
 * Network replies only hide the progress dialog and show a toast, and onDestroy stops the loop.
 */
package com.renrovia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.renrovia.service.HttpService;
import com.renrovia.utils.CheckInternet;

import java.util.HashMap;
import java.util.Map;

public class VerifyOTPActivity extends AppCompatActivity {
    private String apikey;
    private int uid;
    private static final String TAG = VerifyOTPActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private boolean toggleFlag = true;
    /**
     * Seconds left before resend is allowed. The timer loop decrements it each tick, and a resend
     * click resets it to 30.
     */
    private int timeOut = 30;
    private Button otpCall;
    private Handler handler;
    /**
     * Extra key under which the typed code is passed to HttpService.
     */
    public static final String OTP = "otp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        Button otp = (Button) findViewById(R.id.btn_verify_otp);
        otpCall = (Button) findViewById(R.id.btn_otp_call);
        pDialog = new ProgressDialog(this);

        Bundle bundle = getIntent().getExtras();

        // uid and apikey are the only extras read here, and they are sent as the form fields of
        // the resend request.
        uid = bundle.getInt("uid");

        apikey = bundle.getString("apikey");

        // Starts disabled; the timer loop enables it once timeOut reaches zero.
        otpCall.setEnabled(false);
        otpCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringRequest otpCallReq = new StringRequest(Request.Method.POST, AppConfig.URL_REVERIFY_OTP, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "OTP has been Requested", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "Some thing is not right here. Please Try again!!", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley uses this map as the form-encoded POST body of the resend
                        // request.
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", String.valueOf(uid));
                        params.put("apikey", apikey);
                        return params;
                    }

                };

                // Without a network nothing is queued and the countdown is not reset, so the
                // button stays enabled for another try.
                if (CheckInternet.isNetworkAvailable(VerifyOTPActivity.this)) {
                    toggleFlag = toggleFlag ? false : true;
                    // Resetting timeOut makes the next tick decrement it to 29. That disables the
                    // button again and restarts the label at "Resend OTP (29 seconds)".
                    timeOut = 30;
                    AppController.getInstance().addToRequestQueue(otpCallReq, TAG);
                    // The dialog is shown after queueing, and either listener hides it when the
                    // reply or error arrives.
                    showDialog();
                }else{
                    Snackbar.make(findViewById(R.id.verifyOTP_activity_container), "Please Check Internet Connection", Snackbar.LENGTH_SHORT)
                            .setActionTextColor(Color.WHITE)
                            .show();
                }

            }
        });

        otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = ((EditText) findViewById(R.id.inputOtp)).getText().toString();
                // An empty field does nothing and shows no message. Otherwise only the code is
                // passed on, without uid or apikey.
                if (!otp.isEmpty()) {
                    Intent httpServiceIntent = new Intent(getApplicationContext(), HttpService.class);
                    httpServiceIntent.putExtra(OTP, otp);
                    startService(httpServiceIntent);
                }
            }
        });
        runTimer();
    }


    private void runTimer() {
        handler = new Handler();
        // The first tick runs at once, so the label starts at 29. After that it ticks every 1000
        // ms, reaching 0 and enabling the button at about 29 s. The runnable reposts itself until
        // onDestroy removes it, so timeOut keeps falling below zero and the button stays enabled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeOut--;
                if (timeOut <= 0) {
                    otpCall.setEnabled(true);
                    otpCall.setBackgroundColor(Color.rgb(255, 102, 0));
                    otpCall.setText("Resend OTP");
                } else {
                    otpCall.setEnabled(false);
                    otpCall.setBackgroundColor(Color.rgb(198, 198, 196));
                    updateButtonText();
                }
                handler.postDelayed(this, 1000);
            }
        });
    }

    private void updateButtonText() {
        otpCall.setText(String.format("Resend OTP (%s seconds)", timeOut));
    }

    @Override
    protected void onDestroy() {
        // Clears every pending post on this handler. This stops the self-reposting timer, so it no
        // longer touches otpCall after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }


    private void showDialog() {
        // The guards make both helpers skip a second show, or a dismiss when no dialog is open.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
