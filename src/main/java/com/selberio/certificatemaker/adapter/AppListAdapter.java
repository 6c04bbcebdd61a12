/*
 * Feeds a list view from a JSON array of app entries: each row shows an entry's "name" text and an
 * icon loaded from its "icon_link" through the shared Universal Image Loader instance. The row
 * count is the array length, and getView reads the entry at the same position, inflating a new row
 * on every call rather than reusing convertView.
 */
package com.selberio.certificatemaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selberio.certificatemaker.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListAdapter extends BaseAdapter {

    Context context;
    /**
     * getCount and getView both index into this array, so its length is the row count.
     */
    JSONArray apps;
    /**
     * Scratch values overwritten by each getView call; they only ever hold the last row's values.
     */
    String appName, iconLink;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    public AppListAdapter(Context ctx, JSONArray data) {
        this.context = ctx;
        this.apps = data;
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return apps.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the JSON entry; the app data has to be looked up in apps
        // by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity; any other Context fails this cast.
        LayoutInflater transInflater = ((Activity) context).getLayoutInflater();
        View listView = transInflater.inflate(R.layout.list_apps, parent, false);

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.icon = (ImageView) listView.findViewById(R.id.iv_app_logo);
        viewHolder.name = (TextView) listView.findViewById(R.id.tv_app_name);


        try {
            JSONObject appObj = apps.getJSONObject(position);

            appName = appObj.getString("name");
            iconLink = appObj.getString("icon_link");
            // A JSON null comes back from getString as the text "null", so it is skipped like an
            // empty string and the row keeps the layout's default text.
            if (!appName.equals("") && !appName.equals("null")) {
                viewHolder.name.setText(appName);
            }
            if (!iconLink.equals("") && !iconLink.equals("null")) {
                this.imageLoader.displayImage(iconLink, viewHolder.icon);
            }

        } catch (Exception e) {
            // A missing "name" or "icon_link" key throws JSONException; it is logged and the row
            // is still returned, with no icon if the name lookup failed first.
            e.printStackTrace();
        }


        return listView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
