/*
 * Shows theme categories as icon tabs over a ViewPager2 whose pages are MelraTecFragment
 * instances, one per entry in IdeaThemesRepository.tabKeys, each given the optional contact
 * preference from the arguments. TabLayoutMediator links tabs to pages, swiping is turned off so
 * pages change only through tab taps, and a banner ad is shown unless the premium subscription is
 * owned or the banner id is empty. The listeners, callback, mediator and ad created in
 * onViewCreated are detached in onDestroyView before the binding is dropped, so the two methods
 * must stay matched when either changes.
 */
package com.lanlera.callscreen.themes.themes.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.dralevo.ads.NbbBannerAd;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;

import navigation.MainNavigator;

import app.binding.FragmentArrowThemesBinding;
import config.AppInfo;
import app.melratec.MelraTecFragment;

public class IdeaThemesFragment extends Fragment {

    private ContactSpecificPref contactPref;
    private FragmentArrowThemesBinding binding;
    private ThemesPagerAdapter pagerAdapter;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private com.google.android.material.tabs.TabLayoutMediator tabLayoutMediator;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private AdView adView;
    private IdeaThemesRepository themesRepository;

    /**
     * Control is only handed over when the host activity implements MainNavigator, and an empty
     * string is passed as the destination.
     */
    private void onBackClicked(View v) {
        FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof MainNavigator) {
            ((MainNavigator) fragmentActivity).navigateTo("");
        }
    }

    /**
     * The bundle is set even when contactPref is null, so onCreate always finds arguments and
     * simply leaves contactPref null when there is no "arg_csp" entry.
     */
    public static IdeaThemesFragment newInstance(ContactSpecificPref contactPref) {
        IdeaThemesFragment fragment = new IdeaThemesFragment();
        Bundle args = new Bundle();
        if (contactPref != null)
            args.putParcelable("arg_csp", contactPref);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            contactPref = getArguments().getParcelable("arg_csp");
        themesRepository = IdeaThemesRepository.getInstance(requireContext());
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentArrowThemesBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad's listener is cleared and the ad destroyed before its views leave the container;
        // adView stays null for premium users or when no banner id exists.
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            binding.adContainer.removeAllViews();
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }
        binding.themeCategoryTabs.removeOnTabSelectedListener(tabSelectedListener);
        tabSelectedListener = null;
        binding.themeCategoryPager.unregisterOnPageChangeCallback(pageChangeCallback);
        pageChangeCallback = null;
        binding.themeCategoryPager.removeAllViews();
        pagerAdapter = null;
        binding = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        getLifecycle().addObserver(IdeaThemesRepository.getInstance(requireContext()).lifecycleObserver);
        // Pages are held by the child fragment manager and follow the view lifecycle, so they are
        // torn down with this view rather than with the fragment.
        pagerAdapter = new ThemesPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Passing false jumps straight to the page without animation; with user input
                // disabled below, tab taps are the only way to change pages.
                binding.themeCategoryPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                NbbLog.i("SelectThemePager", position + "");
            }
        };
        binding.themeCategoryPager.setAdapter(pagerAdapter);
        tabLayoutMediator = new com.google.android.material.tabs.TabLayoutMediator(binding.themeCategoryTabs, binding.themeCategoryPager, new com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Icons are indexed by page position, so tabIcons needs at least as many entries
                // as tabKeys or this throws ArrayIndexOutOfBoundsException.
                tab.setIcon(IdeaThemesRepository.tabIcons[position]);
            }
        });
        tabLayoutMediator.attach();
        binding.themeCategoryPager.registerOnPageChangeCallback(pageChangeCallback);
        binding.themeCategoryPager.setUserInputEnabled(false);
        binding.themeCategoryTabs.addOnTabSelectedListener(tabSelectedListener);
        // The dialpad button, which calls onBackClicked, is hidden when the app mode is anything
        // but 0 or when themes are being picked for a specific contact.
        if (AppInfo.getMode(requireContext()) != 0 || contactPref != null) {
            binding.mainDialpadButton.setVisibility(View.GONE);
        }
        binding.mainDialpadButton.setOnClickListener(this::onBackClicked);
        FrameLayout adContainer = binding.adContainer;
        // Example: a non-premium user with an empty admob_banner_theme string first has the
        // container made visible, then hidden again by the inner else branch, and no AdView is
        // created.
        if (!NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
            adContainer.setVisibility(View.VISIBLE);
            String admobAdId = getString(R.string.admob_banner_theme);
            if (!TextUtils.isEmpty(admobAdId)) {
                adView = NbbBannerAd.newInstance(requireActivity(), admobAdId, adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
    }

    public class ThemesPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
        public ThemesPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each position maps to one category key, so position 0 gets tabKeys[0]; every page
            // receives the same contact preference.
            return MelraTecFragment.newInstance(IdeaThemesRepository.tabKeys[position], contactPref);
        }

        @Override
        public int getItemCount() {
            return IdeaThemesRepository.tabKeys.length;
        }
    }
}
