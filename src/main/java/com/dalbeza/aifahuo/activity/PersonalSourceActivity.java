/*
 * Shows two pages of PersonalSourceFragment, built with 1 and 2, in a ViewPager with two tab
 * labels that switch pages and show counts. onCreate builds the pager, sends request 10145 for the
 * logged-in user and registers for the local broadcast "aifahuo.personal_source_list_changed".
 * onRequestResult writes the returned counts into the tab labels. When EditSourceActivity returns
 * RESULT_OK for request 501, the activity sends that same broadcast, so its own receiver repeats
 * the count request. The progress indicator stays off for 10145.
 */
package com.dalbeza.aifahuo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.FragmentListAdapter;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.custom.IndicatorText;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.fragment.PersonalSourceFragment;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.SearchStatus;
import com.dalbeza.aifahuo.request.JsonRequestHandler;
import com.dalbeza.aifahuo.view.PageListener;

import java.util.HashMap;
import java.util.Locale;

public class PersonalSourceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.ongoing)
    IndicatorText ongoing;
    @BindView(R.id.finished)
    IndicatorText finished;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The tab indexes match the order in which initViews adds the fragments: 0 is the one built
     * with 1, and 1 is the one built with 2.
     */
    private final int ongoingIndex = 0;
    private final int finishedIndex = 1;
    /**
     * Index of the page shown, set by the pager listener and read by updateTabs; it starts at the
     * first page.
     */
    private int currentPageIndex = 0;
    private JsonRequestHandler presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_sources);
        ButterKnife.bind(this);
        // initViews must run first because it creates presenter, which the next lines use.
        initViews();
        HashMap<String, String> params = new HashMap<>(1);
        params.put("uid", String.valueOf(UserSession.getInstance().getLoginStat().getUid()));
        presenter.request(10145, params);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aifahuo.personal_source_list_changed");
        // The receiver is a field initialized with the object, so it already exists here, and
        // onDestroy unregisters the same instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(sourceChangedReceiver, intentFilter);
    }

    private BroadcastReceiver sourceChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh asks for the same user's counts as the first request.
            HashMap<String, String> params = new HashMap<>(1);
            params.put("uid", String.valueOf(UserSession.getInstance().getLoginStat().getUid()));
            presenter.request(10145, params);
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sourceChangedReceiver);
        super.onDestroy();
    }

    private void initViews() {

        presenter = new JsonRequestHandler(this);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                // After the tabs are updated, the selected fragment is told it is shown; every
                // fragment in the adapter must implement PageListener, or the cast fails on
                // selection.
                updateTabs();
                ((PageListener) ((FragmentListAdapter) pager.getAdapter()).getItem(position)).onPageShown();
            }
        });
        FragmentListAdapter adapter = new FragmentListAdapter(this.getSupportFragmentManager());
        adapter.addFragment(PersonalSourceFragment.newInstance(1));
        adapter.addFragment(PersonalSourceFragment.newInstance(2));
        pager.setAdapter(adapter);
        // Called once at setup so the first tab is checked before any page change happens.
        updateTabs();
    }

    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_image, R.id.ongoing, R.id.finished})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ongoing:
                pager.setCurrentItem(ongoingIndex, true);
                break;
            case R.id.finished:
                pager.setCurrentItem(finishedIndex, true);
                break;
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_image:
                // onActivityResult matches request code 501 to send the refresh broadcast.
                startActivityForResult(new Intent(getContext(), EditSourceActivity.class), 501);
                break;
        }
    }

    @Override
    public void showProgress(int code) {
        // Other request codes still reach BaseActivity's indicator; only the count request stays
        // silent.
        if(code != 10145)super.showProgress(code);
    }

    @Override
    public void dismissProgress(int code) {
        // Paired with showProgress so the indicator is neither started nor stopped for the count
        // request.
        if(code != 10145)super.dismissProgress(code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode){
                    case 501:
                        // Broadcasting, rather than calling presenter directly, lets every
                        // receiver registered for this action react, including this activity's
                        // own.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("aifahuo.personal_source_list_changed"));
                        break;
                }
                break;
        }
    }

    private void updateTabs() {
        ongoing.setChecked(currentPageIndex == ongoingIndex);
        finished.setChecked(currentPageIndex == finishedIndex);
    }

    @Override
    public void onRequestResult(ApiResponse response) {

        // Every request this activity sends uses code 10145, so the result is read as SearchStatus
        // without checking its function code.
        SearchStatus status = (SearchStatus)response.getObj();
        // Each label keeps its text and appends the count in parentheses; a searching count of 3
        // gives the first label followed by " (3)".
        ongoing.setText(String.format(Locale.CHINA, "找车中 (%s)", status.getSearchingNum()));
        finished.setText(String.format(Locale.CHINA, "已结束 (%s)", status.getEndNum()));

    }
}
