/*
 * An eagerly created singleton that keeps the signed-in user's data in memory in a string-keyed
 * map. The stored UserProfile is central: login state is its presence, account info and the chat
 * token live inside it, and the list of supported banks sits beside it under its own key.
 */
package com.dalbeza.aifahuo.manager;

import android.content.Context;

import com.dalbeza.aifahuo.database.AppDatabaseHelper;
import com.dalbeza.aifahuo.model.AccountInfo;
import com.dalbeza.aifahuo.model.BankInfo;
import com.dalbeza.aifahuo.model.ChatToken;
import com.dalbeza.aifahuo.model.UserProfile;

import java.util.ArrayList;

public class UserSession {

    private android.support.v4.util.ArrayMap<String, Object> store;

    private static UserSession instance = new UserSession();

    private UserSession(){
        store = new android.support.v4.util.ArrayMap<>();
    }

    public static UserSession getInstance(){
        return instance;
    }

    public void setLoginStat(UserProfile loginStat) {
        // Storing null ends the login, since isLoggedIn only checks for a non-null value.
        store.put("loginStat", loginStat);
    }

    public boolean isLoggedIn(){
        return store.get("loginStat") != null;
    }

    public UserProfile getLoginStat() {
        return (UserProfile)store.get("loginStat");
    }

    public void setAccountInfo(AccountInfo accountInfo){
        // Account info is kept on the profile, so it is dropped without notice when nobody is
        // logged in.
        UserProfile loginStat = getLoginStat();
        if(loginStat != null){
            loginStat.setInfos(accountInfo);
        }
    }

    public AccountInfo getAccountInfo(){
        UserProfile loginStat = getLoginStat();
        if(loginStat != null){
            return loginStat.getInfos();
        }else{
            return null;
        }
    }

    public void setSupportBanks(ArrayList<BankInfo> supportBanks){
        store.put("supportBanks", supportBanks);
    }

    public ArrayList<BankInfo> getSupportBanks() {
        // This is an unchecked cast; it returns null until setSupportBanks has been called.
        return (ArrayList<BankInfo>) store.get("supportBanks");
    }

    public ChatToken getChatToken(Context context){
        UserProfile loginStat = getLoginStat();
        if(loginStat == null){
            return null;
        }

        if(loginStat.getChatToken() != null){
            return loginStat.getChatToken();
        }

        // On a cache miss, the token is read from the database by the user's uid and stored on the
        // profile. A null result leaves the cache empty, so the next call reads the database
        // again.
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        ChatToken chatToken = dbHelper.getToken(loginStat.getUid());
        loginStat.setChatToken(chatToken);

        return chatToken;
    }
}
