/*
 * Robolectric test of MessagingService. A message with an info text and seven extras must post a
 * notification titled with the app name and showing the info. Its tap intent must open
 * MainActivity with those extras copied. A second, empty message must replace that notification
 * under the same id rather than add another.
 */
package com.melrezo.msarmobarmg.MsarNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.melrezo.msarmobarmg.MainActivity;
import com.melrezo.msarmobarmg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /**
     * These are the keys the service must copy from the message into the notification's intent;
     * each is given the value key plus "-value", e.g. "pro" becomes "pro-value".
     */
    private static final String[] EXTRAS = {"opennews", "openbooks", "update", "rate", "note", "notetext", "pro"};

    @Test
    public void eachMessagePostsTheSameNotificationOpeningMainActivity() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        Bundle data = new Bundle();
        data.putString("info", "New article");
        for (String extra : EXTRAS) {
            data.putString(extra, extra + "-value");
        }
        service.onMessageReceived(new RemoteMessage(data));

        // The notification is looked up by id 0 with no tag, so the service is expected to post
        // under that id.
        Notification notification = notifications.getNotification(0);
        assertEquals(service.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New article", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        for (String extra : EXTRAS) {
            assertEquals(extra + "-value", open.getStringExtra(extra));
        }

        service.onMessageReceived(new RemoteMessage(new Bundle()));
        // The empty message still posts, and a count of 1 shows that it replaced the first one.
        // The null text and the missing "opennews" extra show that nothing from the first message
        // carried over.
        assertEquals(1, notifications.size());
        assertNull(notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent().getStringExtra("opennews"));
    }
}
