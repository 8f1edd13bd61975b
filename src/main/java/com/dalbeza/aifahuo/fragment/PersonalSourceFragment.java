/*
 * Shows the signed-in user's own sources as a refreshable list, either ongoing (type 1) or
 * finished (type 2), as chosen by the argument given to newInstance. List loading runs through the
 * inherited list machinery: buildParams, getListType and createAdapter supply the request 10140
 * parameters, the code and the adapter for the current type. Item actions arrive as local
 * broadcasts. Cancel and delete send requests through sourceHandler, while edit and re-search open
 * EditSourceActivity. Successful results either reload this list or broadcast list-changed, which
 * makes every registered instance reload. The receiver is registered in onCreate and removed in
 * onDestroy, so it lives as long as the fragment, not its view.
 */
package com.dalbeza.aifahuo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.EditSourceActivity;
import com.dalbeza.aifahuo.adapter.HeaderFooterAdapter;
import com.dalbeza.aifahuo.adapter.PersonalSourceFinishedAdapter;
import com.dalbeza.aifahuo.adapter.PersonalSourceOngoingAdapter;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.JsonRequestHandler;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.util.SpacingDecoration;
import com.dalbeza.aifahuo.helper.DensityUtil;

import java.util.HashMap;

public class PersonalSourceFragment extends RequestFragment {
    // 1: ongoing sources, 2: finished sources
    private int sourceType;
    /**
     * Filled by PersonalSourceFragment$$ViewBinder when ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.refresher)
    SwipeRefreshLayout refresher;
    /**
     * Reused map: buildParams clears and refills it for each list request, so the returned map
     * must not be kept across requests.
     */
    private HashMap<String, String> requestParams;
    /**
     * Sends the cancel (10143) and delete (10144) requests, whose results are handled in
     * onRequestResult.
     */
    private JsonRequestHandler sourceHandler;
    /**
     * The type is stored under "type" and read back in onCreate. Values other than 1 or 2 leave
     * createAdapter returning null.
     */
    public static Fragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        PersonalSourceFragment sourceFragment = new PersonalSourceFragment();
        sourceFragment.setArguments(bundle);
        return sourceFragment;
    }

    /**
     * Each action is honoured only by the instance whose sourceType fits it. So when both list
     * types are alive, one cancel broadcast triggers one request, not two. List-changed is
     * honoured by every instance.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // -1 when the broadcast carries no id; it is still sent, as srcId "-1".
            int srcId = intent.getIntExtra("id", -1);
            if ("aifahuo.source_cancel".equals(action)) {

                if (sourceType == 1) {
                    HashMap<String, String> params = new HashMap<>(2);
                    params.put("srcId", String.valueOf(srcId));
                    // Status "2" matches the value buildParams sends for the finished list, whose
                    // sourceType is 2.
                    params.put("status", "2");
                    sourceHandler.request(10143, params);

                }
            } else if ("aifahuo.source_delete".equals(action)) {

                if (sourceType == 2) {
                    HashMap<String, String> params = new HashMap<>(1);
                    params.put("srcId", String.valueOf(srcId));
                    sourceHandler.request(10144, params);

                }
            } else if ("aifahuo.source_edit".equals(action)) {

                if (sourceType == 1) {
                    Intent edit = new Intent(getContext(), EditSourceActivity.class);
                    edit.putExtra("id", intent.getIntExtra("id", -1));
                    // Request code 201 makes onActivityResult reload only this list after a
                    // successful edit.
                    startActivityForResult(edit, 201);
                }
            } else if ("aifahuo.source_re_search".equals(action)) {

                if (sourceType == 2) {
                    Intent edit = new Intent(getContext(), EditSourceActivity.class);
                    edit.putExtra("id", intent.getIntExtra("id", -1));
                    // Request code 202 makes onActivityResult broadcast list-changed instead, so
                    // every instance reloads, not just this one.
                    startActivityForResult(edit, 202);
                }
            } else if ("aifahuo.personal_source_list_changed".equals(action)) {
                reload("PERSONAL_SOURCE_LIST_CHANGED");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be built through newInstance. A
        // missing key reads as 0, which matches no case.
        sourceType = getArguments().getInt("type");
        requestParams = new HashMap<>();
        sourceHandler = new JsonRequestHandler(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aifahuo.source_cancel");
        intentFilter.addAction("aifahuo.source_delete");
        intentFilter.addAction("aifahuo.source_edit");
        intentFilter.addAction("aifahuo.source_re_search");
        intentFilter.addAction("aifahuo.personal_source_list_changed");

        // Registered here rather than in onStart, so a stopped fragment still reacts to the
        // broadcasts.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the ongoing list refreshes itself on each start. The finished list reloads only
        // through list-changed broadcasts or explicit reloads.
        if (sourceType == 1) {
            autoUpdate("ps on start");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_recycler, container, false);
        // Fills refresher; this must happen before getRefreshLayout is used.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected HashMap<String, String> buildParams(int listType) {
        // Example: for uid 5 on the finished list, the map becomes {uid=5, status=2}. listType is
        // ignored.
        requestParams.clear();
        requestParams.put("uid", String.valueOf(UserSession.getInstance().getLoginStat().getUid()));
        requestParams.put("status", String.valueOf(sourceType));
        return requestParams;
    }

    @Override
    protected int getListType() {
        return 10140;
    }

    @Override
    public HeaderFooterAdapter createAdapter(int type) {
        HeaderFooterAdapter adapter = null;
        // The adapter is chosen by sourceType, not by the type argument. Any other sourceType
        // yields null.
        switch (sourceType) {
            case 1:
                adapter = new PersonalSourceOngoingAdapter(getListType(), getContext(), this);
                break;
            case 2:
                adapter = new PersonalSourceFinishedAdapter(getListType(), getContext(), this);
                break;
        }
        return adapter;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refresher;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // 12 dp converted to pixels for the screen density, e.g. 36 px at density 3.
        return new SpacingDecoration(DensityUtil.dp2px(getContext(), 12.0F));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits change nothing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 201:
                    reload("edit source");
                    break;
                case 202:
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("aifahuo.personal_source_list_changed"));
                    break;
            }
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // super handles list responses first. The codes below are the item actions sent from
        // actionReceiver.
        super.onRequestResult(response);
        switch (response.getFunc()) {
            case 10143:
                // The broadcast also reaches this instance, so both the ongoing and the finished
                // lists reload.
                showToast("操作成功");
                LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(new Intent("aifahuo.personal_source_list_changed"));
                break;
            case 10144:
                showToast("删除货源成功");
                LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(new Intent("aifahuo.personal_source_list_changed"));
                break;
        }
    }
}
