/*
 * Holds string keys for JSON request and reply fields and user-facing messages, which the
 * activities share when they build POST parameters and read server replies.
 */
package com.renrovia.activity;

public class Constants {

    //JSON Parsing related constants.
    public static final String JSON_NAME_ERROR = "error";
    public static final String JSON_NAME_UID = "uid";
    public static final String JSON_NAME_NAME = "name";
    public static final String JSON_NAME_EMAIL = "email";
    public static final String JSON_NAME_PHONE = "phone";
    public static final String JSON_NAME_PASSWORD = "password";
    public static final String JSON_NAME_APIKEY = "apikey";
    /**
     * Read only when the reply's error flag is true, to show the server's own message.
     */
    public static final String JSON_NAME_ERROR_MESSAGE = "error_msg";

    //Messages used in our Apps
    public static final String CHECK_INTERNET_MESSAGE = "Please Check Internet Connection";
    public static final String GENERIC_ERROR_MESSAGE = "Some thing is not right here. Please Try again!!";
}
