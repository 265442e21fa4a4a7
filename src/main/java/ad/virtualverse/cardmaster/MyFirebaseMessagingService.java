/*
 * Receives Firebase Cloud Messaging callbacks. New registration tokens are logged, and each
 * incoming message is logged and shown as a system notification that opens MainActivity when
 * tapped.
 */
package ad.virtualverse.cardmaster;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when the device gets a new registration token; the token is only written to the log.
     */
    @Override
    public void onNewToken(String token) {
        Log.e("f service", "Refreshed token: " + token);
        Log.e("dev token", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("f service", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("f service", "Message data payload: " + remoteMessage.getData());
        }
        // A message without a notification part has no body to show; getNotification() then
        // returns null, and the resulting exception is caught and logged so the remaining logging
        // still runs.
        try{
            showNotification(remoteMessage.getNotification().getBody());
        }catch (Exception ex){
            Log.e("fbmsg",ex.toString());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d("f service", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Builds a notification with a fixed title and the given text as its content.
     */
    private void showNotification(String message) {
        NotificationCompat.Builder mBuilder=
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Notifications test")
                        .setContentText(message);



        Intent resultIntent=new Intent(this,MainActivity.class);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent and updates its extras.
        PendingIntent resultPendingIntent=PendingIntent.getActivity(this,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one.
        mNotificationManager.notify(0, mBuilder.build());
    }



}
