/*
 * Shows a post-call summary screen built from Intent extras: the caller's avatar, name or number,
 * location, end time and duration, with red styling when the disconnect type is MISSED. onCreate
 * sets up the window, fills the views through populateFromIntent, wires the buttons and loads a
 * native ad only for non-premium users. onResume schedules a one-time slide-up animation after 200
 * ms and an end-time refresh that starts after 1.5 s and then repeats. onPause and onDestroy clear
 * both handlers so no posted task outlives those callbacks. A new Intent finishes this instance
 * and launches a fresh one with that Intent.
 */
package com.lanlera.callscreen.themes.call;

import util.DateFormatter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.DisconnectCause;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ads.MainActivityAd;
import app.binding.CallEndActivityBinding;

import com.google.android.gms.ads.nativead.NativeAd;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.main.MainActivity;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.dralevo.ads.NbbAppOpenAd;
import com.dralevo.ads.NbbNativeAd2;
import com.dralevo.ads.NbbNativeAdUtils;
import com.dralevo.billing.NbbBilling;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import toast.ToastUtil;

public class CallFinishActivity extends AppCompatActivity {

    /** 处理通话结束页面相关的UI绑定与交互 */
    private CallEndActivityBinding binding;
    /**
     * Raw number used by the add-contact, SMS and dial actions; becomes "" when the extra is
     * missing, so those actions never receive null from this field.
     */
    private String number;
    /**
     * Shown as the title only when no name was passed.
     */
    private String formattedNumber;

    /**
     * Taken from the end_call_time extra, or set to the current time when that extra is absent
     * (-1); the refresh task redraws it.
     */
    private Date endTime;

    /** 控制滑动出现动画只执行一次 */
    private boolean animationShown = false;
    /** 初始通话结束动画 Animation */
    private Animation slideAnimation;

    private MainActivityAd adLoader;

    /**
     * Runs showAnimationTask; it is cleared on pause, resume and destroy so at most one animation
     * post is pending.
     */
    private Handler handler = new Handler();
    private Runnable showAnimationTask = this::showAnimationOnce;
    private Handler timerHandler = new Handler();
    /** 每 30 秒刷新一次结束时间的显示 */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Returning here also ends the rescheduling chain, because the next post below is
            // never made.
            if (NbbUtils.nbbIsFinishing(CallFinishActivity.this)) {
                return;
            }
            if (endTime != null) {
                binding.txtEndCallTime.setText(DateFormatter.formatTime(endTime));
            }

