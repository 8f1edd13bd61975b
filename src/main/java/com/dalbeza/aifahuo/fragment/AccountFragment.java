/*
 * Runs the account screen: it shows the signed-in user's name, phone, join date, avatar, balance
 * and trade count, switches labels and background by role, and sends taps on its rows to other
 * screens. Views come from the ButterKnife binding in onCreateView, where a local broadcast
 * receiver is also registered and later removed in onDestroyView; it refreshes the screen on
 * login, logout, role change and phone change. Results return two ways: onActivityResult handles
 * avatar picks, name edits and role switches, and onRequestResult handles replies to userRequest
 * calls. The role field caches the last role applied so updateRole only redraws when the role
 * changes.
 */
package com.dalbeza.aifahuo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.BaseActivity;
import com.dalbeza.aifahuo.activity.CopAuthActivity;
import com.dalbeza.aifahuo.activity.FeedbackActivity;
import com.dalbeza.aifahuo.activity.LineDetailsActivity;
import com.dalbeza.aifahuo.activity.LoginActivity;
import com.dalbeza.aifahuo.activity.NoPersonalLineActivity;
import com.dalbeza.aifahuo.activity.PersonalSourceActivity;
import com.dalbeza.aifahuo.activity.RoleSwitchActivity;
import com.dalbeza.aifahuo.activity.SingleEditTextActivity;
import com.dalbeza.aifahuo.activity.WalletActivity;
import com.dalbeza.aifahuo.activity.WebActivity;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.model.AccountInfo;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.request.ResponseListener;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.BitmapTarget;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.helper.ImagePicker;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.helper.SharePopup;

import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements View.OnClickListener itself so updateInfo can attach this fragment directly to the
 * name and edit views.
 */
public class AccountFragment extends TrackedFragment implements View.OnClickListener, ActivityHost {

