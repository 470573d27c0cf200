/*
 * Checks UIApplication's startup values and helpers under Robolectric, with each test using the
 * application Robolectric has already created and started. Many results live in static fields of
 * UIApplication, so tests read them directly after startup or recompute them under other screen
 * qualifiers. Sound checks first drain the serial AsyncTask queue through awaitSounds. The puzzles
 * helper builds item lists whose ids equal their positions; these seed and compare the shared
 * UIApplication.puzzles list used by the save and load methods.
 */
package com.EvmeRa.birds.jigsaw.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvmeRa.birds.jigsaw.puzzle.enums.CategoryType;
import com.EvmeRa.birds.jigsaw.puzzle.enums.PuzzleGameState;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.PuzzleCategory;
import unnamed.PuzzleItem;

import static com.EvmeRa.birds.jigsaw.puzzle.enums.PuzzleGameState.LOCKED;
import static com.EvmeRa.birds.jigsaw.puzzle.enums.PuzzleGameState.SOLVED;
import static com.EvmeRa.birds.jigsaw.puzzle.enums.PuzzleGameState.UNLOCKED;

@RunWith(RobolectricTestRunner.class)
public class UIApplicationTest {

    /**
     * The application Robolectric created for this test; its onCreate has already run, so the
     * statics it sets are in place.
     */
    private final UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();

