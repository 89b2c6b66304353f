/*
 * Shows the activity_setting layout; tapping tv_back finishes the activity, the same as pressing
 * back.
 */
package com.ios15pro.clock;

import android.app.Activity;
import android.os.Bundle;

/** The settings screen; its back control closes it. */
public class ActivitySetting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }
}
