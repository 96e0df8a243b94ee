package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.Ringtone;

/**
 * The ringtone chosen on a ringtone pager, shared by the activity and its pages.
 */
public class SelectedRingtoneViewModel extends ViewModel {
    private final MutableLiveData<Ringtone> selectedRingtone = new MutableLiveData<>();

    /**
     * Empty until a page is selected.
     */
    public MutableLiveData<Ringtone> getSelectedRingtone() {
        return selectedRingtone;
    }
}
