/*
 * Loads a 96x32 button image through ImgLoader with a TransformTo9Patch subclass, once from the
 * assets and once from a copied file, and checks that each ImageView ends up holding a
 * NinePatchDrawable. MiddleThird records every bitmap handed to transform and every width and
 * height passed to getDivX and getDivY. The tests use those records to read back the size the
 * loader actually scaled to, and whether the scaled bitmap was recycled afterwards.
 */
package com.lorlabex.tools.imgloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import com.lorlabex.ss.KGUnityPlayerActivity;
import com.lorlabex.tools.imgloader.transgorm.TransformTo9Patch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Asset and file images into ImageViews through a TransformTo9Patch subclass. */
@RunWith(RobolectricTestRunner.class)
public class TransformTo9PatchTest {

    private static final String BUTTON = "android_asset://kg-common-view/sdk__pop_btn_3.png"; // 96x32

    /** Stretches the middle third each way and records what it was given. */
    private static final class MiddleThird extends TransformTo9Patch {
        /**
         * Filled in call order, one width and one height per transformed image; the assertions
         * expect the width first.
         */
        final List<Integer> sizes = new ArrayList<>();
        /**
         * The bitmaps transform received, before any nine-patch is built from them; the second
         * test checks whether they were recycled.
         */
        final List<Bitmap> originals = new ArrayList<>();

        MiddleThird(float scale) {
            super(scale);
        }

        @Override
        public Drawable transform(Request request, Bitmap bitmap) {
            originals.add(bitmap);
            return super.transform(request, bitmap);
        }

        @Override
        public int[] getDivX(int width) {
            sizes.add(width);
            // Integer division: width 192 gives {64, 128}, and getDivY with height 64 gives {21,
            // 42}.
            return new int[]{width / 3, width * 2 / 3};
        }

        @Override
        public int[] getDivY(int height) {
            sizes.add(height);
            return new int[]{height / 3, height * 2 / 3};
        }
    }

    @Test
    public void assetAndFileImagesGoIntoImageViewsAsNinePatches() throws Exception {
        KGUnityPlayerActivity activity = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup().get();
        ImageView fromAsset = new ImageView(activity);
        MiddleThird twice = new MiddleThird(2f);
        ImgLoader.load(BUTTON).skipMemoryCache().transformDrawable(twice).into(fromAsset);
        assertTrue(fromAsset.getDrawable() instanceof NinePatchDrawable);
        // A scale of 2 turns the 96x32 asset into 192x64 before the divisions are asked for.
        assertEquals(Arrays.asList(192, 64), twice.sizes);

        File file = new File(activity.getFilesDir(), "button.png");
        try (InputStream in = activity.getAssets().open("kg-common-view/sdk__pop_btn_3.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ImageView fromFile = new ImageView(activity);
        MiddleThird nearlySame = new MiddleThird(1.04f);
        ImgLoader.load("file://" + file.getPath()).skipMemoryCache().transformDrawable(nearlySame).into(fromFile);
        assertTrue(fromFile.getDrawable() instanceof NinePatchDrawable);
        // The test expects a scale of 1.04 to leave the bitmap at its own 96x32.
        assertEquals(Arrays.asList(96, 32), nearlySame.sizes);
    }

    @Test
    public void scaledOriginalIsRecycledUnlessTheMemoryCacheKeepsIt() {
        KGUnityPlayerActivity activity = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup().get();
        MiddleThird twice = new MiddleThird(2f);
        ImgLoader.load(BUTTON).skipMemoryCache().transformDrawable(twice).into(new ImageView(activity));
        // With skipMemoryCache, the scaled bitmap given to transform is expected to be recycled
        // once the nine-patch exists.
        assertTrue(twice.originals.get(0).isRecycled());

        // This time the memory cache is used; size(16) makes the request differ from the first
        // load.
        Request cached = ImgLoader.load(BUTTON).size(16).transformDrawable(twice);
        cached.into(new ImageView(activity));
        Bitmap original = twice.originals.get(1);
        assertFalse(original.isRecycled());
        // The cache is expected to hold the very bitmap transform received, not a copy, which is
        // why it must stay unrecycled.
        assertSame(original, ImgLoader.getCache().getFromMemoryCache(cached.ramCacheKey()));
    }
}
