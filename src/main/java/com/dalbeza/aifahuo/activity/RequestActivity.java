/*
 * Activity base for screens that fetch audio files. setParams issues request 20380 through a
 * lazily created AudioCacheHandler, and the reply is handed to the shared AudioPlayer, which is
 * bridged to this activity on every onStart. Request 20380 bypasses the progress dialog, while
 * other codes use the BaseActivity behaviour.
 */
package com.dalbeza.aifahuo.activity;

import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.AudioCacheHandler;
import com.dalbeza.aifahuo.helper.AudioPlayer;
import com.dalbeza.aifahuo.view.ParamsView;

import java.util.HashMap;

public class RequestActivity extends BaseActivity implements ParamsView {
  private AudioCacheHandler requestHandler;

  @Override public void setParams(HashMap<String, String> params) {
    if (requestHandler == null) {
      requestHandler = new AudioCacheHandler(this);
    }
    requestHandler.request(20380, params);
  }

  @Override protected void onStart() {
    super.onStart();
    AudioPlayer.getInstance().setBridge(this);
  }

  @Override public void onRequestResult(ApiResponse response) {
    // Audio replies go to the player; any other function code falls through to the base handler,
    // which does nothing unless a subclass overrides it.
    if (response.getFunc() == 20380) {
      AudioPlayer.getInstance().onFileArrived(response);
    } else {
      super.onRequestResult(response);
    }
  }

  // Request 20380 runs without the progress dialog
  @Override public void showProgress(int requestCode) {
    if (requestCode != 20380) {
      super.showProgress(requestCode);
    }
  }

  @Override public void dismissProgress(int requestCode) {
    // Mirrors showProgress so a 20380 request never dismisses a dialog opened by another request.
    if (requestCode != 20380) {
      super.dismissProgress(requestCode);
    }
  }
}
