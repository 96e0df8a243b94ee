/*
 * Builds a looping preview from the photos and videos passed in the launching intent, lets the
 * user choose a trim window, one effect and one lookup filter, and then hands the result to a
 * saving dialog. onCreate converts each photo into a short clip, feeds every clip to the video
 * view and sets up the trim bars. The view's callbacks then drive the rest: draw callbacks render
 * each frame through the frame renderer, the first viewport callback starts the one-time thumbnail
 * builds, and progress callbacks update labels, stickers, background music and the playhead.
 * videoHandleInfo is shared by the UI thread, the view's GL thread and short-lived worker threads,
 * while trimStart, trimEnd, progress and seekMax are all kept in seconds. saveVideo fills the view
 * model's video info, and a success event from the dialog opens the next screen.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ThemeEditorBinding;
import app.contacts.ui.CustomThemeSavingDialogFragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.ideamedia.bean.BgMusicInfo;
import com.lanlera.callscreen.themes.ideamedia.bean.EffectInfo;
import com.lanlera.callscreen.themes.ideamedia.bean.StickerInfo;
import com.lanlera.callscreen.themes.ideamedia.utils.BaseHelper;
import com.lanlera.callscreen.themes.ideamedia.utils.TrimUtils;
import com.lanlera.callscreen.themes.ideamedia.utils.VideoFrameRenderer;
import com.luoye.bzmedia.BZMedia;
import com.luoye.bzmedia.bean.AdjustEffectConfig;
import com.luoye.bzmedia.bean.FilterInfo;
import com.luoye.bzmedia.bean.TextureHandleInfo;
import com.luoye.bzmedia.bean.VideoItem;
import com.luoye.bzmedia.bean.ViewPort;
import com.luoye.bzmedia.widget.BZVideoView;
import com.nbb.effect.opengl.EffectEngine;
import com.dralevo.log.NbbLog;
import com.dralevo.util.MediaStoreUtils;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbFileUtils;
import com.dralevo.util.NbbUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import config.AppInfo;
import app.render.EffectRenderer;
import app.gl.FrameBuffer;
import gles.LookupFilterDrawer;
import gles.TextureDrawer;
import app.gl.TextureUtils;
import media.MediaUtils;
import res.DrawableUtil;
import seekbar.FinalValueListener;
import seekbar.RangeChangeListener;
import seekbar.RangeFinalValueListener;
import seekbar.ValueChangeListener;
import storage.TempFileUtils;
import toast.ToastUtil;
import app.assets.AssetPaths;
import utils.BitmapUtils;
import utils.DisplayUtils;
import utils.LogUtils;

/**
 * Fields are touched from three kinds of threads: the UI thread, the video view's GL thread (draw
 * callbacks and queueEvent), and the worker threads that build thumbnails or extract frames.
 */
public class CustomThemeEditorActivity2 extends BaseActivity {
    private static final String TAG = "ThemeEditorFragment";

    private ThemeEditorBinding binding;

