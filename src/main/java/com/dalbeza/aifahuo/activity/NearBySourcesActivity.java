/*
 * Shows goods near a destination, with a fragment built from the intent's address in the container
 * and a horizontal strip of nearby cities above it. The cities are requested with function 10201
 * using the intent's end address. onRequestResult hands the returned list to the strip's adapter.
 * onNewIntent repeats the request with the new intent's end address.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.NearbyCityAdapter;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.fragment.NearBySourceFragment;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.JsonRequestHandler;
import com.dalbeza.aifahuo.helper.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NearBySourcesActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nearbyCities)
    RecyclerView recycler;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private JsonRequestHandler presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_goods);
        ButterKnife.bind(this);
        // presenter must exist before loadNearbyCities runs at the end of onCreate.
        presenter = new JsonRequestHandler(this);
        // A recreated activity has its list restored by the fragment manager, so it is added once.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, NearBySourceFragment.newInstance(Address.fromIntent(getIntent())));
            transaction.commit();
        }

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(manager);
        // 8 dp is converted to pixels for this screen's density.
        recycler.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(getContext(), 8.0f)));
        recycler.setAdapter(new NearbyCityAdapter(getContext()));

        loadNearbyCities(Address.readEndFromIntent(getIntent()));
    }

    private void loadNearbyCities(Address address) {
        // All three parts must be non-empty; otherwise no request is sent and the strip keeps its
        // current contents.
        if (TextUtils.isEmpty(address.getProvince()) || TextUtils.isEmpty(address.getCity()) || TextUtils.isEmpty(address.getCounty())) {
            return;
        }
        HashMap<String, String> args = new HashMap<>(3);
        args.put("province", address.getProvince());
        args.put("city", address.getCity());
        args.put("county", address.getCounty());
        presenter.request(10201, args);
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        if (response.getFunc() == 10201) {
            ArrayList cities = (ArrayList) response.getObj();
            // A null or empty list keeps the current cities and only shows a toast.
            if (cities == null || cities.size() == 0) {
                showToast("未获取到周边城市");
            } else {
                NearbyCityAdapter cityAdapter = (NearbyCityAdapter) recycler.getAdapter();
                cityAdapter.setCities(cities);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the city strip is requested again; the fragment added in onCreate keeps its
        // address.
        loadNearbyCities(Address.readEndFromIntent(intent));
    }

    @OnClick(R.id.toolbar_left_image)
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Every item gets spacing on its left, top and bottom, and only the last also gets right
     * spacing. With 8 dp and three items, the horizontal gaps read 8, 8, 8, 8 from edge to edge
     * instead of doubling between items.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A position of -1, given for a view no longer tied to the adapter, counts as a
            // non-last item.
            if (position < parent.getAdapter().getItemCount() - 1) {
                outRect.set(spacing, spacing, 0, spacing);
            } else {
                outRect.set(spacing, spacing, spacing, spacing);
            }
        }
    }
}
