package fa;

import androidx.lifecycle.ViewModel;

/**
 * State of the Recents tab that outlives its views, kept for the home activity.
 */
public class RecentsViewModel extends ViewModel {
    // whether the dial pad sheet was expanded when the tab's view went away
    public boolean sheetExpanded = false;
}
