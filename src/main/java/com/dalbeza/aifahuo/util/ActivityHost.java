/*
 * Lets helpers launch activities for results and reach the hosting BaseActivity.
 */
package com.dalbeza.aifahuo.util;

import android.content.Intent;

import com.dalbeza.aifahuo.activity.BaseActivity;

public interface ActivityHost {

    void startForResult(Intent intent, int requestCode);

    BaseActivity getBaseActivity();
}
