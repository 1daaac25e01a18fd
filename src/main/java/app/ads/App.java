package app.ads;

import android.app.Activity;

import com.google.firebase.FirebaseApp;

public class App {
    public static boolean adsEnabled;

    /** Starts the SDK's Firebase project for the given type, then reports the ads it has to the listener. */
    public static void init(int appId, Activity activity, String sdkKey, String firebaseAppId, String googleApiKey,
                            int type, RequestListener listener) {
        FirebaseApp firebaseApp = new FirebaseInitializer(activity.getApplicationContext()).initialize(type);
        adsEnabled = firebaseApp != null;
        listener.onUpdate(adsEnabled);
        listener.onFinish(AdConfig.ads.size(), adsEnabled ? firebaseApp.getName() : "");
    }
}
