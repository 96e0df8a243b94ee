package callback;

import android.util.Pair;

import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;

/**
 * Answer of a theme lookup for a phone number: the theme to show, and whether the number belongs
 * to no contact.
 */
public interface LookupCallback {
    void onResult(Pair<IdeaThemeItem, Boolean> result);
}
