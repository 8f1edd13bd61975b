/*
 * Adds audio fetching to the auto-refreshing list fragment. setParams sends request 20380 through
 * an AudioCacheHandler, and the matching response goes to AudioPlayer instead of the list. onStart
 * makes this fragment the player's bridge, so the most recently started fragment receives the
 * player's callbacks.
 */
package com.dalbeza.aifahuo.fragment;

import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.AudioCacheHandler;
import com.dalbeza.aifahuo.helper.AudioPlayer;
import com.dalbeza.aifahuo.view.ParamsView;

import java.util.HashMap;

/**
 * Responses to request 20380 are handed to the shared AudioPlayer on the UI thread
 * instead of the list handling of the parent class.
 */
public abstract class RequestFragment extends AutoRefreshListFragment implements ParamsView {
    /**
     * Created on the first setParams call and reused afterwards.
     */
    private AudioCacheHandler presenter;

    @Override
    public void setParams(HashMap<String, String> params) {
        if (presenter == null) {
            presenter = new AudioCacheHandler(this);
        }
        presenter.request(20380, params);
    }

    @Override
    public void onStart() {
        super.onStart();
        AudioPlayer.getInstance().setBridge(this);
    }

    @Override
    public void onRequestResult(final ApiResponse response) {
        if (response.getFunc() == 20380) {
            // A detached fragment drops the response, since there is no activity to post it to.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AudioPlayer.getInstance().onFileArrived(response);
                    }
                });
            }
        } else {
            super.onRequestResult(response);
        }
    }

    @Override
    public void showProgress(int min) {
        // Request 20380 runs without the progress indicator. Every other code shows and hides it
        // as the parent does.
        if (min != 20380) {
            super.showProgress(min);
        }
    }

    @Override
    public void dismissProgress(int max) {
        if (max != 20380) {
            super.dismissProgress(max);
        }
    }
}
