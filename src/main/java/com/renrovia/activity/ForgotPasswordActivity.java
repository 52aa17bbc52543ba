package com.renrovia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * Two-step reset. Step one requests an OTP for a 10-digit phone. Step two posts the OTP with the
 * new password, and its fields stay hidden until the server confirms the OTP was sent.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    private static final String TAG = ForgotPasswordActivity.class.getSimpleName();
    private EditText forgotPhone, forgotOTP, forgotInputPassword;
    private Button forgotSubmit, loginScreenButton, forgotUpdate;
    private ProgressDialog pDialog;
    /**
     * Seconds left before the request button is enabled again. Reset to 30 on every request.
     */
    private int timeOut = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
    }

    private void init() {
        forgotPhone = (EditText) findViewById(R.id.forgot_phone);
        forgotSubmit = (Button) findViewById(R.id.forgot_request_otp);
        pDialog = new ProgressDialog(this);
        // Cancelable, so the user can dismiss it while a request is running.
        pDialog.setCancelable(true);
		/*
		 * set click listener for Request OTP button
		 * once the user clicks on request OTP button.
		 * */
        forgotSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				/*
				 * On success or error Dismiss the progress dialog
				 * Show Enter OTP, Enter new Password and Update Password button
				 * If error occurs in sending OTP show a Toast message.
				 * */
                if (validphone()) {
                    final String phone = forgotPhone.getText().toString().trim();
                    // Must be reset before runTimer so each request restarts the countdown from
                    // 30.
                    timeOut = 30;
                    // The timer starts before the internet check, so the button stays disabled
                    // even when the request is never sent.
                    runTimer();
                    requestLostPassOTP(phone);
                    hideKeyBoard();
                }
            }
        });

        forgotOTP = (EditText) findViewById(R.id.forgot_otp);
        forgotOTP.setVisibility(View.GONE);
        forgotInputPassword = (EditText) findViewById(R.id.forgot_input_password);
        forgotInputPassword.setVisibility(View.GONE);

        loginScreenButton = (Button) findViewById(R.id.forgot_button_to_login);
        loginScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to Login Screen
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // Finishing here matters because the back key is ignored on this screen.
                finish();
            }
        });
		/*
		 * Update Button click listener
		 * Checks the OTP and new Password Fields before sending data to Server
		 * */
        forgotUpdate = (Button) findViewById(R.id.forgot_pass_update);
        forgotUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUpdateFields()) {
                    updatePassword();
                }
            }
        });
        // Hidden until enableOtherViews runs after a successful OTP request.
        forgotUpdate.setVisibility(View.GONE);
    }

    /*
    * Checks the OTP and New Password Fields before sending data to backend
    * If the fields are not valid show toast message
    * */
    private boolean checkUpdateFields() {
        boolean checkUpdateFields = false;
        if (forgotOTP.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please Enter a Valid OTP", Toast.LENGTH_SHORT).show();
        } else if (forgotInputPassword.getText().toString().length() < 4) {
            Toast.makeText(getApplicationContext(), "Password should be atleast 4 Letters", Toast.LENGTH_SHORT).show();
        } else {
            checkUpdateFields = true;
        }
        return checkUpdateFields;
    }
    /*
    * Communicate with API to Update New Password Details. Uses POST request to API.
    * If Request is successfully updated, phone number will be returned in the response.
    * Show a Toast message that Password has been updated for the given phone number.
    * */
    private void updatePassword() {
        StringRequest updatePassRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_UPDATE_PASS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Update Password Response" + response);
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean(Constants.JSON_NAME_ERROR);
                    // Check for error node in json
					/*
					 * Retrieve the Password update error Status.
					 * If there is no error show a Toast message that
					 * "Password has been Updated for phone number"
					 * */
                    if (!error) {
                        String requestPhone = jObj.getString("phone");
                        Toast.makeText(getApplicationContext(), "Password has been Updated for " + requestPhone, Toast.LENGTH_SHORT).show();
                        // Switching to Login Screen
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        finish();
                    } else {
                        // Error occurred in password update. Show the error message from the server
                        String error_msg = jObj.getString(Constants.JSON_NAME_ERROR_MESSAGE);
                        Toast.makeText(getApplicationContext(),
                                error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, getVolleyErrorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to Update Lost Password parameters
                Map<String, String> params = new HashMap<>();
                params.put("password", forgotInputPassword.getText().toString());
                // The phone is read from the field when the body is built, so any edit made after
                // the OTP request is what gets sent.
                params.put("phone", forgotPhone.getText().toString());
                params.put("otp", forgotOTP.getText().toString());
                return params;
            }
        };
        // Disabling request cache
        updatePassRequest.setShouldCache(false);
       /*
        * Add the request to the AppController request queue.
        * Before sending request to the server check for Internet connection
        * */
        if (CheckInternet.isNetworkAvailable(this)) {
            showDialog();
            AppController.getInstance().addToRequestQueue(updatePassRequest, TAG);
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.forgot_password_container),
                    Constants.CHECK_INTERNET_MESSAGE, Snackbar.LENGTH_SHORT);
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    /*
    * Show OTP, Password and Update Button Fields
    * */
    private void enableOtherViews() {
        forgotOTP.setVisibility(View.VISIBLE);
        forgotInputPassword.setVisibility(View.VISIBLE);
        forgotUpdate.setVisibility(View.VISIBLE);
    }

    /**
     * Back is ignored. The only ways out are the login button or a successful update.
     */
    @SuppressWarnings("EmptyMethod")
    @Override
    public void onBackPressed() {
        // on Back Button Pressed do nothing
    }

    /*
    * Start a Timer once the OTP is requested
    * Once the Timer is completed Enable the request OTP button again on the screen
    * */
    private void runTimer() {
        // The Handler binds to the looper of the thread that creates it, here the main thread, so
        // the runnable can change views.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The decrement happens before the check. Starting from 30, the label shows 29
                // down to 1 about a second apart, and the button is enabled again at 0, about 29 s
                // after the click.
                timeOut--;
                if (timeOut <= 0) {
                    forgotSubmit.setEnabled(true);
                    forgotSubmit.setBackgroundColor(Color.rgb(255, 102, 0));//UI Orange color
                    forgotSubmit.setText("Resend OTP");
                } else {
                    forgotSubmit.setEnabled(false);
                    forgotSubmit.setBackgroundColor(Color.rgb(198, 198, 196));//UI Grey color
                    forgotSubmit.setText(String.format("Resend OTP (%s seconds)", timeOut));
                    // The runnable reposts itself only while timeOut > 0. The button is disabled
                    // for that whole time, so a new chain can only start after the old one has
                    // ended.
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /*
    * Communicate with API to Lost/Forgot Password OTP sending Handler. Uses POST request to API.
    * If Request is successful and Status is True in Response then Show OTP, Password and Update Button Fields
    * to update password in the given Phone Number.
    * */
    private void requestLostPassOTP(final String phone) {
        StringRequest lostPassOTPRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_FORGOT_PASS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Forgot Password Response" + response);
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                /*
                 * Retrieve the Forgot Password error Status.
                 * If status is 'false' Show OTP, Password and Update Button Fields
                 * otherwise show an error message.
                 * */
                    boolean error = jObj.getBoolean(Constants.JSON_NAME_ERROR);
                    if (!error) {
                        // Only a successful reply reveals the OTP, password and update fields.
                        enableOtherViews();
                        Toast.makeText(getApplicationContext(),
                                "OTP has been sent to " + phone, Toast.LENGTH_SHORT).show();

                    } else {
                        // Error occurred in forgot password request. Get the error
                        // message
                        String error_msg = jObj.getString(Constants.JSON_NAME_ERROR_MESSAGE);
                        Toast.makeText(getApplicationContext(),
                                error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
					/*
					 * for any error exception in response just display the generic
					 * not right error message.
					 * */
                    Toast.makeText(getApplicationContext(),
                            Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, getVolleyErrorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to forgot password url
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                return params;
            }
        };
        // Disabling request cache
        lostPassOTPRequest.setShouldCache(false);
       /*
        * Add the request to the AppController request queue.
        * Before sending request to the server check for Internet connection
        * */
        if (CheckInternet.isNetworkAvailable(this)) {
            showDialog();
            AppController.getInstance().addToRequestQueue(lostPassOTPRequest, TAG);
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.forgot_password_container),
                    Constants.CHECK_INTERNET_MESSAGE, Snackbar.LENGTH_SHORT);
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    /*
    * Checks the phone number before sending data to backend
    * If the phone number is not valid show toast message
    * */
    private boolean validphone() {
        boolean validphone = false;
        final String phone = forgotPhone.getText().toString().trim();
        // Exactly 10 ASCII digits. No spaces, plus sign or country prefix are allowed.
        if (phone.length() == 10 && phone.matches("[0-9]+")) {
            validphone = true;
        } else {
            Toast.makeText(getApplicationContext(), "Please Enter a Valid Phone Number", Toast.LENGTH_SHORT).show();
        }
        return validphone;
    }

    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /*
    * Show Ui to the user even if there is an error in
    * volley request. Disable Progress Bar as well.
    * */
    private Response.ErrorListener getVolleyErrorListener() {
        // One listener serves both requests. It always shows the generic message instead of
        // Volley's own text.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, String.valueOf(error.getMessage()));
                Toast.makeText(getApplicationContext(), Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                hideDialog();
            }
        };
    }

    /*
    * Dismiss Progress Dialog
    * */
    private void hideDialog() {
        // The isShowing guard makes repeated hide calls harmless.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /*
    * Show Progress Dialog
    * */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }


}
