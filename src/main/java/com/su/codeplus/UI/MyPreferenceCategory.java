/*
 * Preference category that, when its bound view is itself a TextView, shows the title without
 * forced capitals and in the app's primary color.
 */
package com.su.codeplus.UI;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.su.codeplus.R;

public class MyPreferenceCategory extends PreferenceCategory {


    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // If the layout wraps the title inside another view, the check fails and the default
        // styling stays.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setAllCaps(false);
            tv.setTextColor(getContext().getColor(R.color.colorPrimary));

        }
    }
}
