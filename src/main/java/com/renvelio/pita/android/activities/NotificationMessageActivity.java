/*
 * Shows a text message for a notification type, then, when the button is tapped, starts the intent
 * supplied by the caller and closes. Callers build the launch intent with getIntent, and onCreate
 * finishes at once if the type or the next intent is missing. The message comes from the first
 * TGlobalConfig row in the local database, using remainderNotification or expiredNotification
 * depending on the type.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.fcm.PitaFirebaseMessagingService;
import com.renvelio.pita.android.models.TGlobalConfig;

public class NotificationMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by getIntent and onCreate; both must use the same keys to pass the values.
     */
    public static String BUNDLE_KEY_NOTIF_TYPE = "EGASSEM";
    public static String BUNDLE_KEY_NEXT_INTENT = "TNETNITXEN";

    public static Intent getIntent(Context context, int notifType, Intent nextIntent) {
        Intent i = new Intent(context, NotificationMessageActivity.class);
        i.putExtra(BUNDLE_KEY_NOTIF_TYPE, notifType);
        i.putExtra(BUNDLE_KEY_NEXT_INTENT, nextIntent);
        return i;
    }

    /**
     * -1 means no type was provided, matching the default passed to getIntExtra.
     */
    int notifType = -1;
    Intent nextIntent = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_message);

        Intent intent = getIntent();
        if (intent != null) {
            notifType = intent.getIntExtra(BUNDLE_KEY_NOTIF_TYPE, -1);
            nextIntent = intent.getParcelableExtra(BUNDLE_KEY_NEXT_INTENT);
            // With no type or no next intent there is nothing to show or continue to, so the
            // screen closes before any views are bound.
            if (notifType == -1 || nextIntent == null) {
                finish();
            } else {
                findViews();
                fillViews();
            }
        } else {
            finish();
        }
    }

    private void fillViews() {
        try {
            String message = "";
            TGlobalConfig mTGlobalConfig = null;
            try {
                // Takes the first stored config row; an empty table or a failed query is caught
                // and leaves the config null.
                mTGlobalConfig = dbHelper.getIDao(TGlobalConfig.class).queryForAll().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reminder types (201, 202) and expiry types (204, 205)
            switch (notifType) {
                case PitaFirebaseMessagingService.GCM_MESSAGE_TYPE_ORDER_MASTER_REMINDER_READY:
                    try {
                        message = mTGlobalConfig.remainderNotification;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PitaFirebaseMessagingService.GCM_MESSAGE_TYPE_ORDER_MASTER_REMINDER_PRE_ORDER: {
                    try {
                        message = mTGlobalConfig.remainderNotification;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case PitaFirebaseMessagingService.GCM_MESSAGE_TYPE_ORDER_MASTER_EXPIRED_READY: {
                    try {
                        message = mTGlobalConfig.expiredNotification;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case PitaFirebaseMessagingService.GCM_MESSAGE_TYPE_ORDER_MASTER_EXPIRED_PRE_ORDER: {
                    try {
                        message = mTGlobalConfig.expiredNotification;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // A type matching no case, or a null config (whose field access throws and is caught),
            // leaves the message empty.
            tvNotificationMessage.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        tvNotificationMessage = (TextView) findViewById(R.id.tv_notification_message);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    private TextView tvNotificationMessage;
    private Button btnNext;

    @Override
    public void onClick(View v) {
        if (v == btnNext) {
            // Finishing after the start keeps this screen out of the back stack, so Back does not
            // return to it.
            startActivity(nextIntent);
            finish();
        }
    }
}
