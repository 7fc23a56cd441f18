/*
 * Plays three-hole notes. Touch handlers record which holes are held and choose a note, and a
 * background thread samples the microphone about every 75 ms, so blowing into the mic plays that
 * note and animates the bamboo images. The handlers and the sampling loop share the hole flags,
 * soundToPlay, run and lastLevel, with run acting as a latch so one breath starts one note.
 * Recording starts in onResume and is torn down in onPause, so sampling happens only while the
 * screen is in front. The screen also carries banner and interstitial ads, a persisted toggle that
 * swaps every note for one fixed sound, and a rate prompt on back.
 */
package com.MitaVex.MusicFlute.ui.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.MitaVex.MusicFlute.R;
import com.MitaVex.MusicFlute.ui.BaseActivity;
import com.MitaVex.MusicFlute.util.AndroidApp;
import com.MitaVex.MusicFlute.util.PrefUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends BaseActivity {

    @BindView(R.id.imageViewBambooLeft1)
    ImageView imgViewLeft1;
    @BindView(R.id.imageViewBambooLeft2)
    ImageView imgViewLeft2;
    @BindView(R.id.imageViewBambooRight1)
    ImageView imgViewRight1;
    @BindView(R.id.imageViewBambooRight2)
    ImageView imgViewRight2;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.btnSetting)
    Button btnSetting;

    @BindView(R.id.img_cover)
    ImageView mImageCover;

    @BindView(R.id.ad_view1)
    AdView mAdView;

    /**
     * Mean absolute sample value of the latest microphone read, written by the sampling thread in
     * readAudioBuffer and compared on the UI thread against the 4 and 10 thresholds.
     */
    private double lastLevel = 0;
    private Thread thread;
    /**
     * Milliseconds the sampling thread sleeps before each microphone read.
     */
    private static final int SAMPLE_DELAY = 75;
    private AudioRecord audio;
    /**
     * Minimum AudioRecord buffer size for 8000 Hz mono 16-bit, also used as the length of each
     * short array read; it stays 0 if the query throws.
     */
    private int bufferSize;
    private static final int sampleRate = 8000;
    /**
     * Current note player, replaced on each playSound call.
     */
    private MediaPlayer mp3 = new MediaPlayer();
    /**
     * Latch for the sampling loop: 0 lets a note start, 1 blocks new notes until a hole touch or a
     * quieter read sets it back to 0.
     */
    private int run = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * 1 while the matching hole button is pressed, 0 once it is lifted.
     */
    private int hole1Held, hole2Held, hole3Held;
    /**
     * Raw resource of the note the next breath plays, or 0 when none is chosen.
     */
    private int soundToPlay;
    private Animation animation1, animation2;
    /**
     * Mirrors the persisted SPECIAL_FUNCTION flag; when true, a breath plays the
     * whoopiecushionfart sound instead of the chosen note.
     */
    private boolean isTroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        // Reloading as soon as an interstitial is closed keeps one ready for the next Back or Next
        // tap.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        loadInterstitial();


        animation2 = AnimationUtils.loadAnimation(this, R.anim.animation2);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.animation1);

        // Restores the toggle from preferences, off by default, and shows the matching button
        // image.
        isTroll = PrefUtils.getInstance(this).get("SPECIAL_FUNCTION", false);
        btnSetting.setBackgroundResource(isTroll ? R.drawable.trollon : R.drawable.troll);
        mImageCover.setImageResource(R.drawable.bgsao1);
        // Back and Next switch the cover between two images, and each tap tries to show an
        // interstitial.
        btnBack.setOnClickListener(view -> {
            mImageCover.setImageResource(R.drawable.bgsao1);
            showInterstitial();
        });
        btnNext.setOnClickListener(view -> {
            mImageCover.setImageResource(R.drawable.bgsao2);
            showInterstitial();
        });
        try {
            bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        } catch (Exception e) {
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Sets the music stream volume to index 15 each time the screen is created.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    @OnClick(R.id.btnSetting)
    void btnSetting() {
        if (!isTroll) {
            isTroll = true;
            PrefUtils.getInstance(this).set("SPECIAL_FUNCTION", true);
            btnSetting.setBackgroundResource(R.drawable.trollon);
            showToast("Troll on");
        } else {
            isTroll = false;
            PrefUtils.getInstance(this).set("SPECIAL_FUNCTION", false);
            btnSetting.setBackgroundResource(R.drawable.troll);
            showToast("Troll off");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch(R.id.btnNut1)
    boolean btnNut1(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hole1Held = 1;
                run = 0;
                soundToPlay = R.raw.sound_a;
                if (hole2Held == 1 & hole3Held == 1) {
                    soundToPlay = R.raw.sound_d;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                hole1Held = 1;
                run = 0;
                soundToPlay = R.raw.sound_a;
                if (hole2Held == 1 & hole3Held == 1) {
                    soundToPlay = R.raw.sound_d;
                }
                break;

            case MotionEvent.ACTION_UP:
                hole1Held = 0;
                run = 1;
                soundToPlay = 0;
                break;
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch(R.id.btnNut2)
    boolean btnNut2(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hole2Held = 1;
                run = 0;
                soundToPlay = R.raw.sound_b;
                if (hole1Held == 1 & hole3Held == 1) {
                    soundToPlay = R.raw.sound_d;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                hole2Held = 1;
                run = 0;
                soundToPlay = R.raw.sound_b;
                if (hole1Held == 1 & hole3Held == 1) {
                    soundToPlay = R.raw.sound_d;
                }
                break;

            case MotionEvent.ACTION_UP:
                hole2Held = 0;
                run = 1;
                soundToPlay = 0;
                break;
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch(R.id.btnNut3)
    boolean btnNut3(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hole3Held = 1;
                run = 0;
                soundToPlay = R.raw.sound_c;
                if (hole2Held == 1 & hole1Held == 1) {
                    soundToPlay = R.raw.sound_d;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                hole3Held = 1;
                run = 0;
                soundToPlay = R.raw.sound_c;
                if (hole2Held == 1 & hole1Held == 1) {
                    soundToPlay = R.raw.sound_d;
                }
                break;

            case MotionEvent.ACTION_UP:
                hole3Held = 0;
                run = 1;
                soundToPlay = 0;
                break;
        }
        return true;
    }

    /**
     * The store, rate and share buttons each hand off to AndroidApp with this activity.
     */
    @OnClick(R.id.btnMoreApp)
    void btnMoreApp() {
        AndroidApp.goToStore(this);
    }

    @OnClick(R.id.btnRate)
    void btnRate() {
        AndroidApp.goToApp(this);
    }

    @OnClick(R.id.btnShare)
    void btnShare() {
        AndroidApp.shareLinkGP(this);
    }

    /**
     * Opens the microphone at 8000 Hz mono 16-bit and starts a loop that sleeps, reads a buffer,
     * then passes control to the UI thread, where note playback and animations are decided from
     * lastLevel.
     */
    private void initAudioRecord() {
        audio = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        audio.startRecording();
        thread = new Thread(() -> {
            // An interrupt during sleep is caught below, which clears the interrupted flag, so in
            // that case the loop ends only because onPause has set the field to null.
            while (this.thread != null && !this.thread.isInterrupted()) {
                try {
                    Thread.sleep(SAMPLE_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                readAudioBuffer();

                // Playback, the latch and the views are handled on the UI thread; the sampling
                // thread itself only writes lastLevel.
                runOnUiThread(() -> {
                    // A note starts when the level is above 10, the latch is open and a hole has
                    // chosen a note; setting run to 1 then blocks repeats on later loud reads.
                    // Example: hole 1 held, reads of 14 then 15 play sound_a once.
                    if (lastLevel > 10 & (run == 0 & (soundToPlay != 0))) {
                        if (!isTroll) {
                            playSound(soundToPlay);
                        } else {
                            playSound(R.raw.whoopiecushionfart);
                        }
                        run = 1;
                        imgViewLeft1.startAnimation(animation1);
                        imgViewRight1.startAnimation(animation1);
                        imgViewLeft2.startAnimation(animation2);
                        imgViewRight2.startAnimation(animation2);

                    }
                    // A level strictly between 4 and 10 stops the note, reopens the latch and
                    // cancels the animations, so the next loud read plays again. A level of
                    // exactly 10, or of 4 or below, changes nothing here.
                    if (lastLevel > 4 & (lastLevel < 10)) {
                        pauseClickRunning();
                        run = 0;
                        animation1.cancel();
                        animation2.cancel();
                    }
                });
            }
        });
        thread.start();
    }

    private void readAudioBuffer() {
        try {
            // A new array for each read, holding bufferSize shorts.
            short[] buffer = new short[bufferSize];
            int bufferReadResult = 0;

            if (audio != null) {
                bufferReadResult = audio.read(buffer, 0, bufferSize);
                double sumLevel = 0;
                for (int i = 0; i < bufferReadResult; i++) {
                    sumLevel += Math.abs(buffer[i]);
                }
                // Mean of the samples' absolute values, so positive and negative swings both
                // count as loudness. If the read returns 0 the result is NaN, and a negative
                // error code skips the loop and divides by that code.
                lastLevel = Math.abs((sumLevel / bufferReadResult));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the previous player, then creates one for the given raw resource and plays it once.
     */
    public void playSound(int soundId) {
        try {
            mp3.release();
        } catch (Exception e) {
        }
        // Each note gets a new player; the previous one is released above, or by the completion
        // listener once it finishes.
        mp3 = MediaPlayer.create(this, soundId);
        mp3.setVolume(1000f, 1000f);
        mp3.setLooping(false);
        mp3.start();
        mp3.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Stops the current note; any exception, such as one from a player already released by its
     * completion listener, is ignored.
     */
    public void pauseClickRunning() {
        try {
            mp3.stop();
        } catch (Exception e) {

        }
    }

    @Override
    public int getResourceLayout() {
        return R.layout.main_activity;
    }

    /**
     * Shows the interstitial only if one is ready; otherwise it asks for one so a later tap can
     * show it.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Skips the request while one is loading or already loaded, so repeated calls do not stack
     * requests.
     */
    private void loadInterstitial() {
        // Request a new interstitial ad
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }


    /**
     * RATE_CHECK holds 0 before any answer, 2 after one refusal and 1 once the prompt is done. Yes
     * opens the app page and stores 1. The first No stores 2 and stays on the screen; a second No
     * stores 1 and closes the activity. Example: Back, No, Back, No finishes the screen, and later
     * Back presses leave without asking.
     */
    public void dialogRate() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage(R.string.dialog_message);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> {
            Toast.makeText(MainActivity.this, R.string.dialog_thanks, Toast.LENGTH_LONG).show();
            AndroidApp.goToApp(MainActivity.this);
            PrefUtils.getInstance(this).set("RATE_CHECK", 1);
            dialogInterface.cancel();
        });
        mBuilder.setNegativeButton(R.string.dialog_no, (dialogInterface, i) -> {
            int check = PrefUtils.getInstance(this).get("RATE_CHECK", 0);
            if (check != 2) {
                PrefUtils.getInstance(this).set("RATE_CHECK", 2);
                Toast.makeText(MainActivity.this, R.string.dialog_please, Toast.LENGTH_LONG).show();
                dialogInterface.cancel();
            } else {
                PrefUtils.getInstance(this).set("RATE_CHECK", 1);
                Toast.makeText(MainActivity.this, R.string.dialog_please_thanks, Toast.LENGTH_LONG).show();
                dialogInterface.cancel();
                finish();
            }
        });
        AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back leaves directly only after the prompt has been settled with value 1; otherwise it
        // shows the prompt.
        int check = PrefUtils.getInstance(this).get("RATE_CHECK", 0);
        if (check != 1) {
            dialogRate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
        // Recording restarts on each resume, matching the teardown in onPause.
        initAudioRecord();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
        // Nulling the field after the interrupt is what lets the sampling loop end.
        thread.interrupt();
        thread = null;

        try {
            // The recorder is stopped and released so the microphone is freed while the screen is
            // hidden, and audio becomes null so readAudioBuffer skips reads meanwhile.
            if (audio != null) {
                audio.stop();
                audio.release();
                audio = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity itself.
        if (mAdView != null) mAdView.destroy();
        super.onDestroy();
    }
}
