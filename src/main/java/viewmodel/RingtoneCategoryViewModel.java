package viewmodel;

import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModel;

import com.lanlera.callscreen.themes.ringtones.IdeaRingtoneRepository;

/**
 * The category shown on the ringtone categories screen: its key and the string resource of its
 * name. Starts on the first category of IdeaRingtoneRepository.
 */
public class RingtoneCategoryViewModel extends ViewModel {
    private String categoryId = IdeaRingtoneRepository.categoryKeys[0];
    @StringRes
    private int categoryNameRes = IdeaRingtoneRepository.categoryNames[0];

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @StringRes
    public int getCategoryNameRes() {
        return categoryNameRes;
    }

    public void setCategoryNameRes(@StringRes int categoryNameRes) {
        this.categoryNameRes = categoryNameRes;
    }
}
