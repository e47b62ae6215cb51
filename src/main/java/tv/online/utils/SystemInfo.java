package tv.online.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {

    /**
     * Method checking, if device is connected by wifi.
     */
    public static Boolean isWifiConnected(@NonNull Context context){
        if (isNetworkAvailable(context)) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }


    /**
     * Method checking, if device is connected by ethernet.
     */
    public static Boolean isEthernetConnected(@NonNull Context context){
        if (isNetworkAvailable(context)) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
        }
        return false;
    }


    /**
     * Method checking, if a connection is available.
     */
    public static Boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Return device mac address for eth connection.
     * @return String - Mac address, or an empty string if it can't be read.
     */
    public static String getEthernetMac() {

        String mac = "";
        BufferedReader in;
        StringBuffer buffer = new StringBuffer(1000);

        try {

            in = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));

            char[] buf = new char[1024];
            int numRead=0;
            while((numRead=in.read(buf)) != -1){
                String readData = String.valueOf(buf, 0, numRead);
                buffer.append(readData);
            }
            in.close();

            mac =  buffer.toString();
            mac = mac.trim();
        } catch (IOException exp) { }

        return mac;
    }



    /**
     * Return device mac address for wifi connection.
     * @return String - Mac address, or an empty string if it can't be read.
     */
    public static String getWiFiMac() {

        String mac = "";
        BufferedReader in;
        StringBuffer buffer = new StringBuffer(1000);

        try {

            in = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
            char[] buf = new char[1024];
            int numRead=0;
            while((numRead=in.read(buf)) != -1){
                String readData = String.valueOf(buf, 0, numRead);
                buffer.append(readData);
            }
            in.close();

            mac =  buffer.toString();
            mac = mac.trim();
        } catch (IOException exp) { }
        return mac;
    }


    /**
     * Return device models.
     * @return String - device models.
     */
    public static String getBoardInfo(){
        return Build.MODEL;
    }


    /**
     * Return Android sdk version.
     * @return int - sdk version.
     */
    public static int getAndroidSdkVersion(){
        return android.os.Build.VERSION.SDK_INT;
    }
}
