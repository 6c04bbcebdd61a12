/*
 * Editing screen for one certificate category. Five text fields hold the certificate's lines, and
 * a ViewPager shows the category's templates. TemplatePagerAdapter draws each page from a
 * CertificateHolder template list, the category's JSON array and the five texts, which it receives
 * as plain strings. Pages therefore show new text only when the adapter is rebuilt: in onCreate,
 * on each Change tap, and through Change after a state restore. The done action draws the current
 * page into a bitmap, stores it in CertificateHolder.capturedBitmap and opens
 * FinalCertificateActivity to read it.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.selberio.certificatemaker.adapter.TemplatePagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectCertificateActivity extends AppCompatActivity {

    Button changeButton;
    EditText titleInput,actionInput,recipientInput,reasonInput, dateInput;
    /**
     * Copies of the five field texts as last passed to an adapter.
     */
    String category,arrayData,title,action,recipient,reason,date;
    JSONArray certificateArray;
    ViewPager viewPager;
    TemplatePagerAdapter pagerAdapter;
    /**
     * Page index kept across the adapter swap in the Change handler.
     */
    int currentPage;
    ImageView capturedImage;
    private InterstitialAd interstitialAd;

    /**
     * Pager size in pixels, refreshed on each window focus change and 0 until then.
     */
    float viewWidth=0,viewHeight=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_certificate);

        ActionBar actionBar=getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        titleInput=(EditText)findViewById(R.id.et_certi_title);
        actionInput=(EditText)findViewById(R.id.et_certi_action);
        recipientInput=(EditText)findViewById(R.id.et_certi_recipient);
        reasonInput=(EditText)findViewById(R.id.et_certi_reason);
        dateInput=(EditText)findViewById(R.id.et_certi_date);
        changeButton=(Button)findViewById(R.id.btn_change);
        capturedImage=(ImageView)findViewById(R.id.captured_img);
        Intent i=getIntent();
        category=i.getStringExtra("category");
        arrayData=i.getStringExtra("array_data");
        try {
            // Parses the string built by MainActivity. If parsing fails, certificateArray stays
            // null and is passed to the adapter as null.
            certificateArray=new JSONArray(arrayData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewPager=(ViewPager)findViewById(R.id.viewpager);


        // When every field is empty, the category's sample texts are filled in; otherwise the
        // fields keep their current text.
        if(titleInput.getText().toString().equals("") && actionInput.getText().toString().equals("")
                && recipientInput.getText().toString().equals("") && reasonInput.getText().toString().equals("")
                    &&dateInput.getText().toString().equals("")){

            // Only formal, kids and fun have samples. For sports the fields stay empty and the
            // action bar keeps its default title.
            if(category.equals("formal")){
                if (actionBar != null) {
                    actionBar.setTitle("Formal");
                }
                titleInput.setText("School of Hard Knocks");
                actionInput.setText("THIS DIPLOMA IS PRESENTED TO");
                recipientInput.setText("Recipient Name");
                reasonInput.setText("For graduating with honors");
                dateInput.setText("28 September 2016");

            }else if(category.equals("kids")){
                if (actionBar != null) {
                    actionBar.setTitle("Kids");
                }
                // The field names don't fix the wording: for kids, actionInput holds the recipient
                // name and recipientInput the word For, and for fun, reasonInput holds the name.
                titleInput.setText("Presented to ");
                actionInput.setText("Recipient Name");
                recipientInput.setText("For");
                reasonInput.setText("Excellent behavior");
                dateInput.setText("28 September 2016");

            }else if(category.equals("fun")){
                if (actionBar != null) {
                    actionBar.setTitle("Fun");
                }
                titleInput.setText("Advanced Diploma in");
                actionInput.setText("Looking Busy");
                recipientInput.setText("Awarded to");
                reasonInput.setText("Recipient name");
                dateInput.setText("28 September 2016");
            }

            // The fields are read back after filling, so the adapter gets the texts the user sees.
            title=titleInput.getText().toString();
            action=actionInput.getText().toString();
            recipient=recipientInput.getText().toString();
            reason=reasonInput.getText().toString();
            date=dateInput.getText().toString();

            // Each category takes its own template list from CertificateHolder. A category outside
            // these four sets no adapter, and the pager stays empty.
            if(category.equals("formal")){
                pagerAdapter=new TemplatePagerAdapter(this,
                        CertificateHolder.formalTemplate,
                        certificateArray,
                        category,title,action,recipient,reason,date);
                viewPager.setAdapter(pagerAdapter);

            }else if(category.equals("sports")){
                pagerAdapter=new TemplatePagerAdapter(this,
                        CertificateHolder.sportsTemplate,
                        certificateArray,category,
                        title,action,recipient,reason,date);
                viewPager.setAdapter(pagerAdapter);

            }else if(category.equals("kids")){
                pagerAdapter=new TemplatePagerAdapter(this,
                        CertificateHolder.kidsTemplate,
                        certificateArray,category,
                        title,action,recipient,reason,date);
                viewPager.setAdapter(pagerAdapter);

            }else if(category.equals("fun")){
                pagerAdapter=new TemplatePagerAdapter(this,
                        CertificateHolder.funTemplate,
                        certificateArray,category,
                        title,action,recipient,reason,date);
                viewPager.setAdapter(pagerAdapter);
            }

        }else{
            // The adapter is chosen as above but built from the texts already in the fields.
            title=titleInput.getText().toString();
            action=actionInput.getText().toString();
            recipient=recipientInput.getText().toString();
            reason=reasonInput.getText().toString();
            date=dateInput.getText().toString();
            if(category.equals("formal")){
                pagerAdapter=new TemplatePagerAdapter(this,
                        CertificateHolder.formalTemplate,
                        certificateArray,
                        category,title,action,recipient,reason,date);
                viewPager.setAdapter(pagerAdapter);

            }else if(category.equals("sports")){
                pagerAdapter=new TemplatePagerAdapter(this,
                        CertificateHolder.sportsTemplate,
                        certificateArray,category,
                        title,action,recipient,reason,date);
                viewPager.setAdapter(pagerAdapter);

            }else if(category.equals("kids")){
                pagerAdapter=new TemplatePagerAdapter(this,
                        CertificateHolder.kidsTemplate,
                        certificateArray,category,
                        title,action,recipient,reason,date);
                viewPager.setAdapter(pagerAdapter);

            }else if(category.equals("fun")){
                pagerAdapter=new TemplatePagerAdapter(this,
                        CertificateHolder.funTemplate,
                        certificateArray,category,
                        title,action,recipient,reason,date);
                viewPager.setAdapter(pagerAdapter);
            }

        }
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAdapter with a new adapter returns the pager to its first page, so the
                // current index is saved before the swap.
                currentPage = viewPager.getCurrentItem();
                // The adapter holds plain strings, so edits appear only after this rebuild.
                title = titleInput.getText().toString();
                action = actionInput.getText().toString();
                recipient = recipientInput.getText().toString();
                reason = reasonInput.getText().toString();
                date = dateInput.getText().toString();

                if (category.equals("formal")) {
                    pagerAdapter = new TemplatePagerAdapter(SelectCertificateActivity.this,
                            CertificateHolder.formalTemplate,
                            certificateArray,
                            category, title, action, recipient, reason, date);
                    viewPager.setAdapter(pagerAdapter);

                } else if (category.equals("sports")) {
                    pagerAdapter = new TemplatePagerAdapter(SelectCertificateActivity.this,
                            CertificateHolder.sportsTemplate,
                            certificateArray, category,
                            title, action, recipient, reason, date);
                    viewPager.setAdapter(pagerAdapter);

                } else if (category.equals("kids")) {
                    pagerAdapter = new TemplatePagerAdapter(SelectCertificateActivity.this,
                            CertificateHolder.kidsTemplate,
                            certificateArray, category,
                            title, action, recipient, reason, date);
                    viewPager.setAdapter(pagerAdapter);

                } else if (category.equals("fun")) {
                    pagerAdapter = new TemplatePagerAdapter(SelectCertificateActivity.this,
                            CertificateHolder.funTemplate,
                            certificateArray, category,
                            title, action, recipient, reason, date);
                    viewPager.setAdapter(pagerAdapter);
                }
                // Restores the saved page. For example, on the third template (index 2) the
                // rebuilt pager returns to 2 instead of 0.
                viewPager.setCurrentItem(currentPage);
            }
        });
        
        // Only the first listener callback acts.
        interstitialAd=new InterstitialAd(this,getString(R.string.edit_certi_enter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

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
        // Loading starts here; the ad is shown in onAdLoaded whenever the load finishes.
        interstitialAd.loadAd();

    }

    /**
     * The fields get the user's texts back only after onCreate has built the pages from the
     * defaults, so Change rebuilds the pages from the restored fields on the restored page.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        changeButton.performClick();
    }

    @Override
    protected void onDestroy() {
        if(interstitialAd!=null){
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selectcertificate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        if (id == R.id.action_done) {
            // Pages are found by the tag myview plus their index, e.g. myview2 for the third page,
            // so the adapter must tag each page that way. If no view has the tag, v1 is null.
            View v1 = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem());
            // The bitmap has the page's on-screen size in pixels at 4 bytes per pixel. For
            // example, a 1080 by 760 page takes 3,283,200 bytes, about 3.3 MB.
            Bitmap b = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Log.d("Data", "BITMAP WIDTH" + b.getWidth() + "HEIGHT " + b.getHeight());
            Canvas c = new Canvas(b);
            // draw paints the view and its children into the canvas, so the bitmap holds what the
            // page shows.
            v1.draw(c);
            // A static field carries the bitmap to the next screen instead of an intent extra, and
            // each Done replaces the previous bitmap.
            CertificateHolder.capturedBitmap = b;
            Intent i = new Intent(getApplicationContext(), FinalCertificateActivity.class);
            // If a FinalCertificateActivity is already in the task, the screens above it are
            // closed instead of another being stacked on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            result = true;
        } else if(id ==android.R.id.home){
            // The up arrow set in onCreate closes this screen and returns to MainActivity.
            finish();
            result = true;
        }else{
            result=super.onOptionsItemSelected(item);
        }

        return result;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The pager has been laid out by the time the window gains focus, so these are its real
        // sizes; before layout, getWidth and getHeight return 0.
        viewWidth=viewPager.getWidth();
        viewHeight=viewPager.getHeight();

    }
}
