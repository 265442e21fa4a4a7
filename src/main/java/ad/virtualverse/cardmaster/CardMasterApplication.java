package ad.virtualverse.cardmaster;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * Starts Firebase with the app, which the Firebase libraries' own start-up provider does where a
 * manifest merger adds it.
 */
public class CardMasterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
