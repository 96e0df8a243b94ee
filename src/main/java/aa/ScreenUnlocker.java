package aa;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

/**
 * Lets a call screen show over the lock screen and turn the screen on, and turns the screen off
 * while the phone is held to the ear.
 */
public class ScreenUnlocker {

    /**
     * Shows the activity over the keyguard without asking for the PIN, and wakes the screen.
     */
    public static void unlock(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    /**
     * The proximity wake lock of a call: while held, the screen goes off when something is close
     * to the sensor. Does nothing on devices without a proximity sensor.
     */
    public static class Lock {
        private final PowerManager.WakeLock wakeLock;

        public Lock(Context context) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "callscreen:proximity");
            } else {
                wakeLock = null;
            }
        }

        public void acquire() {
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        public void release() {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
