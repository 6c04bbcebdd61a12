/*
 * Exercises both final screens as reached from real editors. Each test opens an editor by card and
 * presses Done, so that CertificateHolder.capturedBitmap holds the page, then starts the final
 * screen with the Intent Done sent. Save must ask for storage, write only after the grant, store a
 * JPEG under "Certificate Maker" on external storage and tell the media scanner. Share writes its
 * own copy and offers it through a FileProvider content URI. Rate and the up arrow are checked on
 * both screens. Every test deletes the files it made, so the folder holds exactly one file at each
 * check.
 */
package com.selberio.certificatemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Both final screens: Save, Share, Rate and the up arrow. */
@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest {

    /**
     * Formal opens SelectCertificateActivity and sports opens SportsSelectCertificateActivity, so
     * both editor classes and the screens their Done opens are covered.
     */
    private static final int[] CARDS = {R.id.cv_formal, R.id.cv_sports};

    /** The final screen as Done opens it from the editor of this card. */
    private static Activity finalScreen(int card) throws Exception {
        Activity editor = EditorTest.open(card);
        shadowOf(editor).clickMenuItem(R.id.action_done);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // The shadow only records the Intent, so the final screen is built here from the class it
        // names. capturedBitmap still holds what Done just stored.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** FileProvider keeps the roots it resolved in a static cache; each test has its own storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map inside FileProvider. Without emptying it, a root resolved
        // in an earlier test would still point at that test's storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Certificate Maker");
    }

    @Test
    public void saveAsksForStorageThenWritesTheCertificateAsJpegAndAsksTheMediaScanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int card : CARDS) {
            Activity screen = finalScreen(card);
            // Cleared so that the first broadcast read below is the one this save sent.
            shadowOf(app).clearBroadcastIntents();

            screen.findViewById(R.id.rl_save).performClick();

            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            // The same request code must be passed back to onRequestPermissionsResult below.
            assertEquals(123, request.requestCode);
            assertArrayEquals(storage, request.requestedPermissions);
            // Nothing may be written before the grant. The folder may not exist yet, hence the
            // exists() check before listing it.
            assertFalse(folder().exists() && folder().listFiles().length > 0);

            // Robolectric records the request without answering it, so the grant is delivered by
            // calling the callback directly.
            screen.onRequestPermissionsResult(123, storage, new int[] {PackageManager.PERMISSION_GRANTED});

            File[] saved = folder().listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().matches("FILENAME-\\d{1,4}\\.jpg"));
            byte[] jpeg = Files.readAllBytes(saved[0].toPath());
            // FF D8 is the start-of-image marker that every JPEG file begins with.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            assertEquals("Certificate saved", ShadowToast.getTextOfLatestToast());
            Intent scan = shadowOf(app).getBroadcastIntents().get(0);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(Uri.fromFile(saved[0]), scan.getData());
            // Deleted so that the next card's save again finds exactly one file.
            assertTrue(saved[0].delete());
        }
    }

    @Test
    public void shareSavesAFreshCopyAndOffersItToOtherApps() throws Exception {
        for (int card : CARDS) {
            Activity screen = finalScreen(card);

            screen.findViewById(R.id.rl_share).performClick();

            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share via:", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            // Without this flag, the receiving app could not read the content URI.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            File saved = folder().listFiles()[0];
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            // Reading through the ContentResolver proves that the content URI resolves to the very
            // file just written, byte for byte.
            try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
            }
            assertTrue(saved.delete());
        }
    }

    @Test
    public void shareWithNothingCapturedOrSavedOpensNothing() {
        // With no capture and no Intent, pressing Share must start nothing, not even a chooser.
        CertificateHolder.capturedBitmap = null;
        Activity screen = Robolectric.buildActivity(FinalCertificateActivity.class).setup().get();

        screen.findViewById(R.id.rl_share).performClick();

        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void rateOpensThisAppsStorePage() throws Exception {
        for (int card : CARDS) {
            Activity screen = finalScreen(card);

            screen.findViewById(R.id.rl_rate).performClick();

            Intent market = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.selberio.certificatemaker", market.getDataString());
        }
    }

    @Test
    public void upArrowClosesTheFinalScreens() throws Exception {
        for (int card : CARDS) {
            Activity screen = finalScreen(card);
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }
}
