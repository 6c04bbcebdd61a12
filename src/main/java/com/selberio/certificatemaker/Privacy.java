/*
 * Shows the privacy policy page packaged in the app's assets in a WebView, with an accept button
 * that leads back to MainActivity. When the main menu opens it, the intent carries main=true and
 * the action bar gets an up arrow that closes the screen.
 */
package com.selberio.certificatemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class Privacy extends AppCompatActivity {

    Button acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // Defaults to false when the extra is missing, so no up arrow appears.
        boolean fromMain=getIntent().getBooleanExtra("main",false);
        if(fromMain){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        acceptButton=(Button)findViewById(R.id.accept);
        WebView privacyWeb=(WebView)findViewById(R.id.privacyweb);
        // The asset-scheme address loads the HTML packaged with the app.
        privacyWeb.loadUrl("file:///android_asset/selberio.html");
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept returns to the MainActivity below, closing this screen, rather than
                // stacking a second one on top; with none below, it starts one.
                startActivity(new Intent(Privacy.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;


        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow, shown only when opened from the menu, closes this screen and
                // returns to MainActivity.
                finish();
                result= true;
                break;

            default:
                result= super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
