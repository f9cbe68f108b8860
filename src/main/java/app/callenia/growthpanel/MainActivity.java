/*
 * Starts the keep-alive foreground service each time this activity is created; the activity shows
 * nothing itself.
 */
package app.callenia.growthpanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startForegroundService(new Intent(this, KeepAliveService.class));
    }
}
