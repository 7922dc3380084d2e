/*
 * Holds app-wide settings in static fields, so every MyData instance, including the ones that
 * DeepActivity and NotificationActivity create with new, reads and writes the same values.
 * onCreate resets appHost to the build's hostname. DeepActivity stores a deep link in appHost, and
 * the waitAppReady loops poll appReady every 500 ms until it turns true.
 */
package com.valnedex;

import android.app.Application;

// Esta clase sirve para guardar datos globales
public class MyData extends Application {

    /**
     * Starts as the build hostname. setAppHost can replace it with a full deep-link URL, and
     * setAppHostDefault restores it from appHostDefault.
     */
    private static String appHost = BuildConfig.VALNEDEX_HOSTNAME;
    private static final String appHostDefault = BuildConfig.VALNEDEX_HOSTNAME;
    /**
     * Stays false until setAppReady is called, and the waitAppReady loops keep rescheduling
     * themselves while it is false.
     */
    private static boolean appReady = false;
    private static String dialogAfterRequestPermission = "Permiso concedido, vuelve a intentarlo";
    private static int statusBarHeightHDPI = 0;
    private static int navigationBarHeightHDPI = 0;
    /**
     * Reads as 0 until set, the default for a static int.
     */
    private static int keyboardInitPosition;
    private static String urlFacebookLogin = "m.facebook.com";
    private static String urlGoogleLogin = "accounts.google.com";
    private static String urlAppleLogin = "appleid.apple.com";

    @Override
    public void onCreate() {
        super.onCreate();
        // Host constante por defecto
        appHost = BuildConfig.VALNEDEX_HOSTNAME;
    }

    // appReady
    public boolean getAppReady() {
        return appReady;
    }
    /**
     * The boxed parameter is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setAppReady(Boolean value) {
        appReady = value;
    }

    // appHost
    public String getAppHost() {
        return appHost;
    }
    public void setAppHost(String value) {
        appHost = value;
    }
    public void setAppHostDefault() {
        appHost = appHostDefault;
    }

    // Dialog request permission
    public String getDialogAfterRequestPermission(){
        return dialogAfterRequestPermission;
    }
    public void setDialogAfterRequestPermission(String value) {
        dialogAfterRequestPermission = value;
    }

    // Height Status Bar (HDPI)
    public void setStatusBarHeightHDPI(int value){
        statusBarHeightHDPI = value;
    }
    public int getStatusBarHeightHDPI(){
        return statusBarHeightHDPI;
    }

    // Height Navigation Bar  (HDPI)
    public void setNavigationBarHeightHDPI(int value){
        navigationBarHeightHDPI = value;
    }
    public int getNavigationBarHeightHDPI(){
        return navigationBarHeightHDPI;
    }

    // Keyboard position init
    public void setKeyboardInitPosition(int value) { keyboardInitPosition = value; }
    public int getKeyboardInitPosition(){
        return keyboardInitPosition;
    }

    // Url social logins
    public void setUrlFacebookLogin(String value) { urlFacebookLogin = value; }
    public String getUrlFacebookLogin(){
        return urlFacebookLogin;
    }
    public void setUrlGoogleLogin(String value) { urlGoogleLogin = value; }
    public String getUrlGoogleLogin(){
        return urlGoogleLogin;
    }
    public void setUrlAppleLogin(String value) { urlAppleLogin = value; }
    public String getUrlAppleLogin(){
        return urlAppleLogin;
    }

}