    /**
     * Called on the UI thread once the first viewport is known. Each builder returns early unless
     * the video view already holds exactly as many items as videoHandleInfo.
     */
    private void buildThumbnails() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }

        buildFilterThumbnails();

        buildEffectThumbnails();
    }

    private VideoHandleViewModel viewModel;

    /**
     * The viewport argument is not used. The flag only ensures the thumbnail build is posted once,
     * so later viewport callbacks do nothing.
     */
    private void onViewportCalculated(final ViewPort viewport) {
        if (!viewportReady) {
            runOnUiThread(this::buildThumbnails);
            viewportReady=true;
        }
    }

    /**
     * Set only when onCreate finishes before inflating the layout. onDestroy reads it to skip
     * releasing views and resources that were never created.
     */
    private boolean lowMemoryExit = false;


    /**
     * Created lazily in drawVideoFrame on the GL thread and set back to null by the event that
     * onPause queues. Being volatile lets both code paths see the latest reference.
     */
    private volatile TextureDrawer textureDrawer = null;
    private volatile VideoFrameRenderer frameRenderer;
    /**
     * Captured from the first draw viewport and kept from then on. It sets the GL viewport for
     * every frame and the output size in saveVideo; while it is null, saveVideo refuses to run.
     */
    private ViewPort viewPort = null;

    private int photoCount = 0;
    private int videoCount = 0;
    private final ArrayList<VideoItem> videoItems = new ArrayList<>();

    private final TextureHandleInfo textureHandleInfo = new TextureHandleInfo();

    private BaseHelper.VideoHandleInfo videoHandleInfo;
    private float zoomX = 1.0F;
    private float zoomY = 1.0F;
    /**
     * Sum of all clip durations in milliseconds, built in loadSelectedMedia. setupTrimRange turns
     * it into seekMax.
     */
    private long totalDuration;
    private HandlerThread videoThread;
    private Handler videoHandler;
    /**
     * Last known playhead in seconds. seekToProgress compares new targets against it to skip tiny
     * seeks.
     */
    private float progress;
    /**
     * Total length in seconds, used as the denominator when a second value is converted to the
     * fraction that the video view seeks with.
     */
    private float seekMax;
    /**
     * trimStart and trimEnd are the trim window bounds in seconds, taken from the range bar's
     * listener.
     */
    private float trimStart;
    private float trimEnd;
    private final Handler mainHandler = new Handler();

    private EffectEngine.EffectType selectedEffect;
    private EffectAdapter effectAdapter;
    private FilterAdapter filterAdapter;
    private final int frameRate = 30;
    /**
     * Integer division gives 1000 / 30 = 33 milliseconds.
     */
    private final int frameInterval = 1000 / frameRate;

    AdjustEffectConfig adjustConfig = new AdjustEffectConfig();

    private boolean viewportReady = false;
    private boolean playing = false;
    /**
     * Caps the trim window: a 150-second source still gets a window of at most 60 seconds.
     */
    private static final float MAX_TRIM_IN_SECS = 60.0F;

    /**
     * Starts as an empty list. It is replaced by the intent's "selected_items" list whenever an
     * intent is present.
     */
    private List<MediaStoreUtils.PhotoVideoItem> selectedMedia= new ArrayList<>();
    private CustomThemeManager customThemeManager;
    /**
     * Filled in saveVideo from the new theme file name and sent to the next activity after a
     * successful save.
     */
    private String themeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The check runs before the layout is inflated, so an early return leaves binding null;
        // lowMemoryExit tells onDestroy not to touch it.
        if (AppInfo.isLowMemory(this)) {
            lowMemoryExit = true;
            ToastUtil.makeText(this,
                            R.string.low_memory_prompt,
                            Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }
        binding = ThemeEditorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        customThemeManager = CustomThemeManager.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            selectedMedia = intent.getParcelableArrayListExtra("selected_items");
        }
        // The view model outlives configuration changes and receives the video info built in
        // saveVideo.
        viewModel = new ViewModelProvider(this).get(VideoHandleViewModel.class);


        // A single horizontal list serves both adapters. The radio group below only swaps which
        // adapter it shows.
        binding.recyclerViewEffects.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.recyclerViewEffects.setItemAnimator(new DefaultItemAnimator());
        effectAdapter = new EffectAdapter();
        filterAdapter = new FilterAdapter();
        binding.recyclerViewEffects.setAdapter(effectAdapter);

        binding.startPlayer.setOnClickListener(this::onPlayClick);
        binding.imgBackToPrevious.setOnClickListener(this::onBackClick);


        // Both adapters use the same row layout and holder type, so swapping adapters changes only
        // the data shown.
        binding.toggleFilters.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioEffects) {
                    binding.recyclerViewEffects.setAdapter(effectAdapter);
                } else {
                    binding.recyclerViewEffects.setAdapter(filterAdapter);
                }
            }
        });


        // drawVideoFrame issues GLES calls, so this callback must run on the thread that holds the
        // video view's GL context.
        binding.videoView.setOnDrawFrameListener((mediaPlayer, currentTimeStamp) -> {
            CustomThemeEditorActivity2.this.drawVideoFrame(mediaPlayer, currentTimeStamp);
        });

        // When the looping video restarts, each prepared music player is rewound to 0 so the music
        // lines up with the video's start again.
        binding.videoView.setOnCompletionListener(new BZVideoView.OnCompletionListener() {
            @Override
            public void onRestart() {
                LogUtils.debug(TAG, "onRestart");
                for(BgMusicInfo bgMusicInfo: videoHandleInfo.getBgMusicInfos()){
                    ExoPlayer bgMusicEffect = bgMusicInfo.getPlayer();
                    if (bgMusicEffect != null) {
                        bgMusicEffect.seekTo(0L);
                    }
                }
            }

            @Override
            public void onPlayerEnd(final boolean isEnd) {
                LogUtils.debug(TAG, "onPLayerEnd isEnd=" + isEnd);
            }
        });

        // The third argument is the playback fraction from 0 to 1; updateTimeLabels multiplies it
        // by the total duration in milliseconds.
        binding.videoView.setOnProgressChangedListener((current, duration, progress) -> {
            CustomThemeEditorActivity2.this.onProgressChanged(current, duration, progress);
        });

        binding.videoView.setOnViewportCalcCompleteListener(viewport -> {
            CustomThemeEditorActivity2.this.onViewportCalculated(viewport);
        });

        // A dedicated background thread extracts the per-clip frames for the strip, keeping frame
        // decoding off the UI thread.
        videoThread = new HandlerThread("VideoItemShot");
        videoThread.start();
        // Pending VIDEO_THUMB messages are dropped before handling, so a burst of requests turns
        // into a single extraction.
        videoHandler = new Handler(videoThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                videoHandler.removeMessages(VIDEO_THUMB);
                if (msg.what == VIDEO_THUMB) {
                    loadFrameThumbnails();
                }
                return true;
            }
        });

        // The playhead bar is hidden while the start handle is dragged and shown again when the
        // drag ends.
        binding.rangeSeekBar.setOnRangeSeekbarFinalValueListener(new RangeFinalValueListener() {
            @Override
            public void onFinalRange(final Number minValue, final Number maxValue) {
                binding.seekbarController.setVisibility(View.VISIBLE);
            }
        });

        // Values are seconds, as formatElapsedTime expects. Playback seeks only when the start
        // moved; for example, changing 10..40 to 12..40 seeks to 12 s, while changing only the end
        // leaves playback where it is.
        binding.rangeSeekBar.setOnRangeSeekbarChangeListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(final Number minValue, final Number maxValue) {
                long minValueInLong = (Long) minValue;
                long maxValueInLong = (Long) maxValue;
                NbbLog.i("progress Min value : " + minValueInLong + " Max value : " + maxValueInLong);
                if (trimStart != minValueInLong) {
                    seekToProgress(minValueInLong);
                    binding.seekbarController.setVisibility(View.INVISIBLE);
                }

                trimStart = minValueInLong;
                trimEnd = maxValueInLong;
                String minFormatted = DateUtils.formatElapsedTime(minValueInLong);
                String maxFormatted = DateUtils.formatElapsedTime(maxValueInLong);
                binding.tvMinTrimInfo.setText(minFormatted);
                binding.tvMaxTrimInfo.setText(maxFormatted);
            }
        });

        // Only the progress field is clamped here, for example to 40 when the bar reports 45 with
        // a window of 10..40. Moving the bar and seeking back are left to the final-value
        // listener.
        binding.seekbarController.setOnSeekbarChangeListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(final Number value) {
                float valueInFloat = (Float) value;
                if (valueInFloat > trimEnd) {
                    progress = trimEnd;
                } else if (valueInFloat < trimStart) {
                    progress = trimStart;
                }
            }
        });

        // A value exactly equal to trimStart or trimEnd matches none of the branches and does
        // nothing. A value past the end only snaps the bar back without seeking.
        binding.seekbarController.setOnSeekbarFinalValueListener(new FinalValueListener() {
            @Override
            public void onFinalValue(final Number value) {
                float valueInFloat = (Float) value;

                // Trimmed Range is selected
                if (valueInFloat < trimEnd && valueInFloat > trimStart) {
                    seekToProgress(valueInFloat);
                }
                // Beyond the end of the trimmed range is selected
                else if (valueInFloat > trimEnd) {
                    binding.seekbarController.setValue((int) trimEnd).apply();
                }
                // Before the start of the trimmed range is selected
                else if (valueInFloat < trimStart) {
                    binding.seekbarController.setValue((int) trimStart).apply();
                    seekToProgress(trimStart);
                }
            }
        });

        // Polls every 200 ms so the play and pause icons and the playing flag follow the view's
        // real state. The loop stops when the activity is finishing or when releaseResources
        // clears mainHandler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NbbUtils.nbbIsFinishing(CustomThemeEditorActivity2.this)) {
                    return;
                }
                playing = binding.videoView.isPlaying();
                if (playing) {
                    binding.startPlayer.setForeground(DrawableUtil.getDrawable(CustomThemeEditorActivity2.this,
                                    R.drawable.ic_round_pause_circle_outline_vector));
                } else {
                    binding.startPlayer.setForeground(DrawableUtil.getDrawable(CustomThemeEditorActivity2.this,
                                    R.drawable.ic_round_play_circle_outline_vector));
                }

                mainHandler.postDelayed(this, 200);
            }
        }, 200);

        // Must exist before prepareBgMusic and loadSelectedMedia, because both read it.
        videoHandleInfo = new BaseHelper.VideoHandleInfo(this);

        prepareBgMusic();

        // Order matters: loadSelectedMedia fills totalDuration, which setupTrimRange then reads to
        // size the bars.
        loadSelectedMedia();

        setupTrimRange();

        binding.onSaveVideo.setOnClickListener(this::onSaveClick);

        // Reset only after setupTrimRange has already used the summed duration.
        totalDuration = 0;
        // The save dialog reports its result through this lifecycle-bound event; the observer
        // stops with the activity.
        NbbEvent2.getInstance().getEvent(CustomThemeSavingDialogFragment.TAG).observe(this, (bundle) -> {
            onSaveResult(bundle);
        });
    }

    /**
     * An int value of 0 counts as success. Any other value leaves the editor open and shows
     * nothing.
     */
    private void onSaveResult(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (NbbEvent2.getInt(extras) == 0) {
            // Show saved successfully
            ToastUtil.makeText(this, R.string.saved_successfully, Toast.LENGTH_SHORT)
                    .show();
            // When the editor was opened for a contact, that contact's preference gets the new
            // themeId before it is passed on.
            ContactSpecificPref csp = (ContactSpecificPref) getIntent().getParcelableExtra("arg_csp");
            Intent intent = new Intent(this, CustomIndividualThemeActivity.class);
            intent.putExtra("id", themeId);
            if (csp != null) {
                csp.themeId = themeId;
                intent.putExtra("arg_csp", csp);
            }
            startActivity(intent);
            // Resources are released before finish so the preview and music players stop before
            // the next screen takes over.
            releaseResources();
            finish();
        }
    }
    /**
     * Replaces the whole strip: each bitmap becomes a square view, size by size pixels, with a 20
     * dp left margin.
     */
    private void showFrameThumbnails(final ArrayList<Bitmap> bitmaps, final int size) {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        binding.llShotContainer.removeAllViews();
        for (Bitmap bitmap : bitmaps) {
            ImageView imageView = new ImageView(CustomThemeEditorActivity2.this);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.leftMargin = (int) DisplayUtils.dp2px(CustomThemeEditorActivity2.this, 20F);
            binding.llShotContainer.addView(imageView, layoutParams);
        }
    }

    /**
     * Pauses without rewinding, so updateTimeLabels can resume each track from its current
     * position.
     */
    private void pauseBgMusic() {
        for (BgMusicInfo bgMusicDataInfo : videoHandleInfo.getBgMusicInfos()) {
            ExoPlayer bgMusicEffect = bgMusicDataInfo.getPlayer();
            if (bgMusicEffect == null) {
                continue;
            }

            if (bgMusicEffect.isPlaying()) {
                bgMusicEffect.pause();

            }
        }
    }

    /**
     * Frames are skipped until the video size and the first viewport are known. The GL objects are
     * built here, on the GL thread, because onPause releases them and they must be recreated with
     * the context current.
     */
    private void drawVideoFrame(int mediaPlayer, long currentTimeStamp) {
        if (binding.videoView.getVideoWidth() <= 0 || binding.videoView.getVideoHeight() <= 0 || binding.videoView.getFirstDrawViewport() == null) {
            LogUtils.error(TAG, "onDrawVideoFrame bz_video_view.getVideoWidth()<=0|| bz_video_view.getVideoHeight()<=0");
            return;
        }

        if (textureDrawer == null) {
            textureDrawer = new TextureDrawer(false);
        }

        if (viewPort == null) {
            viewPort = binding.videoView.getFirstDrawViewport();
            // The width and height are set on videoHandleInfo before the renderer is built from
            // it, so the renderer sees the viewport size.
            videoHandleInfo.setWidth(viewPort.width);
            videoHandleInfo.setHeight(viewPort.height);
        }

        if (frameRenderer == null) {
            frameRenderer = new VideoFrameRenderer(videoHandleInfo);
        }

        // The renderer draws the current clip at this timestamp into a texture using the current
        // viewport's size. That texture is then drawn into the rectangle of the first viewport.
        int textureId = frameRenderer.drawFrame(
                mediaPlayer,
                binding.videoView.getCurrentDrawViewport().width,
                binding.videoView.getCurrentDrawViewport().height,
                binding.videoView.getCurrentVideoItemIndex(),
                currentTimeStamp);
        GLES20.glViewport(viewPort.x, viewPort.y, viewPort.width, viewPort.height);
        textureDrawer.draw(textureId);
    }

    /**
     * After this, every player reference is null, and prepareBgMusic would have to run again
     * before any music could play.
     */
    private void releaseBgMusic() {
        for (BgMusicInfo bgMusicDataInfo : videoHandleInfo.getBgMusicInfos()) {
            ExoPlayer bgMusicEffect = bgMusicDataInfo.getPlayer();
            if (bgMusicEffect != null) {
                if (bgMusicEffect.isPlaying()) {
                    bgMusicEffect.pause();
                }
                bgMusicEffect.release();
            }
            bgMusicDataInfo.setPlayer(null);
        }
    }

    /**
     * While the saving dialog is up the preview stays paused, so resuming the activity does not
     * restart playback under the dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CustomThemeSavingDialogFragment.isShowing(getSupportFragmentManager())) {
            return;
        }
        binding.videoView.onResume();
        binding.videoView.resume();
    }

    /**
     * GL objects are released through queueEvent so their deletion runs with the GL context
     * current. Nulling them makes drawVideoFrame rebuild them after resume.
     */
    @Override
    public void onPause() {
        binding.videoView.onPause();
        binding.videoView.pause();
        pauseBgMusic();

        binding.videoView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (textureDrawer != null) {
                    textureDrawer.release();
                    textureDrawer = null;
                }
                if (frameRenderer != null) {
                    frameRenderer.release();
                    frameRenderer = null;
                }
            }
        });
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When onCreate exited for low memory, binding and the other resources were never created,
        // so they are not released.
        if (!lowMemoryExit) {
            recycleFilterThumbnails();
            recycleEffectThumbnails();
            releaseResources();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Only the playback fraction is used; the current and duration arguments are ignored.
     */
    private void onProgressChanged(float current, int duration, float progress) {
        updateTimeLabels(progress);
    }

    private void onSaveClick(View view) {
        saveVideo();
    }

    /**
     * Only identifies this message type on videoHandler; the value has no other meaning.
     */
    private static final int VIDEO_THUMB = 18;

    /**
     * Converts seconds to the fraction the view seeks with: with seekMax 120, a target of 30 s
     * gives 30*100/120/100 = 0.25. A positive seekMax is needed for the fraction to mean anything.
     */
    private void seekToProgress(final float progressInFloat) {
        float progressInPercent = progressInFloat * 100 / seekMax / 100;

        float diff = progress - progressInFloat;
        NbbLog.i("seekBar", "progressInFloat: " + progressInPercent + " lastProgressInFloat: " + progress + " diff: " + diff);

        // Targets within 0.001 s of the last progress are ignored. This matters because
        // updateTimeLabels calls this method on every progress tick.
        if (Math.abs(diff) < 0.001F) {
            return;
        }

        binding.videoView.seekTo(progressInPercent);
        progress = progressInFloat;

        // A seek also resumes playback, so a seek made while paused starts the video.
        binding.videoView.resume();
    }

    /**
     * Runs on videoThread. It copies the list so later changes to the clips do not disturb this
     * loop, then decodes one frame per clip at the clip's start (clamped to 0) at a width of 70
     * dp.
     */
    private void loadFrameThumbnails() {
        final ArrayList<VideoItem> localArrayList = new ArrayList<>(videoHandleInfo.getVideoItems());
        final int frameWidth = (int) DisplayUtils.dp2px(this, 70F);
        final ArrayList<Bitmap> localBitmaps = new ArrayList<>();
        for (VideoItem localVideoItem : localArrayList) {
            String sourceFile = localVideoItem.getVideoPath();
            localBitmaps.add(
                    BZMedia.getVideoFrameAtTime(
                            sourceFile,
                            localVideoItem.getStartTime() > 0 ? localVideoItem.getStartTime() : 0L,
                            frameWidth
                    )
            );
        }
        runOnUiThread(() -> {
            CustomThemeEditorActivity2.this.showFrameThumbnails(localBitmaps, frameWidth);
        });
    }

    /**
     * Pushes the clip list into the view with looping and auto-start on. The viewport size is
     * copied into videoHandleInfo first when one is already known.
     */
    private void startPlayback() {
        if (viewPort != null) {
            videoHandleInfo.setWidth(viewPort.width);
            videoHandleInfo.setHeight(viewPort.height);
        }
        binding.videoView.setVideoItems(videoHandleInfo.getVideoItems());
        binding.videoView.setPlayLoop(true);
        binding.videoView.setAutoStartPlay(true);

        binding.videoView.start();
    }

    /**
     * Returns early until both the clip info and the frame-extraction thread exist. It then
     * refreshes the overview bar, restarts playback and queues a single strip rebuild.
     */
    private void refreshVideo() {
        if (videoHandleInfo == null || videoHandler == null) {
            return;
        }

        binding.overallPreviewBar.setVideoItems(videoHandleInfo.getVideoItems());
        startPlayback();
        videoHandler.removeMessages(VIDEO_THUMB);
        videoHandler.sendEmptyMessage(VIDEO_THUMB);
    }

    /**
     * progress is a fraction from 0 to 1. With a total of 20000 ms and progress 0.253, the label
     * shows "25.3%" and progressLong becomes 5060 ms.
     */
    private void updateTimeLabels(float progress) {
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(1);
        String str = numberFormat.format(progress);
        // The current-time label always uses US formatting, so the decimal separator is a dot. The
        // total label below follows the device locale.
        String currentPart = String.format(Locale.US, "Current %.1fs", binding.videoView.getTotalPosition() / 1000F) + "(" + str + ")";
        binding.tvCurrentTimeInfo.setText(currentPart);
        String totalPart = String.format(Locale.getDefault(),
                "Total %.1fs",
                binding.videoView.getTotalVideoDuration() / 1000f);
        binding.tvTimeInfo.setText(totalPart);

        binding.overallPreviewBar.setProgress(progress);

        float progressLong = progress * binding.videoView.getTotalVideoDuration();
        List<StickerInfo> stickerInfos = videoHandleInfo.getStickerInfos();
        for (StickerInfo stickerInfo : stickerInfos) {
            View stickerView = stickerInfo.getView();
            if (stickerView == null) {
                continue;
            }

            // A sticker with a positive span shows only strictly between its start and end. With a
            // zero or negative span it shows from its start to the end of the video.
            if (stickerInfo.getEndTime() - stickerInfo.getStartTime() > 0) {
                if (progressLong > stickerInfo.getStartTime() && progressLong < stickerInfo.getEndTime()) {
                    stickerView.setVisibility(View.VISIBLE);
                } else {
                    stickerView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (progressLong > stickerInfo.getStartTime()) {
                    stickerView.setVisibility(View.VISIBLE);
                } else {
                    stickerView.setVisibility(View.INVISIBLE);
                }
            }
        }


        // Each track rewinds when the playhead is at or before its video start time. It plays
        // inside its window: for a video start of 2000, a clip from 1000 to 6000 plays for 2000 <
        // t < 7000 ms. Music starts only while the video itself plays.
        for (BgMusicInfo bgMusicDataInfo : videoHandleInfo.getBgMusicInfos()) {
            ExoPlayer bgMusicEffect = bgMusicDataInfo.getPlayer();
            if (bgMusicEffect == null) {
                continue;
            }
            if (bgMusicDataInfo.getVideoStartTime() >= progressLong && bgMusicEffect.getCurrentPosition() > 0) {
                bgMusicEffect.seekTo(0);
            } else if (progressLong > bgMusicDataInfo.getVideoStartTime() && progressLong < bgMusicDataInfo.getVideoStartTime() + (bgMusicDataInfo.getEndTime() - bgMusicDataInfo.getStartTime())
                    && !bgMusicEffect.isPlaying() && binding.videoView.isPlaying()) {
                bgMusicEffect.play();
            }
        }

        // The field is overwritten with the real position in seconds, so the next seekToProgress
        // compares against where playback actually is.
        float progressInSeconds = (float) (binding.videoView.getTotalPosition() / 1000.0F);
        this.progress = progressInSeconds;

        // Keeps the preview inside the trim window. With a window of 10..40, a position of 40.2 s
        // jumps back to 10 s, so playback loops within the window.
        if (progressInSeconds >= trimStart && progressInSeconds <= trimEnd) {
            binding.seekbarController.setValue(progressInSeconds).apply();
        } else {
            seekToProgress(trimStart);
            binding.seekbarController.setValue(trimStart).apply();
        }
    }

    /**
     * Renderer release is queued on the GL thread because each renderer holds GL objects. The list
     * is read when the event runs, not when it is queued.
     */
    private void clearEffects() {
        binding.videoView.queueEvent(new Runnable() {
            @Override
            public void run() {
                List<EffectInfo> effects = videoHandleInfo.getEffectInfos();
                if (effects == null) {
                    return;
                }
                for (EffectInfo effectInfo : effects) {
                    if (effectInfo.getRenderer() == null) {
                        continue;
                    }
                    effectInfo.getRenderer().release();
                    effectInfo.setRenderer(null);
                }
            }
        });
    }

    /**
     * The clicked view's tag must hold an EffectType. The clicked view is dimmed to 0.5 alpha and
     * its siblings are reset to 1 as a selection marker, and the effect then covers the whole
     * video from 0 to its total milliseconds.
     */
    private void onEffectClick(View view) {
        clearEffects();
        videoHandleInfo.setEffectInfos(new ArrayList<>());

        ViewGroup parent = (LinearLayout) findViewById(R.id.ll_effect_container);
        for (int index = 0; index < parent.getChildCount(); index++) {
            parent.getChildAt(index).setAlpha(1f);
        }
        view.setAlpha(0.5f);
        selectedEffect = (EffectEngine.EffectType) view.getTag();
        long end = binding.videoView.getTotalVideoDuration();

        List<EffectInfo> effectInfos = new ArrayList<>();
        effectInfos.add(new EffectInfo(selectedEffect, 0, end));
        videoHandleInfo.setEffectInfos(effectInfos);

        binding.videoView.resume();
    }

    private void onNoEffectClick(View view) {
        clearEffects();
        videoHandleInfo.setEffectInfos(new ArrayList<>());
    }

    /**
     * The branch follows the playing flag, which the 200 ms poll keeps up to date and this method
     * does not set. Resuming does not start music directly; updateTimeLabels starts each track
     * once the playhead is inside its window.
     */
    private void onPlayClick(View view) {
        if (playing) {
            binding.videoView.pause();
            pauseBgMusic();
            binding.startPlayer.setForeground(DrawableUtil.getDrawable(this,
                    R.drawable.ic_round_play_circle_outline_vector));
        } else {
            binding.videoView.resume();
            binding.startPlayer.setForeground(DrawableUtil.getDrawable(this,
                    R.drawable.ic_round_pause_circle_outline_vector));
        }
    }

    /**
     * The shorter output side becomes 70% of the screen width. On a 1080-pixel-wide screen,
     * outWidth is 756; a 720x1280 viewport then gives 756 by 1280*756/720 = 1344 in integer math.
     */
    private void saveVideo() {
        if (viewPort == null) {
            ToastUtil.makeText(this, R.string.err_view_port_is_null, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int outWidth = (int) (displayMetrics.widthPixels * 0.7f);

        // The shorter side of the output gets the scaled screen width
        Point ratioPt;
        if (viewPort.width > viewPort.height) {
            ratioPt = new Point(viewPort.width * outWidth / viewPort.height, outWidth);
        } else {
            ratioPt = new Point(outWidth, viewPort.height * outWidth / viewPort.width);
        }

        // The bitrate is derived from the final output pixel size.
        long videoBitRate = MediaUtils.calculateBitrate(ratioPt.x, ratioPt.y);
        int outWidthFloatInt = (int) ratioPt.x;
        int outHeightFloatInt = (int) ratioPt.y;

        // Temporary path where the rendered video info will write its output.
        String outPath = TempFileUtils.newTempFilePath(this);
        if (videoHandleInfo == null) {
            NbbLog.i(TAG, "saveVideo null==videoHandleInfo");
            return;
        }
        binding.videoView.pause();
        pauseBgMusic();
        viewModel.videoInfo = videoHandleInfo.buildVideoInfo(this);
        // The cast to long happens before multiplying, so fractions are dropped: a trim start of
        // 12.7 s becomes 12000 ms.
        long startTime = (long) trimStart * 1000L;
        long endTime = (long) trimEnd * 1000L;
        TrimUtils.setTrimRange(viewModel.videoInfo,
                startTime, endTime);

        NbbLog.i(TAG,
                "saveVideo outWidth=" + outWidthFloatInt
                        + " outHeight=" + outHeightFloatInt
                        + " outPath=" + outPath
                        + " videoBitrate=" + videoBitRate);
        viewModel.videoInfo.setOutWidth(outWidthFloatInt)
                .setOutHeight(outHeightFloatInt)
                .setOutPath(outPath)
                .setVideoBitrate(videoBitRate);

        // themeId is the last path segment minus as many trailing characters as the extension
        // returned by getExtension. The music track is named after it under custom_bgm in the
        // app-specific folder, and the dialog does the actual saving, reporting back through the
        // event observed in onCreate.
        String videoPath = customThemeManager.newThemeFilePath();
        String themeName = Uri.fromFile(new File(videoPath)).getLastPathSegment();
        String ext = NbbFileUtils.getExtension(themeName);
        themeId = themeName.substring(0, themeName.length()-ext.length());
        File parentFile = NbbFileUtils.getAppSpecificTopDir(this);
        File customBgmDir = new File(parentFile, "custom_bgm/");
        File file = new File(customBgmDir, themeId + ".mp3");
        String outputAudioPath = file.getAbsolutePath();
        CustomThemeSavingDialogFragment.show(getSupportFragmentManager(), videoPath, outputAudioPath, false);
    }

    /**
     * These lists back the two adapters. They are changed on the UI thread, either through
     * addFilter and addEffect or by the recycle methods.
     */
    private final List<FilterItem> filterItems = new ArrayList<>();
    private final List<EffectItem> effectItems = new ArrayList<>();

    /**
     * A null effect marks the "no effect" row; the adapter's click handler then leaves the effect
     * list empty.
     */
    private class EffectItem {
        private String title;
        private EffectEngine.EffectType effect;
        private Bitmap thumbnail;

        public EffectItem(String effectName, EffectEngine.EffectType effect, Bitmap thumbnail) {
            this.title = effectName;
            this.effect = effect;
            this.thumbnail = thumbnail;
        }
    }

    /**
     * key is either "NOFILTER" or a lookup image path, which onFilterClick passes straight into
     * FilterInfo.
     */
    private class FilterItem {
        private String title;
        private String key;
        private Bitmap thumbnail;

        public FilterItem(String title, String key, Bitmap thumbnail) {
            this.title = title;
            this.key = key;
            this.thumbnail = thumbnail;
        }
    }

    /**
     * Shared by both adapters, since each inflates the same row layout.
     */
    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView noneIcon;
        private TextView nameText;

        public EffectViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imgEffectThumbnail);
            noneIcon = (ImageView) view.findViewById(R.id.imgNone);
            nameText = (TextView) view.findViewById(R.id.txtEffectName);
        }
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {

        /**
         * Old renderers are always cleared first. A row with a null effect stops there; any other
         * effect is applied from 0 to the total duration in milliseconds.
         */
        private void onEffectClick(EffectItem effectItem, View view) {
            clearEffects();
            videoHandleInfo.setEffectInfos(new ArrayList<>());

            if (effectItem.effect == null) {
                return;
            }
            selectedEffect = effectItem.effect;
            long end = binding.videoView.getTotalVideoDuration();

            List<EffectInfo> effectInfos = new ArrayList<>();
            effectInfos.add(new EffectInfo(selectedEffect, 0, end));
            videoHandleInfo.setEffectInfos(effectInfos);

            binding.videoView.resume();
        }

        /**
         * Called on the UI thread, posted from the worker thread. It appends one row and notifies
         * just that insertion.
         */
        public void addEffect(String effectName, EffectEngine.EffectType effect, Bitmap thumbnail) {
            effectItems.add(new EffectItem(effectName, effect, thumbnail));
            notifyItemInserted(effectItems.size() - 1);
        }


        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            EffectItem effectItem = effectItems.get(position);
            // Only the row whose title is "NOEFFECT" (in any letter case) shows the none icon.
            if ("NOEFFECT".equalsIgnoreCase(effectItem.title)) {
                holder.noneIcon.setVisibility(View.VISIBLE);
            } else {
                holder.noneIcon.setVisibility(View.GONE);
            }
            holder.thumbnail.setImageBitmap(effectItem.thumbnail);
            holder.nameText.setText(effectItem.title);
            // The listener is set on every bind so it captures the item now at this position,
            // since holders are reused.
            holder.itemView.setOnClickListener(view -> onEffectClick(effectItem, view));
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.effects_row_item, parent, false);
            return new EffectViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return effectItems.size();
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<EffectViewHolder> {

        /**
         * "NOFILTER" removes the filter from every clip. Any other key applies that lookup to
         * every clip at strength 0.9, requesting a render only while paused, since a playing video
         * redraws on its own.
         */
        private void onFilterClick(FilterItem filterItem, View view) {
            String filterKey = filterItem.key;
            if ("NOFILTER".equalsIgnoreCase(filterKey)) {
                for (VideoItem videoItem : videoHandleInfo.getVideoItems()) {
                    videoItem.setFilterInfo(null);
                    binding.videoView.requestRender();
                }
                return;
            }

            for (VideoItem videoItem : videoHandleInfo.getVideoItems()) {
                videoItem.setFilterInfo(new FilterInfo(filterKey, 0.9F));
                if (!binding.videoView.isPlaying()) {
                    binding.videoView.requestRender();
                }
            }
        }

        public void addFilter(String effectName, String filterKey, Bitmap thumbnail) {
            filterItems.add(new FilterItem(effectName, filterKey, thumbnail));
            notifyItemInserted(filterItems.size() - 1);
        }


        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            FilterItem filterItem = filterItems.get(position);
            if ("NOFILTER".equalsIgnoreCase(filterItem.key)) {
                holder.noneIcon.setVisibility(View.VISIBLE);
            } else {
                holder.noneIcon.setVisibility(View.GONE);
            }
            holder.thumbnail.setImageBitmap(filterItem.thumbnail);
            holder.nameText.setText(filterItem.title);
            holder.itemView.setOnClickListener(view -> onFilterClick(filterItem, view));
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.effects_row_item, parent, false);
            return new EffectViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }
    }

    /**
     * Recycles every thumbnail and then empties the list. Callers notify the adapter afterwards,
     * as both builders do, so the list never binds recycled bitmaps.
     */
    private synchronized void recycleFilterThumbnails() {
        for (Iterator<CustomThemeEditorActivity2.FilterItem> it = filterItems.iterator(); it.hasNext(); ) {
            CustomThemeEditorActivity2.FilterItem item = it.next();
            if (item.thumbnail != null && !item.thumbnail.isRecycled()) {
                item.thumbnail.recycle();
                item.thumbnail = null;
            }
        }
        filterItems.clear();
    }

    private synchronized void recycleEffectThumbnails() {
        for (Iterator<CustomThemeEditorActivity2.EffectItem> it = effectItems.iterator(); it.hasNext(); ) {
            CustomThemeEditorActivity2.EffectItem item = it.next();
            if (item.thumbnail != null && !item.thumbnail.isRecycled()) {
                item.thumbnail.recycle();
                item.thumbnail = null;
            }
        }
        effectItems.clear();
    }

    /**
     * Stops the icon poll and drops pending strip jobs. It then quits the extraction thread and
     * joins it, which blocks until any running extraction ends, before the video view it reads
     * from is released.
     */
    private void releaseResources() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (videoHandler != null) {
            videoHandler.removeMessages(VIDEO_THUMB);
            videoHandler = null;
        }
        if (videoThread != null) {
            try {
                videoThread.quitSafely();
                videoThread.join();
            } catch (Exception e) {
                LogUtils.printException(TAG, e);
            }
            videoThread = null;
        }

        binding.overallPreviewBar.release();
        binding.videoView.release();
        releaseBgMusic();
    }

    /**
     * Runs on a new thread with its own EGL context, using the first clip's frame at time 0. The
     * "no filter" row is added first; the other rows then come from one frame drawn through each
     * lookup image under assets/filters.
     */
    public void buildFilterThumbnails() {
        if (binding.videoView.getVideoItemCount() == 0
                || binding.videoView.getVideoItemCount() != videoHandleInfo.getVideoItems().size()) {
            NbbLog.i(TAG, "bz_video_view.getMediaItemCount()!=videoHandleInfo.getVideoItemList().size()");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final VideoItem videoItem = videoHandleInfo.getVideoItems().get(0);
                    runOnUiThread(() -> {
                        recycleFilterThumbnails();
                        filterAdapter.notifyDataSetChanged();
                    });
                    Bitmap bitmapNoFilter = BZMedia.getVideoFrameAtTime(videoItem.getVideoPath(), 0, 200);
                    if (bitmapNoFilter == null) {
                        return;
                    }
                    runOnUiThread(() -> {
                        if (NbbUtils.nbbIsFinishing(CustomThemeEditorActivity2.this)) {
                            return;
                        }
                        filterAdapter.addFilter(getString(R.string.no_filter), "NOFILTER", bitmapNoFilter);
                    });
                    Bitmap bitmap = BZMedia.getVideoFrameAtTime(videoItem.getVideoPath(), 0, 200);
                    if (bitmap == null) {
                        return;
                    }

                    final int maxSize = 250;
                    int frameWidth = maxSize;
                    int frameHeight = maxSize;

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    if (bitmapWidth > bitmapHeight) {
                        // The longer side is 250 pixels and the shorter side is scaled and rounded
                        // down to an even number: a 200x113 frame gives 113*250/200 = 141, then
                        // 141/2*2 = 140.
                        frameHeight = bitmap.getHeight() * maxSize / bitmap.getWidth() / 2 * 2;
                    } else {
                        frameWidth = bitmap.getWidth() * maxSize / bitmap.getHeight() / 2 * 2;
                    }
                    long glContext = BZMedia.initGLContext(frameWidth, frameHeight);
                    int textureId = TextureUtils.loadTexture(bitmap);
                    bitmap.recycle();
                    LookupFilterDrawer filterDrawer = new LookupFilterDrawer(false);
                    // Each folder under filters is expected to contain a lookup.png, which is
                    // resolved to a file path here.
                    String[] filterList = getAssets().list("filters");
                    FrameBuffer frameBuffer = new FrameBuffer(frameWidth, frameHeight);
                    for (final String filterName : filterList) {
                        String lookUpPath = AssetPaths.getFilePath(getBaseContext(), "filters/" + filterName + "/lookup.png");

                        Bitmap lookUpBitmap = BitmapUtils.decodeBitmap(
                                CustomThemeEditorActivity2.this,
                                lookUpPath
                        );
                        filterDrawer.setLookupBitmap(lookUpBitmap);
                        lookUpBitmap.recycle();
                        // Binding before drawing and unbinding after reading means the filtered
                        // pixels are read from the offscreen framebuffer, not from a window
                        // surface.
                        frameBuffer.bind();

                        GLES20.glViewport(0, 0, frameWidth, frameHeight);
                        filterDrawer.draw(textureId);

                        final Bitmap thumbnailBitmap = BZMedia.bzReadPixelsNative(
                                0,
                                0,
                                frameWidth,
                                frameHeight);

                        frameBuffer.unbind();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (NbbUtils.nbbIsFinishing(CustomThemeEditorActivity2.this)) {
                                    return;
                                }
                                // The stored key is the lookup file path, which onFilterClick
                                // later hands to FilterInfo.
                                filterAdapter.addFilter(filterName, lookUpPath, thumbnailBitmap);
                            }
                        });
                    }
                    // GL cleanup happens on the same thread that created the EGL context.
                    frameBuffer.release();
                    TextureUtils.deleteTexture(textureId);
                    BZMedia.releaseEGLContext(glContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On the UI thread it adds a "no effect" button to ll_effect_container. A worker then renders
     * every effect type onto the frame of the current clip at the current position.
     */
    public void buildEffectThumbnails() {
        if (binding.videoView.getVideoItemCount() == 0
                || binding.videoView.getVideoItemCount() != videoHandleInfo.getVideoItems().size()) {
            LogUtils.error(TAG, "bz_video_view.getMediaItemCount()!=videoHandleInfo.getVideoItemList().size()");
            return;
        }

        clearEffects();

        View.OnClickListener noEffectClick = CustomThemeEditorActivity2.this::onNoEffectClick;
        View.OnClickListener effectsClick = CustomThemeEditorActivity2.this::onEffectClick;

        ViewGroup parent = (LinearLayout) findViewById(R.id.ll_effect_container);

        Button noEffectButton = new Button(this);
        noEffectButton.setText(R.string.no_effect);
        noEffectButton.setTag(R.string.no_effect);
        noEffectButton.setOnClickListener(noEffectClick);
        parent.addView(noEffectButton);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int itemIndex = binding.videoView.getCurrentVideoItemIndex();
                    final VideoItem videoItem = videoHandleInfo.getVideoItems().get(itemIndex);
                    long timeStamp = binding.videoView.getCurrentPosition();
                    runOnUiThread(() -> {
                        recycleEffectThumbnails();
                        effectAdapter.notifyDataSetChanged();
                    });
                    Bitmap bitmapNoEffect = BZMedia.getVideoFrameAtTime(videoItem.getVideoPath(),
                            0, 200);
                    if (bitmapNoEffect == null) {
                        return;
                    } else {
                        runOnUiThread(() -> {
                            if (NbbUtils.nbbIsFinishing(CustomThemeEditorActivity2.this)) {
                                return;
                            }
                            effectAdapter.addEffect("NOEFFECT", null, bitmapNoEffect);
                        });
                    }
                    Bitmap bitmap = BZMedia.getVideoFrameAtTime(videoItem.getVideoPath(),
                            timeStamp, 250);
                    if (bitmap == null) {
                        return;
                    }

                    final int maxSize = 250;
                    int frameWidth = maxSize;
                    // The width is fixed at 250 and the height keeps the aspect ratio, rounded
                    // down to an even number: a 250x141 frame gives 141, then 140.
                    int frameHeight = frameWidth * bitmap.getHeight() / bitmap.getWidth() / 2 * 2;

                    long glContext = BZMedia.initGLContext(frameWidth, frameHeight);
                    int textureId = TextureUtils.loadTexture(bitmap);
                    bitmap.recycle();

                    FrameBuffer frameBuffer = new FrameBuffer(frameWidth, frameHeight);
                    TextureDrawer effectDrawer = new TextureDrawer(false);
                    // For each effect type, a renderer is set up at thumbnail size and draws the
                    // source texture with the fixed argument 0.5f. Its output is then copied into
                    // the framebuffer and read back as a bitmap.
                    for (int i = 0; i < EffectEngine.EffectType.values().length; i++) {
                        EffectEngine.EffectType effect = EffectEngine.EffectType.values()[i];
                        EffectRenderer effectRenderer = EffectEngine.createRenderer(effect);
                        effectRenderer.init(CustomThemeEditorActivity2.this.getBaseContext(),
                                false,
                                frameWidth,
                                frameHeight);

                        GLES20.glViewport(0, 0, frameWidth, frameHeight);
                        GLES20.glClearColor(1.0F, 0.0F, 0.0F, 1.0F);
                        int textureOut = effectRenderer.drawFrame(textureId, 0.5f);

                        frameBuffer.bind();
                        effectDrawer.draw(textureOut);

                        Bitmap thumbnailBitmap = BZMedia.bzReadPixelsNative(0, 0, frameWidth, frameHeight);
                        frameBuffer.unbind();

                        runOnUiThread(new Runnable() {
                            @Override
                            @SuppressLint("ClickableViewAccessibility")
                            public void run() {
                                if (NbbUtils.nbbIsFinishing(CustomThemeEditorActivity2.this)) {
                                    return;
                                }
                                effectAdapter.addEffect(effect.name(), effect, thumbnailBitmap);
                            }
                        });
                        // Each renderer is released after its pixels are read, so only one
                        // effect's GL objects exist at a time.
                        effectRenderer.release();
                    }

                    frameBuffer.release();
                    TextureUtils.deleteTexture(textureId);
                    BZMedia.releaseEGLContext(glContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs synchronously on the UI thread from onCreate. It clears the clip list and earlier
     * temporary files, then rebuilds the clips and sums their durations.
     */
    private void loadSelectedMedia() {
        videoHandleInfo.getVideoItems().clear();
        TempFileUtils.clearTempFiles(this);
        totalDuration = 0;
        for (MediaStoreUtils.PhotoVideoItem item : selectedMedia) {
            if (!item.isPhoto) {
                long duration = MediaStoreUtils.getDurationInMilliSecs(item.filePath);
                VideoItem videoItem = new VideoItem(item.filePath, 0, duration);
                videoHandleInfo.getVideoItems().add(videoItem);
                totalDuration += duration;
                videoCount++;
                continue;
            }

            // Photos are turned into 3 second video clips
            Bitmap photoBitmap = BitmapUtils.decodeBitmap(this, item.filePath);
            // The photo is re-encoded to one temporary file, and the clip is written to a second.
            // Its duration is then measured from that clip file rather than assumed.
            String photoTrans = TempFileUtils.newTempFilePath(this);
            MediaUtils.saveBitmap(photoTrans, photoBitmap);
            if (!photoBitmap.isRecycled()) {
                photoBitmap.recycle();
            }
            String videoToMake = TempFileUtils.newTempFilePath(this);
            BZMedia.repeatVideoToDuration(photoTrans, videoToMake, 3000);
            long duration = MediaStoreUtils.getDurationInMilliSecs(videoToMake);
            VideoItem videoItem = new VideoItem(videoToMake, 0, duration);
            videoHandleInfo.getVideoItems().add(videoItem);
            totalDuration += duration;
            photoCount++;
        }
        refreshVideo();
    }

    /**
     * Centres the default window: 150 s of media gives a 60 s window from 45 to 105, while 40 s of
     * media gives a window from 0 to 40. The allowed window length runs from 1 s to trimLength.
     */
    private void setupTrimRange() {
        this.seekMax = totalDuration / 1000.0F;
        float trimLength = Math.min(this.seekMax, MAX_TRIM_IN_SECS);
        float seekStart = seekMax / 2F - trimLength / 2F;
        binding.rangeSeekBar.setMaxValue(this.seekMax).apply();
        binding.rangeSeekBar.setMinStartValue(seekStart);
        binding.rangeSeekBar.setMaxStartValue(seekStart + trimLength);
        binding.rangeSeekBar.setRangeLimits(1.0F, trimLength).apply();

        binding.seekbarController.setMaxValue(this.seekMax).apply();
        // progress is still 0 here, so the playhead bar starts at the beginning.
        binding.seekbarController.setValue(progress).apply();
        binding.seekbarController.setVisibility(View.VISIBLE);
    }

    /**
     * Each music entry gets its own player, clipped to its start and end and prepared without
     * auto-play. updateTimeLabels later starts and rewinds these players to follow the video.
     */
    private void prepareBgMusic() {
        if (videoHandleInfo == null || videoHandleInfo.getBgMusicInfos().isEmpty()) {
            return;
        }

        for (BgMusicInfo bgMusicDataInfo : videoHandleInfo.getBgMusicInfos()) {
            ExoPlayer bgMusicEffect = new ExoPlayer.Builder(this).build();
            bgMusicEffect.setMediaItem(new MediaItem.Builder()
                    .setClipStartPositionMs(bgMusicDataInfo.getStartTime())
                    .setClipEndPositionMs(bgMusicDataInfo.getEndTime())
                    .setUri(bgMusicDataInfo.getSource())
                    .build());
            bgMusicEffect.setPlayWhenReady(false);
            bgMusicEffect.prepare();
            bgMusicDataInfo.setPlayer(bgMusicEffect);
        }
    }
}
