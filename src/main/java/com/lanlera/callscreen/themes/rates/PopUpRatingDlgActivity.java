package com.lanlera.callscreen.themes.rates;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dralevo.util.preference.NbbRatingPref;
import com.lanlera.callscreen.themes.R;
import com.skyfishjy.library.RippleBackground;

import app.binding.PopUpRatingDialogBinding;
import toast.ToastUtil;

/**
 * Rating prompt shown as a dialog: the user picks one to five stars, then confirms with the
 * positive button. Four or five stars open the app's store page; any confirmed rating ends the
 * rating prompts (NbbRatingPref.setRatingDialogNeverShowAgain). Until a star is picked, the fifth
 * star pulses and a hand points at the stars; afterwards the picked star pulses.
 */
public class PopUpRatingDlgActivity extends AppCompatActivity {

    private PopUpRatingDialogBinding binding;
    private AppCompatCheckBox[] stars;
    private RippleBackground[] ripples;
    // 0 until a star is picked
    private int rating = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PopUpRatingDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        stars = new AppCompatCheckBox[]{binding.chkStar1, binding.chkStar2, binding.chkStar3,
                binding.chkStar4, binding.chkStar5};
        ripples = new RippleBackground[]{binding.rippleStar1, binding.rippleStar2,
                binding.rippleStar3, binding.rippleStar4, binding.rippleStar5};
        for (int i = 0; i < stars.length; i++) {
            final int value = i + 1;
            stars[i].setChecked(false);
            stars[i].setOnClickListener(v -> onStarClick(value));
        }
        binding.btnPositive.setOnClickListener(this::onPositiveClick);

        binding.rippleStar5.startRippleAnimation();
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        Animation pointing = new TranslateAnimation(0, 0, 0, distance);
        pointing.setDuration(600);
        pointing.setRepeatMode(Animation.REVERSE);
        pointing.setRepeatCount(Animation.INFINITE);
        binding.imgHandPoint.startAnimation(pointing);
    }

    @Override
    protected void onDestroy() {
        for (RippleBackground ripple : ripples) {
            ripple.stopRippleAnimation();
        }
        binding.imgHandPoint.clearAnimation();
        super.onDestroy();
    }

    /**
     * Checks the stars up to the picked one and unchecks the rest.
     */
    private void onStarClick(int value) {
        rating = value;
        binding.imgHandPoint.clearAnimation();
        binding.imgHandPoint.setVisibility(View.GONE);
        for (int i = 0; i < stars.length; i++) {
            stars[i].setChecked(i < value);
            if (i == value - 1) {
                ripples[i].startRippleAnimation();
            } else {
                ripples[i].stopRippleAnimation();
            }
        }
    }

    /**
     * Does nothing until a star is picked.
     */
    private void onPositiveClick(View view) {
        if (rating == 0) return;
        NbbRatingPref.getInstance(this).setRatingDialogNeverShowAgain();
        if (rating >= 4) {
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            ToastUtil.makeText(this, getString(R.string.common_nbb_rate_most_starts_customer), Toast.LENGTH_LONG).show();
        } else {
            ToastUtil.makeText(this, getString(R.string.rating_thanks), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
