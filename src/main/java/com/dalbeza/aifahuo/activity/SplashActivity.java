/*
 * Shows a splash image chosen by the app's channel meta-data, fades it in, then hands over to
 * MainActivity. onCreate starts the device-info upload through a DefaultRequestHandler built on
 * this activity. onRequestResult records a successful upload in the "ph_info" preferences when the
 * response's func is 20500. As an ActivityHost, the activity returns itself, starts activities for
 * a result on request, and ignores progress requests.
 */
package com.dalbeza.aifahuo.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.DefaultRequestHandler;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.AppUtils;
import android.animation.AnimatorListenerAdapter;
import com.dalbeza.aifahuo.helper.DeviceInfoUploader;

public class SplashActivity extends BaseActivity implements ActivityHost {
    @BindView(R.id.bg)
    ImageView ad;

    private DefaultRequestHandler splashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        splashPresenter = new DefaultRequestHandler(this);
        new DeviceInfoUploader(this,splashPresenter).uploadDeviceInfo();
        ButterKnife.bind(this);
        String channel = AppUtils.getMetaDataString(getContext(), "TD_CHANNEL_ID");
        // Each known channel value selects a channel-specific drawable, and any other value falls
        // back to the default image.
        switch (channel) {

            case "yingyongbao":
                ad.setImageResource(R.drawable.l_yyb);
                break;
            case "c360":
                ad.setImageResource(R.drawable.l_360);
                break;
            case "huawei":
                ad.setImageResource(R.drawable.l_hw);
                break;
            case "xiaomi":
                ad.setImageResource(R.drawable.l_xm);
                break;
            default:
                ad.setImageResource(R.drawable.l_default);
                break;
        }
        // The listener sets alpha to 0.7 when the animation starts, so the image rises to full
        // opacity over 2200 ms before the next screen opens.
        ad.animate().alpha(1f).setDuration(2200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ad.setAlpha(0.7f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing Back from
                // MainActivity does not return here.
                finish();
            }
        }).start();

    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // The base handling runs first for every response, and only func 20500 adds the upload
        // flag.
        super.onRequestResult(response);
        switch (response.getFunc()) {
            case 20500:
                SharedPreferences preferences = getSharedPreferences("ph_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isUploadSuccess", true);
                // apply writes the flag asynchronously, so the UI thread is not blocked on disk.
                editor.apply();
                break;
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showProgress(int requestCode) {

    }
}
