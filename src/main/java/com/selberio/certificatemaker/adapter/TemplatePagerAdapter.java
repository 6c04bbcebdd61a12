/*
 * Builds pager pages for one certificate style, given by the constructor's type string and
 * compared against "formal", "kids" and "fun": each page shows a background image resource and the
 * same five texts. instantiateItem applies style- and page-specific text sizes and colors up
 * front, then registers a one-shot layout listener that, once the page is measured, reads the
 * page's JSON entry and places each text at a fraction of the measured height, with per-style
 * gravity and margins. The page count follows the image array and the JSON array is indexed by the
 * same position. A style or page without a matching branch keeps the layout's sizes, colors and
 * positions.
 */
package com.selberio.certificatemaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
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

public class TemplatePagerAdapter extends PagerAdapter {

    Context context;
    /**
     * One drawable per page; its length is the page count, and certificateData entry i holds the
     * placement fractions for page i.
     */
    Integer[] images;
    JSONArray certificateData;
    /**
     * style must be non-null, because every branch calls style.equals on it directly; the other
     * strings are shown unchanged on every page.
     */
    String title, action, recipient, reason, date, style;
    /**
     * Shared by every page's listener; each callback overwrites them with its own page's size just
     * before using them.
     */
    float measuredWidth, measuredHeight;
    /**
     * Holds the index of the most recently built page, which need not be the page on screen, since
     * the pager also builds neighbours. The layout listener uses the method parameter, which
     * shadows this field.
     */
    int position;

