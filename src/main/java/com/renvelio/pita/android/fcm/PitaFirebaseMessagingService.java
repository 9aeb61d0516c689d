/*
 * Handles each incoming Firebase Cloud Messaging data message. Every data entry is passed to
 * H.log, and the message goes further only when S.getUserId gives something other than -1 and the
 * "resellerid" entry parses to that same number. The "type" entry then decides which activity the
 * notification opens, with GCM_MESSAGE_TYPE_DO_NOTHING used when the type is absent or not
 * numeric. sendNotification wraps that intent in a one-shot PendingIntent and posts a notification
 * with the title, the message as big text, the default notification sound and auto-cancel. Nothing
 * is posted when the "message" entry is missing.
 */
package com.renvelio.pita.android.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.activities.InboxActivity;
import com.renvelio.pita.android.activities.MainActivity;
import com.renvelio.pita.android.activities.NotificationMessageActivity;
import com.renvelio.pita.android.activities.PaymentListActivity;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;

import java.util.Map;

public class PitaFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PitaFirebaseMessagingService";

    /**
     * Codes sent as decimal text in the "type" entry; a parsed code not in this list matches no
     * case of the switch below, so nothing is shown.
     */
    public static final int GCM_MESSAGE_TYPE_DO_NOTHING = 200;
    public static final int GCM_MESSAGE_TYPE_ORDER_MASTER_REMINDER_READY = 201;
    public static final int GCM_MESSAGE_TYPE_ORDER_MASTER_REMINDER_PRE_ORDER = 202;
    public static final int GCM_MESSAGE_TYPE_OPEN_INBOX = 203;
    public static final int GCM_MESSAGE_TYPE_ORDER_MASTER_EXPIRED_READY = 204;
    public static final int GCM_MESSAGE_TYPE_ORDER_MASTER_EXPIRED_PRE_ORDER = 205;

    /**
     * Keys read from RemoteMessage.getData(); each value is cast to String before it is parsed or
     * displayed.
     */
    public static final String GCM_MESSAGE_KEY_TITLE = "title";
    public static final String GCM_MESSAGE_KEY_MESSAGE = "message";
    public static final String GCM_MESSAGE_KEY_USER_ID = "resellerid";
    public static final String GCM_MESSAGE_KEY_TYPE = "type";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // log from
        H.log(this, "From: " + remoteMessage.getFrom());

        // log data
        Map data = remoteMessage.getData();
        // Each entry goes to H.log as key, value and the value's class name, before any user check
        // is made.
        for (Object key : data.keySet()) {
            Object value = data.get(key);
            H.log(this, String.format("%s %s (%s)", key.toString(), value.toString(), value.getClass().getName()));
        }

        // A result of -1 skips all handling, so no notification is shown in that case.
        if (S.getUserId(this) != -1) {
            int resellerId;
            try {
                resellerId = Integer.parseInt((String) data.get(GCM_MESSAGE_KEY_USER_ID));
            } catch (Exception e) {
                e.printStackTrace();
                // A missing or non-numeric "resellerid" becomes -99999, so the message is dropped
                // unless S.getUserId also gives -99999.
                resellerId = -99999;
            }

            if (S.getUserId(this) == resellerId) {
                int messageType;
                try {
                    messageType = Integer.parseInt((String) data.get(GCM_MESSAGE_KEY_TYPE));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing or unparsable type becomes 200, so a type of "abc" with a message
                    // still posts a notification that opens MainActivity.
                    messageType = GCM_MESSAGE_TYPE_DO_NOTHING;
                }
                String title = (String) data.get(GCM_MESSAGE_KEY_TITLE);
                String message = (String) data.get(GCM_MESSAGE_KEY_MESSAGE);

                switch (messageType) {

                    case GCM_MESSAGE_TYPE_DO_NOTHING:

                        // Every case needs a non-null message, while title may be null and is
                        // passed on unchanged.
                        if (message != null) {
                            Intent intent = new Intent(this, MainActivity.class);
                            sendNotification(title, message, messageType, intent);
                        }

                        break;

                    case GCM_MESSAGE_TYPE_ORDER_MASTER_REMINDER_READY:
                    case GCM_MESSAGE_TYPE_ORDER_MASTER_EXPIRED_READY:

                        if (message != null) {
                            // The ready reminder and ready expired codes build the
                            // NotificationMessageActivity intent from the message type and a
                            // PaymentListActivity intent.
                            Intent intent = NotificationMessageActivity.getIntent(
                                    this,
                                    messageType,
                                    PaymentListActivity.getIntent(this));
                            sendNotification(title, message, messageType, intent);
                        }

                        break;

                    case GCM_MESSAGE_TYPE_ORDER_MASTER_REMINDER_PRE_ORDER:
                    case GCM_MESSAGE_TYPE_ORDER_MASTER_EXPIRED_PRE_ORDER:

                        if (message != null) {
                            // The pre-order reminder and pre-order expired codes follow the same
                            // route, each passing its own code as the message type.
                            Intent intent = NotificationMessageActivity.getIntent(
                                    this,
                                    messageType,
                                    PaymentListActivity.getIntent(this));
                            sendNotification(title, message, messageType, intent);
                        }

                        break;

                    case GCM_MESSAGE_TYPE_OPEN_INBOX:

                        if (message != null) {
                            Intent intent = InboxActivity.getIntent(this);
                            sendNotification(title, message, messageType, intent);
                        }

                        break;

                }
            }
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title      GCM message received title.
     * @param message    GCM message received message.
     * @param reqCode    Request code will be used to differentiate the new notification with the other.
     * @param intent     The intent will be used in the PendingIntent.
     */
    private void sendNotification(String title, String message, int reqCode, Intent intent) {
        // Stays null if getActivity throws; the notification is still posted, but without a tap
        // action.
        PendingIntent pendingIntent = null;

        try {
            // The message type is the request code, so pending intents for different types are
            // kept apart; FLAG_ONE_SHOT lets each one be sent only once.
            pendingIntent = PendingIntent.getActivity(
                    this,
                    reqCode,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification uses id 0, so a new one replaces the one still on screen instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
