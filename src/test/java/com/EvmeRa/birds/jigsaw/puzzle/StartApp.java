/*
 * Boots the application under Robolectric and prints the values its startup computed, as a manual
 * inspection aid rather than a check. Everything it reads is a static on UIApplication or the
 * image loader singleton. These are filled only once RuntimeEnvironment.getApplication has
 * produced the started application, so that call comes first. The sound count is read after
 * awaitSounds, so it reflects a finished load.
 */
package com.EvmeRa.birds.jigsaw.puzzle;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PuzzleCategory;

/**
 * Starts the app in Robolectric, its Android host here, and prints what the start set up.
 * Not a test: surefire's default run skips it; run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        // Blocks until the sound-loading task queued at startup is done, so the printed sound
        // count is final rather than partial.
        UIApplicationTest.awaitSounds();
        System.out.println("screen: " + UIApplication.screenWidth + "x" + UIApplication.screenHeight
                + " px, density " + UIApplication.density + ", diagonal "
                + String.format("%.2f", UIApplication.screenDiagonal) + " in");
        System.out.println("tiles: " + UIApplication.tileWidth + "x" + UIApplication.tileHeight
                + " px, thumbnails " + UIApplication.thumbnailSizePx + " px");
        PuzzleCategory pack1 = app.getCategories().get(0);
        System.out.println("category: " + pack1.name + " (" + pack1.type + ", " + pack1.assetsPath
                + "), previewCount " + UIApplication.previewCount);
        System.out.println("firstLockedIndex: " + UIApplication.firstLockedIndex);
        System.out.println("sounds loaded: " + UIApplication.soundIds.size());
        System.out.println("image loader initialised: " + ImageLoader.getInstance().isInited());
    }
}
