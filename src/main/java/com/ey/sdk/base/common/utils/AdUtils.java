package com.ey.sdk.base.common.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AdUtils {
    public static final String POS_BOTTOM = "bottom";

    /**
     * A container laid over the activity's content, across its width at the given edge (the top
     * for any other pos). Views added to it are centred.
     */
    public static ViewGroup generateBannerViewContainer(Activity activity, String pos) {
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, POS_BOTTOM.equals(pos) ? Gravity.BOTTOM : Gravity.TOP);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, params);
        return container;
    }

    /**
     * Takes the view off its parent.
     */
    public static void destroySelf(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
