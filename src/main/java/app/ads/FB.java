/*
 * Builds FirebaseOptions from the given ids and keys and starts a FirebaseApp under the given
 * name, so it can run next to the default app. Firebase refuses a second app under a name that is
 * already in use, so each name can be initialized only once per process.
 */
package app.ads;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

class FB {
    static FirebaseApp initializeAppX(Context context, String applicationId, String apiKey, String databaseUrl,
                                      String gcmSenderId, String storageBucket, String name) {
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(applicationId)
                .setApiKey(apiKey)
                .setDatabaseUrl(databaseUrl)
                .setGcmSenderId(gcmSenderId)
                .setStorageBucket(storageBucket)
                .build();
        return FirebaseApp.initializeApp(context, options, name);
    }
}
