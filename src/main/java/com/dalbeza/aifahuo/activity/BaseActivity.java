/*
 * Base activity that the app's screens extend, supplying the host and request view callbacks
 * (toast, progress dialog, context, chat credentials) plus a network watcher. A connectivity
 * receiver is registered in onCreate and unregistered in onDestroy. When any network reports
 * connected while lifecycleState is above 2, it sends the local broadcast "aifahuo.auto_update".
 * One Toast and one ProgressDialog are created lazily, reused, and only touched inside
 * runOnUiThread, so request code on other threads may call these methods. The request callbacks
 * are empty hooks for subclasses to override.
 */
package com.dalbeza.aifahuo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.AudioPlayer;
import com.dalbeza.aifahuo.helper.PermissionRequester;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.view.HostView;
import com.dalbeza.aifahuo.view.RequestView;

public abstract class BaseActivity extends AppCompatActivity implements HostView, RequestView {
  private PermissionRequester permissionCallback;
  private ProgressDialog progressDialog;
  private Toast toast;
  // 1 to 6 follow onCreate, onStart, onResume, onPause, onStop, onDestroy
  private int lifecycleState = 0;
  /**
   * Registered for every instance from onCreate to onDestroy, so it runs even while the screen is
   * stopped; lifecycleState decides whether it acts.
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        Logger.debug("network change");
        ConnectivityManager manager =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasConnection = false;
        if (AppUtils.isLollipop()) {
          Network[] networks = manager.getAllNetworks();
          for (Network network : networks) {
            // The OR-accumulation makes hasConnection true if at least one network is connected,
            // for example wifi off but mobile data on.
            hasConnection |= manager.getNetworkInfo(network).isConnected();
          }
        } else {
          NetworkInfo[] infos = manager.getAllNetworkInfo();
          for (NetworkInfo info : infos) {
            hasConnection |= info.isConnected();
          }
        }
        // lifecycleState is above 2 from the first onResume until onStart runs again, which also
        // covers the paused and stopped states 4 and 5.
        if (hasConnection && lifecycleState > 2) {
          Logger.debug("network available");
          Intent broadcast = new Intent("aifahuo.auto_update");
          android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);
        }
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleState = 1;
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkReceiver, filter);
  }

  @Override protected void onStart() {
    super.onStart();
    lifecycleState = 2;
  }

  @Override protected void onResume() {
    super.onResume();
    TCAgent.onPageStart(getContext(), getClass().getCanonicalName());
    Logger.debug("activity onResume");
    lifecycleState = 3;
  }

  @Override protected void onPause() {
    super.onPause();
    Logger.debug("activity onPause");
    // Passing 0 goes through subclass overrides that filter by request code, such as
    // RequestActivity, which only skips 20380.
    dismissProgress(0);
    // Audio playback is stopped whenever the screen loses the foreground, along with closing the
    // page-tracking span that onResume opened.
    AudioPlayer.getInstance().stop();
    TCAgent.onPageEnd(getContext(), getClass().getCanonicalName());
    lifecycleState = 4;
  }

  @Override protected void onStop() {
    super.onStop();
    lifecycleState = 5;
  }

  @Override protected void onDestroy() {
    // Undoes the registration made in onCreate; leaving it registered would keep the destroyed
    // activity referenced by the system.
    unregisterReceiver(networkReceiver);
    super.onDestroy();
    lifecycleState = 6;
  }

  public void setPermissionCallback(PermissionRequester permissionCallback) {
    this.permissionCallback = permissionCallback;
  }

  /**
   * Forwards the result to whichever PermissionRequester was last set through
   * setPermissionCallback; with none set, only the framework handling runs.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (permissionCallback != null) {
      permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override public void onRequestResult(ApiResponse response) {
  }

  @Override public void onError(ApiResponse response) {
  }

  @Override public void onRequestFailed(ApiResponse response) {
  }

  /**
   * Reusing a single Toast means new text replaces the message on screen instead of queuing
   * another toast behind it.
   */
  @Override public void showToast(final String text) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (toast == null) {
          toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
      }
    });
  }

  public void showToast(final int gravity, final String text) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (toast == null) {
          toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
        }
        // The gravity is set on the shared toast, so it stays in effect for later
        // showToast(String) calls as well.
        toast.setGravity(gravity, 0, 0);
        toast.setText(text);
        toast.show();
      }
    });
  }

  @Override public void onRequestEnd() {
  }

  /**
   * Builds the dialog only once; later calls reuse it with its indeterminate spinner and default
   * message.
   */
  private void initProgressDialog() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setIndeterminate(true);
      progressDialog.setMessage(getString(R.string.default_progress_hinting));
    }
  }

  @Override public void showProgress(int requestCode) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        // Skips showing when the activity is finishing, since a dialog cannot be attached to a
        // window that is going away.
        if (!isFinishing()) {
          initProgressDialog();
          progressDialog.show();
        }
      }
    });
  }

  @Override public void dismissProgress(int requestCode) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
      }
    });
  }

  /**
   * Every request code uses this activity as its progress view.
   */
  @Override public RequestView getProgressView(int requestCode) {
    return this;
  }

  @Override public Context getContext() {
    return this;
  }

  @Override public String getChatToken() {
    // The chat token and user id are looked up under the role stored in RolePreference, so switching
    // roles changes the credentials.
    return UserSession.getInstance().getChatToken(getContext())
        .getTokenByRole(RolePreference.getInstance().getRole(getContext()));
  }

  /**
   * Reads the same per-role chat token record as getChatToken, returning the user id instead of
   * the token.
   */
  @Override public String getChatUserId() {
    return UserSession.getInstance().getChatToken(getContext())
        .getIdByRole(RolePreference.getInstance().getRole(getContext()));
  }
}
