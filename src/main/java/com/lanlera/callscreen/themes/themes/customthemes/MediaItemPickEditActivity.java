/*
 * First step of custom theme creation: shows MediaPickerFragment2 and, once media is picked, hands
 * the chosen photo and video items to CustomThemeEditorActivity2. Any contact preference it
 * received goes along with them, and the activity then closes itself.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.mediapicker.MediaPickerFragment2;
import com.dralevo.util.MediaStoreUtils;

import java.util.ArrayList;

import h9.MediaPickListener;
import app.binding.MediaPickerActivityBinding;

public class MediaItemPickEditActivity extends BaseActivity
        implements MediaPickListener {

    MediaPickerActivityBinding binding;
    /**
     * Contact preference from the launching intent, kept to forward to the editor; it may be null.
     */
    ContactSpecificPref contactPref;

    @Override
    public void onBackPressed() {
        // Back first closes an open album dropdown in the picker fragment. Only when no dropdown
        // is open does the activity go back and finish.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof MediaPickerFragment2
                && ((MediaPickerFragment2) fragment).collapseAlbumDropdownIfOpen()) {
            return;
        }
        super.onBackPressed();
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MediaPickerActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        contactPref = getIntent().getParcelableExtra("arg_csp");
        boolean firstTime = (savedInstanceState == null);
        if (firstTime) {
            // The fragment is added only on first creation, so a fragment restored after
            // recreation is kept.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, MediaPickerFragment2.newInstance(3))
                    .commit();
        }
    }

    @Override
    public void onMediaPicked(ArrayList<MediaStoreUtils.PhotoVideoItem> items) {
        Intent intent = new Intent(this, CustomThemeEditorActivity2.class);
        intent.putParcelableArrayListExtra("selected_items", items);

        // Pass ContactSpecificPref if present
        if (contactPref != null) {
            intent.putExtra("arg_csp", contactPref);
        }

        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
