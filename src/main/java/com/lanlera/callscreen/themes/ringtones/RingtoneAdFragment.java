/*
 * Shows one native ad as a page among the ringtone pages. newInstance stores a page index in the
 * arguments, and onCreate uses that index to ask the host activity, when it is an AdProvider, for
 * an ad. onViewCreated then places that ad into the inflated container, and when no ad came back
 * the page stays empty.
 */
package com.lanlera.callscreen.themes.ringtones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.NativeAd;
import com.dralevo.ads.NbbNativeAdUtils;
import com.dralevo.log.NbbLog;

import h9.AdProvider;

import app.ads.RingtoneAdGroup;

import app.binding.RingtoneNavAdBinding;

public class RingtoneAdFragment extends Fragment {
    /**
     * Key under which newInstance stores the page index and onCreate reads it back.
     */
    private static String ARG_INDEX = "index";
    private int index;
    private NativeAd nativeAd;
    private RingtoneNavAdBinding binding;
    private RingtoneAdGroup ringtoneAdGroup;

    public static RingtoneAdFragment newInstance(int index) {
        RingtoneAdFragment fragment = new RingtoneAdFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_INDEX);
            if (requireActivity() instanceof AdProvider) {
                // The ad is fetched once per fragment creation; if the host is not an AdProvider,
                // nativeAd stays null and onViewCreated shows nothing.
                nativeAd = ((AdProvider) requireActivity()).getNativeAd(index);
                if (this.nativeAd == null) NbbLog.i("no valid ad");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RingtoneNavAdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped here and only used again
        // after a new onCreateView.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns before touching the binding when no ad was obtained, leaving the container
        // empty.
        if (nativeAd == null) return;

        ringtoneAdGroup = RingtoneAdGroup.getInstance(requireContext());
        NbbNativeAdUtils.showAd(requireActivity(), binding.adContainer, nativeAd, true);
    }
}
