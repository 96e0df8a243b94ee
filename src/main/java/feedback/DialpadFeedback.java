package feedback;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.dralevo.log.NbbLog;

/**
 * What a dial pad key press gives back: its DTMF tone and a short vibration.
 */
public class DialpadFeedback {
    private static final int TONE_VOLUME = 80;
    private static final int TONE_LENGTH_MS = 150;

    private static ToneGenerator toneGenerator;

    /**
     * Plays the DTMF tone of a KEYCODE_0 to KEYCODE_9, KEYCODE_STAR or KEYCODE_POUND key; other
     * keys, such as KEYCODE_PLUS, have no tone.
     */
    public static void playTone(Context context, int keyCode) {
        int tone;
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            tone = ToneGenerator.TONE_DTMF_0 + (keyCode - KeyEvent.KEYCODE_0);
        } else if (keyCode == KeyEvent.KEYCODE_STAR) {
            tone = ToneGenerator.TONE_DTMF_S;
        } else if (keyCode == KeyEvent.KEYCODE_POUND) {
            tone = ToneGenerator.TONE_DTMF_P;
        } else {
            return;
        }
        ToneGenerator generator = getToneGenerator();
        if (generator != null) {
            generator.startTone(tone, TONE_LENGTH_MS);
        }
    }

    /**
     * Vibrates for the given time; needs the VIBRATE permission.
     */
    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }

    /**
     * One generator on the DTMF stream, made on first use and kept; null when the audio system
     * refuses one.
     */
    private static synchronized ToneGenerator getToneGenerator() {
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_VOLUME);
            } catch (RuntimeException e) {
                NbbLog.e("DialpadFeedback", "no tone generator: " + e);
            }
        }
        return toneGenerator;
    }
}
