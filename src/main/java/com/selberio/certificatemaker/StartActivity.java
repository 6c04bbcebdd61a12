/*
 * Entry screen: sets up the image loader, lets the user start the certificate flow, and shows a
 * grid of other apps that opens a tapped app's store page. The app list is fetched over the
 * network at most once per day; a successful fetch stores the filtered list with today's date in
 * preferences, and a later launch on the same date shows the stored list instead. onCreate decides
 * between the stored list and fetchApps by comparing savedDate with today, and the grid's click
 * listener makes the same comparison to pick which list a tapped position is read from.
 */
package com.selberio.certificatemaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selberio.certificatemaker.adapter.AppListAdapter;
import com.selberio.certificatemaker.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {
    /**
     * Today's date as day, short month name and four-digit year; the once-a-day cache is keyed on
     * this exact text, so the format has to stay the same between launches.
     */
    String today;
    /**
     * savedDate and savedAppList are read from preferences in onCreate and are not updated after a
     * fetch; selectedPackage holds the last tapped app.
     */
    String savedDate, savedAppList, selectedPackage;
    JSONObject response;
    GridView appGrid;
    RelativeLayout startLayout, creationLayout;
    /**
     * dataArray is the raw server list and appList the same list without this app; appList stays
     * null until a fetch succeeds.
     */
    JSONArray dataArray, appList;
    SharedPreferences preferences;
    ProgressDialog loadingDialog;
    String firstKey = "first";
    boolean isFirstLaunch = true;

    private void fetchApps() {
        // The dialog cannot be cancelled by the user, so the screen stays blocked until one of the
        // two listeners below cancels it.
        loadingDialog.show();
        StringRequest jsonReq = new StringRequest(Request.Method.GET
                , AppConfig.alternateUrl, new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                Log.d("StartActivity", "responce....." + response);
                loadingDialog.cancel();
                try {
                    StartActivity.this.response = new JSONObject(response);
                    // Only status "1" counts as success; any other status leaves the grid and the
                    // stored date untouched, so the next launch fetches again.
                    if (StartActivity.this.response.getString("status").equals("1")) {
                        dataArray = StartActivity.this.response.getJSONArray("data");
                        Log.d("ARY DATA:::", "ary is:" + dataArray);
                        appList = new JSONArray();
                        // Drops the entry for this app itself: of four entries with one matching
                        // getPackageName(), three reach the grid.
                        for (int i = 0; i < dataArray.length(); i++) {
                            if (!dataArray.getJSONObject(i).getString("package").equals(getPackageName())) {
                                appList.put(dataArray.getJSONObject(i));
                            }
                        }
                        AppListAdapter appListAdapter = new AppListAdapter(StartActivity.this, appList);
                        appGrid.setAdapter(appListAdapter);
                        // Date and list are stored together, so a later launch on the same day
                        // shows this list without a network call.
                        SharedPreferences.Editor e = preferences.edit();
                        e.putString("TODAY_DATE", today);
                        e.putString("ARY_DATA_APP_LIST", appList.toString());
                        e.apply();
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends here, with the dialog already closed
                    // and nothing stored.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.cancel();
                error.printStackTrace();
            }
        });
        // Each call builds a new request queue and adds this one request to it.
        Volley.newRequestQueue(StartActivity.this).add(jsonReq);
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // No active network gives null, counted as offline; a network that is still connecting
        // counts as available.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // If no network
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isConnectedOrConnecting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        // The disk cache is capped at 100 MB, which is 104,857,600 bytes, and its file names are
        // MD5 hashes of the image addresses.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024).build();

        // Runs before any AppListAdapter is built further down in onCreate.
        ImageLoader.getInstance().init(config);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading....");
        loadingDialog.setCancelable(false);

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        today = df.format(c.getTime());
        Log.d("StartActivity", "date is = " + today);

        appGrid = (GridView) findViewById(R.id.gv_apps);

        startLayout = (RelativeLayout) findViewById(R.id.rl_start);
        creationLayout = (RelativeLayout) findViewById(R.id.rl_your_creation);

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                // If MainActivity is already in the task, the activities above it are closed and
                // that instance is brought forward instead of a new one being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        creationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //getting saved date and apps to check
        preferences = getSharedPreferences("MAIN_PREFERENCE", Context.MODE_PRIVATE);
        savedDate = preferences.getString("TODAY_DATE", "");
        isFirstLaunch = preferences.getBoolean(firstKey, true);
        // A list stored today is shown without any network call; any other stored date starts a
        // fetch, and when offline the grid stays empty and nothing is stored.
        if (savedDate.equals(today)) {
            Log.d("StartActivity", "Today matches 2,3,.... times");
            savedAppList = preferences.getString("ARY_DATA_APP_LIST", "");
            try {
                JSONArray savedApps = new JSONArray(savedAppList);
                AppListAdapter listAdapter = new AppListAdapter(StartActivity.this, savedApps);
                appGrid.setAdapter(listAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (isNetworkAvailable()) {
                Log.d("StartActivity", "1st time call...");
                fetchApps();
            }
        }

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Reads the tapped entry from the same list the grid's adapter was built from: the
                // stored text, parsed again on each tap, or appList from this launch's fetch, so
                // positions line up.
                if (savedDate.equals(today)) {
                    try {
                        JSONObject objSelected = new JSONArray(savedAppList).getJSONObject(position);
                        selectedPackage = objSelected.getString("package");
                        // An empty package, or a JSON null that getString returns as the text
                        // "null", opens nothing.
                        if ((!selectedPackage.equals("")) && (!selectedPackage.equals("null"))) {
                            Uri uri = Uri.parse("market://details?id=" + selectedPackage);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // The store page opens as a separate task and leaves no entry in this
                            // app's back stack; if no app handles market addresses, the catch
                            // opens the same page in a browser.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + selectedPackage)));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // already fetched.. 1st time
                    try {
                        // Reached only after fetchApps has set the adapter, since before that the
                        // grid has no items to tap.
                        JSONObject objSelected = appList.getJSONObject(position);
                        selectedPackage = objSelected.getString("package");
                        if ((!selectedPackage.equals("")) && (!selectedPackage.equals("null"))) {
                            Uri uri = Uri.parse("market://details?id=" + selectedPackage);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + selectedPackage)));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        });

    }


}
