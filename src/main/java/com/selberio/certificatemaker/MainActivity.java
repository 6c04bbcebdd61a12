/*
 * Start screen: reads the bundled certificate_data.json asset, splits it into four JSON arrays by
 * category, and opens an editor when a category's card is tapped. Each card passes its category
 * name and its array, serialized back to a string, as the extras category and array_data. The
 * sports card opens SportsSelectCertificateActivity; the other three open
 * SelectCertificateActivity. A native ad is rendered into the layout once it loads, the
 * write-storage permission is requested on start, and the options menu leads to the privacy policy
 * screen.
 */
package com.selberio.certificatemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the text from the last successful loadJson call.
     */
    String jsonText=null;
    public String loadJson(){
        Log.d("MainActivity","load json method called....");
        try {
            InputStream is = getApplicationContext().getAssets().open("certificate_data.json");
            // The buffer is sized from available() and filled by one read call, then the bytes are
            // decoded as UTF-8.
            int size=is.available();
            byte[] buffer=new byte[size];
            is.read(buffer);
            is.close();
            jsonText=new String(buffer,"UTF-8");
        }catch(IOException e){
            e.printStackTrace();
            // On a read error the method returns null and jsonText keeps its earlier value.
            return null;
        }
        return jsonText;
    }
    private NativeAd bannerAd;
    CardView formalCard,sportsCard,kidsCard,funCard;
    /**
     * One array per top-level key; each stays null if parsing stops before its key is reached.
     */
    JSONArray formalArray,sportsArray,kidsArray,funArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        formalCard=(CardView)findViewById(R.id.cv_formal);
        sportsCard=(CardView)findViewById(R.id.cv_sports);
        kidsCard=(CardView)findViewById(R.id.cv_kids);
        funCard=(CardView)findViewById(R.id.cv_fun);
        bannerAd=new NativeAd(this,getString(R.string.main_banner));
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Rendered with the library's fixed 100-height template and appended to
                // activityLayout. On error nothing is added and the layout has no ad.
                View adView=NativeAdView.render(MainActivity.this, bannerAd, NativeAdView.Type.HEIGHT_100);
                ((LinearLayout)findViewById(R.id.activityLayout)).addView(adView);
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
        });
        bannerAd.loadAd();
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {

            // Requested on start with code 123; FinalCertificateActivity checks the permission
            // again before it saves.
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 123);
        }
        try {
            // Expects a top-level object with arrays under formal, sports, kids and fun. A missing
            // key throws JSONException, which leaves the arrays after it null.
            JSONObject obj = new JSONObject(loadJson());
            formalArray = obj.getJSONArray("formal");
            sportsArray=obj.getJSONArray("sports");
            kidsArray=obj.getJSONArray("kids");
            funArray=obj.getJSONArray("fun");
            Log.d("MainActivity","Formal array is  = "+formalArray);
            Log.d("MainActivity","\n Sports Array  = "+sportsArray);
            Log.d("MainActivity","\n Kids array = "+kidsArray);
            Log.d("MainActivity","\n Fun array = "+funArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        formalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),SelectCertificateActivity.class);
                i.putExtra("category","formal");
                // The array travels as a JSON string, and SelectCertificateActivity parses it back
                // into a JSONArray.
                i.putExtra("array_data",formalArray.toString());
                startActivity(i);
            }
        });
        sportsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),SportsSelectCertificateActivity.class);
                i.putExtra("category","sports");
                i.putExtra("array_data",sportsArray.toString());
                startActivity(i);
            }
        });
        kidsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),SelectCertificateActivity.class);
                i.putExtra("category","kids");
                i.putExtra("array_data",kidsArray.toString());
                startActivity(i);
            }
        });
        funCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),SelectCertificateActivity.class);
                i.putExtra("category","fun");
                i.putExtra("array_data",funArray.toString());
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected matches.
        menu.add(Menu.NONE,1,Menu.NONE,"Privacy Policy");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 1:
                Intent intent=new Intent(MainActivity.this,Privacy.class);
                // The main extra makes the privacy screen show an up arrow.
                intent.putExtra("main",true);
                startActivity(intent);
                break;
            default:
                // Returning false leaves any other item to the system.
                return false;
        }
        return true;
    }
}
