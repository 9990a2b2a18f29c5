/*
 * Tests for picking an image in the maker and cropping it in CropActivity. reset prepares the
 * maker state and a 300x200 PNG. open starts the crop screen and waits for the picture. done
 * presses Done and checks where the returned JPEG was written, its signature and its size. The
 * ratio test applies ratios, turns and flips one after another on a single activity, so each
 * expected size depends on the turns made before it.
 */
package com.teldero.photovideomoviemaker2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.teldero.photovideomoviemaker2018.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    Uri picked;

    // The gallery's pick: a 300x200 PNG.
    @Before
    public void reset() throws Exception {
        // Reuses MakerTest's setup for paths, permissions and media, so the maker can be launched
        // here.
        new MakerTest().reset();
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picked = Uri.fromFile(f);
    }

    static CropActivity open(Intent i) {
        CropActivity c = Robolectric.buildActivity(CropActivity.class, i).setup().get();
        ImageView v = c.findViewById(R.id.crop_image_view);
        // The picture loads asynchronously; waiting for the drawable makes the crop buttons act on
        // a loaded image.
        TestSupport.idleUntil(() -> v.getDrawable() != null);
        return c;
    }

    // Done writes a JPEG under temp of the given size.
    static void done(CropActivity c, int w, int h) throws Exception {
        // The save work finishes only after the looper idles.
        c.option(null);
        TestSupport.idle();
        ShadowActivity s = shadowOf(c);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        String p = s.getResultIntent().getStringExtra("selectedpath");
        assertTrue(p.startsWith(FileUtils.tempfiles + "/"));
        byte[] jpeg = Files.readAllBytes(new File(p).toPath());
        // A JPEG file starts with the bytes FF D8.
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        Bitmap b = BitmapFactory.decodeFile(p);
        // Width and height are compared as one string, so a mismatch shows both values.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void changeImagePicksCropsAndShows() throws Exception {
        VideoMakerActivity a = MakerTest.launch("Love", "1");
        ImageView image = a.findViewById(R.id.cropped_image);
        TestSupport.idleUntil(() -> image.getDrawable() != null);
        Drawable old = image.getDrawable();
        a.findViewById(R.id.add_image).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // Feeding the chooser result back makes the maker start CropActivity, with the picked URI
        // passed as a string extra.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.toString(), crop.getStringExtra("path"));
        CropActivity c = open(crop);
        // 1:1 on a 300x200 picture is limited by the shorter side, so the result is 200x200.
        c.oneone(null);
        done(c, 200, 200);
        // Passing the crop result back to the maker stores its path, and the shown image is
        // replaced afterwards.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals(shadowOf(c).getResultIntent().getStringExtra("selectedpath"), a.imagePath);
        TestSupport.idleUntil(() -> image.getDrawable() != null && image.getDrawable() != old);
    }

    @Test
    public void cropRatiosTurnsFlipsAndWriteFailure() throws Exception {
        CropActivity c = open(new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("path", picked.toString()));
        // The starting size matches a 9:16 window limited by the height: 200*9/16 = 112.5, cut to
        // 112.
        done(c, 112, 200);
        c.sixteennine(null);
        // 16:9 across the full width gives 300*9/16 = 168.75, kept as 168.
        done(c, 300, 168);
        c.rotateright(null);
        // Turning right makes the picture 200x300, so 16:9 now spans the width 200: 200*9/16 =
        // 112.
        done(c, 200, 112);
        c.rotateleft(null);
        c.fliphorizontally(null);
        c.flipvertically(null);
        // Turning left undoes the right turn and the two flips keep the size, so the result is
        // 300x168 again.
        done(c, 300, 168);
        c.rotateleft(null);
        done(c, 200, 112);
        c.ninesixteen(null);
        // On the turned 200x300 picture, 9:16 is limited by the height: 300*9/16 = 168.
        done(c, 168, 300);
        CropActivity unread = Robolectric.buildActivity(CropActivity.class, new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("path", Uri.fromFile(new File(FileUtils.defaultPath, "missing.png")).toString())).setup().get();
        // A source file that does not exist gives a cancelled result.
        unread.option(null);
        TestSupport.idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unread).getResultCode());
        // A plain file named file is used as the temp path, so no folder can be made under it and
        // the write fails.
        File blocker = new File(FileUtils.defaultPath, "file");
        assertTrue(blocker.createNewFile());
        FileUtils.tempfiles = blocker.getPath();
        c.option(null);
        TestSupport.idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertEquals("failed to crop", shadowOf(c).getResultIntent().getStringExtra("cancelreason"));
        assertEquals("Failed to crop image", ShadowToast.getTextOfLatestToast());
    }
}
