/*
 * Robolectric tests that opening the activity queues a start of the non-exported keep-alive
 * service. They also check that the service always enters the foreground with notification id 2001
 * on a minimum-importance channel, even when it then stops itself, and that only the stored string
 * "false" stops it.
 */
package app.callenia.growthpanel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ServiceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Service service;

    /**
     * Writes the switch before the service is built so the start reads it, while null leaves any
     * earlier value in place; every start must be sticky and go foreground.
     */
    private ShadowService start(Intent intent, String enabled) {
        if (enabled != null) {
            app.getSharedPreferences("app.callenia.growthpanel.keepalive", Context.MODE_PRIVATE).edit()
                    .putString("keepAliveEnabled", enabled).commit();
        }
        service = Robolectric.buildService(KeepAliveService.class, intent).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        assertEquals(2001, shadowOf(service).getLastForegroundNotificationId());
        return shadowOf(service);
    }

    @Test
    public void openingTheAppKeepsItAlive() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Takes the intent queued by MainActivity.onCreate and starts the service by hand.
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceInfo info = app.getPackageManager().getServiceInfo(intent.getComponent(), 0);
        assertFalse(info.exported);

        ShadowService shadow = start(intent, null);
        Notification n = shadow.getLastForegroundNotification();
        assertEquals("jibai-keepalive", n.getChannelId());
        assertEquals("既白 · 保持连接", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("正在安静地维持登录状态，随时回来都可以", n.extras.getString(Notification.EXTRA_TEXT));
        // A non-zero result means the notification is marked ongoing.
        assertNotEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        NotificationChannel ch = service.getSystemService(NotificationManager.class)
                .getNotificationChannel("jibai-keepalive");
        assertEquals("保持登录", ch.getName());
        assertEquals("让既白在后台也能保持登录状态", ch.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_MIN, ch.getImportance());
        assertFalse(shadow.isStoppedBySelf());
    }

    @Test
    public void falseSwitchesItOffAfterTheForegroundStart() {
        // Stopping itself still passes the foreground checks in start.
        assertTrue(start(new Intent(), "false").isStoppedBySelf());
    }

    @Test
    public void onlyTheExactValueFalseSwitchesItOff() {
        assertFalse(start(null, null).isStoppedBySelf());
        // An uppercase value keeps it running, so the comparison is case-sensitive.
        assertFalse(start(new Intent(), "FALSE").isStoppedBySelf());
    }
}