            // Drops any other pending post first, so only one refresh chain exists even if
            // onResume posted again.
            timerHandler.removeCallbacksAndMessages(null);
            // 30 * 1000 = 30000 ms between redraws of the end time.
            timerHandler.postDelayed(this, 30 * 1000);
        }
    };

    /**
     * 将通话时长（毫秒）格式化为 mm:ss 或 hh:mm:ss
     */
    private String formatDuration(long durationMillis) {
        // Example: 3725000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 1, so the
        // result is "01:02:05"; 65000 ms gives "01:05". An input of -1 truncates to 0 and yields
        // "00:00".
        long seconds = (durationMillis / 1000) % 60;
        long minutes = (durationMillis / (1000 * 60)) % 60;
        // Hours are not wrapped; %02d is only a minimum width, so 100 hours prints as "100:..".
        long hours = (durationMillis / (1000 * 60 * 60));

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Must run after binding is inflated, because it writes to the views. Long extras that are
     * missing default to -1, and -1 is treated as "unknown" below.
     */
    private void populateFromIntent(Intent intent) {

        long contact_id = intent.getLongExtra("contact_id", -1);
        long endCallTime = intent.getLongExtra("end_call_time", -1);
        number = intent.getStringExtra("number");
        formattedNumber = intent.getStringExtra("formatted_number");
        String name = intent.getStringExtra("name");
        String photo_uri = intent.getStringExtra("photo_uri");
        String number_with_type_label = intent.getStringExtra("number_with_type_label");
        String location = intent.getStringExtra("location");
        long duration = intent.getLongExtra("duration", -1);

        // 断开类型
        int disconnectType = intent.getIntExtra("disconnect_type", -1);

        // The current time is the fallback, replaced only when an end time was passed.
        Calendar cal = Calendar.getInstance();
        endTime = cal.getTime();
        if (endCallTime != -1) {
            Date date = new Date();
            date.setTime(endCallTime);
            endTime = date;
        }

        // Turning nulls into "" lets the isEmpty and equals checks below run without a null check.
        if (number == null) number = "";
        if (formattedNumber == null) formattedNumber = "";
        if (number_with_type_label == null) number_with_type_label = "";
        if (name == null) name = "";
        if (location == null) location = "";

        // The animated panel stays hidden until startSlideAnimation makes it visible.
        binding.animatorContainer.setVisibility(View.GONE);
        binding.imgBlankProfile.setVisibility(View.GONE);

        // 根据是有无头像显示对应的图标
        if (contact_id != -1) {
            // A known contact without a photo shows its name text in the main app colour; with a
            // photo, the image is loaded from the URI.
            if (photo_uri == null || photo_uri.isEmpty()) {
                binding.avatarView.setState(1);
                binding.avatarView.setText(name);
                binding.avatarView.setTextColor(ContextCompat.getColor(this, R.color.main_app_color));
            } else {
                binding.avatarView.setState(2);
                binding.avatarView.setImageURI(Uri.parse(photo_uri));
            }
        } else {
            // An unknown contact gets the blank profile image, and the avatar text is made
            // transparent so no letters show over it.
            binding.imgBlankProfile.setVisibility(View.VISIBLE);
            binding.avatarView.setState(1);
            binding.avatarView.setTextColor(Color.TRANSPARENT);
        }

        // 根据名称是否有，显示对应的文本
        if (!name.isEmpty()) {
            // With a name, the screen offers editing an existing contact; without one, it shows
            // the formatted number and offers adding a contact.
            binding.txtCallNameOrNumber.setText(name);
            binding.btnAddContact.setVisibility(View.GONE);
            binding.btnEditContact.setVisibility(View.VISIBLE);
        } else {
            binding.txtCallNameOrNumber.setText(formattedNumber);
            binding.btnAddContact.setVisibility(View.VISIBLE);
            binding.btnEditContact.setVisibility(View.GONE);
        }

        binding.numberWithTypeLabel.setText(number_with_type_label);
        // The region line is hidden when there is no location.
        if (!location.equals("")) {
            binding.txtCallRegion.setVisibility(View.VISIBLE);
            binding.txtCallRegion.setText(location);
        } else {
            binding.txtCallRegion.setVisibility(View.GONE);
        }

        // 根据断开类型，显示对应的文本和颜色
        if (disconnectType == DisconnectCause.MISSED) {
            // Only MISSED uses the decline colour, for both the status and the end time; every
            // other type, including a missing extra (-1), shows the "call end" text in grey.
            binding.txtCallEndStatus.setText(getResources().getString(R.string.call_status_missed));
            binding.txtCallEndStatus.setTextColor(ContextCompat.getColor(this, R.color.decline));
            binding.txtEndCallTime.setTextColor(ContextCompat.getColor(this, R.color.decline));
            NbbLog.i("It's missed call");
        } else {
            binding.txtCallEndStatus.setText(getResources().getString(R.string.call_end));
            binding.txtCallEndStatus.setTextColor(ContextCompat.getColor(this, R.color.grey_default));
            binding.txtEndCallTime.setTextColor(ContextCompat.getColor(this, R.color.grey_default));
        }

        try {
            String formattedDuration = formatDuration(duration);
            binding.txtCallingTime.setText(formattedDuration);
            // A missing duration (-1) would format as "00:00", so the text is cleared.
            if (duration == -1) {
                binding.txtCallingTime.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAnimationOnce() {
        // onResume posts this task on every resume; the animationShown flag keeps the slide from
        // replaying after the first time.
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        if (!animationShown) {
            startSlideAnimation();
            animationShown = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, so this call
        // comes first.
        supportRequestWindowFeature(1);
        hideSystemUi();
        // The portrait lock is applied on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        binding = CallEndActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setStatusBarColor(getColor(R.color.grey_50));

        // In night mode the flags are cleared so the status bar icons are light; otherwise the
        // light-status-bar flag gives dark icons on the light bar colour.
        int nightModeFlags =
                getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Views are filled before the listeners are attached; the click handlers read number,
        // which is set here.
        populateFromIntent(getIntent());

        // 为按钮添加点击事件
        binding.imgClose.setOnClickListener(this::onCloseClicked);
        binding.btnAddContact.setOnClickListener(this::onAddContactClicked);
        binding.btnEditContact.setOnClickListener(this::onAddToExistingClicked);
        binding.btnSentSms.setOnClickListener(this::onSmsClicked);
        binding.btnCallBack.setOnClickListener(this::onDialClicked);

        // Premium status decides whether an ad request is made at all.
        NbbBilling iap = NbbBilling.getInstance(this);
        boolean isUserPremium = iap.isPremiumSubsPurchased();
        boolean enable_new_main_act_design = IdeaRemoteConfigReader.getInstance(this).getIsMainActivity2Active();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            int orientation = getResources().getConfiguration().orientation;
        }
        adLoader = MainActivityAd.getInstance(this);

        // The container stays hidden unless an ad actually arrives.
        binding.adContainer.setVisibility(View.GONE);
        if (!isUserPremium) {
            adLoader.loadAd(
                    this,
                    new NbbNativeAd2.OnAdLoadedListener() {
                        @Override
                        public void onAdLoaded(NativeAd ad) {
                            // The ad may arrive after the screen has begun finishing; in that case
                            // it is not attached to the views.
                            if (NbbUtils.nbbIsFinishing(CallFinishActivity.this)) {
                                return;
                            }
                            binding.adContainer.setVisibility(View.VISIBLE);
                            NbbNativeAdUtils.showAd(CallFinishActivity.this, binding.adContainer, ad, true);

                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NbbLog.i("CallFinishActivity onDestroy");
        // Clears both handlers and cancels any running slide so no callback touches the views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
        // 停止动画
        if (slideAnimation != null) {
            slideAnimation.cancel();
            slideAnimation = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NbbLog.i("call_end_activity has onNewIntent");
        // Instead of refreshing the views in place, the screen restarts with the new Intent, so
        // the animation flag and the timers start over.
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NbbLog.i("onPause");
        handler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NbbLog.i("onResume");
        // Removing earlier posts first stops repeated resumes from queuing duplicate animation
        // tasks.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(showAnimationTask, 200);

        timerHandler.removeCallbacksAndMessages(null);
        // The first refresh comes 1.5 s after resume; after that, timerTask reposts itself every
        // 30 s.
        timerHandler.postDelayed(timerTask, 1500);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Marks app-open ads as not permitted while this screen is started; onStop sets the flag
        // back to true before calling super.
        NbbAppOpenAd.setAdPermittedToShow("CallFinishActivity", false);
    }

    @Override
    public void onStop() {
        NbbAppOpenAd.setAdPermittedToShow("CallFinishActivity", true);
        super.onStop();
    }


    // ------------------------------------------------------------------------
    // User Input Handling

    private void onCloseClicked(View view) {
        finish();
        // Passing 0, 0 turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    private void onAddContactClicked(View view) {
        // When addContact reports failure, a toast asks the user to add the contact manually.
        boolean status = NbbContactUtils.addContact(this, number);
        if (!status)
            ToastUtil.makeText(/* context= */ this, R.string.add_to_system_contacts_manually, Toast.LENGTH_LONG).show();
    }

    private void onAddToExistingClicked(View v) {
        NbbContactUtils.addToExistingContact(this, number);
    }

    private void onSmsClicked(View view) {
        NbbContactUtils.smsNumber(this, number);
    }

    private void onDialClicked(View view) {
        // Uri.encode escapes characters such as '#' that would otherwise break the tel: URI.
        // NEW_TASK with CLEAR_TOP opens the dialer screen of MainActivity on an existing instance
        // if there is one.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + Uri.encode(number)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void hideSystemUi() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        // Hides the navigation bar; with sticky immersive mode, bars revealed by a swipe hide
        // again on their own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    // 滑动动画
    private void startSlideAnimation() {
        // 如果已在运行，则取消并清除
        if (slideAnimation != null) {
            // Cancelling and dropping any previous slide means a second call restarts the
            // animation instead of stacking two.
            slideAnimation.cancel();
            slideAnimation = null;
        }
        // 将动画的视图设置为可见
        binding.animatorContainer.setVisibility(View.VISIBLE);
        // 从资源创建并成员字段存储
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_call_end);
        // 开始滑动动画
        binding.animatorContainer.startAnimation(slideAnimation);
    }
}
