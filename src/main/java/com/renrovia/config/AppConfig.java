package com.renrovia.config;

/**
 * Endpoint addresses and fixed values for the network code. Every endpoint except URL_TERMS is
 * BASE_URL plus a script name, so BASE_URL must keep its trailing slash or each joined path
 * breaks. BASE_URL is read from the system property "renrovia.base_url" when it is set, which
 * points the app at another server such as the stand-in in stubs/.
 */
public class AppConfig {
    public static final String BASE_URL = System.getProperty("renrovia.base_url", "https://api.vehicleapp.example/");
    public static final String URL_REGISTER = BASE_URL + "register.php";
    public static final String URL_TERMS = "http://vehicleapp.example/terms";
    public static final String URL_LOGIN = BASE_URL + "login.php";
    public static final String URL_FORGOT_PASS = BASE_URL + "forgotPassword.php";
    public static final String URL_UPDATE_PASS = BASE_URL + "updatePassword.php";
    public static final String URL_REVERIFY_OTP = BASE_URL + "reverifyOTP.php";
    public static final String URL_VERIFY_OTP = BASE_URL + "verifyOTP.php";
    public static final String URL_PROFILE = BASE_URL + "profile.php";
    public static final String URL_ADD_VEHICLE = BASE_URL + "vehicle.php";
    public static final String URL_VEHICLE_MODELS = BASE_URL + "vehicleModels.php";
    public static final String URL_ADD_ADDRESS = BASE_URL + "addNewAddress.php";
    public static final String URL_LATEST_VERSION = BASE_URL + "version.php";
    public static final String URL_CREATE_ORDER = BASE_URL + "newOrder.php";
    public static final String URL_MYORDERS = BASE_URL + "myorders.php";
    public static final String URL_SERVICE_CENTERS = BASE_URL + "serviceCenters.php";
    public static final String URL_HIDE_DATA = BASE_URL + "hide-data.php";
    public static final String SMS_ORIGIN="PMGIND";
    public static final String OTP_DELIMITER=":";

    public static final int APP_VERSION=2;
}
