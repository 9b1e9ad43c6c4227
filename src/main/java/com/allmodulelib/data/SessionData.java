/*
 * Process-wide static holder. Getters return the stored strings and setters replace them, with no
 * parsing or validation, so numbers such as coordinates stay in whatever text form the caller
 * wrote.
 */
package com.allmodulelib.data;

/**
 * The agent's session: login details, the last location taken and the balance. Each value is ""
 * until it is set.
 */
public class SessionData {
    /**
     * This field and smsPassword have no setter in this class, so their getters return "" unless
     * this class itself changes.
     */
    private static String mobileNumber = "";
    private static String smsPassword = "";
    /**
     * The location fields are read when a request is built. ScreenTest resets them to "" before
     * each test so one test's fix cannot appear in another's request.
     */
    private static String latitude = "";
    private static String longitude = "";
    private static String accuracy = "";
    private static String balance = "";

    public static String getMobileNumber() {
        return mobileNumber;
    }

    public static String getSmsPassword() {
        return smsPassword;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        SessionData.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        SessionData.longitude = longitude;
    }

    public static String getAccuracy() {
        return accuracy;
    }

    public static void setAccuracy(String accuracy) {
        SessionData.accuracy = accuracy;
    }

    public static String getBalance() {
        return balance;
    }

    public static void setBalance(String balance) {
        SessionData.balance = balance;
    }
}
