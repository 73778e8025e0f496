package in.renlania.radioverse.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Utility method for checking if the network connection is available.
     *
     * @param context A Context object for the Application
     * @return True if the network is connected else return false
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. That case and having no active network both report
        // false rather than throwing.
        NetworkInfo network = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        return (network != null && network.isConnected());
    }
}
