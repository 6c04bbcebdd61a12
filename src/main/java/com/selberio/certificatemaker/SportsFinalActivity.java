package com.selberio.certificatemaker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Last screen of the sports flow. It shows the bitmap left in CertificateHolder and offers save,
 * share and rate actions. All three use CertificateHolder.capturedBitmap, which can be null
 * when this screen opens with no capture; the preview and the save then do nothing.
 */
public class SportsFinalActivity extends AppCompatActivity {
    RelativeLayout saveLayout, shareLayout, rateLayout, mainLayout;
    ImageView capturedImage;
    int screenWidth, screenHeight;
    File savedFile;
    private InterstitialAd interstitialAd;
    private AdView saveBannerAd;

    /**
     * Writes the bitmap as a full-quality JPEG into a folder named after the app on external
     * storage, and keeps the result in savedFile, which the share action reads afterwards; a failed
     * write leaves it null.
     */
    public void saveBitmap(Bitmap bitmap) {
        File f = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + getResources().getString(R.string.app_name));
        f.mkdirs();
        // The name is FILENAME-n.jpg with n from 0 to 9999, e.g. FILENAME-4821.jpg. A file that
        // already has that name is deleted and replaced.
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "FILENAME-" + n + ".jpg";
        savedFile = new File(f, fname);
        if (savedFile.exists()) {
            savedFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(this, getResources().getString(R.string.save_sucess_txt), Toast.LENGTH_SHORT).show();
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // The file is missing or partial: no scan, and a share finds no file to send.
            savedFile = null;
            return;
        }

        // Asks the media scanner to index the new file so it appears in gallery apps without a
        // rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(savedFile));
        getApplicationContext().sendBroadcast(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_final);

        //setting up action bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        //get screen size
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // One hundredth of the screen width, only logged; e.g. a width of 1080 px gives 10.
        int partWidth = screenWidth / 100;
        Log.d("FinalCertificateActivit", "width & height = " + screenWidth + " , " + screenHeight + " part width is = " + partWidth);

        saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        rateLayout = (RelativeLayout) findViewById(R.id.rl_rate);

        capturedImage = (ImageView) findViewById(R.id.iv_main_captured);

        saveBannerAd = new AdView(this,getString(R.string.save_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.activityLayout);
        adContainer.addView(saveBannerAd);
        saveBannerAd.loadAd();

        if (CertificateHolder.capturedBitmap != null) {
            capturedImage.setImageBitmap(CertificateHolder.capturedBitmap);
        }

        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission the save waits for the grant in onRequestPermissionsResult.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(SportsFinalActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions(SportsFinalActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);

                } else if (CertificateHolder.capturedBitmap != null) {
                    saveBitmap(CertificateHolder.capturedBitmap);
                }

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving first gives savedFile a fresh file to attach. With no bitmap, savedFile
                // keeps its earlier value or stays null (as after a failed save), and any exception
                // from that is caught below.
                if (CertificateHolder.capturedBitmap != null) {
                    saveBitmap(CertificateHolder.capturedBitmap);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // A content: address from FileProvider, readable by the app the user picks.
                    Uri bmpUri = FileProvider.getUriForFile(SportsFinalActivity.this, getPackageName() + ".fileprovider", savedFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    intent.putExtra(Intent.EXTRA_TEXT, bmpUri);
                    startActivity(Intent.createChooser(intent, "Share via:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's store page through the market scheme first, and falls back to
                // the web URL when no app handles that scheme.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off the back stack; NEW_DOCUMENT together with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });

        interstitialAd = new InterstitialAd(this, getString(R.string.save_enter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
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
        interstitialAd.loadAd();


    }

    @Override
    protected void onDestroy() {
        // interstitialAd and saveBannerAd are set in onCreate; the checks cover an onCreate that
        // stopped before reaching those lines.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (saveBannerAd != null) {
            saveBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && CertificateHolder.capturedBitmap != null) {
            saveBitmap(CertificateHolder.capturedBitmap);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone = true;
        int id = item.getItemId();

        switch (id) {
            // The action bar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                break;
            default:
                isDone = super.onOptionsItemSelected(item);
                break;
        }
        return isDone;
    }
}
