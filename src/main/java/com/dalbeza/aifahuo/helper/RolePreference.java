/*
 * Stores a single int role in the private "aifahuo" shared preferences behind one lazily created
 * instance; reads return 1 until a role has been written, and every write is followed by a local
 * "aifahuo.role_changed" broadcast.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

public class RolePreference {

    private static RolePreference instance;

    public static RolePreference getInstance()
    {
        if(null == instance)
        {
            instance = new RolePreference();
        }
        return instance;
    }

    public int getRole(Context context)
    {
        return context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE).getInt("role", 1);
    }

    public void setRole(Context context, int role)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("role", role);
        editor.apply();
        // The broadcast goes out after apply, whose in-memory update is already visible, so a
        // receiver calling getRole reads the new role.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("aifahuo.role_changed"));
    }

}
