/*
 * Decides at launch whether to show the intro. On the first run it requests missing permissions,
 * shows three swipeable images with dot indicators and reveals the role buttons on the last page;
 * on later runs it goes straight to SplashActivity. The consignor button stores role 1 and the
 * carrier button role 2 through RolePreference before opening MainActivity.
 */
package com.dalbeza.aifahuo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.RecyclingPagerAdapter;
import com.dalbeza.aifahuo.custom.CircleIndicatorLayout;
import com.dalbeza.aifahuo.helper.RolePreference;

import java.util.ArrayList;

public class LauncherActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.buttons)
    View buttons;
    @BindView(R.id.indicators)
    CircleIndicatorLayout indicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        ButterKnife.bind(this);
        // The preferences file is named after this class's canonical name; the everShowLauncher
        // flag decides which path runs.
        SharedPreferences preferences = getSharedPreferences(getClass().getCanonicalName(), MODE_PRIVATE);
        boolean everShowLauncher = preferences.getBoolean("everShowLauncher", false);
        if (!everShowLauncher) {
            checkPermissions();

            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicators.setCurrentPosition(position);
                    // Index 2 is the last of the three images added below, so the buttons show
                    // only there; adding or removing an image means changing this number.
                    if (position == 2) {
                        buttons.setVisibility(View.VISIBLE);
                    } else {
                        buttons.setVisibility(View.GONE);
                    }
                }
            });

            pager.setAdapter(new RecyclingPagerAdapter<Integer>(getContext(), R.layout.single_image) {

                @Override
                public void bindView(View view, Integer item, int index) {
                    // The cast needs the root of R.layout.single_image to be an ImageView; item is
                    // a drawable id.
                    final ImageView imageView = (ImageView) view;
                    imageView.setImageResource(item);
                }
            });
            RecyclingPagerAdapter<Integer> pagerAdapter = (RecyclingPagerAdapter<Integer>) pager.getAdapter();
            pagerAdapter.addItem(R.drawable.l1);
            pagerAdapter.addItem(R.drawable.l2);
            pagerAdapter.addItem(R.drawable.l3);
            pagerAdapter.notifyDataSetChanged();

            // The page listener runs only on page changes, so the first dot is set here for the
            // initial page.
            indicators.setCurrentPosition(0);

            // The flag is stored as soon as the intro is shown, before a role is picked, so the
            // intro runs once even if the user leaves without choosing. apply writes it
            // asynchronously.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("everShowLauncher", true);
            editor.apply();

        } else {
            startActivity(new Intent(getContext(), SplashActivity.class));
            finish();
        }
    }

    // requests only the permissions that are not granted yet
    private void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        ArrayList<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        // Only the missing permissions are copied into a new array; if only RECORD_AUDIO is
        // denied, the request holds just that one. When all are granted, nothing is requested.
        if (permissionList.size() > 0) {
            permissions = new String[permissionList.size()];
            for (int j = 0; j < permissionList.size(); j++) {
                permissions[j] = permissionList.get(j);
            }
            android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    @Override
    @OnClick({R.id.consignor, R.id.carrier})
    public void onClick(View v) {
        // Any view other than consignor is treated as carrier. The role is saved before
        // MainActivity starts and this screen finishes.
        if (v.getId() == R.id.consignor) {
            TCAgent.onEvent(getContext(), "CLICK_ROLE_CONSIGNOR");
            RolePreference.getInstance().setRole(getContext(), 1);
        } else {
            TCAgent.onEvent(getContext(), "CLICK_ROLE_CARRIER");
            RolePreference.getInstance().setRole(getContext(), 2);
        }
        startActivity(new Intent(getContext(), MainActivity.class));
        finish();
    }
}
