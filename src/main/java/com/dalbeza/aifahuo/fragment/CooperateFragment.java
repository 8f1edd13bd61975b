/*
 * Lists entries of list type 10182 through an AuthLineAdapter in a pull-to-refresh recycler view,
 * filtered by a start province and city. The address comes from the saved location in onCreate. It
 * is replaced whenever an "aifahuo.address_captured" local broadcast arrives, which triggers a
 * reload. A response for function 10182 also pushes a single header line built from the response's
 * extra count.
 */
package com.dalbeza.aifahuo.fragment;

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
import com.dalbeza.aifahuo.adapter.AuthLineAdapter;
import com.dalbeza.aifahuo.adapter.HeaderFooterAdapter;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.util.SpacingDecoration;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.helper.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CooperateFragment extends AutoRefreshListFragment {

  @BindView(R.id.refresher)
  SwipeRefreshLayout layout;

  /**
   * Null when no location has been saved, in which case requests go out with no start filters.
   */
  private Address address;
  private HashMap<String, String> params;

  public static Fragment newInstance() {
    return new CooperateFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    params = new HashMap<>();
    address = LocationHelper.loadSavedLocation(getContext());
    IntentFilter filter = new IntentFilter();
    filter.addAction("aifahuo.address_captured");
    // Registered in onCreate and unregistered in onDestroy, so address updates span the fragment's
    // whole life, not just its view's.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(addressReceiver, filter);
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, while getContext can still supply the same
    // LocalBroadcastManager instance.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(addressReceiver);
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.refresh_recycler, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  protected int getListType() {
    return 10182;
  }

  @Override
  public HeaderFooterAdapter createAdapter(int listType) {
    return new AuthLineAdapter(getListType(), getContext());
  }

  @Override
  public SwipeRefreshLayout getRefreshLayout() {
    return layout;
  }

  @Override
  public View getEmptyView() {
    return null;
  }

  @Override
  public RecyclerView.ItemDecoration createItemDecoration() {
    return new SpacingDecoration(DensityUtil.dp2px(getContext(), 12.0F));
  }

  @Override
  protected HashMap<String, String> buildParams(int listType) {
    // Clearing the shared map drops the previous province and city, so a null address yields an
    // empty map. For example, province P and city C give {startProvince=P, startCity=C}.
    params.clear();

    if (address != null) {
      Logger.debug("coop => " + address.toString());
      params.put("startProvince", address.getProvince());
      params.put("startCity", address.getCity());
    }
    return params;
  }

  @Override
  public void onRequestResult(ApiResponse data) {
    super.onRequestResult(data);

    // Other function codes get only the base handling. The extra is cast to String, so a
    // non-string extra throws ClassCastException. The header reads "there are %s certified lines
    // to all of China"; for example, extra "35" fills in 35.
    if (data.getFunc() == 10182) {
      ArrayList<String> headers = new ArrayList<>(1);
      headers.add(String.format(Locale.CHINA, "到全国已认证的专线有 %s 条", (String) data.getExtra()));
      updateData(headers);
    }
  }

  private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("aifahuo.address_captured".equals(intent.getAction())) {
        // Address.fromIntent builds the new address from the broadcast. reload then reruns the
        // request, and buildParams picks up the new province and city.
        address = Address.fromIntent(intent);
        reload("address changed");
      }
    }
  };
}
