/*
 * Drives MainActivity through its lifecycle with Robolectric and checks its behaviour from
 * outside. setUp hooks the shadows so that every MediaPlayer created is recorded. Every
 * AudioRecord reads a tone set by the level field, and the threads that read it are noted. A test
 * sets the loudness with blow, which waits for the sampling thread and then runs the main looper.
 * It then reads back the notes played, the drawables shown, the intents started and the toasts.
 * Every activity started through start is remembered, so tearDown can destroy those still alive.
 */
package com.MitaVex.MusicFlute.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.MitaVex.MusicFlute.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's features, run as Android runs them: taps, touches, the microphone and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** What the microphone hears: a tone swinging between +level and -level, so its loudness is level. */
    private volatile short level;
    /**
     * Threads that have read from a record; addIfAbsent keeps one entry per thread, so its size
     * counts the sampling threads started. The list is copy-on-write because these threads write
     * to it while the test thread reads.
     */
    private final CopyOnWriteArrayList<Thread> samplers = new CopyOnWriteArrayList<>();
    /**
     * Each AudioRecord whose source was asked for, counted once, in creation order.
     */
    private final CopyOnWriteArrayList<AudioRecord> records = new CopyOnWriteArrayList<>();
    /**
     * Shadows of all players in creation order, the activity's own sourceless one included, so the
     * last element is the newest note.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives every data source a 1000 ms duration and no preparation delay, so the players can
        // be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowAudioRecord.setSourceProvider(record -> {
            records.addIfAbsent(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                    samplers.addIfAbsent(Thread.currentThread());
                    // Fills only buffer[offset, offset+size), choosing the sign by absolute index.
                    // With level 100 the read gives 100, -100, 100, … so the amplitude is 100.
                    for (int i = offset; i < offset + size; i++) {
                        buffer[i] = (short) (i % 2 == 0 ? level : -level);
                    }
                    // Reports a full read every time, so the reader never sees a short or failed
                    // read.
                    return size;
                }
            };
        });
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : controllers) {
            // Skips activities a test already destroyed itself, as the troll test does with its
            // first one.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    private MainActivity start() {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // microphone is already sampling when this returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Lets the sampling thread take a few samples, then runs what it handed to the main thread. */
    private void blow(int value) throws InterruptedException {
        level = (short) value;
        // 300 ms lets the background thread read samples at the new level and post its results;
        // idle then runs those posts on the main thread.
        Thread.sleep(300);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View hole, int action) {
        // The arguments are down time 0, event time 0, the given action, x 1, y 1 and no meta
        // state, which puts the point just inside the hole's view.
        hole.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private List<Integer> played() {
        List<Integer> ids = new ArrayList<>();
        // The activity's own empty player has no source; each note gets a player of its own.
        for (ShadowMediaPlayer player : players) {
            // A note player was created from a raw resource, so a non-zero source id marks it.
            if (player.getSourceResId() != 0) ids.add(player.getSourceResId());
        }
        return ids;
    }

    private static int shownRes(ImageView view) {
        // The resource id the drawable was inflated from, which identifies the cover shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Field interstitial() throws Exception {
        // Private field read by reflection so a test can inspect or swap the activity's
        // interstitial.
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void launcherStartsWithLayoutBound() {
        MainActivity activity = start();

        assertNotNull(activity.imgViewLeft1);
        assertNotNull(activity.mAdView);
        assertNull(activity.getSupportActionBar());
        assertEquals(R.drawable.bgsao1, shownRes(activity.mImageCover));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void holdingHolesAndBlowingPlaysTheirNote() throws Exception {
        MainActivity activity = start();
        View nut1 = activity.findViewById(R.id.btnNut1);
        View nut2 = activity.findViewById(R.id.btnNut2);
        View nut3 = activity.findViewById(R.id.btnNut3);

        // With no hole held, even a loud tone chooses no note.
        blow(100);
        assertTrue("blowing with no hole held plays nothing", played().isEmpty());

        touch(nut1, MotionEvent.ACTION_DOWN);
        blow(0);
        assertTrue("silence plays nothing", played().isEmpty());
        blow(100);
        assertEquals(Arrays.asList(R.raw.sound_a), played());
        ShadowMediaPlayer note = players.get(players.size() - 1);
        assertTrue(note.isReallyPlaying());
        for (ImageView bamboo : Arrays.asList(activity.imgViewLeft1, activity.imgViewLeft2,
                activity.imgViewRight1, activity.imgViewRight2)) {
            assertFalse(shadowOf(bamboo).getAnimations().isEmpty());
        }
        // While loudness stays high, no new note starts; a note starts only when the tone turns
        // loud again or the chosen sound changes.
        blow(100);
        assertEquals("one breath plays once", 1, played().size());

        // Level 7 counts as quiet: it stops the current note. The next loud read plays a fresh
        // player and releases the old one, so its state becomes END.
        blow(7);
        assertEquals(ShadowMediaPlayer.State.STOPPED, note.getState());
        blow(100);
        assertEquals(Arrays.asList(R.raw.sound_a, R.raw.sound_a), played());
        assertEquals("the next note releases the last", ShadowMediaPlayer.State.END, note.getState());

        // With nut1 still held, adding nut2 plays sound_b while the tone stays loud. A MOVE on
        // nut3 counts as holding it too and plays sound_d without a quiet gap.
        touch(nut2, MotionEvent.ACTION_DOWN);
        blow(100);
        touch(nut3, MotionEvent.ACTION_MOVE);
        blow(100);
        assertEquals(Arrays.asList(R.raw.sound_a, R.raw.sound_a, R.raw.sound_b, R.raw.sound_d), played());

        // Lifting nut3 leaves nut1 and nut2 held, but the quiet then loud tone adds no fifth note.
        touch(nut3, MotionEvent.ACTION_UP);
        blow(7);
        blow(100);
        assertEquals("a lifted finger chooses no sound", 4, played().size());
    }

    @Test
    public void microphoneRecordsOnlyInTheForeground() throws Exception {
        start();
        // Gives the sampling thread time to start reading, so the record exists and is recording.
        Thread.sleep(300);
        assertEquals(1, records.size());
        AudioRecord first = records.get(0);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, first.getRecordingState());

        ActivityController<MainActivity> controller = controllers.get(0);
        // Pausing must stop and release the record and let its thread end, checked with a
        // one-second join.
        controller.pause();
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, first.getRecordingState());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState());
        samplers.get(0).join(1000);
        assertFalse("the sampling thread stops", samplers.get(0).isAlive());

        // Resuming builds a second record and a second sampling thread instead of reusing the
        // first.
        controller.resume();
        Thread.sleep(300);
        assertEquals(2, records.size());
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, records.get(1).getRecordingState());
        assertEquals(2, samplers.size());
    }

    @Test
    public void trollModeTogglesIsKeptAndPlaysTheFart() throws Exception {
        MainActivity activity = start();

        // Each tap flips troll mode, shown by the toast and the button background. After three
        // taps it is on when the activity is destroyed.
        click(activity.btnSetting);
        assertEquals("Troll on", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.trollon, shadowOf(activity.btnSetting.getBackground()).getCreatedFromResId());
        click(activity.btnSetting);
        assertEquals("Troll off", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.troll, shadowOf(activity.btnSetting.getBackground()).getCreatedFromResId());
        click(activity.btnSetting);
        controllers.get(0).pause().stop().destroy();

        // A new activity must read troll mode back as on, so holding nut2 alone plays the fart
        // sound instead of a note.
        MainActivity again = start();
        touch(again.findViewById(R.id.btnNut2), MotionEvent.ACTION_DOWN);
        blow(100);
        assertEquals(Arrays.asList(R.raw.whoopiecushionfart), played());
    }

    @Test
    public void backAndNextSwitchTheCoverAndShowInterstitials() throws Exception {
        MainActivity activity = start();
        // The activity's own interstitial, read before any tap.
        InterstitialAd ownAd = (InterstitialAd) interstitial().get(activity);

        // Next moves the cover to bgsao2, and the activity's interstitial is loaded again after
        // the tap.
        click(activity.btnNext);
        assertEquals(R.drawable.bgsao2, shownRes(activity.mImageCover));
        assertTrue("closing the ad asks for the next", ownAd.isLoaded());

        AtomicInteger closed = new AtomicInteger();
        // A fresh ad that has never loaded and counts closes; with an ad unit id set, its loadAd
        // marks it loaded.
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("test");
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed.incrementAndGet();
            }
        });
        interstitial().set(activity, ad);

        // Back returns to bgsao1; no ad is ready, so the tap loads one rather than showing it, and
        // nothing closes.
        click(activity.btnBack);
        assertEquals(R.drawable.bgsao1, shownRes(activity.mImageCover));
        assertTrue("no ad ready: the tap asks for one", ad.isLoaded());
        assertEquals(0, closed.get());
        // Now the ad is ready, so the tap shows it; show fires onAdClosed once.
        click(activity.btnNext);
        assertEquals("a ready ad is shown", 1, closed.get());
    }

    @Test
    public void moreAppsRateAndShareOpenTheStore() {
        MainActivity activity = start();

        click(activity.findViewById(R.id.btnMoreApp));
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // next tap's intent.
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:MitaVex", more.getDataString());

        click(activity.findViewById(R.id.btnRate));
        assertEquals("market://details?id=com.MitaVex.MusicFlute",
                shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity.findViewById(R.id.btnShare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.MitaVex.MusicFlute",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void answerRating(int button) {
        // The rating dialog must be showing; the click runs on the main looper so its toast and
        // finish take effect.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(button));
    }

    @Test
    public void backAsksForARatingUntilAnswered() {
        MainActivity activity = start();
        // Declining the first time keeps the activity open with a plea; declining again says
        // thanks and finishes it.
        activity.onBackPressed();
        answerRating(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.dialog_please), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answerRating(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.dialog_please_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Clears the default preferences so nothing the first activity stored carries over to the
        // second.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        MainActivity rater = start();
        rater.onBackPressed();
        // Accepting thanks the user and opens this app's store page. A later Back then finishes at
        // once, with no new dialog.
        answerRating(DialogInterface.BUTTON_POSITIVE);
        assertEquals(rater.getString(R.string.dialog_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.MitaVex.MusicFlute",
                shadowOf(rater).getNextStartedActivity().getDataString());
        AlertDialog answered = ShadowAlertDialog.getLatestAlertDialog();
        rater.onBackPressed();
        assertTrue(rater.isFinishing());
        assertSame("no second dialog", answered, ShadowAlertDialog.getLatestAlertDialog());
    }
}
