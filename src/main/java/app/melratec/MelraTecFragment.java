/*
 * Shows one category of call-screen themes, chosen by the key argument, as a two-column grid fed
 * by the repository's tab map. A tap first goes through an interstitial ad, then opens the theme
 * screen or, for the custom-theme entry, asks for photo/video storage permission before opening
 * the custom theme flow. One muted, looping ExoPlayer plays a bundled placeholder clip in the
 * custom-theme cover while no custom themes exist; it is built in onResume, released in onPause
 * and onDestroyView, and handed to the visible player views of holders tracked in attachedHolders.
 * In the downloaded category each item also offers deletion after confirmation.
 */
package app.melratec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FragmentArrowThemeByCategoryBinding;
import app.contacts.ContactInfo;
import app.contacts.ContactInfoStore;
import app.contacts.ui.PhotoVideoStoragePermissionDialog;
import app.permission.PermissionUtils;
import purchase.PurchaseStore;
import config.AppInfo;
import avatar.ColorGenerator;
import toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.customthemes.CustomThemeManager;
import com.lanlera.callscreen.themes.themes.customthemes.CustomThemesActivity;
import com.lanlera.callscreen.themes.themes.customthemes.MediaItemPickEditActivity;
import com.lanlera.callscreen.themes.themes.ideathemes.IdeaThemeActivity;
import com.dralevo.ads.NbbInterstitialAd;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import java.util.HashSet;
import java.util.LinkedHashMap;

public class MelraTecFragment extends Fragment {
    private IdeaThemesRepository themesRepository;
    private ContactInfoStore contactInfoStore;
    private PurchaseStore themePreviewCache;
    private CustomThemeManager customThemeManager;
    /**
     * Starts empty so the adapter reports zero items until a tab map containing key arrives.
     */
    private IdeaThemeItem[] themes = new IdeaThemeItem[0];

    /**
     * Category key: selects the entry of the tab map and, when equal to downloaded ignoring case,
     * turns on the delete icons.
     */
    private String key;
    private ContactSpecificPref contactPref;

    private ThemeAdapter adapter;
    private FragmentArrowThemeByCategoryBinding binding;
    private NbbInterstitialAd interstitialAd;
    /**
     * Holders currently attached to the window; the player is attached to and detached from these
     * as the lifecycle changes.
     */
    private HashSet<ThemeViewHolder> attachedHolders = new HashSet<>();
    private String eventId; // for permission
    /**
     * Null from onPause until the next onResume, and after onDestroyView.
     */
    private ExoPlayer player;

