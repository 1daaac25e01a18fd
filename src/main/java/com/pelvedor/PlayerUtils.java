/*
 * Starts the ad SDK and then shows ads behind a loading dialog. When the SDK reports its request
 * finished, init calls loadAndShowLoading for "play_game". That method registers an ad listener,
 * asks the SDK to load and show, and starts a five-second timer. The dialog closes on the first ad
 * callback or at the timeout, whichever comes first.
 */
package com.pelvedor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.util.Log;

import app.ads.AdConfig;
import app.ads.AdsListener;
import app.ads.App;
import app.ads.BannerGListener;
import app.ads.RequestListener;

/**
 * Static helpers around the ad SDK. The one shared progressDialog is replaced on every
 * loadAndShowLoading call; the ad callbacks dismiss whichever dialog is current, and each call's
 * timer dismisses its own.
 */
public class PlayerUtils {
    /**
     * Public and mutable; in this class only loadAndShowLoading assigns it.
     */
    public static ProgressDialog progressDialog;

    public static void init(Activity activity) {
        App.init(191, activity, "YOUR_SDK_KEY", "YOUR_FIREBASE_APP_ID",
                "YOUR_GOOGLE_API_KEY", 7, new RequestListener() {
            @Override
            public void onFinish(int totalAdsCount, String status) {
                // Runs only inside the SDK's finish callback, so the first ad request waits for
                // init to complete; totalAdsCount and status are ignored.
                loadAndShowLoading("play_game", activity);
                Log.e("initsdkkkkkkkkkkkkk", "doneeeeeeeee");
            }

            @Override
            public void onUpdate(boolean success) {

            }
        });

    }

    public static void loadAndShowLoading(String location, Activity activity) {
        // The final local lets the anonymous timer capture this exact dialog, while the listener
        // reads the field and so closes whichever dialog is newest.
        final ProgressDialog dialog = progressDialog = ProgressDialog.show(activity, "", "");
        AdConfig.setAdListener(new AdsListener() {
            @Override
            public void onLoaded(String placement) {
                try {
                    Log.e("SDK", "onLoaded : " + placement);
                    // The try/catch logs a failed dismiss with its placement and stack trace
                    // instead of throwing it back into the SDK callback.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("SDK", "onLoaded2 : " + placement);
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartLoad(String placement) {
            }

            @Override
            public void onError(String placement, String error) {
                try {
                    Log.e("SDK", "onError : " + placement + " error: " + error);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("SDK", "onError2 : " + placement);
                    e.printStackTrace();
                }
            }

            @Override
            public void onDismissed(String placement) {
                try {
                    Log.e("SDK", "onDismissed : " + placement);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("SDK", "onDismissed2 : " + placement);
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdOpened(String placement) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AdConfig.loadAndShowAds(location, activity);

        // Dismisses this call's loading dialog after five seconds at the latest, also when a later
        // call has replaced it as the current one
        new CountDownTimer(5000, 1000) {
            // The one-second tick has no effect: onTick is empty, and only onFinish acts, after
            // 5000 ms.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.e("SDK", "onFinish ");
                try {
                    // Using the field here would let an earlier call's timer close a newer call's
                    // dialog before that call's five seconds have passed.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * The same request without the dialog, listener or timer.
     */
    public static void loadAndShow(String location, Activity activity) {
        AdConfig.loadAndShowAds(location, activity);
    }

    public static void showBanner(String location, Activity activity, int position) {
        // Banner results are only logged, so the caller learns nothing of success or failure;
        // position goes straight to the SDK.
        AdConfig.showBannerG(location, activity, position, new BannerGListener() {
            @Override
            public void onLoaded(String id) {
                Log.e("Bannnnnerr", "onLoaded: " + id.toString());
            }

            @Override
            public void onError(String error) {
                Log.e("Bannnnnerr", "onError: " + error.toString());
            }
        });
    }
}