    public TemplatePagerAdapter(Context ctx, Integer[] imageResIds, JSONArray data, String typeTag, String titleTag, String actionTag, String recipientTag, String reasonTag, String dateTag) {
        this.context = ctx;
        this.images = imageResIds;
        this.certificateData = data;
        this.style = typeTag;
        this.title = titleTag;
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
        return v == obj;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater transInflater = (((Activity) context).getLayoutInflater());
        View listView = transInflater.inflate(R.layout.list_formal_item, container, false);

        // Each page keeps its own layout: the pager builds neighbouring pages before the first
        // layout pass, and each page's listener below must read its own size.
        final RelativeLayout mainLayout = (RelativeLayout) listView.findViewById(R.id.rl_main);
        final ImageView imageView = (ImageView) listView.findViewById(R.id.imageView);
        final TextView tv_title = (TextView) listView.findViewById(R.id.tv_vp_title);
        final TextView tv_action = (TextView) listView.findViewById(R.id.tv_vp_action);
        final TextView tv_recipient = (TextView) listView.findViewById(R.id.tv_vp_recipient);
        final TextView tv_reason = (TextView) listView.findViewById(R.id.tv_vp_reason);
        final TextView tv_date = (TextView) listView.findViewById(R.id.tv_vp_date);

        this.position = position;

        imageView.setImageResource(images[position]);
        imageView.setImageResource(images[position]);

        // Formal page 2 turns only the title white; formal page 5 turns all five texts white.
        if (style.equals("formal") && position == 2) {
            tv_title.setTextColor(context.getResources().getColor(R.color.white));
        } else if (style.equals("formal") && position == 5) {
            tv_title.setTextColor(container.getResources().getColor(R.color.white));
            tv_action.setTextColor(container.getResources().getColor(R.color.white));
            tv_recipient.setTextColor(container.getResources().getColor(R.color.white));
            tv_reason.setTextColor(container.getResources().getColor(R.color.white));
            tv_date.setTextColor(container.getResources().getColor(R.color.white));
        }

        // setTextSize(float) takes scaled pixels (sp), so these sizes follow the user's font scale
        // setting.
        if (style.equals("kids") && position == 0) {
            tv_title.setTextSize(8);
            tv_action.setTextSize(14);
            tv_recipient.setTextSize(8);
            tv_reason.setTextSize(14);
            tv_date.setTextSize(8);
        } else if (style.equals("kids") && position == 1) {
            tv_title.setTextSize(8);
            tv_action.setTextSize(14);
            tv_recipient.setTextSize(14);
            tv_reason.setTextSize(14);
            tv_date.setTextSize(14);
        }

        // Kids page 2 gets a 14 sp title and action with smaller recipient and date; kids pages 3
        // and up keep the layout's sizes.
        if (style.equals("kids") && position == 0) {
            tv_title.setTextSize(8);
            tv_action.setTextSize(14);
            tv_recipient.setTextSize(8);
            tv_reason.setTextSize(14);
            tv_date.setTextSize(8);
        } else if (style.equals("kids") && position == 1) {
            tv_title.setTextSize(8);
            tv_action.setTextSize(14);
            tv_recipient.setTextSize(14);
            tv_reason.setTextSize(14);
            tv_date.setTextSize(14);
        } else if (style.equals("kids") && position == 2) {
            tv_title.setTextSize(14);
            tv_action.setTextSize(14);
            tv_recipient.setTextSize(10);
            tv_reason.setTextSize(12);
            tv_date.setTextSize(8);
        }

        // Fun page 0 is the only fun page with white text; fun pages 1 and 2 change sizes only.
        if (style.equals("fun") && position == 0) {
            tv_title.setTextSize(16);
            tv_action.setTextSize(16);
            tv_recipient.setTextSize(8);
            tv_reason.setTextSize(14);
            tv_date.setTextSize(12);
            tv_title.setTextColor(context.getResources().getColor(R.color.white));
            tv_action.setTextColor(context.getResources().getColor(R.color.white));
            tv_recipient.setTextColor(context.getResources().getColor(R.color.white));
            tv_reason.setTextColor(context.getResources().getColor(R.color.white));
            tv_date.setTextColor(context.getResources().getColor(R.color.white));
        } else if (style.equals("fun") && position == 1) {
            tv_title.setTextSize(10);
            tv_action.setTextSize(16);
            tv_recipient.setTextSize(10);
            tv_reason.setTextSize(12);
            tv_date.setTextSize(12);
        } else if (style.equals("fun") && position == 2) {
            tv_title.setTextSize(16);
            tv_action.setTextSize(16);
            tv_recipient.setTextSize(12);
            tv_reason.setTextSize(12);
            tv_date.setTextSize(8);
        }

        // The same strings go on every page; only the background, styling and positions vary by
        // page.
        tv_title.setText(title);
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

                Log.d("Data", "RLMAIN WIDTH" + measuredWidth + "RLMAINHEIGHT" + measuredHeight + "POS" + position);

                try {
                    // The captured parameter picks this page's entry. An index past the array's
                    // end throws JSONException, which is logged below, and the texts keep their
                    // layout positions.
                    JSONObject certiDataObj = certificateData.getJSONObject(position);

                    String tvTitleX = certiDataObj.getString("certificate_title_x");
                    String tvTitleY = certiDataObj.getString("certificate_title_y");
                    String tvActionX = certiDataObj.getString("certificate_action_x");
                    String tvActionY = certiDataObj.getString("certificate_action_y");
                    String tvRecipientX = certiDataObj.getString("certificate_recipient_x");
                    String tvRecipientY = certiDataObj.getString("certificate_recipient_y");
                    String tvReasonX = certiDataObj.getString("certificate_reason_x");
                    String tvReasonY = certiDataObj.getString("certificate_reason_y");
                    String tvDateX = certiDataObj.getString("certificate_date_x");
                    String tvDateY = certiDataObj.getString("certificate_date_y");

                    // Fun and formal place every page the same way: text centred within each
                    // view's own width, top edge at the given fraction of height, e.g. "0.6" of
                    // 900 px gives 540 px. Values must parse as floats, since only JSONException
                    // is caught.
                    if (style.equals("fun")) {
                        tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_title.setY(Float.parseFloat(tvTitleY) * measuredHeight);

                        tv_action.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_action.setY(Float.parseFloat(tvActionY) * measuredHeight);

                        tv_recipient.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_recipient.setY(Float.parseFloat(tvRecipientY) * measuredHeight);

                        tv_reason.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_reason.setY(Float.parseFloat(tvReasonY) * measuredHeight);

                        tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
                        // Puts the date view's visual left edge 1 px from its parent's left; the
                        // other texts keep the X the layout gave them.
                        tv_date.setX(1);
                        tv_date.setY(Float.parseFloat(tvDateY) * measuredHeight);
                    } else if (style.equals("formal")) {
                        tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_title.setY(Float.parseFloat(tvTitleY) * measuredHeight);

                        tv_action.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_action.setY(Float.parseFloat(tvActionY) * measuredHeight);

                        tv_recipient.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_recipient.setY(Float.parseFloat(tvRecipientY) * measuredHeight);

                        tv_reason.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_reason.setY(Float.parseFloat(tvReasonY) * measuredHeight);

                        tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_date.setX(1);
                        tv_date.setY(Float.parseFloat(tvDateY) * measuredHeight);
                    } else if (style.equals("kids") && position == 0) {
                        tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_title.setY(Float.parseFloat(tvTitleY) * measuredHeight);

                        tv_action.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_action.setY(Float.parseFloat(tvActionY) * measuredHeight);

                        tv_recipient.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_recipient.setY(Float.parseFloat(tvRecipientY) * measuredHeight);

                        tv_reason.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_reason.setY(Float.parseFloat(tvReasonY) * measuredHeight);

                        tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_date.setY(Float.parseFloat(tvDateY) * measuredHeight);
                    } else if (style.equals("kids") && position == 1) {
                        tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_title.setY(Float.parseFloat(tvTitleY) * measuredHeight);

                        tv_action.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_action.setY(Float.parseFloat(tvActionY) * measuredHeight);

                        tv_recipient.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_recipient.setY(Float.parseFloat(tvRecipientY) * measuredHeight);

                        tv_reason.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_reason.setY(Float.parseFloat(tvReasonY) * measuredHeight);

                        tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_date.setY(Float.parseFloat(tvDateY) * measuredHeight);
                    } else if (style.equals("kids") && position == 2) {
                        ((ViewGroup.MarginLayoutParams) tv_title.getLayoutParams()).rightMargin = (int) (measuredWidth * 0.15);
                        // Changing the layout params does not re-run layout by itself;
                        // requestLayout applies the new margin on the next pass. This listener was
                        // already removed above, so that pass does not repeat this placement.
                        tv_title.requestLayout();
                        tv_title.setGravity(Gravity.RIGHT);
                        tv_title.setY(Float.parseFloat(tvTitleY) * measuredHeight);

                        ((ViewGroup.MarginLayoutParams) tv_action.getLayoutParams()).rightMargin = (int) (measuredWidth * 0.15);
                        tv_action.requestLayout();
                        tv_action.setGravity(Gravity.RIGHT);
                        tv_action.setY(Float.parseFloat(tvActionY) * measuredHeight);

                        ((ViewGroup.MarginLayoutParams) tv_recipient.getLayoutParams()).leftMargin = (int) (measuredWidth * 0.10);
                        tv_recipient.requestLayout();
                        tv_recipient.setGravity(Gravity.LEFT);
                        tv_recipient.setY(Float.parseFloat(tvRecipientY) * measuredHeight);

                        ((ViewGroup.MarginLayoutParams) tv_reason.getLayoutParams()).leftMargin = (int) (measuredWidth * 0.10);
                        tv_reason.requestLayout();
                        tv_reason.setGravity(Gravity.LEFT);
                        tv_reason.setY(Float.parseFloat(tvReasonY) * measuredHeight);

                        ((ViewGroup.MarginLayoutParams) tv_date.getLayoutParams()).leftMargin = (int) (measuredWidth * 0.10);
                        tv_date.requestLayout();
                        tv_date.setGravity(Gravity.LEFT);
                        tv_date.setY(Float.parseFloat(tvDateY) * measuredHeight);
                    } else if (style.equals("kids") && position == 3) {
                        tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_title.setY(Float.parseFloat(tvTitleY) * measuredHeight);

                        tv_action.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_action.setY(Float.parseFloat(tvActionY) * measuredHeight);

                        tv_recipient.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_recipient.setY(Float.parseFloat(tvRecipientY) * measuredHeight);

                        tv_reason.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_reason.setY(Float.parseFloat(tvReasonY) * measuredHeight);

                        tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv_date.setY(Float.parseFloat(tvDateY) * measuredHeight);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        container.addView(listView);
        // Tags the page layout with its index, e.g. "myview3", a value findViewWithTag can match.
        mainLayout.setTag("myview" + position);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added; the key object is that same view.
        container.removeView((View) object);
    }
}
