/*
 * Lets the user type six certificate texts and swipe through sports certificate templates drawn
 * with them, then captures the shown page as a bitmap for the final screen. onCreate reads the
 * template list from the launching intent, puts sample texts into the fields when all are empty
 * and builds a SportsPagerAdapter from the texts. The Change button, and a restored state through
 * it, rebuild the adapter from the current fields and keep the page. The Done menu item draws the
 * current page into CertificateHolder.capturedBitmap, the static slot SportsFinalActivity reads,
 * and then starts that screen. An interstitial ad loads on entry and shows as soon as it arrives.
 */
package com.selberio.certificatemaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.selberio.certificatemaker.adapter.SportsPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class SportsSelectCertificateActivity extends AppCompatActivity {
    /**
     * Both come as intent extras; arrayData is the JSON text of the template list and is parsed
     * once into certificateData.
     */
    String category, arrayData;
    /**
     * Stays null when array_data is not valid JSON, and is then passed as null to every adapter
     * built here.
     */
    JSONArray certificateData;
    ViewPager viewPager;
    SportsPagerAdapter adapter;
    /**
     * Page index kept across the adapter swap, because setting a new adapter sends the pager back
     * to the first page.
     */
    int currentPage;
    EditText titleInput, subtitleInput, actionInput, recipientInput, reasonInput, dateInput;
    Button changeButton;
    /**
     * Snapshot of the six fields; the adapter gets these strings in its constructor, so edited
     * text only shows once a new adapter is built from a fresh snapshot.
     */
    String title, subtitle, action, recipient, reason, date;
    private InterstitialAd adInterstitial;
    /**
     * Pager size recorded on each focus change; nothing else in this class reads it.
     */
    float viewWidth, viewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_select_certificate);

        //setting up action bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Sports");
        }

        titleInput = (EditText) findViewById(R.id.et_certi_title);
        subtitleInput = (EditText) findViewById(R.id.et_certi_title1);
        actionInput = (EditText) findViewById(R.id.et_certi_action);
        recipientInput = (EditText) findViewById(R.id.et_certi_recipient);
        reasonInput = (EditText) findViewById(R.id.et_certi_reason);
        dateInput = (EditText) findViewById(R.id.et_certi_date);

        changeButton = (Button) findViewById(R.id.btn_change);

        category = getIntent().getStringExtra("category");
        arrayData = getIntent().getStringExtra("array_data");
        try {
            certificateData = new JSONArray(arrayData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        title = titleInput.getText().toString();
        subtitle = subtitleInput.getText().toString();
        action = actionInput.getText().toString();
        recipient = recipientInput.getText().toString();
        reason = reasonInput.getText().toString();
        date = dateInput.getText().toString();

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // If at least one field has text, all six are used as they stand, blank ones included;
        // only when every field is empty does the else branch put in the sample texts.
        if (!(titleInput.getText().toString()).equals("") || !(subtitleInput.getText().toString()).equals("") ||
                !(actionInput.getText().toString()).equals("") || !(recipientInput.getText().toString()).equals("") ||
                !(reasonInput.getText().toString()).equals("") || !(dateInput.getText().toString()).equals("")) {

            title = titleInput.getText().toString();
            subtitle = subtitleInput.getText().toString();
            action = actionInput.getText().toString();
            recipient = recipientInput.getText().toString();
            reason = reasonInput.getText().toString();
            date = dateInput.getText().toString();

            adapter = new SportsPagerAdapter(SportsSelectCertificateActivity.this, CertificateHolder.sportsTemplate,
                    certificateData, category, title, subtitle, action, recipient, reason, date);
            viewPager.setAdapter(adapter);

        } else {
            titleInput.setText("Certificate of");
            subtitleInput.setText("Outstanding Achievement");
            actionInput.setText("Awarded to");
            recipientInput.setText("Recipient Name");
            reasonInput.setText("For a sensational serve");
            dateInput.setText("Club name, 28 September 2016");

            // Read back from the fields rather than the literals, so the adapter gets exactly what
            // the fields show.
            title = titleInput.getText().toString();
            subtitle = subtitleInput.getText().toString();
            action = actionInput.getText().toString();
            recipient = recipientInput.getText().toString();
            reason = reasonInput.getText().toString();
            date = dateInput.getText().toString();

            adapter = new SportsPagerAdapter(SportsSelectCertificateActivity.this, CertificateHolder.sportsTemplate,
                    certificateData, category, title, subtitle, action, recipient, reason, date);
            viewPager.setAdapter(adapter);
        }

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before setAdapter resets the pager: on page 3, the new adapter is set and
                // the pager is then moved back to index 3.
                currentPage = viewPager.getCurrentItem();

                title = titleInput.getText().toString();
                subtitle = subtitleInput.getText().toString();
                action = actionInput.getText().toString();
                recipient = recipientInput.getText().toString();
                reason = reasonInput.getText().toString();
                date = dateInput.getText().toString();

                adapter = new SportsPagerAdapter(SportsSelectCertificateActivity.this, CertificateHolder.sportsTemplate,
                        certificateData, category, title, subtitle, action, recipient, reason, date);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentPage);
            }
        });

        adInterstitial = new InterstitialAd(this, getString(R.string.edit_certi_enter));
        adInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad appears as soon as loading ends, whatever the user is doing on this
                // screen at that moment; onDestroy releases it.
                adInterstitial.show();
            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        adInterstitial.loadAd();
    }

    /**
     * The fields get the user's texts back only after onCreate has built the pages from the
     * sample texts, so Change rebuilds the pages from the restored fields on the restored page.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        changeButton.performClick();
    }

    @Override
    protected void onDestroy() {
        // adInterstitial is set in onCreate; the check covers an onCreate that stopped before
        // reaching that line.
        if (adInterstitial != null) {
            adInterstitial.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_selectcertificate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone = true;
        int id = item.getItemId();

        if (id == R.id.action_done) {
            // Pages are found by the tag "myview" plus their index, so the adapter has to tag each
            // page that way: on the third page the lookup is "myview2". The page's current width
            // and height set the bitmap size, so the page has to be laid out when Done is tapped.
            View pagerView = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem());
            // ARGB_8888 takes four bytes per pixel, so a 1080 by 1500 page needs 6,480,000 bytes.
            Bitmap bitmap = Bitmap.createBitmap(pagerView.getWidth(), pagerView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            pagerView.draw(canvas);
            // Replaces any earlier capture; it has to be set before startActivity, since the final
            // screen reads this field when it opens.
            CertificateHolder.capturedBitmap = bitmap;
            startActivity(new Intent(getApplicationContext(), SportsFinalActivity.class));

        } else if (id == android.R.id.home) {
            finish();
        } else {
            isDone = super.onOptionsItemSelected(item);
        }
        return isDone;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs both when focus is gained and when it is lost, so by then the pager has been laid
        // out, and each time the pages are asked to refresh.
        viewWidth = viewPager.getWidth();
        viewHeight = viewPager.getHeight();
        Log.d("Data", "Width" + viewPager.getWidth() + "HEight" + viewPager.getHeight());
        adapter.notifyDataSetChanged();

    }
}
