/*
 * Checks push handling through MyInstanceIDListenerService. A new token is sent to the server and
 * recorded in preferences. A data message posts a notification whose tap opens the Notifications
 * section, both when the app starts from that tap and when it is already running. receiveMessage
 * serves the last two tests: it delivers one message, checks the single posted notification and
 * returns the intent held by its PendingIntent, so each test can deliver that intent to an
 * activity itself.
 */
package com.branelor.harveyil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.branelor.harveyil.gcm.MyInstanceIDListenerService;
import com.branelor.harveyil.main.PrimaryActivity;
import com.branelor.harveyil.managers.SharedPreferencesManager;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.SchoolServer;

public class NotificationsTest extends AppTestCase {

    /**
     * Gives the push service a data message; answers the intent of the notification it posts.
     */
    private Intent receiveMessage() {
        // setupService creates the service and runs its onCreate before the message is handed to
        // it.
        Robolectric.setupService(MyInstanceIDListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("server").addData("message", "No school on Friday").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Harvey Schools", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("No school on Friday", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        // A tap can't be simulated on a notification, so the Intent saved in the PendingIntent's
        // shadow is returned for the caller to launch.
        return shadowOf(notifications.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aNewTokenRegistersThisDeviceWithTheServer() {
        launch();
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        // After launch the current token already counts as sent.
        assertTrue(preferences.isFcmTokenSentToServer());

        // Google's push service answers the token request.
        FirebaseMessaging firebaseMessaging = mock(FirebaseMessaging.class);
        when(firebaseMessaging.getToken()).thenReturn(Tasks.forResult("token-1"));
        // FirebaseMessaging.getInstance returns the mock only inside this block, so the service's
        // token lookup answers "token-1" at once; the static mock is closed when the block ends.
        try (MockedStatic<FirebaseMessaging> pushService = mockStatic(FirebaseMessaging.class)) {
            pushService.when(FirebaseMessaging::getInstance).thenReturn(firebaseMessaging);
            Robolectric.setupService(MyInstanceIDListenerService.class).onNewToken("token-1");
            // onNewToken clears the sent flag first, and registration finishes asynchronously, so
            // the flag is waited for until it comes back.
            assertFalse(preferences.isFcmTokenSentToServer());
            waitFor(preferences::isFcmTokenSentToServer);
        }
        assertEquals("token-1", preferences.getGcmToken());
        // The server's device record is looked up by the id the app stored, and must carry the new
        // token.
        assertEquals("token-1", SchoolServer.DEVICES.get(preferences.getDeviceId()).get("token"));
        assertTrue(preferences.isNotificationsEnabled());
    }

    @Test
    public void aTappedNotificationStartsTheAppOnTheNotificationsScreen() {
        // Starting PrimaryActivity with the notification's intent stands for a tap while the app
        // isn't running.
        controller = Robolectric.buildActivity(PrimaryActivity.class, receiveMessage()).setup();
        activity = controller.get();
        waitFor(() -> title().equals("Notifications"));
        assertEquals("Snow day", texts(listOf(2)).get(0));
    }

    @Test
    public void aTappedNotificationOpensTheNotificationsScreenOfTheRunningApp() {
        launch();
        openSection("News");
        // newIntent delivers the same intent to the running activity while News is open.
        controller.newIntent(receiveMessage());
        waitFor(() -> title().equals("Notifications"));
        // 13 is the id the Notifications section has here, so the current section really changed
        // and not only the title.
        assertEquals(13, AppInfo.CURRENT_SECTION.getId());
    }
}