    /**
     * Deletes through the repository only after the positive button; this method does not touch
     * themes or the adapter, so the grid itself is refreshed only when new tab data reaches
     * onThemesLoaded.
     */
    private void showDeleteConfirmDialog(String themeId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage(getString(R.string.action_delete_custom_theme_message));

        builder.setNegativeButton(
                getString(R.string.common_nbb_action_cancel),
                (dialogInterface, which) -> dialogInterface.dismiss()
        );
        builder.setPositiveButton(getString(R.string.action_delete),
                (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    themesRepository.deleteDownloadedTheme(themeId);
                }
        );
        AlertDialog dialog = builder.show();
        // Buttons exist only once the dialog is shown, so their colors are set after show().
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_foreground));
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_app_color));
    }

    /**
     * Builds the player only when none exists, so repeated onResume calls reuse it.
     */
    private void ensurePlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(requireContext())
                    .build();

            final String uri = "file:///android_asset/empty_custom_cover_diy.mp4";
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(requireContext());
            ProgressiveMediaSource video = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri));

            // Muted, repeating and set to play when ready, so the clip loops silently once
            // prepare() has loaded it.
            player.setVolume(0f);
            player.setMediaSource(video);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }

    /**
     * Returns true when every permission is already held, posting thenRunnable, if non-null, to
     * run after the current message; returns false after opening the permission dialog, in which
     * case thenRunnable runs only if onPermissionResult later sees a grant.
     */
    private boolean requirePermission(Runnable thenRunnable) {
        if (!PermissionUtils.hasAllPermissions(requireContext(), AppInfo.photoVideoStoragePermissions)) {
            eventId = NbbEvent2.newEventId();
            // A fresh event id per request, observed with the view lifecycle so the observer goes
            // away with the view.
            NbbEvent2.getInstance().getEvent(eventId).observe(getViewLifecycleOwner(),
                    input -> onPermissionResult(thenRunnable, input));
            PhotoVideoStoragePermissionDialog.showDialog(getChildFragmentManager(), eventId);
            return false;
        }
        if (thenRunnable != null) {
            new Handler().post(thenRunnable);
        }
        return true;
    }

    private void onPermissionResult(Runnable thenRunnable, Bundle input) {
        // A null bundle is ignored, so nothing runs and no message shows.
        if (input == null) {
            return;
        }
        // 0 means the permission was granted, -1 that it was refused
        if (NbbEvent2.getInt(input) == 0) {
            ToastUtil.makeText(requireContext(), R.string.msg_permission_granted, Toast.LENGTH_SHORT).show();
            if (thenRunnable != null) {
                new Handler().post(thenRunnable);
            }
        } else if (NbbEvent2.getInt(input) == -1) {
            ToastUtil.makeText(requireContext(), R.string.error_please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            // Any other result value is only logged; thenRunnable is dropped.
            NbbLog.i("Illegal statement: should not run here");
        }
    }

    /**
     * Takes the tab map, whose values are theme arrays keyed by category; a map without key leaves
     * the current list and empty text untouched, while a null array shows the empty text but keeps
     * the previous themes.
     */
    private void onThemesLoaded(LinkedHashMap theme_map) {
        if (theme_map == null) {
            return;
        }
        if (!theme_map.containsKey(key)) {
            return;
        }
        IdeaThemeItem[] result = (IdeaThemeItem[]) theme_map.get(key);
        if (result == null) {
            binding.itemsEmptyText.setVisibility(View.VISIBLE);
            return;
        }
        // An empty array still replaces themes, so the grid clears while the empty text shows.
        if (result.length == 0) {
            binding.itemsEmptyText.setVisibility(View.VISIBLE);
        } else {
            binding.itemsEmptyText.setVisibility(View.GONE);
        }
        themes = result;
        adapter.notifyDataSetChanged();
    }

    /**
     * Both outcomes continue the flow: the runnable is posted whether the ad showed or not; only a
     * null value stops it.
     */
    private static void onAdResult(Runnable thenRunnable, Boolean value) {
        if (value == null) {
            return;
        }
        if (value) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }
        if (thenRunnable != null) {
            new Handler().post(thenRunnable);
        }
    }

    /**
     * Stores the arguments read back in onCreate; arg_csp is left out when contactPref is null,
     * which makes the later lookup return null.
     */
    public static MelraTecFragment newInstance(String key, ContactSpecificPref contactPref) {
        MelraTecFragment theme_by_category_fragment = new MelraTecFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        if (contactPref != null) {
            args.putParcelable("arg_csp", contactPref);
        }
        theme_by_category_fragment.setArguments(args);
        return theme_by_category_fragment;
    }

    /**
     * Only a holder whose player view is visible, which is the custom cover while no custom themes
     * exist, gets the player, and playback then starts.
     */
    private void attachPlayer(ThemeViewHolder holder) {
        if (player == null) {
            return;
        }
        if (holder.playerView.getVisibility() == View.VISIBLE) {
            holder.playerView.setPlayer(player);
            holder.playerView.requestFocus();
            player.play();
        }
    }

    /**
     * Stops and releases, then clears the field so ensurePlayer builds a new player next time.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getArguments() != null) {
            this.key = this.getArguments().getString("key");
            this.contactPref = this.getArguments().getParcelable("arg_csp");
        }
        // Repository and stores are fetched once per fragment and kept across view recreation.
        themesRepository = IdeaThemesRepository.getInstance(requireContext());
        contactInfoStore = ContactInfoStore.getInstance(requireContext());
        themePreviewCache = PurchaseStore.getInstance(requireContext());
        customThemeManager = CustomThemeManager.getInstance(requireContext());
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned root is placed in the container by the fragment
        // machinery.
        binding = FragmentArrowThemeByCategoryBinding.inflate(inflater);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Player views are cut from the released player, and the set is cleared because its
        // holders belong to the destroyed view.
        releasePlayer();
        for (ThemeViewHolder holder : attachedHolders) {
            holder.playerView.setPlayer(null);
        }
        attachedHolders.clear();
        // Cleared so the destroyed view hierarchy is not kept; binding must not be used after this
        // point.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released rather than paused; holders stay in attachedHolders so onResume
        // can hand them the new player.
        releasePlayer();
        for (ThemeViewHolder holder : attachedHolders) {
            holder.playerView.setPlayer(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: the player must exist before attachPlayer, which returns early on null.
        ensurePlayer();
        for (ThemeViewHolder holder : attachedHolders) {
            attachPlayer(holder);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        NbbLog.i("PermissionCheck", "ArrowThemesPagerFragment onSetup");
        // The adapter must exist before tab data is observed, since onThemesLoaded calls
        // notifyDataSetChanged on it.
        binding.themeRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        adapter = new ThemeAdapter();
        binding.themeRecyclerView.setAdapter(adapter);
        // The interval read from remote config is narrowed to int and handed to the interstitial
        // helper.
        final int timeInterval = (int) IdeaRemoteConfigReader.getInstance(requireContext()).getInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(
                requireContext(),
                getString(R.string.admob_interstitial_theme),
                timeInterval
        );
        // Both observers follow the view lifecycle, not the fragment's.
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);
        getViewLifecycleOwner().getLifecycle().addObserver(customThemeManager.lifecycleObserver);

        themesRepository.getTabsLiveData()
                .observe(getViewLifecycleOwner(), input -> onThemesLoaded(input));
    }

    /**
     * Each call observes a new LiveData from showAd; forceShow is passed straight through, and the
     * runnable follows via onAdResult.
     */
    private void showAdThen(Runnable thenRunnable, boolean forceShow) {
        interstitialAd.showAd(requireActivity(), forceShow)
                .observe(getViewLifecycleOwner(), input -> onAdResult(thenRunnable, input));
    }

    /**
     * Caches the views of one grid cell; the player view starts hidden with default artwork, and
     * only onBindViewHolder makes it visible.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView folderIcon;
        private ImageView lockIcon;
        private ImageView deleteIcon;
        private ImageView bgmIcon;
        private ImageView profileImageView;
        private AppCompatTextView profileNameView;
        private LinearLayout coverFolderLayout;
        private TextView counterView;
        private PlayerView playerView;

        public ThemeViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(com.dralevo.R.id.image);
            folderIcon = itemView.findViewById(com.lanlera.callscreen.themes.R.id.imgThemeFolder);
            lockIcon = itemView.findViewById(com.lanlera.callscreen.themes.R.id.imgIsLocked);
            deleteIcon = itemView.findViewById(com.lanlera.callscreen.themes.R.id.imgDeleteDownloadedTheme);
            bgmIcon = itemView.findViewById(com.lanlera.callscreen.themes.R.id.imgIsBgm);
            profileImageView = itemView.findViewById(com.lanlera.callscreen.themes.R.id.fakePersonProfileImage);
            profileNameView = itemView.findViewById(com.lanlera.callscreen.themes.R.id.fakeProfileName);
            coverFolderLayout = itemView.findViewById(com.lanlera.callscreen.themes.R.id.linThemesCoverFolder);
            counterView = itemView.findViewById(com.lanlera.callscreen.themes.R.id.txtThemeCounter);
            playerView = itemView.findViewById(com.lanlera.callscreen.themes.R.id.playerView);
            playerView.setDefaultArtwork(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.custom_theme_0000000000000001));
            playerView.setVisibility(View.GONE);
        }

    }

    /**
     * Inner class reading the fragment's themes array directly, so replacing that array and
     * notifying is enough to refresh the grid.
     */
    class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        @Override
        public int getItemCount() {
            return themes.length;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.list_item_theme_gallery, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public void onViewAttachedToWindow(ThemeViewHolder holder) {
            // Attaching and detaching keep attachedHolders equal to the cells on screen; a holder
            // with a visible player view starts playing as soon as it attaches.
            attachedHolders.add(holder);
            attachPlayer(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ThemeViewHolder holder) {
            // Unhooked before removal so a recycled view never keeps the shared player.
            holder.playerView.setPlayer(null);
            attachedHolders.remove(holder);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            IdeaThemeItem theme = themes[position];
            // Holders are recycled, so every piece of per-item state is reset before the item's
            // own state is applied.
            holder.playerView.setPlayer(null);
            holder.playerView.setVisibility(View.GONE);
            holder.imageView.setImageResource(0);
            holder.coverFolderLayout.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.bgmIcon.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);

            if (CustomThemeManager.isCustomTheme(theme.id)) {
                holder.coverFolderLayout.setVisibility(View.VISIBLE);
                holder.folderIcon.setImageResource(R.drawable.create_custom_theme_vector);
                // The counter shows the repository's current custom theme count through a format
                // string.
                holder.counterView.setText(String.format(getString(R.string.custom_themes_count), themesRepository.getCustomThemeCount()));
                // With no custom themes, the player view is hidden on all attached holders and
                // then shown here, moving the clip to this cell; the player itself is attached
                // later by attachPlayer.
                if (themesRepository.getCustomThemeCount() == 0) {
                    // only one cover shows the placeholder video
                    for (ThemeViewHolder holder2 : attachedHolders) {
                        holder2.playerView.setPlayer(null);
                        holder2.playerView.setVisibility(View.GONE);
                    }
                    holder.playerView.setVisibility(View.VISIBLE);
                } else {
                    // With custom themes present, the cover is loaded from the theme's audioUrl
                    // with a color placeholder derived from the id hash.
                    Glide.with(MelraTecFragment.this)
                            .load(theme.audioUrl)
                            .placeholder(new ColorDrawable(ColorGenerator.generate(theme.id.hashCode(), true)))
                            .into(holder.imageView);
                }
            } else {
                if (theme.hasBgm()) {
                    holder.bgmIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.bgmIcon.setVisibility(View.GONE);
                }
                // The lock shows when the repository reports that the theme needs a purchase.
                if (IdeaThemesRepository.isPurchaseRequired(requireContext(), theme)) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }

                Glide.with(MelraTecFragment.this)
                        .load(theme.audioUrl)
                        .placeholder(new ColorDrawable(ColorGenerator.generate(theme.id.hashCode(), true)))
                        .into(holder.imageView);
            }

            if (key.equalsIgnoreCase("downloaded")) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }

            // Contacts are looked up by the hash code of the theme id.
            ContactInfo contactInfo = contactInfoStore.get(theme.id.hashCode());
            if (contactInfo != null) {
                Glide.with(MelraTecFragment.this)
                        .load(contactInfo.photo)
                        .placeholder(com.lanlera.callscreen.themes.R.drawable.person_recent)
                        .circleCrop()
                        .into(holder.profileImageView);
                holder.profileNameView.setText(contactInfo.name);
            } else {
                // Clearing the pending request keeps an earlier item's load from landing on this
                // recycled view.
                Glide.with(MelraTecFragment.this).clear(holder.profileImageView);
                holder.profileImageView.setImageResource(com.lanlera.callscreen.themes.R.drawable.person_recent);
                holder.profileNameView.setText("");
            }

            // Listeners are set on each bind so they capture this position's theme.
            holder.itemView.setOnClickListener((view) -> onThemeClicked(theme, view));
            holder.deleteIcon.setOnClickListener((view) -> onDeleteClicked(theme, view));
        }

        private void onThemeClicked(IdeaThemeItem theme, View view) {
            // Passes forceShow as true; openTheme runs once the ad result arrives, whether the ad
            // showed or not.
            showAdThen(() -> openTheme(theme), true);
        }

        private void onDeleteClicked(IdeaThemeItem theme, View view) {
            showDeleteConfirmDialog(theme.id);
        }

        private void openTheme(IdeaThemeItem theme) {
            // Custom themes need storage permission first; with permission already held,
            // openCustomThemes is posted right away.
            if (CustomThemeManager.isCustomTheme(theme.id)) {
                requirePermission(this::openCustomThemes);
            } else {
                Intent intent = new Intent(requireContext(), IdeaThemeActivity.class);
                // The contactPref extra uses the same arg_csp key as this fragment's arguments.
                intent.putExtra("id", theme.id);
                if (contactPref != null) {
                    intent.putExtra("arg_csp", contactPref);
                }
                startActivity(intent);
            }
        }

        private void openCustomThemes() {
            Intent intent;
            // MediaItemPickEditActivity opens when the custom theme count is zero,
            // CustomThemesActivity otherwise; both get contactPref when set.
            if (themesRepository.getCustomThemeCount() == 0) {
                intent = new Intent(requireContext(), MediaItemPickEditActivity.class);
            } else {
                intent = new Intent(requireContext(), CustomThemesActivity.class);
            }
            if (contactPref != null) {
                intent.putExtra("arg_csp", contactPref);
            }
            startActivity(intent);
        }

    }
}