    /** Waits for the start's SoundLoadTask: the serial executor runs tasks in order. */
    static void awaitSounds() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown can run only after every earlier task on this executor, so await returns
        // once the sound load has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
    }

    /**
     * Builds one item per given state with id equal to its index, so puzzles(UNLOCKED, LOCKED)
     * gives ids 0 and 1; no arguments give an empty list.
     */
    private static ArrayList<PuzzleItem> puzzles(PuzzleGameState... states) {
        ArrayList<PuzzleItem> list = new ArrayList<>();
        for (PuzzleGameState state : states) {
            PuzzleItem item = new PuzzleItem();
            item.id = list.size();
            item.state = state;
            list.add(item);
        }
        return list;
    }

    @Test
    public void startRegistersPack1AndSetsSizes() {
        PuzzleCategory pack1 = app.getCategories().get(0);
        assertEquals("pack1", pack1.name);
        assertSame(CategoryType.FREE_PACK, pack1.type);
        assertEquals("categories/pack1", pack1.assetsPath);
        assertEquals(12, UIApplication.previewCount);
        assertEquals(5, UIApplication.firstLockedIndex);
        // Robolectric's default screen: 320x470 px at density 1, under 6 inches.
        assertEquals(320, UIApplication.screenWidth);
        // Below six inches the small thumbnail size of 50 px applies.
        assertEquals(50, UIApplication.thumbnailSizePx);
        // Integer division drops the fraction: 326*320/676 = 154 and 328*320/676 = 155.
        assertEquals(326 * 320 / 676, UIApplication.tileHeight);
        assertEquals(328 * 320 / 676, UIApplication.tileWidth);
        // Startup must open the preferences and the editor, which the sound and background tests
        // write through.
        assertTrue(UIApplication.preferences != null && UIApplication.prefsEditor != null);
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    @Config(qualifiers = "w600dp-h1000dp-mdpi")
    public void largeScreenGetsLargeThumbnails() {
        // A 600x1000 dp screen is expected to measure at least six inches, which switches
        // thumbnails to 90 px.
        assertTrue(UIApplication.screenDiagonal >= 6.0);
        assertEquals(90, UIApplication.thumbnailSizePx);
    }

    @Test
    @Config(qualifiers = "w720dp-hdpi")
    public void sizesFollowTheScreen() {
        // hdpi has density 1.5, so 33 dp is 49.5 px; the expected 50 means the fraction is rounded
        // up, not dropped.
        assertEquals(50, UIApplication.dpToPx(33, app));
        UIApplication.computeTileSizes(app);
        // At 720 dp and density 1.5 the width is 1080 px: 326*1080/676 = 520 and 328*1080/676 =
        // 524.
        assertEquals(520, UIApplication.tileHeight);
        assertEquals(524, UIApplication.tileWidth);
    }

    @Test
    public void progressIsSavedAndLoaded() throws JSONException {
        UIApplication.puzzles = puzzles();
        // An empty shared list yields an empty state array.
        assertEquals(0, app.getPuzzleStates().length);
        // Puzzle paths end as name/index/ under the files directory, and data paths as name/, each
        // with a trailing slash.
        String path = app.buildPuzzlePath("pack1", 0);
        assertEquals(app.getFilesDir().getAbsolutePath() + "/pack1/0/", path);
        assertEquals(app.getFilesDir().getAbsolutePath() + "/data/", app.getDataPath("data"));

        // A null path makes the save do nothing, so the files directory stays empty.
        app.saveGameState(app, null, 0, SOLVED);
        assertEquals(0, app.getFilesDir().list().length);
        // Loading where nothing was saved throws JSONException rather than keeping defaults.
        assertThrows(JSONException.class, () -> app.loadGameState(app, path, puzzles(LOCKED)));

        // The first save writes the shared list as it is; later saves change only the given id.
        UIApplication.puzzles = puzzles(UNLOCKED, UNLOCKED, LOCKED);
        // Id 1 ends up UNLOCKED, not SOLVED, because this first save writes the list unchanged;
        // only the second save patches id 2 to SOLVED.
        app.saveGameState(app, path, 1, SOLVED);
        app.saveGameState(app, path, 2, SOLVED);
        ArrayList<PuzzleItem> loaded = puzzles(LOCKED, LOCKED, LOCKED);
        // Load makes the given list the shared one and overwrites its LOCKED placeholders with the
        // saved states.
        app.loadGameState(app, path, loaded);
        assertSame(loaded, UIApplication.puzzles);
        assertArrayEquals(new PuzzleGameState[] {UNLOCKED, UNLOCKED, SOLVED}, app.getPuzzleStates());
    }

    @Test
    public void notifCounterRoundTrips() throws Exception {
        // With nothing saved, both counter values read as -1.
        assertArrayEquals(new int[] {-1, -1}, app.loadNotifCounter());
        // The counter is stored as two integers joined by a plus sign.
        app.saveNotifCounter("3+7");
        assertArrayEquals(new int[] {3, 7}, app.loadNotifCounter());
        // One unparsable half makes the whole load fall back to -1 and -1.
        app.saveNotifCounter("3+x");
        assertArrayEquals(new int[] {-1, -1}, app.loadNotifCounter());
    }

    @Test
    public void durationsParse() {
        // Minutes and seconds: 1:30.7 is 90 s with the fraction dropped, so 90000 ms.
        assertEquals(90000, app.parseDurationMillis("1:30.7"));
        // Three fields read as hours, minutes and seconds: 3600 + 120 + 3 = 3723 s.
        assertEquals(3723000, app.parseDurationMillis("1:02:03"));
        // Null and a string without a colon both give 0.
        assertEquals(0, app.parseDurationMillis(null));
        assertEquals(0, app.parseDurationMillis("90"));
    }

    @Test
    public void blurSpreadsALoneWhitePixel() {
        Bitmap source = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        source.setPixel(2, 2, Color.WHITE);
        source.setPixel(0, 0, 0x80000000);
        Bitmap blurred = app.gaussianBlur(source, 1);
        // Weights 1,2,1 across, then 1,2,1 down, each pass dividing by 4 and truncating.
        assertEquals(63, Color.red(blurred.getPixel(2, 2)));
        // One row above the centre: across 127, then 127*1/4 = 31 down; left of the centre it is
        // 255/4 = 63 across, then 63*2/4 = 31.
        assertEquals(31, Color.red(blurred.getPixel(2, 1)));
        assertEquals(31, Color.blue(blurred.getPixel(1, 2)));
        // Diagonal neighbour: 63 across, then 63/4 = 15 down.
        assertEquals(15, Color.green(blurred.getPixel(1, 1)));
        assertEquals(0, Color.red(blurred.getPixel(0, 0)));
        // Alpha stays as in the source: the corner keeps 0x80 although its neighbours are opaque.
        assertEquals(0x80, Color.alpha(blurred.getPixel(0, 0)));
        assertEquals(255, Color.alpha(blurred.getPixel(2, 2)));
        // The result is a separate bitmap; the source pixel is still white.
        assertEquals(Color.WHITE, source.getPixel(2, 2));
        // Radius 0 yields null instead of a copy.
        assertNull(app.gaussianBlur(source, 0));
    }

    @Test
    public void fontDependsOnLanguage() {
        // The default locale is global, so finally restores it so that other tests are not
        // affected.
        Locale before = Locale.getDefault();
        try {
            TextView text = new TextView(app);
            Locale.setDefault(Locale.ENGLISH);
            // An English locale gets a custom typeface, and false leaves the shadow radius at 0.
            app.applyFont(text, false);
            assertNotSame(Typeface.DEFAULT, text.getTypeface());
            assertEquals(0f, text.getShadowRadius(), 0f);

            Locale.setDefault(Locale.JAPANESE);
            // For Japanese the default typeface is kept, and true adds a black shadow offset by -3
            // and 3.
            app.applyFont(text, true);
            assertSame(Typeface.DEFAULT, text.getTypeface());
            assertEquals(Color.BLACK, text.getShadowColor());
            assertEquals(-3f, text.getShadowDx(), 0f);
            assertEquals(3f, text.getShadowDy(), 0f);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void soundsLoadAndPlayOnlyWhenOn() throws InterruptedException {
        awaitSounds();
        // Eleven sounds are registered, keyed by the SOUND_ constants.
        assertEquals(11, UIApplication.soundIds.size());
        assertTrue(UIApplication.soundIds.containsKey(UIApplication.SOUND_BLUR));
        AudioManager audio = UIApplication.audioManager;
        // The playback volume is the music stream's current level divided by its maximum, a
        // fraction from 0 to 1.
        assertEquals((float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), UIApplication.leftVolume, 0f);

        // With soundOn true the click is played; once it is false, a play request reaches the pool
        // with nothing.
        app.playSound(UIApplication.SOUND_BUTTON_CLICKED);
        assertTrue(shadowOf(UIApplication.soundPool).wasResourcePlayed(R.raw.button_click));
        app.soundOn = false;
        app.playSound(UIApplication.SOUND_PUZZLE_SOLVED);
        assertFalse(shadowOf(UIApplication.soundPool).wasResourcePlayed(R.raw.puzzle_solved));
    }

    @Test
    public void soundButtonShowsAndStoresTheChoice() {
        ImageView button = new ImageView(app);
        // The drawable follows soundOn, and each update also stores the choice under isoundOn.
        app.updateSoundButton(button);
        assertEquals(R.drawable.btn_soundon_selector, shadowOf(button.getDrawable()).getCreatedFromResId());
        app.soundOn = false;
        app.updateSoundButton(button);
        assertEquals(R.drawable.btn_soundoff_selector, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(UIApplication.preferences.getBoolean("isoundOn", true));

        // A fresh instance started on the same base context reads the stored false, so the choice
        // survives a restart.
        UIApplication restarted = new UIApplication();
        restarted.attachBaseContext(app.getBaseContext());
        restarted.onCreate();
        assertFalse(restarted.soundOn);
    }

    @Test
    public void tiledBackgroundCycles() {
        RelativeLayout layout = new RelativeLayout(app);
        // Each true advances to the next of three backgrounds, wrapping from bg3 to bg1, and
        // stores its index 0 to 2; false reapplies the stored one.
        boolean[] change = {false, true, false, true, true};
        int[] shown = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg2, R.drawable.bg3, R.drawable.bg1};
        int[] stored = {0, 1, 1, 2, 0};
        for (int i = 0; i < change.length; i++) {
            app.applyTiledBackground(layout, change[i]);
            assertEquals(shown[i], shadowOf(layout.getBackground()).getCreatedFromResId());
            assertEquals(stored[i], UIApplication.preferences.getInt("indexOfTiledBgd", -1));
        }
    }
}
