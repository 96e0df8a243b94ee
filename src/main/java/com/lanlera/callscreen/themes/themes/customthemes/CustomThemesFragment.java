/*
 * Shows the user's custom themes in a two-column grid and keeps it in step with the live theme map
 * from CustomThemeManager. Tapping a tile opens CustomIndividualThemeActivity. The floating add
 * button first shows an interstitial ad, then checks photo and video storage permission, and only
 * then opens MediaItemPickEditActivity. Each tile's edit icon opens a popup whose delete action
 * asks for confirmation before deleting through the manager. An optional contact preference from
 * the arguments is forwarded to both activities and hides the edit icons.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import config.AppInfo;
import avatar.ColorGenerator;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CustomThemesBinding2;
import app.contacts.ui.PhotoVideoStoragePermissionDialog;
import app.permission.PermissionUtils;

import com.bumptech.glide.Glide;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.dralevo.ads.NbbInterstitialAd;
import com.dralevo.billing.NbbBilling;
import com.dralevo.billing.data.NbbSkuDetails;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import java.util.LinkedHashMap;

import app.contacts.ContactInfo;
import app.contacts.ContactInfoStore;

import toast.ToastUtil;

public class CustomThemesFragment extends Fragment {
    private CustomThemesBinding2 binding;
    private PopupWindow popupWindow;
    private IdeaThemeItem selectedTheme;
    private ContactInfoStore contactPhotoCache;
    private ContactSpecificPref contactPref;
    /**
     * Latest map from the manager. Its size is the adapter's item count and is compared on each
     * update to choose between a full and an in-place refresh.
     */
    private LinkedHashMap<String, IdeaThemeItem> themesById = new LinkedHashMap<>();
    /**
     * The values of themesById in map order, indexed by adapter position; onThemesChanged always
     * replaces it together with themesById.
     */
    private IdeaThemeItem[] themes = new IdeaThemeItem[0];
    /**
     * Id of the event on which the permission dialog reports back; a fresh one is made for each
     * request.
     */
    private String permissionEventId;
    private NbbInterstitialAd interstitialAd;
    private NbbBilling billing;

    private void onMenuClicked(IdeaThemeItem theme, View v) {
        showThemeMenu(v, theme);
    }

    private void onDeleteClicked(IdeaThemeItem theme, View view) {
        popupWindow.dismiss();
        // The popup is dismissed first so it does not stay over the confirmation dialog.
        showDeleteConfirmation(theme.id);
    }

    private void showDeleteConfirmation(String themeId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage(getString(R.string.action_delete_custom_theme_message));
        // The positive button carries the cancel label and only dismisses; deletion is wired to
        // the negative button below.
        builder.setPositiveButton(getString(R.string.common_nbb_action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.action_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The grid is not touched here; it refreshes when the manager's live map emits and
                // onThemesChanged runs.
                CustomThemeManager.getInstance(requireContext()).deleteTheme(themeId);
            }
        });
        AlertDialog dialog = builder.show();
        // Dialog buttons exist only once the dialog is shown, so the colours are set after
        // builder.show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.red_foreground));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.main_app_color));
    }

    /**
     * A null cspPref leaves "arg_csp" out, so onCreate reads null and the fragment runs without a
     * contact preference.
     */
    public static CustomThemesFragment newInstance(ContactSpecificPref cspPref) {
        CustomThemesFragment fragment = new CustomThemesFragment();
        Bundle args = new Bundle();
        if (cspPref != null)
            args.putParcelable("arg_csp", cspPref);
        fragment.setArguments(args);
        return fragment;
    }

    private void onAddClicked(View v) {
        // The editor flow waits for the ad's LiveData to emit; true is passed to showAd as
        // finishCurrentActivity.
        showInterstitialThen(this::openEditorWithPermission, true);
    }

    private void openEditorWithPermission() {
        ensurePermissionThen(this::openThemeEditor);
    }

    private void openThemeEditor() {
        Intent i = new Intent(requireContext(), MediaItemPickEditActivity.class);
        if (contactPref != null)
            i.putExtra("arg_csp", contactPref);
        startActivity(i);
    }

    /**
     * If every storage permission is already held, thenDo is posted and true is returned.
     * Otherwise the observer is registered on a new event id before the dialog is shown, so the
     * dialog's answer reaches onPermissionResult, and false is returned.
     */
    private boolean ensurePermissionThen(Runnable thenDo) {
        if (!PermissionUtils.hasAllPermissions(requireContext(), AppInfo.photoVideoStoragePermissions)) {
            permissionEventId = NbbEvent2.newEventId();
            // The observer is bound to the view lifecycle and stops once the view is destroyed.
            NbbEvent2.getInstance().getEvent(permissionEventId).observe(getViewLifecycleOwner(), bundle -> onPermissionResult(thenDo, bundle));
            PhotoVideoStoragePermissionDialog.showDialog(getChildFragmentManager(), permissionEventId);
            return false;
        } else {
            if (thenDo != null)
                new android.os.Handler().post(thenDo);
            return true;
        }
    }

    private void onPermissionResult(Runnable thenDo, Bundle result) {
        if (result == null)
            return;
        // Result code 0 means granted and continues the flow; -1 means refused and only shows a
        // toast; any other code is just logged.
        if (NbbEvent2.getInt(result) == 0) {
            ToastUtil.makeText(requireContext(), R.string.msg_permission_granted, Toast.LENGTH_SHORT).show();

            // Continue the app flow
            if (thenDo != null)
                new Handler().post(thenDo);
        } else if (NbbEvent2.getInt(result) == -1) {
            ToastUtil.makeText(requireContext(), R.string.error_please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            NbbLog.i("Illegal statement: should not run here");
        }
    }

    private void createPopupWindow() {
        // Inflate the popup's layout
        View popupView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_window_custom_theme, null);
        // The popup is created once per view and reused for every tile; onDestroyView dismisses it
        // and drops it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private void showThemeMenu(View v, IdeaThemeItem theme) {
        // Returns silently before onViewCreated or after onDestroyView, when no popup exists.
        if (popupWindow == null)
            return;
        selectedTheme = theme;
        final AppCompatTextView btnDelete = popupWindow.getContentView().findViewById(R.id.txtDeleteTheme);
        // The listener is rebound on each show, so Delete always acts on the theme whose icon was
        // tapped last.
        btnDelete.setOnClickListener(view -> onDeleteClicked(theme, view));
        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // contactPref stays null when the argument was not given.
            contactPref = getArguments().getParcelable("arg_csp");
        }
        // Billing is fetched here because onViewCreated observes it and needs it ready.
        billing = NbbBilling.getInstance(requireContext());
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CustomThemesBinding2.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both binding and popup belong to the destroyed view and are released so they do not
        // outlive it.
        binding = null;

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        createPopupWindow();

        final CustomThemeManager manager = CustomThemeManager.getInstance(requireContext());
        contactPhotoCache = ContactInfoStore.getInstance(requireContext());
        final ThemesAdapter themesAdapter = new ThemesAdapter();
        // Two columns per row.
        binding.customThemesRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        binding.customThemesRecyclerView.setAdapter(themesAdapter);

        binding.floatDIY.setOnClickListener(this::onAddClicked);

        // SKU details are only logged here.
        billing.getNbbSkuDetailsCollection().observe(getViewLifecycleOwner(), CustomThemesFragment::logRecommendedSku);

        // The manager's lifecycle observer is added to the view lifecycle before its themes are
        // observed.
        getViewLifecycleOwner().getLifecycle().addObserver(manager.lifecycleObserver);
        manager.getThemesLive().observe(getViewLifecycleOwner(), map -> onThemesChanged(themesAdapter, map));

        // The ad interval comes from remote config and is cast to int for NbbInterstitialAd.
        int interstitialAdInterval = (int)IdeaRemoteConfigReader.getInstance(requireContext()).getInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(requireContext(), getString(R.string.admob_interstitial_theme), interstitialAdInterval);
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);
    }

    private static void logRecommendedSku(LinkedHashMap<String, NbbSkuDetails> e) {
        if (e == null)
            return;
        NbbLog.i("CustomThemesFragment", e.toString());

        // Only the recommended entry's title is logged; a null pick logs nothing more.
        final NbbSkuDetails recommendedSkuDetails = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(e.values());
        if (recommendedSkuDetails != null) {
            NbbLog.i("CustomThemesFragment", "Recommended Sku Title: " + recommendedSkuDetails.skuDetails.getTitle());
            recommendedSkuDetails.skuDetails.getTitle();
        }
    }

    // Full refresh when the number of themes changed, otherwise refresh the items in place
    private void onThemesChanged(ThemesAdapter adapter, LinkedHashMap<String, IdeaThemeItem> map) {
        // A null map is ignored and the grid keeps its current contents.
        if (map == null)
            return;
        // Sizes are compared before themesById is replaced. For example, 3 stored themes and a new
        // map of 3 give notifyItemRangeChanged(0, 3), while a new map of 4 gives
        // notifyDataSetChanged.
        final boolean changedAllContent = themesById.size() != map.size();
        themesById = map;
        // The array is rebuilt after the map is replaced, so positions in onBindViewHolder match
        // getItemCount.
        themes = themesById.values().toArray(new IdeaThemeItem[0]);
        if (changedAllContent)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyItemRangeChanged(0, themesById.size());
    }

    private void showInterstitialThen(final Runnable successFn, boolean finishCurrentActivity) {
        // The returned LiveData is observed under the view lifecycle, so a close that comes after
        // the view is gone is not delivered.
        LiveData<Boolean> liveData = interstitialAd.showAd(requireActivity(), finishCurrentActivity);
        liveData.observe(getViewLifecycleOwner(), shouldContinue -> onAdClosed(successFn, shouldContinue));
    }

    private static void onAdClosed(final Runnable successFn, Boolean e) {
        // Null is ignored; both true (ad shown) and false (no ad) go on to successFn.
        if (e == null)
            return;
        if (e) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }

        if (successFn != null)
            new android.os.Handler().post(successFn);
    }

    /**
     * Holds the views of one list_item_custom_themes tile so binding does not look them up again.
     */
    private static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ImageView personImage;
        private final AppCompatTextView profileName;
        private final ImageView editButton;
        private ImageView bgmIcon;

        public ThemeViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            personImage = (ImageView) view.findViewById(R.id.fakePersonProfileImage);
            profileName = (AppCompatTextView) view.findViewById(R.id.fakeProfileName);
            editButton = (ImageView) view.findViewById(R.id.imgEditTheme);
            bgmIcon = (ImageView) view.findViewById(R.id.imgIsBgm);
        }
    }

    private class ThemesAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            // A position past the array returns early and leaves the holder's earlier content in
            // place.
            if (themes.length <= position) {
                return;
            }

            final IdeaThemeItem theme = themes[position];
            if (theme.hasBgm())
                holder.bgmIcon.setVisibility(View.VISIBLE);
            else
                holder.bgmIcon.setVisibility(View.GONE);
            // With a contact preference the edit icon is hidden, so the delete menu can't be
            // reached.
            if (contactPref != null) {
                holder.editButton.setVisibility(View.GONE);
            } else {
                holder.editButton.setVisibility(View.VISIBLE);
            }
            // The thumbnail is loaded from theme.title. Its placeholder colour comes from the id's
            // hash, so a theme always gets the same colour while loading.
            Glide.with(CustomThemesFragment.this).load(theme.title)
                .placeholder(new ColorDrawable(ColorGenerator.generate(theme.id.hashCode(), true)))
                .into(holder.thumbnail);

            // The contact is looked up by theme.id.hashCode().
            final ContactInfo contactInfo = contactPhotoCache.get(theme.id.hashCode());
            if (contactInfo != null) {
                Glide.with(CustomThemesFragment.this).load(contactInfo.photo)
                        .placeholder(R.drawable.person_recent).circleCrop()
                        .into(holder.personImage);
                holder.profileName.setText(contactInfo.name);
            } else {
                // The pending Glide request is cleared so a recycled holder can't receive another
                // theme's contact photo.
                Glide.with(CustomThemesFragment.this).clear(holder.personImage);
                holder.personImage.setImageResource(R.drawable.person_recent);
                holder.profileName.setText(null);
            }

            // Listeners are set on each bind because holders are recycled across themes.
            holder.itemView.setOnClickListener(v -> onThemeClicked(theme, v));
            holder.editButton.setOnClickListener(v -> onMenuClicked(theme, v));
        }

        private void onThemeClicked(IdeaThemeItem theme, View v) {
            Intent intent = new Intent(requireContext(), CustomIndividualThemeActivity.class);
            intent.putExtra("id", theme.id);
            if (contactPref != null)
                intent.putExtra("arg_csp", contactPref);
            startActivity(intent);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.list_item_custom_themes, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // After onThemesChanged this equals themes.length, since both come from the same map.
            return themesById.size();
        }
    }
}
