/*
 * Hosts IdeaThemesFragment for the contact preference received in the "arg_csp" extra and titles
 * the screen with that contact's display name. The fragment is added only when savedInstanceState
 * is null, so after recreation the restored fragment stays. The title and description are set on
 * every creation, and the back arrow finishes the activity.
 */
package com.lanlera.callscreen.themes.contactspecificpreference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.main.IdeaThemesFragment;
import com.dralevo.contactlog.contacts.NbbContactUtils;

import app.binding.ArrowThemePickerActivityBinding;

public class IdeaThemePickerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrowThemePickerActivityBinding binding = ArrowThemePickerActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        // May be null when the extra is absent. The fragment then receives null, and the title and
        // description keep their layout text.
        ContactSpecificPref cspI18n = intent.getParcelableExtra("arg_csp");

        if (savedInstanceState == null) {


            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, IdeaThemesFragment.newInstance(cspI18n))
                .commit();
        }

        if (cspI18n != null) {
            // The contact is looked up by contactId. If the lookup returns null, the layout text
            // stays.
            NbbContactUtils.ContactUriNameRingtone c = NbbContactUtils.getContactUriNameCustomRingtoneFromId(this, cspI18n.contactId);
            if (c != null) {
                String name = c.displayName;
                // The display name is substituted into both format strings.
                String title =  String.format(getString(R.string.choose_a_theme), name);
                String description =  String.format(getString(R.string.choose_a_theme_description), name);
                binding.txtTitle.setText(title);
                binding.txtDescription.setText(description);
            }
        }

        binding.imgBackToPrevious.setOnClickListener(this::onCloseClick);

        // Attaches the theme repository's lifecycle observer to this activity's lifecycle.
        getLifecycle().addObserver(IdeaThemesRepository.getInstance(this).lifecycleObserver);
    }

    private void onCloseClick(View view) {
        finish();
    }
}
