/*
 * Checks the category screen. Each card starts its editor with a "category" name and an
 * "array_data" JSON array holding one entry per template page. The overflow menu leads to the
 * privacy policy, whose Accept returns to MainActivity and whose up arrow closes it.
 */
package com.selberio.certificatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The four categories, and the privacy policy from the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachCardOpensItsEditorWithItsCategoryEntries() throws Exception {
        MainActivity main = main();
        int[] cards = {R.id.cv_formal, R.id.cv_sports, R.id.cv_kids, R.id.cv_fun};
        String[] categories = {"formal", "sports", "kids", "fun"};
        // Kids and fun share SelectCertificateActivity with formal; only sports has its own editor
        // class.
        Class<?>[] editors = {SelectCertificateActivity.class, SportsSelectCertificateActivity.class,
                SelectCertificateActivity.class, SelectCertificateActivity.class};
        Integer[][] templates = {CertificateHolder.formalTemplate, CertificateHolder.sportsTemplate,
                CertificateHolder.kidsTemplate, CertificateHolder.funTemplate};

        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            // Each click's Intent is taken off the shadow's queue, so one activity can be clicked
            // four times and each check sees only its own Intent.
            Intent editor = shadowOf(main).getNextStartedActivity();
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            assertEquals(categories[i], editor.getStringExtra("category"));
            JSONArray entries = new JSONArray(editor.getStringExtra("array_data"));
            // One entry per template, for example 7 for sports, so every page gets its placement
            // values.
            assertEquals(templates[i].length, entries.length());
            assertTrue(entries.getJSONObject(0).has("certificate_title_y"));
        }
    }

    @Test
    public void privacyPolicyFromTheMenuShowsThePolicyAndAcceptReturnsToCategories() {
        MainActivity main = main();
        // 1 is the menu item's plain id, not a resource id.
        shadowOf(main).clickMenuItem(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Privacy.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("main", false));

        Privacy privacy = Robolectric.buildActivity(Privacy.class, intent).setup().get();
        assertEquals("file:///android_asset/selberio.html",
                shadowOf((WebView) privacy.findViewById(R.id.privacyweb)).getLastLoadedUrl());
        // The display options are a bit set, so the up flag is tested with a mask.
        assertTrue((privacy.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        privacy.findViewById(R.id.accept).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
    }
}
