/*
 * Drives the home screen: a list, an auto-advancing image banner and a short-lived update notice.
 * setRole uses the stored role to pick the request loader, the banner request code and the list
 * type (10180 for lines, 10200 for sources). The base RequestFragment gets its params, adapters
 * and progress through the overridden hooks. onRequestResult sends banner lists to the pager,
 * update counts to the notice, and everything else to the base class plus a header line. One
 * Handler carries two timed messages, the banner tick and the notice hide, which onResume and
 * onPause start and cancel. Local broadcasts, registered from onCreate to onDestroy, update the
 * start place, open the nearby screen or switch role.
 */
package com.dalbeza.aifahuo.fragment;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.NearBySourcesActivity;
import com.dalbeza.aifahuo.activity.WebActivity;
import com.dalbeza.aifahuo.adapter.GalleryAdapter;
import com.dalbeza.aifahuo.adapter.HeaderFooterAdapter;
import com.dalbeza.aifahuo.adapter.LineAdapter;
import com.dalbeza.aifahuo.adapter.RecyclingPagerAdapter;
import com.dalbeza.aifahuo.adapter.SourceAdapter;
import com.dalbeza.aifahuo.custom.CircleIndicatorLayout;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.BannerItem;
import com.dalbeza.aifahuo.request.BaseRequestHandler;
import com.dalbeza.aifahuo.request.CarSourceHandler;
import com.dalbeza.aifahuo.request.JsonRequestHandler;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.util.SpacingDecoration;
import android.animation.AnimatorListenerAdapter;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.helper.ItemUpdateManager;
import com.dalbeza.aifahuo.helper.LocationHelper;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.view.ParamsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MainFragment extends RequestFragment implements View.OnClickListener, ParamsView {

    @BindView(R.id.refresher)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.banner)
    ViewPager pager;

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.indicators)
    CircleIndicatorLayout indicators;

    @BindView(R.id.item_update)
    TextView update;

    /**
     * Start place for list queries. It is loaded from the saved location in onCreate, replaced by
     * the address_captured broadcast and forwarded to the nearby screen; when null, no start
     * filter is sent.
     */
    private Address startLocation;
    /**
     * Current role; 0 means none applied yet, so setRole's equality check skips a stored role of
     * 0.
     */
    private int role = 0;
    /**
     * List type set by setRole: 10180 for the line role, 10200 otherwise, and 0 before any role is
     * applied.
     */
    private int sourceType = 0;
    private final int lineRole = 1;
    private final int sourceRole = 2;
    /**
     * Loader picked by createSourceLoader for the role. It stays null until setRole first changes
     * the role, and requestBanner does nothing while it is null.
     */
    private BaseRequestHandler sourceLoader;
    private final int bannerIntervalMs = 6000;

    /**
     * One map reused by buildParams, so each call replaces what the previous call returned.
     */
    private HashMap<String, String> queryParams;

    // message 1 hides the update notice, message 2 advances the banner
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Unknown message codes return false, so the Handler falls through to its own
            // handleMessage.
            boolean ret = true;

            switch (msg.what) {
                case 1:
                    hideUpdateBanner();
                    break;

                case 2:
                    PagerAdapter adapter = pager.getAdapter();
                    // With no banner items the tick ends without rescheduling, which stops the
                    // loop until a banner result or onResume posts a new tick.
                    if (adapter == null || adapter.getCount() == 0) {
                        break;
                    }

                    Logger.debug("show next image");
                    int current = pager.getCurrentItem();
                    // Wraps past the last page: with 3 items at page 2, (2 + 1) % 3 = 0, the first
                    // image.
                    int next = (current + 1) % adapter.getCount();
                    pager.setCurrentItem(next, true);
                    // Each tick posts the next one, so one pending tick keeps the banner cycling
                    // every 6 s.
                    handler.sendMessageDelayed(handler.obtainMessage(2), bannerIntervalMs);
                    break;

                default:
                    ret = false;
                    break;
            }

            return ret;
        }
    });

    public static Fragment newInstance() {
        return new MainFragment();
    }

    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Link, title and toolbar flag come from tags on the clicked banner view, and the
            // casts need them to be a String, a String and a Boolean.
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("url", (String) view.getTag(R.id.ad_image_link));
            intent.putExtra("title", (String) view.getTag(R.id.image_title));
            intent.putExtra("withToolbar", (Boolean) view.getTag(R.id.need_toolbar));
            startActivity(intent);
        }
    };

    private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("aifahuo.address_captured".equals(action)) {
                // Replaces the start place, then reloads so buildParams sends the new
                // startProvince and startCity.
                startLocation = Address.fromIntent(intent);
                reload("address changed");

            } else if ("aifahuo.nearby_sources".equals(action)) {
                Intent nearbyIntent = new Intent(getContext(), NearBySourcesActivity.class);
                // Passes this fragment's start place along with the end place taken from the
                // incoming broadcast.
                Address.writeToIntent(nearbyIntent, startLocation);
                Address.writeEndToIntent(nearbyIntent, Address.readEndFromIntent(intent));
                startActivity(nearbyIntent);

            } else if ("aifahuo.role_changed".equals(action)) {
                // Re-reads the saved role; setRole ignores it when it is unchanged.
                setRole(RolePreference.getInstance().getRole(getContext()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        queryParams = new HashMap<>();
        startLocation = LocationHelper.loadSavedLocation(getContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction("aifahuo.address_captured");
        filter.addAction("aifahuo.nearby_sources");
        filter.addAction("aifahuo.role_changed");
        // Registered here and removed in onDestroy, so broadcasts are handled for the fragment's
        // whole lifetime, not only while its view is shown.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(addressReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(addressReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding must come before the adapter setup below, which uses pager and indicators.
        ButterKnife.bind(this, view);

        GalleryAdapter bannerGallery = new GalleryAdapter(getContext(), R.layout.single_image, bannerClickListener);
        pager.setAdapter(bannerGallery);
        // Keeps the indicator dots on the shown page for both swipes and automatic advances.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicators.setCurrentPosition(position);
            }
        });

        return view;
    }

    @Override
    protected void onRequestSent() {
        // Each sent request also retries the banner while the pager is still empty.
        restartBannerIfEmpty();
    }

    private void setBannerItems(ArrayList<BannerItem> items) {
        // Replaces all banner items at once; the cast throws ClassCastException if the pager's
        // adapter is not a RecyclingPagerAdapter.
        RecyclingPagerAdapter adapter = (RecyclingPagerAdapter) pager.getAdapter();
        adapter.clearItems();
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Applying the stored role here creates the loader and starts the banner and list
        // requests. The optional update-count request comes after it because it uses that loader.
        int role = RolePreference.getInstance().getRole(getContext());
        setRole(role);

        if (ItemUpdateManager.getInstance()
                .getShouldCheckItemUpdate(getContext())) {

            requestUpdateCount();
        }
    }

    @Override
    protected int getListType() {
        return sourceType;
    }

    @Override
    protected HashMap<String, String> buildParams(int listType) {
        // listType is ignored. The map is cleared so that a null start place leaves no stale keys,
        // giving an empty map.
        queryParams.clear();

        if (startLocation != null) {
            Logger.debug("main => " + startLocation.toString());
            queryParams.put("startProvince", startLocation.getProvince());
            queryParams.put("startCity", startLocation.getCity());
        }

        return queryParams;
    }

    @Override
    public HeaderFooterAdapter createAdapter(int type) {
        // The line list (10180) gets a LineAdapter; every other type, including 0 before a role is
        // set, gets a SourceAdapter.
        if (sourceType == 10180) {
            return new LineAdapter(getListType(), getContext(), true);
        }

        return new SourceAdapter(getListType(), getContext(), this);
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public View getEmptyView() {
        // No empty-state view is supplied for this list.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only image clicks count. They are logged as CLICK_BANNER and open the link alone,
        // without the title and toolbar extras that bannerClickListener adds.
        if (view instanceof ImageView) {
            TCAgent.onEvent(getContext(), "CLICK_BANNER");
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("url", (String) view.getTag(R.id.ad_image_link));
            startActivity(intent);
        }
    }

    public void setRole(int role) {
        if (this.role == role) {
            return;
        }

        this.role = role;
        GalleryAdapter adapter = (GalleryAdapter) pager.getAdapter();
        if (adapter != null) {
            adapter.setRestoreEnabled(false);
        }

        indicators.setShouldRestoreViewState(false);
        // The loader has to be chosen before requestBanner, which uses it.
        createSourceLoader();
        requestBanner();

        // Role 1 is the line role; any other value, including 0 and 2, selects the source list.
        if (this.role == lineRole) {
            // sourceType is set before setPendingUpdate so the rebuilt list and adapter use the new type.
            sourceType = 10180;
        } else {
            sourceType = 10200;
        }

        // A role changed while the list shows reloads it now; otherwise the next onStart does.
        if (isResumed()) {
            reload("role changed");
        } else {
            setPendingUpdate(true);
        }
    }

    @Override
    public void showProgress(int type) {
        // Only the two list types show progress; banner (20340, 20341) and update-count (10202,
        // 10181) requests run without it.
        if (type == 10200 || type == 10180) {
            super.showProgress(type);
        }
    }

    @Override
    public void dismissProgress(int type) {
        if (type == 10200 || type == 10180) {
            super.dismissProgress(type);
        }
    }

    private void createSourceLoader() {
        // Role 1 loads through CarSourceHandler and every other role through JsonRequestHandler;
        // both get this fragment as their view.
        if (this.role == lineRole) {
            sourceLoader = new CarSourceHandler(this);
        } else {
            sourceLoader = new JsonRequestHandler(this);
        }
    }

    // requests the banner images for the current role
    private void requestBanner() {
        if (sourceLoader != null) {
            if (this.role == lineRole) {
                // The banner code follows the role: 20341 for lines, 20340 otherwise. The result
                // comes back through onRequestResult.
                sourceLoader.request(20341, null);
            } else {
                sourceLoader.request(20340, null);
            }
        }
    }

    private void requestUpdateCount() {
        // Sends one key, lastTime, holding the saved last-update record of the matching list type.
        HashMap<String, String> data = new HashMap<>(1);

        // Role 2 asks for new sources (10202, since the 10200 record); any other role asks for new
        // lines (10181, since the 10180 record).
        if (role == sourceRole) {
            Logger.debug("获取货源更新数量");
            data.put("lastTime", ItemUpdateManager.getInstance()
                    .loadUpdateRecord(getContext(), 10200));

            sourceLoader.request(10202, data);

        } else {
            Logger.debug("获取专线更新数量");
            data.put("lastTime", ItemUpdateManager.getInstance()
                    .loadUpdateRecord(getContext(), 10180));

            sourceLoader.request(10181, data);
        }
    }

    @Override
    public void onRequestResult(ApiResponse body) {
        if (body.getFunc() == 20340 || body.getFunc() == 20341) {
            // The payload is cast unchecked to a list of BannerItem. A null or empty list leaves
            // the current banner and its timer as they are.
            ArrayList<BannerItem> items = (ArrayList<BannerItem>) body.getObj();
            if (items == null || items.size() == 0) {
                return;
            }

            // Indicator count and position are reset before the items so that dots and pages agree
            // from page 0.
            indicators.setIndicators(items.size());
            indicators.setCurrentPosition(0);
            setBannerItems(items);

            // Dropping any pending tick first keeps a single loop running, restarted with a full 6
            // s for the new items.
            handler.removeMessages(2);
            handler.sendMessageDelayed(handler.obtainMessage(2),
                    bannerIntervalMs);

        } else if (body.getFunc() == 10202 || body.getFunc() == 10181) {
            // Update-count results carry the notice text as a String payload.
            showUpdateNotice((String) body.getObj());

        } else {
            // List results go to the base class first; only the two list types then get a summary
            // header.
            super.onRequestResult(body);

            if (body.getFunc() != 10200 && body.getFunc() != 10180) {
                return;
            }

            ArrayList<String> contents = new ArrayList<>(1);

            // For example, an extra of "15" on 10200 gives "到全国的货 15 个"; the extra must be a
            // String for the cast.
            if (10200 == body.getFunc()) {
                contents.add(String.format(Locale.CHINA,
                        "到全国的货 %s 个", (String) body.getExtra()));
                updateData(contents);

            } else if (10180 == body.getFunc()) {
                contents.add(String.format(Locale.CHINA,
                        "到全国的专线 %s 条", (String) body.getExtra()));
                updateData(contents);
            }

            // Stores the list's update time under its request code; requestUpdateCount later sends
            // that record as lastTime.
            ItemUpdateManager.getInstance().recordUpdateTime(getContext(), body.getFunc());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tick that a banner result queued while paused is dropped first, so one loop runs.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, bannerIntervalMs);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels both timers and hides the notice at once, so no tick or hide runs while paused.
        handler.removeMessages(2);
        handler.removeMessages(1);
        update.setVisibility(View.GONE);
    }

    private void showUpdateNotice(String msg) {
        // Turns off further update checks so onViewCreated does not request the count again.
        ItemUpdateManager.getInstance().setShouldCheckItemUpdate(getContext(), false);
        update.setText(msg);

        // Fades the notice in and slides it to its resting place. The start callback first places
        // the view one height above and makes it visible.
        update.animate().alpha(1.0f).translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (update.getTranslationY() != -update.getHeight()) {
                    update.setTranslationY(-update.getHeight());
                }
                update.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once shown, the notice stays for 3 s before message 1 hides it.
                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, 3000);
            }
        }).start();
    }

    private void hideUpdateBanner() {
        // update.animate() returns the view's single animator, so this listener replaces the one
        // from showUpdateNotice and the end of the hide does not schedule another hide.
        update.animate().alpha(0.0f).translationY(-update.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                update.setVisibility(View.GONE);
            }
        }).start();
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // 12 dp of spacing, converted to pixels for the current screen density.
        return new SpacingDecoration(DensityUtil.dp2px(getContext(), 12f));
    }

    private void restartBannerIfEmpty() {
        // Only an empty or missing banner is re-requested. The pending tick is dropped because the
        // banner result starts a new one.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            handler.removeMessages(2);
            requestBanner();
        }
    }
}
