package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * State of the home screen kept across configuration changes; MainActivity holds it for its
 * lifetime.
 */
public class MainViewModel extends ViewModel {
}
