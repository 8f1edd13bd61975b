/*
 * Opens a wallet detail screen whose only content is a MoneyItems list fragment placed in the
 * container under a toolbar. MoneyItems hands its refresh layout, adapter, divider and list type
 * to the AutoRefreshListFragment methods it overrides. Its view is inflated and bound in
 * onCreateView before onViewCreated asks for the first page.
 */
package com.dalbeza.aifahuo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.HeaderFooterAdapter;
import com.dalbeza.aifahuo.adapter.MoneyAdapter;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.fragment.AutoRefreshListFragment;
import com.dalbeza.aifahuo.util.DividerDecoration;
import com.dalbeza.aifahuo.helper.DensityUtil;

public class WalletDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_with_toolbar);
        ButterKnife.bind(this);
        toolbar.setTitle("钱包明细");
        toolbar.findViewById(R.id.toolbar_left_image).setOnClickListener(this);
        // A recreated activity gets its list restored by the fragment manager, so it is added once.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.container, new MoneyItems());
            transaction.commit();
        }
    }

    /**
     * Only the toolbar's back image has this listener, so every click closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    public static class MoneyItems extends AutoRefreshListFragment {


        @BindView(R.id.refresher)
        SwipeRefreshLayout layout;

        @Override
        public
        @Nullable
        View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.refresh_recycler, container, false);
            // Binding against the inflated view sets layout, which getRefreshLayout returns; it
            // must happen before the background is set.
            ButterKnife.bind(this, view);
            layout.setBackgroundColor(Color.WHITE);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // onPageShown is called only after the base class has handled the new view.
            onPageShown();
        }

        @Override
        protected int getListType() {
            return 10107;
        }

        @Override
        public HeaderFooterAdapter createAdapter(int listType) {
            // The adapter receives the list type it is called with plus the fragment's context.
            return new MoneyAdapter(listType, getContext());
        }

        @Override
        public SwipeRefreshLayout getRefreshLayout() {
            return layout;
        }

        @Override
        public View getEmptyView() {
            // No empty view is supplied for this list.
            return null;
        }

        @Override
        public RecyclerView.ItemDecoration createItemDecoration() {
            // Dividers are 1 dp converted to pixels for the current screen, drawn in the window
            // background color.
            return new DividerDecoration(DensityUtil.dp2px(getContext(), 1.0F), getResources().getColor(R.color.window_bgc));
        }
    }
}
