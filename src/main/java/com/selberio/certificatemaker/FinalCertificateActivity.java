/*
 * Shows the certificate bitmap that the editing screen left in CertificateHolder.capturedBitmap
 * and offers three actions on it: save, share and rate. Save and share call saveBitmap, which
 * writes a JPEG to external storage and records the file in savedFile and imageUri. Share then
 * hands that file to another app through a FileProvider content address. Saving needs the
 * write-storage permission, which is requested with code 123 and resumed in
 * onRequestPermissionsResult once granted. A banner ad is added to the layout, an interstitial ad
 * is shown as soon as it loads, and onDestroy releases both.
 */
package com.selberio.certificatemaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class FinalCertificateActivity extends AppCompatActivity {

    ImageView capturedImage;
    RelativeLayout saveLayout,shareLayout,rateLayout;
    int screenWidth,screenHeight;
    /**
     * Set only after a successful write, so after a failed one it still points at the previous
     * file.
     */
    Uri imageUri;
    File savedFile = null;
    private AdView bannerAd;

    private InterstitialAd interstitialAd;
    /**
     * Writes the bitmap as a JPEG into a folder named after the app at the external storage root.
     * It sets savedFile and imageUri, then asks the media scanner to index the file. The share
     * handler reads savedFile afterwards; a failed write leaves it null.
     */
    public void saveBitmap(Bitmap bitmap) {

        // The folder is the external storage root plus the app name string. mkdirs creates it and
        // any missing parents, and just returns false when it already exists, so its result is not
        // checked.
        File sdDir = new File(Environment
                .getExternalStorageDirectory().toString() + "/"
                + getResources().getString(R.string.app_name));

        sdDir.mkdirs();

        Random rand = new Random();
        // nextInt(10000) gives 0 to 9999, so names run from FILENAME-0.jpg to FILENAME-9999.jpg. A
        // name already in the folder is deleted below and written again, so a new save can replace
        // an earlier file.
        int n = rand.nextInt(10000);
        String fileName = "FILENAME-" + n + ".jpg";

        savedFile = new File(sdDir, fileName);
        if (savedFile.exists())
            savedFile.delete();

        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // Quality 100 is the highest JPEG setting; the try-with-resources closes the stream
            // even when compress or the toast throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The success toast appears once compress returns, before the flush and close.
            Toast.makeText(FinalCertificateActivity.this,getResources().getString(R.string.save_sucess_txt),Toast.LENGTH_SHORT).show();
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // The file is missing or partial: no scan, and a share finds no file to send.
            savedFile = null;
            return;
        }
        // The scan broadcast makes the new file visible to gallery apps.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        imageUri = Uri.fromFile(savedFile);
        i.setData(imageUri);
        getApplicationContext().sendBroadcast(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_certificate);

        ActionBar actionBar=getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Display.getWidth and getHeight give pixels. partWidth is a hundredth of the width by
        // integer division, e.g. 1080 gives 10, and is only logged here.
        Display display=getWindowManager().getDefaultDisplay();
        screenWidth=display.getWidth();
        screenHeight=display.getHeight();
        int partWidth=screenWidth/100;
        Log.d("FinalCertificateActivit","width & height = " +screenWidth+" , "+screenHeight+" part width is = "+partWidth);
        saveLayout=(RelativeLayout)findViewById(R.id.rl_save);
        shareLayout=(RelativeLayout)findViewById(R.id.rl_share);
        rateLayout=(RelativeLayout)findViewById(R.id.rl_rate);
        capturedImage=(ImageView)findViewById(R.id.iv_main_captured);
        // The banner is built in code and appended at the end of activityLayout, after the views
        // the layout already holds.
        bannerAd=new AdView(this,getString(R.string.save_banner), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout)findViewById(R.id.activityLayout)).addView(bannerAd);
        bannerAd.loadAd();
        // SelectCertificateActivity sets this static field before starting this screen; with no
        // bitmap the image view keeps its layout content.
        if(CertificateHolder.capturedBitmap!=null){
            capturedImage.setImageBitmap(CertificateHolder.capturedBitmap);
        }

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the save waits for the grant in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(FinalCertificateActivity.this, WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {

                    // The code 123 must match the check in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(FinalCertificateActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 123);
                } else if(CertificateHolder.capturedBitmap!=null){
                    // With the permission granted but no bitmap, a tap does nothing.
                    saveBitmap(CertificateHolder.capturedBitmap);
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share first saves a fresh copy, so savedFile matches the current bitmap and
                // every share writes another file. If there is no bitmap and nothing was saved
                // before, or the save failed, savedFile is null and getUriForFile throws inside
                // the try below.
                if (CertificateHolder.capturedBitmap != null) {
                    saveBitmap(CertificateHolder.capturedBitmap);
                }

                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // A content: address from FileProvider, readable by the app the user picks.
                    Uri imgUri = FileProvider.getUriForFile(FinalCertificateActivity.this, getPackageName() + ".fileprovider", savedFile);
                    // Without this flag the chosen app could not open the content address.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, imgUri);
                    share.putExtra(Intent.EXTRA_TEXT, imgUri);
                    // createChooser shows the app picker on every share instead of using a default
                    // app.
                    startActivity(Intent.createChooser(share, "Share via:"));
                }catch(Exception e){
                    e.printStackTrace();
                }


            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the installed store app on this package's page.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY drops the store from the back stack once the user leaves it;
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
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
        interstitialAd=new InterstitialAd(this,getString(R.string.save_enter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The interstitial shows the moment it loads, over this screen. The other
                // callbacks are empty, so a load error just means no ad.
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
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that ended before the ads were created.
        if(interstitialAd!=null){
            interstitialAd.destroy();
        }
        if(bannerAd!=null){
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saves only for request 123 and only when the single requested permission was granted.
        // The length check skips the empty result array that a cancelled request delivers.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED
                && CertificateHolder.capturedBitmap != null) {
            saveBitmap(CertificateHolder.capturedBitmap);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;


            switch (item.getItemId()) {
                case android.R.id.home:
                    // The up arrow enabled in onCreate arrives as android.R.id.home and closes
                    // this screen, returning to the editor below.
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
