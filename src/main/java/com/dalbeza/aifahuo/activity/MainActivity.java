/*
 * Runs the home screen: a four-page ViewPager driven by bottom tab views, and a toolbar whose
 * title, right icon and location views change with the page. A role (1 or 2) relabels the first
 * tab and picks the search function. onCreate binds the views, builds the request handlers and the
 * pager, and registers a local receiver for role, chat token and app update events. It then starts
 * a location lookup and may start an update check. applyLocation stores a resolved address as the
 * location view's tag, which the timeout handler, the search button and the address picker then
 * read.
 */
package com.dalbeza.aifahuo.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.FragmentListAdapter;
import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.custom.CheckedImageWithText;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.fragment.AccountFragment;
import com.dalbeza.aifahuo.fragment.ChatFragment;
import com.dalbeza.aifahuo.fragment.CooperateFragment;
import com.dalbeza.aifahuo.fragment.MainFragment;
import com.dalbeza.aifahuo.manager.RequestManager;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.AppUpdateHandler;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.ItemUpdateManager;
import com.dalbeza.aifahuo.helper.LocationHelper;
import com.dalbeza.aifahuo.helper.LoginHelper;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.helper.UpdatePrefs;
import android.animation.AnimatorListenerAdapter;
import com.dalbeza.aifahuo.util.callback.LocationCallbackAdapter;
import com.dalbeza.aifahuo.view.PageListener;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener, ActivityHost {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.item1)
    CheckedImageWithText item1;
    @BindView(R.id.lfc)
    CheckedImageWithText item2;
    @BindView(R.id.item3)
    FrameLayout item3;
    @BindView(R.id.chat)
    CheckedImageWithText item4;
    @BindView(R.id.account)
    CheckedImageWithText item5;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.location_icon)
    View locationIcon;
    @BindView(R.id.location_text)
    TextView location;

    /**
     * Indexed by pager position, so the order must match the fragments added in initPager: 0 main,
     * 1 cooperate, 2 chat, 3 account; item3 is not a page and is absent.
     */
    private int[] tabIds = new int[]{
            R.id.item1,
            R.id.lfc,
            R.id.chat,
            R.id.account,
    };

    /**
     * Also indexed by pager position; entry 0 is rewritten by changeRole, so this array is
     * per-instance state rather than a fixed table.
     */
    private String[] tabTitles = new String[]{
            "找货",
            "找合作",
            "聊天交易",
            "账户"
    };

    /**
     * -1 means no tab is checked yet; initPager sets it to 0 and onPageSelected keeps it equal to
     * the shown page.
     */
    private int currentTab = -1;
    /**
     * Starts at 2, so changeRole does nothing on first start when the stored role is also 2, since
     * the initial titles and icons already match role 2.
     */
    private int role = 2;

    private AppUpdateHandler presenter;
    private UserRequest userPresenter;
    private LocationHelper locationProvider;

    /**
     * Declared final with a constant initializer, which makes it a compile-time constant and so
     * usable as a case label in the handler.
     */
    private final int locationTimeoutWhat = 3;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case locationTimeoutWhat:
                    // The tag is set only by applyLocation, so a null tag means no address arrived
                    // within the delay scheduled in onResume and the failure text is shown; an
                    // address that did arrive is left untouched.
                    if (location.getTag() == null) {
                        location.setText("定位失败");
                    }
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Registered in onCreate after initViews, so presenter already exists when a broadcast
     * arrives; unregistered in onDestroy.
     */
    private BroadcastReceiver roleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent received) {
            String action = received.getAction();
            if ("aifahuo.role_changed".equals(action)) {
                // Rereads the stored role rather than taking it from the intent; changeRole
                // ignores it if it matches the current role.
                changeRole(RolePreference.getInstance().getRole(getContext()));
            } else if ("aifahuo.setup_request_for_chat_token".equals(action)) {
                //请求聊天功能的Token
                if (AppUtils.getCounter("chat_token_retry_count", getContext()) < 1) {
                    // The token is requested only while the stored counter named
                    // chat_token_retry_count is below 1.
                    presenter.request(10225, null);
                }
            } else if ("aifahuo.apk_download_successfully".equals(action)) {
                new AppDialog.Builder(getContext()).setTitle("发现了新版本,是否更新?").setRightButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package path comes from the broadcast's file extra; if that file no
                        // longer exists when the user confirms, nothing happens.
                        File file = new File(received.getStringExtra("file"));
                        if (file.exists()) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    }
                }).setLeftButton("取消", null).show();
            } else if ("aifahuo.found_new_version".equals(action)) {
                HashMap<String, String> args = new HashMap<>(1);
                args.put("url", received.getStringExtra("url"));
                args.put("file", received.getStringExtra("file"));
                // Request 20401 gets the download url and the destination file, both taken from
                // the broadcast.
                presenter.request(20401, args);
                Logger.debug("new version found ,start download => " + received.getStringExtra("url"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before initViews, which sets listeners on the bound fields.
        ButterKnife.bind(this);
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("aifahuo.role_changed");
        filter.addAction("aifahuo.setup_request_for_chat_token");
        filter.addAction("aifahuo.apk_download_successfully");
        filter.addAction("aifahuo.found_new_version");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(roleReceiver, filter);

        // The user info request is sent only for a user who has logged in before; its loading
        // indicator is suppressed in showProgress and dismissProgress.
        if (LoginHelper.isEverLogin(getContext())) {
            userPresenter.request(10040, null);
        }

        // A resolved address goes through applyLocation; both failure callbacks show the same
        // failure text, and the handler's timeout covers the case where no callback comes at all.
        locationProvider = new LocationHelper(this, new LocationCallbackAdapter() {
            @Override
            public void onAddressResolved(Address address) {
                applyLocation(address);
            }

            @Override
            public void onLocationFailed() {
                location.setText("定位失败");
            }

            @Override
            public void onAddressUnavailable() {
                location.setText("定位失败");
            }
        });
        locationProvider.requestLocation();

        // The update check, request 20400, runs only when UpdatePrefs reports that one is due.
        if (UpdatePrefs.isUpdateCheckDue(getContext())) {
            HashMap<String, String> args = new HashMap<>(1);
            args.put("os", "android");
            presenter.request(20400, args);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending message stops the timeout from firing while paused; onResume
        // schedules it again, so each resume gives the location another 10000 ms.
        handler.removeMessages(locationTimeoutWhat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ten seconds after every resume, the handler checks whether an address has arrived.
        handler.sendEmptyMessageDelayed(locationTimeoutWhat, 10000);
    }

    private void applyLocation(Address address) {
        // The tag holds the full Address for later use by the search button, the address picker
        // and the timeout check.
        location.setText(address.getShortCity());
        location.setTag(address);

        Address old = LocationHelper.loadSavedLocation(getContext());
        // Example: if the saved address and the new one are in the same city, only the view
        // changes; after a move to another city the new address is saved first and then broadcast
        // locally as aifahuo.address_captured.
        if (address.isSameCity(old)) {
            Logger.debug("same city");
        } else {
            LocationHelper.saveLocation(getContext(), address);
            //通知地址更新
            Intent intent = new Intent("aifahuo.address_captured");
            Address.writeToIntent(intent, address);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private void initViews() {
        // The handlers are created before onCreate registers the receiver, whose actions call
        // presenter.
        presenter = new AppUpdateHandler(this);
        userPresenter = new UserRequest(this);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
        // The right toolbar image is found inside the custom toolbar by id and shares this click
        // handler; its id gets its own case in onClick.
        toolbar.findViewById(R.id.toolbar_right_image).setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        location.setOnClickListener(this);
        initPager();
        // Applies the stored role; with the default role 2 and a stored role of 2, this changes
        // nothing.
        changeRole(RolePreference.getInstance().getRole(getContext()));
    }

    private void initPager() {
        // The order of addFragment calls fixes each page's position, which tabIds, tabTitles and
        // the position checks below rely on; each fragment must implement PageListener, because
        // onPageSelected casts to it.
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
        adapter.addFragment(MainFragment.newInstance());
        adapter.addFragment(CooperateFragment.newInstance());
        adapter.addFragment(ChatFragment.newInstance());
        adapter.addFragment(AccountFragment.newInstance());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Unchecks the previously shown tab before checking the new one, so only the new
                // page's tab stays checked.
                if (currentTab >= 0) {
                    ((CheckedImageWithText) findViewById(tabIds[currentTab])).setChecked(false);
                }
                ((CheckedImageWithText) findViewById(tabIds[position])).setChecked(true);
                toolbar.setTitle(tabTitles[position]);
                currentTab = position;
                // The selected fragment is cast to PageListener and told it is now visible.
                PageListener listener = (PageListener) ((FragmentListAdapter) pager.getAdapter()).getItem(position);
                listener.onPageShown();
                //用户中心,右上角显示设置图标
                if (position == 3) {
                    // Page 3 (account) shows a settings icon; all other pages show the search
                    // icon.
                    toolbar.setRightImage(ContextCompat.getDrawable(getContext(), R.drawable.ic_shezhi));
                } else {
                    toolbar.setRightImage(ContextCompat.getDrawable(getContext(), R.drawable.ic_search));
                }
                // Examples: pages 0 and 1 show both the location views and the right icon; page 2
                // hides both; page 3 hides the location views but keeps the settings icon.
                if (position >= 2) {
                    hideLocationViews();
                } else {
                    showLocationViews();
                }
                if (position == 2) {
                    hideRightImage();
                } else {
                    showRightImage();
                }
            }
        });
        // The listener only reacts to later selections, so the state for the first page is set
        // here by hand.
        currentTab = 0;
        item1.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_image: {
                // On the account page the same button is the settings icon, so it opens settings,
                // or login when logged out; on other pages it opens search.
                if (pager.getCurrentItem() != 3) {
                    if (role == 2) {
                        TCAgent.onEvent(getContext(), "CLICK_SEARCH_CAR");
                    } else {
                        TCAgent.onEvent(getContext(), "CLICK_SEARCH_SOURCE");
                    }
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    Address address = (Address) location.getTag();
                    // An empty Address is sent when no location is known yet, so SearchActivity
                    // always gets address extras.
                    Address.writeToIntent(intent, address == null ? new Address() : address);
                    // Role 2 searches with function 10200; any other role uses 10180.
                    intent.putExtra("func", role == 2 ? 10200 : 10180);
                    startActivity(intent);
                } else {
                    if (UserSession.getInstance().isLoggedIn()) {
                        TCAgent.onEvent(getContext(), "CLICK_PRE_CENTER_SET");
                        startActivity(new Intent(getContext(), SettingActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                }
                break;
            }
            case R.id.item3: {
                if (UserSession.getInstance().isLoggedIn()) {
                    // Role 2 publishes a line and other roles publish a source; a role 2 user
                    // whose line status is "1" already has a line and only sees a toast.
                    if (role == 2) {
                        String published = UserSession.getInstance().getLoginStat().getLineStatus();
                        if ("1".equals(published)) {
                            showToast("您已发布专线啦，直接去找货吧");
                            return;
                        }
                        TCAgent.onEvent(getContext(), "CLICK_EDIT_LINE_FROM_MAIN");
                        //发布专线
                        startActivityForResult(new Intent(getContext(), EditLineActivity.class), 500);
                    } else {
                        TCAgent.onEvent(getContext(), "CLICK_EDIT_SOURCE_FROM_MAIN");
                        // Results for 500 and 501 reach onActivityResult, but only 510 is acted on
                        // there.
                        startActivityForResult(new Intent(getContext(), EditSourceActivity.class), 501);
                    }
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            }
            case R.id.location_icon:
            case R.id.location_text: {
                TCAgent.onEvent(getContext(), "CLICK_LOCATION");
                Intent intent = new Intent(getContext(), AddressSelectorActivity.class);
                // The current address may be null here when none has been resolved yet.
                AddressSelectorActivity.putSummaryExtras(intent, (Address) location.getTag());
                startActivityForResult(intent, 510);
                break;
            }
            default: {
                // The remaining clicks come from the four tab views; each must carry its page
                // index as a string tag, for example "3" for the account tab, for parseInt to
                // succeed.
                pager.setCurrentItem(Integer.parseInt((String) v.getTag()), true);
                break;
            }
        }
    }

    private void showLocationViews() {
        // Visibility is set to VISIBLE when the animation starts, so the fade-in can be seen.
        // hideLocationViews sets INVISIBLE only after its fade-out ends, which keeps the views'
        // layout space.
        locationIcon.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                locationIcon.setVisibility(View.VISIBLE);
            }
        }).start();
        location.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                location.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void hideLocationViews() {
        locationIcon.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                locationIcon.setVisibility(View.INVISIBLE);
            }
        }).start();
        location.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                location.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    private void showRightImage() {
        // Scales the right icon back to full size, making it visible as the animation starts.
        toolbar.findViewById(R.id.toolbar_right_image).animate().scaleX(1.0f).scaleY(1.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                toolbar.findViewById(R.id.toolbar_right_image).setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void hideRightImage() {
        // Shrinks the icon to zero size, then makes it INVISIBLE once the shrink ends.
        toolbar.findViewById(R.id.toolbar_right_image).animate().scaleX(0f).scaleY(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                toolbar.findViewById(R.id.toolbar_right_image).setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    public void changeRole(int role) {
        // Only a real change of role does any work, so repeated broadcasts for the same role
        // change nothing.
        if (this.role != role) {
            this.role = role;
            // Only roles 1 and 2 relabel the first tab; any other value is stored but leaves the
            // title and icons as they were.
            switch (role) {
                case 1:
                    tabTitles[0] = "找车";
                    item1.setImageDrawable(R.drawable.ic_zhaoche_normal, R.drawable.ic_zhaoche_selected);
                    break;
                case 2:
                    tabTitles[0] = "找货";
                    item1.setImageDrawable(R.drawable.ic_zhaohuo_normal, R.drawable.ic_zhaohuo_selected);
                    break;
            }
            item1.setText(tabTitles[0]);
            // The toolbar title changes right away only when the first page is shown; on other
            // pages onPageSelected picks up the new title later.
            if (pager.getCurrentItem() == 0) {
                toolbar.setTitle(tabTitles[0]);
            }

            // For a logged-in user, the IM session is logged out and reconnected, and the push
            // alias is set again.
            if (UserSession.getInstance().isLoggedIn()) {
                Logger.error("切换IM用户登录身份");
                RongIM.getInstance().logout();
                LoginHelper.connectRongIM(this);
                LoginHelper.setJPushAlias(this);
            }
        }
    }

    @Override
    public void showProgress(int requestCode) {
        // Request 10040 is the background user info request from onCreate; every other code shows
        // and dismisses the usual indicator.
        if (requestCode != 10040) {
            super.showProgress(requestCode);
        }
    }

    @Override
    public void dismissProgress(int requestCode) {
        if (requestCode != 10040) {
            super.dismissProgress(requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful address pick (510) is handled; its Address is applied like a located
        // one, including the broadcast on a city change.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 510: {
                    applyLocation(Address.fromIntent(data));
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: requests stop, the item update flag is set, the
        // receiver is removed and the IM connection is closed.
        RequestManager.getInstance(getContext()).stop();
        ItemUpdateManager.getInstance().setShouldCheckItemUpdate(getContext(), true);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(roleReceiver);
        //断开融云的连接
        RongIM.getInstance().disconnect();
        super.onDestroy();
    }

    /**
     * getBaseActivity and startForResult let code that holds an ActivityHost reach this activity
     * and start activities for results through it.
     */
    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // On the first press lastBackPressTime is still 0, so delta is the full clock value and
        // never below 3000.
        long delta = System.currentTimeMillis() - lastBackPressTime;
        Logger.debug("delta => " + delta);
        // Example: a press at time t and a second at t+2500 ms exits; a second press at t+3500 ms
        // only shows the toast again and restarts the window.
        if (delta < 3000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            showToast("再按一次返回键退出程序");
        }
    }

    @Override
    public void onRequestFailed(ApiResponse response) {
        // A failed user info request with stat 20002 marks the stored login state as logged out.
        if (response.getFunc() == 10040 && response.getStat() == 20002) {
            //更新存储的登录状态
            LoginHelper.saveLoginState(getContext(), false, response.getFunc());
        }
    }
}
