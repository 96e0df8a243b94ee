/*
 * Holds typed references to the views of a call-details layout, so callers read fields instead of
 * searching the view tree themselves. The constructor is private, so the static bind method is the
 * only way to build an instance. bind looks up each required child by ID in a fixed order and
 * either returns a fully populated binding or throws naming the first ID it could not find. The
 * root must be a LinearLayout, and it is stored twice: as the private root and as contentLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;

public final class CallDetailsBinding {

    private final LinearLayout rootView;

    @NonNull
    public final ImageView callImage;

    @NonNull
    public final AppCompatTextView callLocationText;

    @NonNull
    public final AppCompatTextView callNameText;

    @NonNull
    public final AppCompatTextView callNumberText;

    @NonNull
    public final AppCompatTextView callStateText;

    @NonNull
    public final AppCompatTextView callTimeText;

    /**
     * Same object as the root view; bind fills it by casting the root rather than by an ID lookup.
     */
    @NonNull
    public final LinearLayout contentLayout;

    private CallDetailsBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView callImage,
            @NonNull AppCompatTextView callLocationText,
            @NonNull AppCompatTextView callNameText,
            @NonNull AppCompatTextView callNumberText,
            @NonNull AppCompatTextView callStateText,
            @NonNull AppCompatTextView callTimeText,
            @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.callImage = callImage;
        this.callLocationText = callLocationText;
        this.callNameText = callNameText;
        this.callNumberText = callNumberText;
        this.callStateText = callStateText;
        this.callTimeText = callTimeText;
        this.contentLayout = contentLayout;
    }

    /**
     * Each lookup runs only after the previous one succeeded, so the nesting acts as a
     * short-circuit: there are at most six searches, and the first null ends the chain. A root
     * that is a ViewGroup but not a LinearLayout passes all six lookups and then fails with
     * ClassCastException at the cast.
     */
    @NonNull
    public static CallDetailsBinding bind(@NonNull View rootView) {
        // id always holds the ID currently being searched, so a failed lookup is reported by name.
        // For example, if call_image is found but call_location_text is not, id equals
        // call_location_text when control falls through to the throw.
        int id = R.id.call_image;
        ImageView callImage = ViewBindings.findChildViewById(rootView, R.id.call_image);
        if (callImage != null) {
            id = R.id.call_location_text;
            AppCompatTextView callLocationText = ViewBindings.findChildViewById(rootView, R.id.call_location_text);
            if (callLocationText != null) {
                id = R.id.call_name_text;
                AppCompatTextView callNameText = ViewBindings.findChildViewById(rootView, R.id.call_name_text);
                if (callNameText != null) {
                    id = R.id.call_number_text;
                    AppCompatTextView callNumberText = ViewBindings.findChildViewById(rootView, R.id.call_number_text);
                    if (callNumberText != null) {
                        id = R.id.call_state_text;
                        AppCompatTextView callStateText = ViewBindings.findChildViewById(rootView, R.id.call_state_text);
                        if (callStateText != null) {
                            id = R.id.call_time_text;
                            AppCompatTextView callTimeText = ViewBindings.findChildViewById(rootView, R.id.call_time_text);
                            if (callTimeText != null) {
                                // The root view doubles as the content layout
                                LinearLayout contentLayout = (LinearLayout) rootView;
                                return new CallDetailsBinding((LinearLayout) rootView, callImage, callLocationText,
                                        callNameText, callNumberText, callStateText, callTimeText, contentLayout);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full package:type/entry form for the
        // message. The error is an unchecked NullPointerException, so callers need no try block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
