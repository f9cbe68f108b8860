/*
 * Runs a foreground service that shows an ongoing, minimum-importance notification and asks the
 * system to recreate it after it is killed. Each start posts the notification first, then stops
 * the service if the stored keep-alive setting reads "false".
 */
package app.callenia.growthpanel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class KeepAliveService extends Service {

    private static final String CHANNEL_ID = "jibai-keepalive";
    private static final int NOTIFICATION_ID = 2001;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundInternal();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the setting check, so the notification is posted even on a start that ends
        // in stopSelf.
        startForegroundInternal();
        if (!enabled()) {
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which repeats
        // this check.
        return START_STICKY;
    }

    private void startForegroundInternal() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Re-creating a channel with the same ID does not add a second one, so this is done on
        // every start.
        NotificationChannel ch = new NotificationChannel(CHANNEL_ID, "保持登录", NotificationManager.IMPORTANCE_MIN);
        ch.setDescription("让既白在后台也能保持登录状态");
        nm.createNotificationChannel(ch);

        Notification n = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle("既白 · 保持连接")
                .setContentText("正在安静地维持登录状态，随时回来都可以")
                .setOngoing(true)
                .build();

        // One fixed ID means each call replaces the earlier notification.
        startForeground(NOTIFICATION_ID, n);
    }

    private boolean enabled() {
        try {
            SharedPreferences sp = getSharedPreferences(KV_PREFS, MODE_PRIVATE);
            // Only the exact string "false" disables the service. A missing key falls back to
            // "true", and "FALSE" still counts as enabled.
            return !"false".equals(sp.getString("keepAliveEnabled", "true"));
        } catch (Exception e) {
            // A failed read leaves the service running.
            return true;
        }
    }

    private static final String KV_PREFS = "app.callenia.growthpanel.keepalive";
}
