package ba;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import com.lanlera.callscreen.themes.service.CallService;

import java.lang.ref.WeakReference;

/**
 * The call's audio route: speaker and microphone mute go through the in-call service while it is
 * bound, which CallService makes known by creating its own AudioRouter. Without it the audio
 * manager's state is read.
 */
public class AudioRouter {

    public enum Mode {
        IN_CALL(AudioManager.MODE_IN_CALL);

        final int audioManagerMode;

        Mode(int audioManagerMode) {
            this.audioManagerMode = audioManagerMode;
        }
    }

    private static WeakReference<InCallService> inCallService = new WeakReference<>(null);

    private final AudioManager audioManager;

    public AudioRouter(Context context) {
        if (context instanceof InCallService) {
            inCallService = new WeakReference<>((InCallService) context);
        }
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setMode(Mode mode) {
        audioManager.setMode(mode.audioManagerMode);
    }

    /**
     * Null while no in-call service is bound.
     */
    private CallAudioState getCallAudioState() {
        InCallService service = inCallService.get();
        return service == null ? null : service.getCallAudioState();
    }

    public boolean isSpeakerOn() {
        CallAudioState state = getCallAudioState();
        return state != null ? state.getRoute() == CallAudioState.ROUTE_SPEAKER : audioManager.isSpeakerphoneOn();
    }

    public boolean isMuted() {
        CallAudioState state = getCallAudioState();
        return state != null ? state.isMuted() : audioManager.isMicrophoneMute();
    }

    /**
     * Routes the call to the speaker, or back to the earpiece or wired headset.
     */
    public void setSpeakerOn(boolean on) {
        CallService.setSpeakerEnabled(on);
    }

    public void setMuted(boolean muted) {
        InCallService service = inCallService.get();
        if (service != null) {
            service.setMuted(muted);
        }
    }
}
