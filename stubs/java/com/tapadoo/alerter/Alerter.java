/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which no registry reachable here serves.
 * It has only the members that the app calls: a banner with an icon, a title and a text on the
 * given colour, put on top of the activity's window and taken away after the duration.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Alerter {

    private final Activity activity;
    private CharSequence title = "";
    private CharSequence text = "";
    private long duration = 3000;
    private int backgroundColor;
    private int icon;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        this.duration = milliseconds;
        return this;
    }

    /** The colour resource of the banner. */
    public Alerter setBackgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    /** The drawable resource shown at the banner's start. */
    public Alerter setIcon(int drawableRes) {
        this.icon = drawableRes;
        return this;
    }

    public void show() {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        final LinearLayout banner = new LinearLayout(activity);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(padding, padding, padding, padding);
        banner.setBackgroundColor(activity.getResources().getColor(backgroundColor));
        ImageView image = new ImageView(activity);
        image.setImageResource(icon);
        banner.addView(image);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        for (CharSequence line : new CharSequence[]{title, text}) {
            TextView view = new TextView(activity);
            view.setText(line);
            view.setTextColor(Color.WHITE);
            texts.addView(view);
        }
        banner.addView(texts);
        final ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        window.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                window.removeView(banner);
            }
        }, duration);
    }
}
