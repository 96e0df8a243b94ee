package r9;

import com.lanlera.callscreen.themes.call.Call2;
import com.dralevo.util23.Optional;

import java.util.function.Consumer;

import q8.CallManager;

/**
 * Runs for a call the in-call service has just removed: a call still left is shown again,
 * otherwise the listeners learn that the last call ended and how.
 */
public class CallDisconnector implements Consumer<Call2> {
    private final CallManager callManager;

    public CallDisconnector(CallManager callManager) {
        this.callManager = callManager;
    }

    @Override
    public void accept(Call2 removedCall) {
        Optional<Call2> remaining = callManager.getFirstCall();
        if (remaining.isPresent()) {
            callManager.notifyCallChanged(remaining.get());
        } else {
            callManager.notifyServiceStatus(removedCall.getDetails().getDisconnectCause().getCode());
        }
    }
}
