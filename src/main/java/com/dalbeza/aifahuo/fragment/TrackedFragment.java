/*
 * Base fragment that reports page start and end to TCAgent on resume and pause, logs lifecycle
 * steps, and forwards toast and progress calls to its host activity. Request callbacks, page
 * listener hooks and onPageHidden are empty here for subclasses to override. onPageHidden is
 * called on every pause. The chat token and chat user id are looked up for the role stored in
 * RolePreference.
 */
package com.dalbeza.aifahuo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.view.HostView;
import com.dalbeza.aifahuo.view.PageListener;
import com.dalbeza.aifahuo.view.ProgressView;
import com.dalbeza.aifahuo.view.RequestView;
import com.dalbeza.aifahuo.view.ToastView;

public class TrackedFragment extends Fragment implements RequestView, PageListener {

    private Logger logger = Logger.create("test_fragment");

    private boolean viewCreated = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        logger.info(getClass().getName() + " onViewCreated");
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.info("fragment onPause");
        // Subclass work in onPageHidden runs before the analytics page end is recorded.
        onPageHidden();
        // The page name is the runtime subclass's canonical name, matching the one given to
        // onPageStart in onResume, so each subclass is tracked as its own page.
        TCAgent.onPageEnd(getContext(), getClass().getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.info("fragment onResume");
        TCAgent.onPageStart(getContext(), getClass().getCanonicalName());
    }

    /**
     * Empty callbacks, so subclasses override only the ones they need.
     */
    @Override
    public void onRequestEnd() {

    }

    @Override
    public ProgressView getProgressView(int requestCode) {
        // The fragment returns itself for every request code.
        return this;
    }

    @Override
    public String getChatToken() {
        // The chat token and the chat user id are both selected by the current role.
        return UserSession.getInstance().getChatToken(getContext())
                .getTokenByRole(RolePreference.getInstance().getRole(getContext()));
    }

    @Override
    public String getChatUserId() {
        return UserSession.getInstance().getChatToken(getContext())
                .getIdByRole(RolePreference.getInstance().getRole(getContext()));
    }

    @Override
    public void onRequestResult(ApiResponse response) {

    }

    @Override
    public void onRequestFailed(ApiResponse response) {

    }

    @Override
    public void onError(ApiResponse response) {

    }

    /**
     * Called from onPause; does nothing by default.
     */
    protected void onPageHidden() {
    }

    @Override
    public void showToast(String text) {
        if (getActivity() != null) {
            // Throws ClassCastException if the host activity does not implement ToastView; the
            // null check after the cast never fails.
            ToastView host = (ToastView) getActivity();
            if (host != null) {
                host.showToast(text);
            }
        }
    }

    @Override
    public void showProgress(int min) {
        // Throws ClassCastException if the host activity does not implement ProgressView; the call
        // is skipped when the fragment is detached.
        ProgressView host = (ProgressView) getActivity();
        if (host != null) {
            host.showProgress(min);
        }
    }

    @Override
    public void dismissProgress(int max) {
        // Same cast as in showProgress, so the host activity must implement ProgressView; the call
        // is skipped when the fragment is detached.
        ProgressView host = (ProgressView) getActivity();
        if (host != null) {
            host.dismissProgress(max);
        }
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onToolbarClick(int viewId) {

    }

}
