/*
 * Classifies the device's connection into ReachabilityStatus and shows reminder alerts to match.
 * getReachabilityStatus first checks isConnectedToInternet. Only when connected does it inspect
 * the transport: through NetworkCapabilities on API 24 and later, or through the older NetworkInfo
 * type otherwise. Wi-Fi and Ethernet give ReachableViaEthernetOrWiFi, and any other connected
 * transport counts as ReachableViaWWAN. showNetworkAlertIfNeeded always alerts when there is no
 * network. It alerts on a mobile network only while the network34GAlert preference is "Y".
 */
package com.quanetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.quanetro.spintiresmods.R;

public class NetworkReachability {

    public static void showNetworkAlertIfNeeded(Activity activity) {
        NetworkReachability.ReachabilityStatus networkStatus = NetworkReachability.getReachabilityStatus();
        if (networkStatus == NetworkReachability.ReachabilityStatus.NotReachable) {
            NetworkReachability.showNoNetworkAlert(activity);

        } else if (networkStatus == NetworkReachability.ReachabilityStatus.ReachableViaWWAN) {
            NetworkReachability.showMobileNetworkAlert(activity);
        }

    }

    public static void showMobileNetworkAlert(Activity activity) {
        SharedPreferences defaults = AppUtils.getUserDefaults();
        // The default is "Y", so the mobile-network reminder appears until some other value is
        // stored under this key.
        String mobileNetworkAlertYN = defaults.getString("network34GAlert", "Y");
        if("Y".equals(mobileNetworkAlertYN)) {
            Alert.showAlert(R.string.mi_message_reminder_title, R.string.mi_network_mobile_network_alert_text);
        }
    }

    public static void showNoNetworkAlert(Activity activity) {
        Alert.showAlert(R.string.mi_message_reminder_title, R.string.mi_network_failStatus_text);
    }

    public static NetworkReachability.ReachabilityStatus getReachabilityStatus() {
        // NotReachable is also the result when the context disappears between the two checks.
        NetworkReachability.ReachabilityStatus status = NetworkReachability.ReachabilityStatus.NotReachable;

        if (!isConnectedToInternet()) {
            status = NetworkReachability.ReachabilityStatus.NotReachable;

        } else {
            Context context = AppObjectStore.getInstance().getContext();
            if(context == null)
                return NetworkReachability.ReachabilityStatus.NotReachable;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network n = cm.getActiveNetwork();

                NetworkCapabilities c = cm.getNetworkCapabilities(n);
                // Null capabilities for the active network also fall through to WWAN.
                if(c != null &&
                    (c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {

                    status = NetworkReachability.ReachabilityStatus.ReachableViaEthernetOrWiFi;
                } else {
                    status = NetworkReachability.ReachabilityStatus.ReachableViaWWAN;
                }

            } else {
                NetworkInfo networkInfo = getActiveNetworkInfo();
                int networkType = networkInfo.getType();

                // Only Ethernet and Wi-Fi count as the non-mobile case; every other type, such as
                // mobile, is WWAN.
                if (networkType == ConnectivityManager.TYPE_ETHERNET || networkType == ConnectivityManager.TYPE_WIFI) {
                    status = NetworkReachability.ReachabilityStatus.ReachableViaEthernetOrWiFi;
                } else {
                    status = NetworkReachability.ReachabilityStatus.ReachableViaWWAN;
                }
            }
        }
        return status;
    }

    public static boolean isConnectedToInternet() {

        try {
            Context context = AppObjectStore.getInstance().getContext();
            if(context == null)
                return false;

            ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
            // A network that exists but is not connected, for example one still connecting, counts
            // as not connected. Any exception also returns false.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            return isConnected;

        } catch (Exception e) {
            Log.e("isConnectedInternet:", e.toString());
            return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = null;
        connectivityManager = (ConnectivityManager) AppObjectStore.getInstance().getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public enum ReachabilityStatus {
            NotReachable,
            ReachableViaEthernetOrWiFi,
            ReachableViaWWAN;
    };
}
