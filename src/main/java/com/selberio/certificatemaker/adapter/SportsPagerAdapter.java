/*
 * Builds the pages of a certificate preview pager: each page shows one background image resource
 * with the same six texts passed to the constructor laid over it. Once a page has been laid out, a
 * one-shot layout listener reads that page's entry in the JSON array and moves each text
 * vertically to a fraction of the page's measured height. The page count comes from the image
 * array, and the JSON array is indexed by the same position, so the two must line up entry for
 * entry.
 */
package com.selberio.certificatemaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberio.certificatemaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsPagerAdapter extends PagerAdapter {

    Context context;

    /**
     * One drawable resource per page; its length is the page count.
     */
    Integer[] images;
    /**
     * Entry i holds the placement fractions for page i, stored as strings such as "0.25".
     */
    JSONArray certificateData;
    /**
     * Shared by every page's listener; each callback overwrites them with its own page's size just
     * before using them, so between callbacks they only hold the last page laid out.
     */
    float measuredWidth, measuredHeight;
    String header, title, subtitle, action, recipient, reason, date;


    public SportsPagerAdapter(Context context, Integer[] imageResIds, JSONArray data, String headerTag, String titleTag, String subTitleTag, String actionTag, String recipientTag, String reasonTag, String dateTag) {
        this.context = context;
        this.images = imageResIds;
        this.certificateData = data;
        this.header = headerTag;
        this.title = titleTag;
        this.subtitle = subTitleTag;
        this.action = actionTag;
        this.recipient = recipientTag;
        this.reason = reasonTag;
        this.date = dateTag;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // instantiateItem returns the page view itself as the key, so identity with that view is
        // what matches a page.
        return v == obj;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (((Activity) context).getLayoutInflater());
        View itemView = inflater.inflate(R.layout.list_sports_item, container, false);

        // Each page keeps its own layout: the pager builds neighbouring pages before the first
        // layout pass, and each page's listener below must read its own size.
        final RelativeLayout mainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        final TextView tv_title = (TextView) itemView.findViewById(R.id.tv_vp_title);
        final TextView tv_subTitle = (TextView) itemView.findViewById(R.id.tv_vp_title1);
        final TextView tv_action = (TextView) itemView.findViewById(R.id.tv_vp_action);
        final TextView tv_recipient = (TextView) itemView.findViewById(R.id.tv_vp_recipient);
        final TextView tv_reason = (TextView) itemView.findViewById(R.id.tv_vp_reason);
        final TextView tv_date = (TextView) itemView.findViewById(R.id.tv_vp_date);

        imageView.setImageResource(images[position]);
        // Fixes the title's width to the background drawable's intrinsic width in pixels,
        // independent of how wide the page itself is laid out.
        tv_title.setWidth(imageView.getDrawable().getIntrinsicWidth());

        // Pages 2 and 6 switch all six texts to white; every other page keeps the layout's text
        // colors.
        if (position == 2) {
            tv_title.setTextColor(context.getResources().getColor(R.color.white));
            tv_subTitle.setTextColor(context.getResources().getColor(R.color.white));
            tv_action.setTextColor(context.getResources().getColor(R.color.white));
            tv_recipient.setTextColor(context.getResources().getColor(R.color.white));
            tv_reason.setTextColor(context.getResources().getColor(R.color.white));
            tv_date.setTextColor(context.getResources().getColor(R.color.white));
        } else if (position == 6) {
            tv_title.setTextColor(context.getResources().getColor(R.color.white));
            tv_subTitle.setTextColor(context.getResources().getColor(R.color.white));
            tv_action.setTextColor(context.getResources().getColor(R.color.white));
            tv_recipient.setTextColor(context.getResources().getColor(R.color.white));
            tv_reason.setTextColor(context.getResources().getColor(R.color.white));
            tv_date.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The same strings go on every page; only the backgrounds, colors and positions differ.
        tv_title.setText(title);
        tv_subTitle.setText(subtitle);
        tv_action.setText(action);
        tv_recipient.setText(recipient);
        tv_reason.setText(reason);
        tv_date.setText(date);

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so placement runs once per page, not on every later layout pass.
                // The pager's observer is the one that calls it; a page dropped before its first
                // layout no longer reaches that observer through its own.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The size is only known here: in instantiateItem the page has not been measured
                // yet, so reading it there would give zero.
                measuredWidth = mainLayout.getMeasuredWidth();
                measuredHeight = mainLayout.getMeasuredHeight();

                Log.d("Data", "width = " + measuredWidth + " height = " + measuredHeight + "Position" + position);
                try {
                    // The final parameter position is captured, so each listener reads its own
                    // page's entry. An index past the array's end throws JSONException, which is
                    // logged and leaves the texts where the layout put them.
                    JSONObject certiDataObj = certificateData.getJSONObject(position);

                    String tvTitleX = certiDataObj.getString("certificate_title_x");
                    String tvTitleY = certiDataObj.getString("certificate_title_y");
                    String tvTitleOneX = certiDataObj.getString("certificate_title_one_x");
                    String tvTitleOneY = certiDataObj.getString("certificate_title_one_y");
                    String tvActionX = certiDataObj.getString("certificate_action_x");
                    String tvActionY = certiDataObj.getString("certificate_action_y");
                    String tvRecipientX = certiDataObj.getString("certificate_recipient_x");
                    String tvRecipientY = certiDataObj.getString("certificate_recipient_y");
                    String tvReasonX = certiDataObj.getString("certificate_reason_x");
                    String tvReasonY = certiDataObj.getString("certificate_reason_y");
                    String tvDateX = certiDataObj.getString("certificate_date_x");
                    String tvDateY = certiDataObj.getString("certificate_date_y");

                    // Each Y is a fraction of the page height: with "0.25" and a measured height
                    // of 800 px, the title's top edge lands 200 px down in its parent. Values must
                    // parse as floats, since only JSONException is caught here.
                    tv_title.setY(Float.parseFloat(tvTitleY) * measuredHeight);
                    tv_subTitle.setY(Float.parseFloat(tvTitleOneY) * measuredHeight);
                    tv_action.setY(Float.parseFloat(tvActionY) * measuredHeight);
                    tv_recipient.setY(Float.parseFloat(tvRecipientY) * measuredHeight);
                    tv_reason.setY(Float.parseFloat(tvReasonY) * measuredHeight);
                    tv_date.setY(Float.parseFloat(tvDateY) * measuredHeight);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        container.addView(itemView);
        // Tags the page layout with its index, e.g. "myview3", a value findViewWithTag can match.
        mainLayout.setTag("myview" + position);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added; the key object is that same view.
        container.removeView((View) object);
    }
}
