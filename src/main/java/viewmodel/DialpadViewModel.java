package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The number typed on the in-call dial pad, kept by the activity so that it survives the sheet
 * being closed and shown again.
 */
public class DialpadViewModel extends ViewModel {
    private String number = "";

    /**
     * "" until a number is set.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
