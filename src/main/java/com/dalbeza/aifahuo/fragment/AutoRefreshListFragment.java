/*
 * Base fragment for a paged list inside a SwipeRefreshLayout: it requests pages of ten items
 * through a ListDataHandler and appends them to a header/footer adapter. onViewCreated runs
 * initViews, which finds the RecyclerViewWithEmptyView under the refresh layout and wires up the
 * adapter, divider, pull-to-refresh, empty-view toggling and scroll paging. Every request goes
 * through requestPage, which increments pageNumber and sets loading; results arrive in
 * onRequestResult, and onRequestEnd clears loading. autoUpdate only requests when nothing has been
 * requested since the last clearData. It is triggered when the page is shown, by reload, and by a
 * local "aifahuo.auto_update" broadcast received between onStart and onStop.
 */
package com.dalbeza.aifahuo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.AdapterStateHolder;
import com.dalbeza.aifahuo.adapter.HeaderFooterAdapter;
import com.dalbeza.aifahuo.custom.RecyclerViewWithEmptyView;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.ListDataHandler;
import com.dalbeza.aifahuo.util.DividerDecoration;
import com.dalbeza.aifahuo.util.LoadMoreScrollListener;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.view.MessageView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AutoRefreshListFragment extends TrackedFragment implements MessageView {

    /**
     * Read once in initViews and again on every requestPage; a different value from the last one
     * switches the list to a new adapter. It must also equal the func of each response, or
     * onRequestResult drops that response.
     */
    protected abstract int getListType();

    /**
     * The returned adapter is cast both to AdapterStateHolder and to HeaderFooterAdapter in this
     * class, so it must implement both, or a ClassCastException follows.
     */
    public abstract HeaderFooterAdapter createAdapter(int listType);

    /**
     * Called from onViewCreated; the layout must contain a RecyclerViewWithEmptyView at some
     * depth, or initViews throws IllegalStateException.
     */
    public abstract SwipeRefreshLayout getRefreshLayout();

    /**
     * May return null, in which case empty-state changes leave the visibility of both views
     * untouched.
     */
    public abstract View getEmptyView();


    /**
     * a value of 0 or less means there is no page limit
     */
    protected int getMaxPage() {
        return -1;
    }

    /**
     * Null until initViews finds it; autoUpdate and the progress callbacks check for null, but
     * clearData and onLoadMore use it directly.
     */
    private RecyclerViewWithEmptyView recyclerView;

    /**
     * Created in onCreate, so it exists before the view; it sends each page request and is told to
     * cancel when the list type changes.
     */
    private ListDataHandler listLoader;

    /**
     * Number of pages requested since the last clearData, incremented before each request, so 0
     * means nothing is requested yet and the first request sends 1.
     */
    private int pageNumber;
    /**
     * The type the current adapter was built for; requestPage compares it with getListType() to
     * detect a switch.
     */
    private int listType;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView.ItemDecoration itemDecoration;

    private Logger logger = Logger.create("list_data");
    private boolean loading = false;
    /**
     * Registered only between onStart and onStop, so broadcasts sent while the fragment is stopped
     * are missed.
     */
    private BroadcastReceiver updateReceiver;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver reacts only to its own action string, and autoUpdate ignores it whenever
        // the list already holds data.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("aifahuo.auto_update".equals(action)) {
                    autoUpdate("broadcast auto update");
                }
            }
        };


        listLoader = new ListDataHandler(this, this);
    }

    /**
     * search the view tree recursively for the recycler view
     */
    private void findRecyclerView(ViewGroup container) {
        if (container == null)
            return;

        // Scanning continues after a match, so if several RecyclerViewWithEmptyView exist the last
        // one found in depth-first order is kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof RecyclerViewWithEmptyView) {
                recyclerView = (RecyclerViewWithEmptyView) view;
            } else if (view instanceof ViewGroup) {
                findRecyclerView((ViewGroup) view);
            }
        }
    }

    private void initViews() {
        // Stored so that a later getListType() result can be compared against it in requestPage.
        listType = getListType();
        refreshLayout = getRefreshLayout();


        findRecyclerView(refreshLayout);
        if (recyclerView == null) {
            throw new IllegalStateException("refreshLayout must contains a recyclerView");
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(createAdapter(listType));
        itemDecoration = createItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only these two list types report a TCAgent event before reloading; every other
                // type just reloads.
                if (getListType() == 10180) {
                    TCAgent.onEvent(AutoRefreshListFragment.this.getContext(), "CLICK_MAIN_CARRER_REFRESH");

                } else if (getListType() == 10200) {
                    TCAgent.onEvent(AutoRefreshListFragment.this.getContext(), "CLICK_MAIN_SHIPPER_REFRESH");
                }
                logger.info("refreshLayout is refreshing");
                // reload empties the list and resets pageNumber, which lets autoUpdate ask for
                // page 1 again.
                reload("refreshLayout refresh");

            }
        });
        recyclerView.setEmptyStateListener(new RecyclerViewWithEmptyView.EmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                if (getEmptyView() != null) {
                    if (isEmpty) {
                        recyclerView.setVisibility(View.GONE);
                        getEmptyView().setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        getEmptyView().setVisibility(View.GONE);
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        // Replaces the accent colour set at the start of initViews, so the spinner ends up in
        // colorPrimary.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * clear all items and request first page
     */
    protected void reload(String reason) {
        // clearData resets pageNumber to 0 and empties the adapter, exactly the state autoUpdate
        // requires; if a request is still in flight, requestPage returns early and the list stays
        // empty until another trigger.
        clearData();
        autoUpdate(reason);
    }

    /**
     * Hook run right after each request has been handed to listLoader; the default does nothing.
     */
    protected void onRequestSent() {
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    @Override
    public void onLoadMore() {
        // For example, a first page of 7 items never leads to a request for page 2.
        AdapterStateHolder adapter = (AdapterStateHolder) recyclerView.getAdapter();
        // Load more only when the adapter holds 10 or more items.
        if (adapter.getDataCount() >= 10) {
            requestPage("onBottom");
        }
    }

    @Override
    public void onPageShown() {
        autoUpdate("fragment on start");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        logger.info("onViewStateRestored => " + getClass().getCanonicalName());
        // A first page already on its way for the new view replaces the saved list, which would
        // otherwise be shown twice.
        if (savedInstanceState != null && pageNumber > 0 && !loading) {
            ((AdapterStateHolder) recyclerView.getAdapter()).restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onSaveInstanceState can run before an adapter is set, hence the null check.
        AdapterStateHolder holder = (AdapterStateHolder) recyclerView.getAdapter();
        if (holder != null) {
            holder.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A flag set through setPendingUpdate is consumed here: the list is emptied and page 1 is
        // requested once, then the flag is reset.
        if (pendingUpdate) {
            clearData();
            reload("onStart");
            pendingUpdate = false;
        }
        // Registration happens on every onStart and is undone in onStop, which keeps the two calls
        // paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aifahuo.auto_update");
        LocalBroadcastManager
                .getInstance(getContext())
                .registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(updateReceiver);
        super.onStop();
    }

    public void updateData(final Object data) {
        if (getActivity() == null) {
            return;
        }
        // The adapter is touched only on the UI thread; data must be an ArrayList or the cast
        // inside throws.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdapterStateHolder holder = (AdapterStateHolder) recyclerView.getAdapter();
                holder.addHeaders(((ArrayList) data), true);
            }
        });
    }

    @Override
    protected void onPageHidden() {
        // Stops both progress indicators when the page leaves the screen, even while a request is
        // still running.
        refreshLayout.setRefreshing(false);
        AdapterStateHolder holder = (AdapterStateHolder) recyclerView.getAdapter();
        if (holder != null) {
            holder.hideFooter();
        }
    }

    @Override
    public void showProgress(int value) {
        if (getActivity() == null || recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        // pageNumber was already incremented before the request went out, so 1 means the first
        // page, which shows the pull-to-refresh spinner; later pages show the adapter footer
        // instead.
        if (pageNumber == 1) {
            if (!refreshLayout.isRefreshing()) {
                // setRefreshing is posted to the layout's message queue instead of being called
                // directly.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        } else {
            ((AdapterStateHolder) recyclerView.getAdapter()).showFooter(null, true);
        }
    }

    @Override
    public void dismissProgress(int value) {
        // Hides both indicators whatever page was loading, since only one of them was shown.
        if (getActivity() == null || recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        AdapterStateHolder holder = (AdapterStateHolder) recyclerView.getAdapter();
        holder.hideFooter();
        refreshLayout.setRefreshing(false);
    }

    private void requestPage(String reason) {

        if (!isReady()) {
            clearData();
            return;
        }
        // On a type switch the adapter and divider are rebuilt before the loading check;
        // onTypeChanged clears loading, so the request for the new type goes ahead even if an old
        // one was pending.
        if (listType != getListType()) {
            listType = getListType();
            onTypeChanged();
            clearData();
            recyclerView.setAdapter(createAdapter(listType));
            // The old decoration is removed before the new one is added, so dividers are not drawn
            // twice.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }

            itemDecoration = createItemDecoration();
            recyclerView.addItemDecoration(itemDecoration);
        }
        // The loading flag is set here and cleared by onRequestEnd, onTypeChanged or the page limit.
        // Until then, every further page request returns early.
        if (loading) {
            return;
        }
        // Once pageNumber reaches getMaxPage(), no request is sent and loading is cleared again,
        // so a reload still asks for its first page.
        loading = true;
        // For example, with getMaxPage() returning 3 and pageNumber already 3, nothing is sent and
        // loading is cleared again.
        int maxPage = getMaxPage();
        if (maxPage > 0 && pageNumber >= maxPage) {
            loading = false;
            return;
        }

        logger.info("request from -> " + reason);

        AdapterStateHolder holder = (AdapterStateHolder) recyclerView.getAdapter();

        // pageNumber and pageSize are put after the subclass params, so they replace any entries
        // with the same keys; with pageNumber at 0 this sends "1" and "10".
        HashMap<String, String> params = buildParams(listType);
        params.put("pageNumber", String.valueOf(++pageNumber));
        params.put("pageSize", String.valueOf(10));
        // getListType() equals listType at this point, because any difference was synced above.
        listLoader.request(getListType(), params);
        onRequestSent();
    }


    /**
     * subClass should override this method to build filter or other params
     *
     * @return never null params map based on listType
     */
    protected HashMap<String, String> buildParams(int listType) {
        // The default has no filters, so only the paging params are sent.
        return new HashMap<>(0);
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        // A divider one dp thick, converted to pixels for the current screen density.
        return new DividerDecoration(DensityUtil.dp2px(getContext(), 1f), getResources().getColor(R.color.divider));
    }


    public void autoUpdate(String reason) {
        if (!isAutoUpdateEnabled()) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
        // Requests only when no page has been requested since clearData and the adapter is empty
        // or missing; for example, showing the page again after data has loaded sends nothing.
        if (pageNumber == 0 && (adapter == null || adapter.getDataCount() == 0)) {
            logger.info("start auto updating");
            requestPage(reason);

        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // A response with any other stat adds nothing; loading is still cleared, but only by
        // onRequestEnd.
        if (response.getStat() != 20008) {
            return;
        }
        ArrayList listItems = (ArrayList) response.getObj();
        if (listItems == null)
            return;

        // A response whose func belongs to another list type is shown as a toast and dropped, so
        // stale data is not added to the current adapter.
        if (response.getFunc() != getListType()) {
            showToast("inconsistency detect in list data fragment");
            return;
        }

        // An empty later page shows the no-more-data string, and an empty first page shows a
        // different message. pageNumber is not rolled back, so after an empty page 3 the next
        // request asks for page 4.
        if (listItems.size() == 0) {
            if (pageNumber > 1) {
                showToast(getString(R.string.list_no_more_data));
            } else {
                showToast("暂无数据");
            }
        } else {
            HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
            logger.info("data received,start updating adapter");
            // Items are appended after the ones already in the adapter; clearing happens only in
            // clearData.
            adapter.addItems(listItems);
        }
        logger.info("list update finish");

    }

    @Override
    public void onRequestEnd() {
        loading = false;
    }

    public void clearData() {
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.clearAll();
        }
        pageNumber = 0;
    }

    protected void onTypeChanged() {
        // Clearing loading here lets the request that follows the type switch get past the early
        // return in requestPage.
        listLoader.cancel(getListType());
        loading = false;
    }

    private boolean isReady() {
        getListType();
        return true;
    }

    /**
     * Takes effect at the next onStart, not right away.
     */
    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    /**
     * Subclasses returning false turn autoUpdate into a no-op, which also stops reload and the
     * broadcast from requesting anything.
     */
    public boolean isAutoUpdateEnabled() {
        return true;
    }

    private boolean pendingUpdate = false;
}