    @BindView(R.id.head)
    View head;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.account_money)
    TextView money;
    @BindView(R.id.tradeCount)
    TextView tradeCount;
    @BindView(R.id.cop_auth)
    TextItem copAuth;
    @BindView(R.id.item1)
    TextItem myList;
    @BindView(R.id.help)
    TextItem help;
    @BindView(R.id.share)
    TextItem share;
    @BindView(R.id.about)
    TextItem about;
    @BindView(R.id.feedback)
    TextItem feedback;
    @BindView(R.id.roleChange)
    TextItem roleChange;
    @BindView(R.id.wallet)
    View wallet;
    private ImagePicker imagePicker;
    private UserRequest userRequest;
    /**
     * -1 matches none of the roles the code tests for, so the first updateRole call applies unless
     * the stored role is also -1.
     */
    private int role = -1;
    SharePopup sharePopup;

    public static Fragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so they outlive view recreation; both are given this
        // fragment.
        imagePicker = new ImagePicker(this);
        userRequest = new UserRequest(this);
        sharePopup = new SharePopup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account, container, false);
        // Fields and click listeners are filled here, before the receiver registered below can
        // write to any of them.
        ButterKnife.bind(this, view);
        //注册登录，退出，改变角色，更换手机号广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aifahuo.login");
        intentFilter.addAction("aifahuo.logout");
        intentFilter.addAction("aifahuo.role_changed");
        intentFilter.addAction("aifahuo.phone_changed");
        // Registered here and removed in onDestroyView, so the receiver only runs while the views
        // it writes to exist.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(loginReceiver,intentFilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(loginReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset so updateRole sees a change and redraws this freshly inflated view even when the
        // role equals the one used for an earlier view of this fragment.
        role = -1;
        updateRole(RolePreference.getInstance().getRole(getContext()));

        if (UserSession.getInstance().isLoggedIn()) {
            updateInfo(false);
        } else {
            //显示登出
            showLoggedOut();
        }

        // Runs whether or not a user is logged in, with the role just read from preferences.
        userRequest.requestRole(role); //更新身份信息

    }

    @Override
    public void onResume() {
        super.onResume();

        // Fills balance from the cached AccountInfo on each resume; when none is cached the
        // logged-out "0" values stay.
        updateBalance();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // login refreshes everything and re-requests role; role_changed re-reads the stored
            // role before requesting; phone_changed updates only the phone line.
            if ("aifahuo.login".equals(intent.getAction())) {
                updateInfo(false);
                userRequest.requestRole(role);
            } else if ("aifahuo.logout".equals(intent.getAction())) {
                showLoggedOut();
            } else if ("aifahuo.role_changed".equals(intent.getAction())) {
                updateRole(RolePreference.getInstance().getRole(getContext()));
                userRequest.requestRole(role);
            } else if ("aifahuo.phone_changed".equals(intent.getAction())) {
                phone.setText(UserSession.getInstance().getLoginStat().getFormattedMobile());
            }
        }
    };

    public void updateRole(int role) {
        // Example: stored role 1 while this.role is -1 selects consignor_bg, hides copAuth and
        // relabels the two rows; a repeated call with 1 does nothing.
        if (role != this.role) {
            Logger.error("role changed => "+role);
            this.role = role;
            int bgRes;
            if (this.role == 1) {
                bgRes = R.drawable.consignor_bg;
                copAuth.setVisibility(View.GONE);
                myList.setTextStart("我的货源");
                roleChange.setTextStart("切换成承运人");
            } else {
                bgRes = R.drawable.carrier_bg;
                copAuth.setVisibility(View.VISIBLE);
                myList.setTextStart("我的专线");
                roleChange.setTextStart("切换成托运人");
            }
            AppUtils.setBackgroundCompat(head, ContextCompat.getDrawable(getContext(), bgRes));

            // The avatar is reset only when no thumbnail exists, because the default picture
            // depends on role; a loaded thumbnail is left in place.
            UserProfile loginStat = UserSession.getInstance().getLoginStat();
            if (loginStat == null || loginStat.getAvatarThumbnail() == null) {
                showDefaultAvatar();
            }
        }

    }

    private void loadAvatar(String url) {
        if (url != null) {
            // The thumbnail path is relative, so it is appended to the server URL; the target is
            // sized to 66dp converted to pixels for this screen's density.
            Glide.with(this).load(ApiConfig.getServerUrl() + url).asBitmap()
                    .into(new BitmapTarget(DensityUtil.dp2px(getContext(), 66.0F),
                            new ResponseListener() {
                                @Override
                                public void onResponse(final ApiResponse response) {
                                    // A stat of 20013 is handled as failure and only shows a
                                    // toast; any other stat means getObj holds the Drawable.
                                    if (response.getStat() == 20013) {
                                        showToast("加载头像失败");
                                    } else {
                                        // post applies the drawable through the avatar's message
                                        // queue, so it runs on the UI thread whatever thread the
                                        // callback arrives on.
                                        avatar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                avatar.setImageDrawable((Drawable) response.getObj());
                                            }
                                        });
                                    }
                                }
                            }, getResources()));
        }
    }

    @OnClick({R.id.edit, R.id.avatar, R.id.roleChange, R.id.wallet, R.id.trade, R.id.item1, R.id.help, R.id.share, R.id.about, R.id.feedback, R.id.cop_auth})
    @Override
    public void onClick(View v) {
        // Views routed here come from the binder's listeners plus name and edit, which updateInfo
        // points at this fragment when renaming is allowed; those direct listeners replace the
        // binder's debouncing one on edit.
        switch (v.getId()) {
            case R.id.avatar:
                if (ensureLoggedIn()) {
                    imagePicker.requestImage(-1);
                }
                break;
            // name shares the edit branch; request code 200 brings the result back to
            // onActivityResult.
            case R.id.name:
            case R.id.edit:
                startActivityForResult(new Intent(getContext(), SingleEditTextActivity.class), 200);
                break;
            case R.id.wallet:
                TCAgent.onEvent(getContext(), "CLICK_PRE_CENTER_MY_WALLET");
                if (ensureLoggedIn()) {
                    startActivity(new Intent(getContext(), WalletActivity.class));
                }
                break;
            case R.id.trade:
                // Unlike ensureLoggedIn, this opens login with plain startActivity, so no result
                // returns here; the order list URL carries the role stored in RolePreference
                // rather than the cached field.
                if (UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", "/afh/order/list.htm?userRole=" + RolePreference.getInstance().getRole(getContext()));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.item1:
                if (ensureLoggedIn()) {
                    // Same role test as updateRole: role 1 opens PersonalSourceActivity; any other
                    // role opens LineDetailsActivity when lineStatus is "1" and
                    // NoPersonalLineActivity otherwise.
                    if (role == 1) {
                        //我的货源
                        TCAgent.onEvent(getContext(), "CLICK_PRE_CNETER_MY_SOURCE");
                        startActivity(new Intent(getContext(), PersonalSourceActivity.class));
                    } else {
                        //跳转到 我的专线
                        TCAgent.onEvent(getContext(), "CLICK_PRE_CENTER_MY_LINE");
                        if ("1".equals(UserSession.getInstance().getLoginStat().getLineStatus())) {
                            startActivity(new Intent(getContext(), LineDetailsActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), NoPersonalLineActivity.class));
                        }
                    }
                }

                break;
            case R.id.cop_auth:
                //如果未登录则去到登录界面
                if (ensureLoggedIn()) {
                    TCAgent.onEvent(getContext(), "CLICK_PRE_CENTER_FIRM_IDENTIFY");
                    startActivity(new Intent(getContext(), CopAuthActivity.class));
                }
                break;
            case R.id.roleChange:
                TCAgent.onEvent(getContext(), "CLICK_ACCOUNT_ROLE_CHANGE");
                // Request code 300 returns the chosen role to onActivityResult.
                startActivityForResult(new Intent(getContext(), RoleSwitchActivity.class), 300);
                break;
            case R.id.share:
                // init runs on every tap, before show, with the hosting activity's window.
                sharePopup.init(getContext(), getBaseActivity().getWindow());
                sharePopup.show();
                break;
            case R.id.feedback:
                //防止未登录就点击反馈按钮，这时跳转到登录界面
                if(ensureLoggedIn()) {
                    startActivity(new Intent(getContext(), FeedbackActivity.class));
                }
                break;
            // help and about need no login and differ only in the relative URL passed to
            // WebActivity.
            case R.id.help: {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", "/userApp/static/faqlist.htm");
                startActivity(intent);
            }
            break;
            case R.id.about: {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", "/userApp/static/aboutus.htm");
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                case 1100:
                    // Both 1000 and 1100 go through imagePicker; a non-null name is sent as
                    // imagePath with func 10041, whose reply is handled in onRequestResult.
                    String name = imagePicker.handleResult(requestCode, resultCode, data);
                    if (name != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("imagePath", name);
                        userRequest.request(10041, params);
                    }
                    break;
                case 200:
                    // true refreshes only the name and edit state, leaving phone, avatar and join
                    // date as they are.
                    updateInfo(true);
                    //融云服务器更改头像
                    UserProfile userInfo = UserSession.getInstance().getLoginStat();
                    String avatarPath = userInfo.getAvatar();
                    String uri = null;
                    // With no avatar path the default image follows the IM user id suffix: "_2"
                    // picks carrierhead.png and "_1" picks shipperhead.png.
                    if (avatarPath == null) {
                        if (RongIM.getInstance().getCurrentUserId().endsWith("_2")) {
                            uri = ApiConfig.getServerUrl() + "/static/afh/img/carrierhead.png";
                        } else if (RongIM.getInstance().getCurrentUserId().endsWith("_1")) {
                            uri = ApiConfig.getServerUrl() + "/static/afh/img/shipperhead.png";
                        }
                    } else {
                        uri = ApiConfig.getServerUrl() + userInfo.getAvatar();
                    }
                    // The same user data is written both as RongIM's current user and into its
                    // user info cache.
                    RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(RongIM.getInstance().getCurrentUserId(),  userInfo.getLoginName(), Uri.parse(uri)));
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(RongIM.getInstance().getCurrentUserId(),  userInfo.getLoginName(), Uri.parse(uri)));
                    break;
                case 300:
                    // Falls back to the cached role when the extra is missing; this branch only
                    // saves the preference and does not call updateRole.
                    int role = data.getIntExtra("role", this.role);
                    RolePreference.getInstance().setRole(getContext(), role);
                    break;
            }
        }
    }

    private void updateInfo(boolean onlyUpdateName) {
        UserProfile userInfo = UserSession.getInstance().getLoginStat();

        //onlyUpdateName 为 true 时只更新用户昵称
        if (!onlyUpdateName) {
            // A full refresh needs a logged-in session, since getLoginStat is read without a null
            // check.
            phone.setText(userInfo.getFormattedMobile());
            if (userInfo.getAvatarThumbnail() == null) {
                showDefaultAvatar();
            } else {
                loadAvatar(userInfo.getAvatarThumbnail());
            }

            // parse reads only the leading yyyy-MM-dd part and format writes it back with
            // zero-padded month and day; if parsing fails the time text keeps its previous value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(userInfo.getCreated());
                time.setText("加入日期 " + sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //是否可以编辑名字
        name.setText(userInfo.getLoginName());
        // When renaming is not allowed both listeners are removed, which also drops the binder's
        // listener from edit, so the edit icon stops responding.
        if ("1".equals(userInfo.getLoginNameChangeable())) {
            edit.setVisibility(View.VISIBLE);
            //允许修改名字，显示编辑按钮并设置监听
            edit.setOnClickListener(this);
            name.setOnClickListener(this);
        } else {
            //不允许修改名字，编辑按钮隐藏，且设置监听为空
            edit.setVisibility(View.INVISIBLE);
            edit.setOnClickListener(null);
            name.setOnClickListener(null);
        }
    }

    /**
     * Any role other than 1, including -1 before a role is set, gets the carrier picture.
     */
    private void showDefaultAvatar() {
        //根据角色设置默认头像
        if (role == 1) {
            avatar.setImageResource(R.drawable.ic_avatar_consignor);
        } else {
            avatar.setImageResource(R.drawable.ic_avatar_carrier);
        }
    }

    /**
     * Resets text to placeholder values and removes the name and edit listeners, so editing is
     * reachable again only after updateInfo runs.
     */
    private void showLoggedOut() {
        //注销之后默认头像
        showDefaultAvatar();

        edit.setVisibility(View.INVISIBLE);
        edit.setOnClickListener(null);
        name.setOnClickListener(null);
        name.setText("点击头像登录");
        phone.setText("");
        time.setText("");
        money.setText("0");
        tradeCount.setText("0");
    }

    private void updateBalance() {
        // Reads the session cache only; this method sends no request of its own.
        AccountInfo accountInfo = UserSession.getInstance().getAccountInfo();
        if (accountInfo != null) {
            money.setText(accountInfo.getFormattedBalance());
            tradeCount.setText(accountInfo.getTradeNumber());
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        switch (response.getFunc()) {
            // After the 10041 reply, 10040 is requested with no parameters; its reply lands in the
            // 10040 branch below.
            case 10041:
                showToast("头像更换成功");
                userRequest.request(10040, null); //重新拉取用户信息
                break;
            case 10040:
                // Unlike the 200 branch of onActivityResult, this one only sets RongIM's current
                // user and does not refresh its cache.
                UserProfile userInfo = UserSession.getInstance().getLoginStat();
                String avatarPath = userInfo.getAvatar();
                String uri = null;
                if (avatarPath == null) {
                    if (RongIM.getInstance().getCurrentUserId().endsWith("_2")) {
                        uri = ApiConfig.getServerUrl() + "/static/afh/img/carrierhead.png";
                    } else if (RongIM.getInstance().getCurrentUserId().endsWith("_1")) {
                        uri = ApiConfig.getServerUrl() + "/static/afh/img/shipperhead.png";
                    }
                } else {
                    uri = ApiConfig.getServerUrl() + userInfo.getAvatar();
                }
                RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(RongIM.getInstance().getCurrentUserId(), userInfo.getLoginName(), Uri.parse(uri)));
                break;
            case 10042:
                updateBalance();
                break;
        }
    }

    @Override
    public void showProgress(int func) {
        // Progress display is suppressed only for func 10042, whose reply just refreshes the
        // balance text; every other func uses the inherited behaviour.
        if(func!=10042)
        super.showProgress(func);
    }

    @Override
    public void dismissProgress(int func) {
        if(func!=10042)
        super.dismissProgress(func);
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Assumes the host activity is a BaseActivity; any other host causes a ClassCastException.
        return (BaseActivity) getActivity();
    }

    @Override
    public void startForResult(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    /**
     * With no session it opens login with request code 100 and returns false, and callers then
     * skip their action.
     */
    private boolean ensureLoggedIn() {
        if (!UserSession.getInstance().isLoggedIn()) {
            startForResult(new Intent(getContext(), LoginActivity.class), 100);
            return false;
        }

        return true;
    }
}
