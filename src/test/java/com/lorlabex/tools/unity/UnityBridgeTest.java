/*
 * Drives UnityBridge through its static calls, as Unity would, and checks the JSON answers it
 * sends back. Those answers appear on stdout as lines of the form "UnitySendMessage <object>
 * <method> <json>", which StdoutRule records. The picker tests start ImageImportActivity from the
 * intent that selectPicture launches, then feed it a gallery or camera result. The album tests
 * answer the storage permission dialog and then read MediaStore. Every answer carries a code: 0
 * with a path or "success", 1 for a cancel or a missing permission, and 2 for a failed save.
 */
package com.lorlabex.tools.unity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorlabex.ss.KGUnityPlayerActivity;
import com.lorlabex.tools.image_picker.ImageImportActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.StdoutRule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Rule
    public final StdoutRule out = new StdoutRule();

    private KGUnityPlayerActivity unity;

    @Before
    public void startGame() {
        unity = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup().get();
        // lastMessage reads only lines addressed to "Tools", so answers are expected there unless
        // a test sets another object.
        UnityBridge.setGameObject("Tools");
    }

    @Test
    public void pickedImageIsCroppedToTheSizeAskedSavedAndItsPathSentToUnity() throws Exception {
        // 120x40: red, green and blue thirds; 20x20 asked -> scaled to 60x20, the green middle cut out
        Bitmap image = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 40; y++) {
                // x / 40 gives 0, 1 or 2, so columns 0-39 are red, 40-79 green and 80-119 blue.
                image.setPixel(x, y, colours[x / 40]);
            }
        }
        File picked = new File(unity.getCacheDir(), "picked.png");
        try (OutputStream stream = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        // fromType 0 is the gallery, so the picker is expected to start ACTION_PICK.
        ImageImportActivity picker = openPicker(0, 20, 20);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file's Uri comes back as the picked image, the way a gallery app returns one.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        JSONObject result = lastMessage("nativeKGToolsCallback");
        assertEquals(0, result.getInt("code"));
        Bitmap saved = BitmapFactory.decodeFile(result.getString("path"));
        // Trace: scaling 120x40 so the height fits 20 gives 60x20, with each band 20 wide; a
        // centred 20-wide cut spans x 20 to 39, exactly the green band.
        assertEquals(Arrays.asList(20, 20), Arrays.asList(saved.getWidth(), saved.getHeight()));
        for (int x : new int[] {1, 18}) {
            int pixel = saved.getPixel(x, 10);
            // Ranges are used rather than exact Color.GREEN because pixels 1 and 18 lie near the
            // cut's edges after scaling; on failure the pixel's hex is the message.
            assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
        }
        // The picker finishes itself once it has answered Unity.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cameraPhotoComesThroughTheFileProviderAndACancelAnswersOne() throws Exception {
        // fromType 1 is the camera, here asked for 30x10.
        ImageImportActivity camera = openPicker(1, 30, 10);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must carry the app's FileProvider authority, which is the package name
        // plus ".kg.tools.fileprovider".
        assertEquals(unity.getPackageName() + ".kg.tools.fileprovider", output.getAuthority());
        // The camera app writes its photo where it was asked
        try (OutputStream stream = unity.getContentResolver().openOutputStream(output)) {
            // Written through the content resolver, so the bytes land wherever the provider maps
            // this Uri, which is where the picker reads them.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // The camera result has no data Intent, so the photo can only be found through the output
        // Uri the picker chose.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap saved = BitmapFactory.decodeFile(lastMessage("nativeKGToolsCallback").getString("path"));
        // The 60x60 photo comes out at exactly the 30x10 asked.
        assertEquals(Arrays.asList(30, 10), Arrays.asList(saved.getWidth(), saved.getHeight()));

        ImageImportActivity gallery = openPicker(0, 30, 10);
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // Compared as a whole string, so the key order (code, then message) is checked as well.
        assertEquals("{\"code\":1,\"message\":\"cancel\"}", lastMessage("nativeKGToolsCallback").toString());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void savedPictureLandsInTheAlbumAfterThePermissionIsGranted() throws Exception {
        File picture = new File(unity.getFilesDir(), "screenshot.png");
        try (OutputStream stream = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // Nothing is saved yet; the save waits for the permission answer given next.
        UnityBridge.savePicture2Album(picture.getPath());
        answerPermission(PackageManager.PERMISSION_GRANTED);

        assertEquals("{\"code\":0,\"message\":\"success\"}", lastMessage("nativeKGToolsSavePictureCallback").toString());
        try (Cursor row = unity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH,
                        MediaStore.Images.Media.IS_PENDING}, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // Saved into a DCIM folder named after the package, and no longer pending (IS_PENDING
            // 0).
            assertEquals("DCIM/" + unity.getPackageName(), row.getString(1));
            assertEquals(0, row.getInt(2));
            Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
            try (InputStream stream = unity.getContentResolver().openInputStream(saved)) {
                // One byte larger than the file, so a stream longer than the file shows up as a
                // mismatch; a single read is relied on for this small PNG.
                byte[] bytes = new byte[(int) picture.length() + 1];
                int read = stream.read(bytes);
                assertArrayEquals(Files.readAllBytes(picture.toPath()), Arrays.copyOf(bytes, read));
            }
        }
    }

    @Test
    public void deniedPermissionAnswersOneAndAFailedSaveTwoLeavingNoAlbumEntry() {
        // shot.png is never created; the denial decides the answer regardless.
        UnityBridge.savePicture2Album(new File(unity.getFilesDir(), "shot.png").getPath());
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("{\"code\":1,\"message\":\"no permission\"}", lastMessage("nativeKGToolsSavePictureCallback").toString());

        // Granted now, but the file is missing: the row made for it is taken out again
        UnityBridge.savePicture2Album(new File(unity.getFilesDir(), "missing.png").getPath());
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("{\"code\":2,\"message\":\"save fail\"}", lastMessage("nativeKGToolsSavePictureCallback").toString());
        // Exactly one answer per call, neither lost nor sent twice across the permission round
        // trip.
        assertEquals(2, out.linesStartingWith("UnitySendMessage Tools nativeKGToolsSavePictureCallback").size());
        try (Cursor rows = unity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // A failed save must leave no row behind in MediaStore.
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void updateDataIsCachedUntilAHandlerRegistersThenSentToTheObjectSetLast() {
        KGUnityHelper.updateData("gold", "10");
        KGUnityHelper.updateData("gold", "25");
        // No handler is registered for "gold" yet, so nothing is sent and only the latest value is
        // kept.
        assertEquals(0, out.linesStartingWith("UnitySendMessage").size());

        UnityBridge.setGameObject("Wallet");
        // Registering sends the cached "25", not "10", to "Wallet", the object set most recently
        // rather than "Tools".
        UnityBridge.setUpdateNativeDataHandler("gold");
        KGUnityHelper.updateData("gold", "40");
        // "gems" has no handler, so it produces no line at all.
        KGUnityHelper.updateData("gems", "3");
        assertEquals(Arrays.asList(
                "UnitySendMessage Wallet nativeKGToolsUpdateDataCallback {\"callback_key\":\"gold\",\"gold\":\"25\"}",
                "UnitySendMessage Wallet nativeKGToolsUpdateDataCallback {\"callback_key\":\"gold\",\"gold\":\"40\"}"),
                out.linesStartingWith("UnitySendMessage"));
    }

    /** Unity's selectPicture starts the picker, as Android would from the started intent. */
    private ImageImportActivity openPicker(int fromType, int width, int height) {
        // selectPicture only starts an activity; the test builds ImageImportActivity from that
        // intent itself, since nothing here launches it.
        UnityBridge.selectPicture(fromType, width, height);
        Intent started = shadowOf(unity).getNextStartedActivity();
        return Robolectric.buildActivity(ImageImportActivity.class, started).setup().get();
    }

    /** The user answers the storage permission dialog that savePicture2Album opened. */
    private void answerPermission(int result) {
        // The permission request shows up as an activity started for result, and its extras name
        // the permissions asked for.
        Intent dialog = shadowOf(unity).getNextStartedActivityForResult().intent;
        String[] names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, names);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is applied to the application before the result is delivered, so a
            // permission check made while handling the answer sees it as granted.
            shadowOf(unity.getApplication()).grantPermissions(names);
        }
        // The result mirrors the system's: the same names, plus one result code per name.
        shadowOf(unity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    private JSONObject lastMessage(String method) {
        // The space after the method name makes it match as a whole name, not as a prefix of a
        // longer one.
        List<String> lines = out.linesStartingWith("UnitySendMessage Tools " + method + " ");
        // The newest answer counts; if there is none, this throws an index exception rather than
        // failing an assertion.
        String line = lines.get(lines.size() - 1);
        // Everything from the first '{' onward is the JSON payload.
        return com.lorlabex.tools.JsonUtil.buildJSONObject(line.substring(line.indexOf('{')));
    }
}
