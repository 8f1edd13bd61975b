/*
 * Lists a user's items of list type 10140 in a pull-to-refresh recycler view. The base
 * RequestFragment drives loading, while this class supplies the pieces. Those are the list type, a
 * SourceAdapter, request parameters carrying the user id and a fixed status, the refresh layout
 * and 12dp item spacing. The first load starts once the view has been created.
 */
package com.dalbeza.aifahuo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.HeaderFooterAdapter;
import com.dalbeza.aifahuo.adapter.SourceAdapter;
import com.dalbeza.aifahuo.util.SpacingDecoration;
import com.dalbeza.aifahuo.helper.DensityUtil;

import java.util.HashMap;

public class ConsignorFragment extends RequestFragment {

  @BindView(R.id.refresher)
  SwipeRefreshLayout refresher;

  private int userId;

  private HashMap<String, String> params;

  /**
   * The uid travels in the arguments bundle so it survives fragment recreation, and onCreate reads
   * it back from there.
   */
  public static Fragment newInstance(int uid) {
    Bundle args = new Bundle();
    args.putInt("uid", uid);

    ConsignorFragment fragment = new ConsignorFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    userId = getArguments().getInt("uid");
    // One map is reused for every request; buildParams clears and refills it each time.
    params = new HashMap<>(4);
  }

  @Override
  protected int getListType() {
    return 10140;
  }

  @Override
  public HeaderFooterAdapter createAdapter(int listType) {
    return new SourceAdapter(getListType(), getContext(), this, true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.refresh_recycler, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The first load starts here, after onCreateView has bound refresher, which getRefreshLayout
    // returns.
    reload("onViewCreated");
  }

  @Override
  protected HashMap<String, String> buildParams(int listType) {
    // Every call returns the same map object, refilled from scratch; for example, uid 7 gives
    // {uid=7, status=1}.
    params.clear();
    params.put("uid", String.valueOf(userId));
    params.put("status", "1");
    return params;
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
    return new SpacingDecoration(DensityUtil.dp2px(getContext(), 12.0F));
  }
}
