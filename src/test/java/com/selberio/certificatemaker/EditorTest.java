/*
 * Drives the certificate editors through Robolectric the way a user reaches them. A fresh
 * MainActivity card click yields the Intent, that Intent builds the editor, and the main looper is
 * idled so that posted layout work has placed the texts before any check. Pages are found by their
 * "myview" tags, and expected text positions come from the editor's own "array_data" entries, each
 * a fraction of the page height. Change must redraw the current page with the typed text without
 * moving the pager. Done must capture the visible page into CertificateHolder.capturedBitmap and
 * start the category's final screen.
 */
package com.selberio.certificatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editors, their pages, Change, Done and the up arrow. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** The Intent that a category card of MainActivity sends. */
    static Intent cardIntent(int card) {
        // A new MainActivity is built on every call. The click is only recorded by the shadow and
        // not launched, so the Intent can be reused or edited before an editor is built from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(card).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the editor as its card does, laid out. */
    @SuppressWarnings("unchecked")
    static <T extends AppCompatActivity> T open(int card) throws Exception {
        Intent intent = cardIntent(card);
        // The editor class is whatever the card's Intent names. The cast is unchecked, so a caller
        // asking for the wrong type gets a ClassCastException where it assigns the result.
        Class<T> editor = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return open(editor, intent);
    }

    static <T extends AppCompatActivity> T open(Class<T> editor, Intent intent) {
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        // setup() runs the lifecycle up to resume. Idling then runs the tasks it posted to the
        // main looper, which the height and position checks rely on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View page(Activity editor, int position) {
        // ViewPager builds only the current page and its neighbours, so a page further away is not
        // found and this returns null. Tests therefore move the pager before looking up a distant
        // page.
        return ((ViewPager) editor.findViewById(R.id.viewpager)).findViewWithTag("myview" + position);
    }

    private static TextView text(View page, int id) {
        return page.findViewById(id);
    }

    private static float y(Intent intent, int position, String key) throws Exception {
        // Entry values are strings holding a fraction of the page height. With "0.4" and a 500 px
        // page, the text is expected at y = 200.
        return Float.parseFloat(new JSONArray(intent.getStringExtra("array_data"))
                .getJSONObject(position).getString(key));
    }

    @Test
    public void formalEditorPlacesItsDefaultsOnEveryTemplateAndChangeKeepsThePage() throws Exception {
        Intent intent = cardIntent(R.id.cv_formal);
        SelectCertificateActivity editor = open(SelectCertificateActivity.class, intent);
        ViewPager pager = editor.findViewById(R.id.viewpager);

        assertEquals("Formal", editor.getSupportActionBar().getTitle());
        assertEquals("School of Hard Knocks", ((EditText) editor.findViewById(R.id.et_certi_title)).getText().toString());
        assertEquals(CertificateHolder.formalTemplate.length, pager.getAdapter().getCount());
        View first = page(editor, 0);
        assertTrue(first.getHeight() > 0);
        assertEquals("THIS DIPLOMA IS PRESENTED TO", text(first, R.id.tv_vp_action).getText().toString());
        // Half a pixel of slack covers rounding when the fraction is turned into a position.
        assertEquals(y(intent, 0, "certificate_reason_y") * first.getHeight(),
                text(first, R.id.tv_vp_reason).getY(), 0.5f);

        // Page 1 is made current first, so the checks show that Change keeps it current and
        // re-renders that page rather than page 0.
        pager.setCurrentItem(1);
        ((EditText) editor.findViewById(R.id.et_certi_recipient)).setText("Ada Lovelace");
        editor.findViewById(R.id.btn_change).performClick();
        // Idled so that any work Change posts has run before the pager and text are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        assertEquals("Ada Lovelace", text(page(editor, 1), R.id.tv_vp_recipient).getText().toString());
    }

    @Test
    public void sportsEditorPlacesItsSixTextsAndChangeKeepsThePage() throws Exception {
        Intent intent = cardIntent(R.id.cv_sports);
        SportsSelectCertificateActivity editor = open(SportsSelectCertificateActivity.class, intent);
        ViewPager pager = editor.findViewById(R.id.viewpager);

        assertEquals("Sports", editor.getSupportActionBar().getTitle());
        assertEquals(CertificateHolder.sportsTemplate.length, pager.getAdapter().getCount());
        View first = page(editor, 0);
        assertTrue(first.getHeight() > 0);
        assertEquals("Outstanding Achievement", text(first, R.id.tv_vp_title1).getText().toString());
        assertEquals(y(intent, 0, "certificate_title_one_y") * first.getHeight(),
                text(first, R.id.tv_vp_title1).getY(), 0.5f);

        // Page 2 is current when Change is pressed, and it must still be current afterwards,
        // showing the new first title.
        pager.setCurrentItem(2);
        ((EditText) editor.findViewById(R.id.et_certi_title1)).setText("Fastest Lap");
        editor.findViewById(R.id.btn_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getCurrentItem());
        assertEquals("Fastest Lap", text(page(editor, 2), R.id.tv_vp_title1).getText().toString());
    }

    @Test
    public void doneHandsTheVisiblePageToTheFinalScreen() throws Exception {
        int[] cards = {R.id.cv_kids, R.id.cv_sports};
        // Paired by index with cards: kids Done opens FinalCertificateActivity and sports Done
        // opens SportsFinalActivity.
        Class<?>[] finals = {FinalCertificateActivity.class, SportsFinalActivity.class};
        for (int i = 0; i < cards.length; i++) {
            AppCompatActivity editor = open(cards[i]);
            View visible = page(editor, 0);
            // Cleared so the size checks prove that this Done captured a new bitmap rather than
            // reading one left by the previous iteration.
            CertificateHolder.capturedBitmap = null;

            shadowOf(editor).clickMenuItem(R.id.action_done);

            assertEquals(visible.getWidth(), CertificateHolder.capturedBitmap.getWidth());
            assertEquals(visible.getHeight(), CertificateHolder.capturedBitmap.getHeight());
            assertEquals(finals[i].getName(),
                    shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void upArrowClosesTheEditors() throws Exception {
        for (int card : new int[] {R.id.cv_fun, R.id.cv_sports}) {
            Activity editor = open(card);
            // The up arrow arrives as the android.R.id.home menu item, and handling it must finish
            // the editor.
            shadowOf(editor).clickMenuItem(android.R.id.home);
            assertTrue(editor.isFinishing());
        }
    }

    @Test
    public void kidsThirdPageInsetsItsTextsFromBothSides() throws Exception {
        SelectCertificateActivity editor = open(R.id.cv_kids);
        ((ViewPager) editor.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Idled so the newly current page is built and laid out before its width is read.
        shadowOf(Looper.getMainLooper()).idle();
        View third = page(editor, 2);

        TextView title = text(third, R.id.tv_vp_title);
        TextView date = text(third, R.id.tv_vp_date);
        // Margins are cut from the page width and truncated to int. A 1000 px page gives the title
        // a right margin of 150 and the date a left margin of 100.
        assertEquals((int) (third.getWidth() * 0.15), ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).rightMargin);
        // Masking keeps only the horizontal part of the gravity, so a vertical gravity on the text
        // does not affect the check.
        assertEquals(Gravity.RIGHT, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals((int) (third.getWidth() * 0.10), ((ViewGroup.MarginLayoutParams) date.getLayoutParams()).leftMargin);
        assertEquals(Gravity.LEFT, date.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void pageWhoseEntryLacksAKeyKeepsItsTextsWhereTheLayoutPutsThem() throws Exception {
        Intent intent = cardIntent(R.id.cv_fun);
        JSONArray entries = new JSONArray(intent.getStringExtra("array_data"));
        JSONObject first = entries.getJSONObject(0);
        // Only the date key is removed, and the edited array is written back into the same extra
        // so the editor reads it.
        first.remove("certificate_date_y");
        intent.putExtra("array_data", entries.toString());

        SelectCertificateActivity editor = open(SelectCertificateActivity.class, intent);

        // The title and the date both stay at exactly 0, although only the date key is missing.
        // One absent key therefore leaves the whole page where the layout puts it. Page 1, whose
        // entry is intact, is still moved down.
        assertEquals(0f, text(page(editor, 0), R.id.tv_vp_title).getY(), 0f);
        assertEquals(0f, text(page(editor, 0), R.id.tv_vp_date).getY(), 0f);
        assertTrue(text(page(editor, 1), R.id.tv_vp_date).getY() > 0);
    }
}
