/*
 * Static helpers that run after a login and on logout. setupChatSession looks up a stored chat
 * token for the logged-in user. With a token it connects to RongIM and registers the JPush alias
 * and tags; without one it broadcasts a request for a new token. Either way it broadcasts
 * "aifahuo.login" and records the login. logout undoes the session state in a fixed order. The
 * remaining methods share one preferences file that holds the "everLogin" flag and the
 * "set_or_modify" password state.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.model.ChatToken;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.view.HostView;
import com.dalbeza.aifahuo.database.AppDatabaseHelper;
import com.dalbeza.aifahuo.manager.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;
import java.util.Set;

/**
 * 登录相关的
 */
public class LoginHelper {

    //设置融云聊天session开始
    public static void setupChatSession(HostView host, int loginCode) {
        // Restarts the token retry count at the start of each session setup.
        AppUtils.resetCounter("chat_token_retry_count", host.getContext());

        AppDatabaseHelper dbHelper = new AppDatabaseHelper(host.getContext());
        UserProfile userInfo = UserSession.getInstance().getLoginStat();
        // The token is read from the local database by user id; null means none has been stored
        // yet.
        ChatToken chatToken = dbHelper.getToken(userInfo.getUid());

        if (chatToken != null) {
            // Attaches the stored token to the session profile before connecting and setting the
            // push alias.
            userInfo.setChatToken(chatToken);
            //登录到融云服务器
            connectRongIM(host);
            //设置JPush标签和别名
            setJPushAlias(host);
        } else {

            // Broadcasts a request for a chat token instead of connecting; on this path neither
            // the IM connection nor the JPush alias is set.
            LocalBroadcastManager.getInstance(host.getContext()).sendBroadcast(new Intent("aifahuo.setup_request_for_chat_token"));
        }

        LocalBroadcastManager.getInstance(host.getContext()).sendBroadcast(new Intent("aifahuo.login"));

        // loginCode decides which password state saveLoginState stores.
        saveLoginState(host.getContext(), true, loginCode);
    }

    public static void connectRongIM(final HostView host) {
        // Does nothing without a host or a logged-in session.
        if (host != null && UserSession.getInstance().isLoggedIn()) {
            final UserProfile userInfo = UserSession.getInstance().getLoginStat();

            Logger.debug(String.format(Locale.US,
                    "current user => %d, current role id => %s, current chat token => %s",
                    userInfo.getUid(), host.getChatUserId(), host.getChatToken()));

            // Connects only in the process whose name equals the package name, which is the app's
            // main process, so any other process of the app skips the connection.
            if (host.getContext().getApplicationInfo().packageName.equals(AppUtils.getCurrentProcessName(host.getContext().getApplicationContext()))) {
                RongIM.connect(host.getChatToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Logger.error("--onTokenIncorrect");
                        // A rejected token triggers the same token request broadcast as a missing
                        // one.
                        LocalBroadcastManager.getInstance(host.getContext()).sendBroadcast(new Intent("aifahuo.setup_request_for_chat_token"));
                    }

                    @Override
                    public void onSuccess(Object userId) {
                        updateUserInfo((String) userId);
                    }

                    // With no avatar on the profile, picks a default image by the IM user id
                    // suffix "_1" or "_2"; otherwise appends the profile's avatar path to the
                    // server URL. It then publishes the user info to RongIM and broadcasts a role
                    // change so the UI can refresh.
                    public void updateUserInfo(String userId) {
                        String userAvatar = null;
                        //头像
                        if (userInfo.getAvatar() == null){ //无头像
                            if (RongIM.getInstance().getCurrentUserId().endsWith("_1"))
                                userAvatar = ApiConfig.getServerUrl() +"/static/afh/img/shipperhead.png";
                            else if (RongIM.getInstance().getCurrentUserId().endsWith("_2"))
                                userAvatar = ApiConfig.getServerUrl() +"/static/afh/img/carrierhead.png";
                        }
                        else userAvatar = ApiConfig.getServerUrl() + userInfo.getAvatar();
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(RongIM.getInstance().getCurrentUserId(), userInfo.getLoginName(), Uri.parse(userAvatar))); //设置用户信息

                        Intent intent = new Intent();
                        intent.setAction("aifahuo.role_changed_updateui");
                        LocalBroadcastManager.getInstance(host.getContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.error("--onError => " + errorCode);
                    }
                });
            }
        }
    }

    /**
     * The alias is the chat user id and the tags come from the profile; a non-zero result code is
     * logged.
     */
    public static void setJPushAlias(HostView host) {
        Logger.debug(""+(host.getChatUserId()+""+UserSession.getInstance().getLoginStat().getPushTags()));
        JPushInterface.setAliasAndTags(host.getContext(),
                host.getChatUserId(),
                UserSession.getInstance().getLoginStat().getPushTags(),
                new TagAliasCallback(){
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                if (responseCode==0)  Logger.debug("");
                else  Logger.debug(""+responseCode);
            }
                });
    }

    //设置融云聊天session结束
    
    //退出登录做的动作
    public static void logout(Context context){
        // Runs in order: disconnect IM, clear the logged-in profile, clear cookies, then broadcast
        // "aifahuo.logout", so receivers already see the cleared session. The everLogin flag is
        // reset afterwards, and set_or_modify is left as it was.
        RongIM.getInstance().logout();
        UserSession.getInstance().setLoginStat(null);
        AppInitializer.getInstance(context).clearCookies();
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("aifahuo.logout"));

        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("everLogin", false);
        editor.apply();
    }

    /**
     * Returns false when the flag was never saved.
     */
    public static boolean isEverLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        return preferences.getBoolean("everLogin", false);
    }
    /**
     * @param setOrModify login result code; "set_or_modify" is stored as 1 (set password) or 2 (modify password)
     * */
    public static void saveLoginState(Context context, boolean everLogin, int setOrModify) {
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("everLogin", everLogin);

        // Only a login (everLogin true) updates the password state: codes 10004 and 10005 store 2,
        // 10002 stores 1, and any other code keeps the previous value. For example,
        // saveLoginState(ctx, true, 10004) stores 2.
        if (everLogin){
            if (10005 == setOrModify || 10004 == setOrModify){
                editor.putInt("set_or_modify", 2);
            }else if (10002 == setOrModify){
                editor.putInt("set_or_modify", 1);
            }
        }
        editor.apply();
    }

    /**
     * Stores state 2 whatever the login flag is.
     */
    public static void markPasswordModified(Context context){
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("set_or_modify", 2);
        editor.apply();
    }

    public static int getPasswordSetState(Context context){
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Returns 1 when nothing has been stored.
        return preferences.getInt("set_or_modify", 1);
    }

}
