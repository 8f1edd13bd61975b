/*
 * Lists goods sources from a start place to an end place the user picks. The start place comes
 * through the fragment arguments written by newInstance, and the end place comes in a local
 * broadcast. On that broadcast applyLocations rebuilds the shared query map and reloads, and
 * buildParams hands the map to the base RequestFragment. Broadcasts are received only between
 * onStart and onStop, and each 10200 result adds a header line counting the goods to the chosen
 * city.
 */
package com.dalbeza.aifahuo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.NearBySourcesActivity;
import com.dalbeza.aifahuo.adapter.HeaderFooterAdapter;
import com.dalbeza.aifahuo.adapter.SourceAdapter;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.util.SpacingDecoration;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.view.ParamsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NearBySourceFragment extends RequestFragment implements ParamsView {

    @BindView(R.id.refresher)
    SwipeRefreshLayout refresher;

    /**
     * Null until a nearby_address_selected broadcast supplies it; while null, auto update is
     * reported off and the header says 全国.
     */
    private Address endLocation;
    private Address startLocation;
    private HashMap<String, String> queryParams;

    @Override
    public boolean isAutoUpdateEnabled() {
        return endLocation != null;
    }

    public static NearBySourceFragment newInstance(Address from) {
        NearBySourceFragment fragment = new NearBySourceFragment();
        Bundle args = new Bundle();
        // Stores the start place in the arguments, where onCreate reads it back.
        Address.writeToBundle(args, from);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Empty until applyLocations fills it, so loads before an end place is chosen send no
        // place filters.
        queryParams = new HashMap<>(4);
        startLocation = Address.fromBundle(getArguments());
    }

    private void applyLocations() {
        // Cleared and rebuilt each time, adding only non-null parts. An end with a province and
        // city but no county yields endProvince and endCity only; end keys go in before start
        // keys.
        queryParams.clear();

        if (endLocation != null) {
            if (endLocation.getProvince() != null) {
                queryParams.put("endProvince", endLocation.getProvince());
            }
            if (endLocation.getCity() != null) {
                queryParams.put("endCity", endLocation.getCity());
            }
            if (endLocation.getCounty() != null) {
                queryParams.put("endCounty", endLocation.getCounty());
            }
        }

        if (startLocation != null) {
            if (startLocation.getProvince() != null) {
                queryParams.put("startProvince", startLocation.getProvince());
            }
            if (startLocation.getCity() != null) {
                queryParams.put("startCity", startLocation.getCity());
            }
            if (startLocation.getCounty() != null) {
                queryParams.put("startCounty", startLocation.getCounty());
            }
        }

        // Reloads right after the map is rebuilt so the list matches the new places.
        reload("nearby sources");
    }

    @Override
    protected HashMap<String, String> buildParams(int listType) {
        // listType is ignored; this returns the shared map, which applyLocations changes in place.
        return queryParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_recycler, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("aifahuo.nearby_address_selected".equals(intent.getAction())) {
                TCAgent.onEvent(getContext(), "CLICK_NEARBY_SOURCE_UPDATE");
                Logger.debug("nearby address selected");
                endLocation = Address.readEndFromIntent(intent);
                applyLocations();

            } else if ("aifahuo.nearby_sources".equals(intent.getAction())) {
                // Calls onPageHidden before opening the nearby list screen.
                onPageHidden();
                Intent nearbyIntent = new Intent(getContext(), NearBySourcesActivity.class);
                // Only the end place is forwarded here, with no start place.
                Address.writeEndToIntent(nearbyIntent, Address.readEndFromIntent(intent));
                startActivity(nearbyIntent);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so broadcasts sent while the fragment is
        // stopped are missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("aifahuo.nearby_address_selected");
        filter.addAction("aifahuo.nearby_sources");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected int getListType() {
        // Always the source list type, matching the 10200 check in onRequestResult.
        return 10200;
    }

    @Override
    public HeaderFooterAdapter createAdapter(int type) {
        return new SourceAdapter(getListType(), getContext(), this);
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
    public void onRequestResult(ApiResponse body) {
        super.onRequestResult(body);
        // The base class handles every result; only 10200 adds the header.
        if (body.getFunc() != 10200) {
            return;
        }

        // A non-empty end city replaces 全国 in "到%s的货 %s 个"; an empty city or no end place keeps
        // 全国.
        String toPlace = "全国";
        if (endLocation != null &&
                !TextUtils.isEmpty(endLocation.getCity())) {
            toPlace = endLocation.getCity();
        }

        if (10200 == body.getFunc()) {
            ArrayList<String> contents = new ArrayList<>(1);
            contents.add(String.format(Locale.CHINA,
                    "到%s的货 %s 个", toPlace, body.getExtra()));
            updateData(contents);
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingDecoration(DensityUtil.dp2px(getContext(), 12f));
    }
}
