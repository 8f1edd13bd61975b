/*
 * Presents a full-screen bottom popup with four share targets and a cancel action, all routed to
 * onClick here. init builds the popup once per instance and captures the host window's attributes;
 * show halves the window's alpha, adds FLAG_DIM_BEHIND and displays the popup, and the dismiss
 * listener puts alpha back to 1. Each share target dismisses the popup, fills that platform's
 * ShareParams with the same title, text, icon URL and page link, and hands them to the ShareSDK
 * platform with this object as action listener. init must run before show, which reads fields set
 * only there.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.util.ApiConfig;

import java.util.HashMap;

public class SharePopup implements View.OnClickListener,PlatformActionListener {

    public Context context;
    private PopupWindow popupWindow;
    private TextView cancelText;
    /**
     * The window's own attributes object: show and the dismiss listener both change its alpha and
     * write it back with setAttributes.
     */
    private WindowManager.LayoutParams layoutParams;
    public Window window;

    public void init(Context context,Window window) {
        // Only the first call does anything; later calls keep the first context and window,
        // because popupWindow is then non-null.
        if(popupWindow == null) {
            this.context = context;
            this.window = window;
            // ShareSDK is initialised here, before any getPlatform call that onClick makes.
            ShareSDK.initSDK(this.context);
            this.layoutParams = window.getAttributes();
            View rootView = LayoutInflater.from(this.context).inflate(R.layout.popupwindow_share, null);
            // MATCH_PARENT in both directions with focusable true, so the popup covers the window
            // and receives the back key.
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every dismissal, whether from a share target, cancel or the back
                    // key, so the host window returns to full alpha.
                    layoutParams.alpha = 1f;
                    SharePopup.this.window.setAttributes(layoutParams);
                }
            });

            ImageView wxImage = rootView.findViewById(R.id.iv_weixin);
            ImageView moImage = rootView.findViewById(R.id.iv_moments);
            ImageView qqImage = rootView.findViewById(R.id.iv_qq);
            ImageView qzImage = rootView.findViewById(R.id.iv_qqzone);
            cancelText = rootView.findViewById(R.id.tv_cancel);
            wxImage.setOnClickListener(this);
            moImage.setOnClickListener(this);
            qqImage.setOnClickListener(this);
            qzImage.setOnClickListener(this);
            cancelText.setOnClickListener(this);
        }
    }

    public void show() {
        // Half alpha on the host window plus FLAG_DIM_BEHIND darkens the screen behind the popup
        // while it shows.
        layoutParams.alpha = 0.5f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(layoutParams);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A background drawable, transparent here, is what lets a PopupWindow close on back press
        // or an outside touch on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    //添加回调
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_weixin:
                // Every share branch dismisses first, so the window alpha is restored before the
                // share call hands over to the platform.
                popupWindow.dismiss();
                Wechat.ShareParams wechatParams = new Wechat.ShareParams();
                // SHARE_WEBPAGE makes the chat share a link card built from title, text, image URL
                // and page URL.
                wechatParams.setShareType(Platform.SHARE_WEBPAGE);
                wechatParams.setTitle("三分钟的安全交易体验");
                wechatParams.setText("爱发货-创新型的物流交易平台");
                // The icon URL is the server URL plus a fixed path: a server URL S gives
                // S/static/afh/img/appicon.png, so S should carry no trailing slash.
                wechatParams.setImageUrl(ApiConfig.getServerUrl()+"/static/afh/img/appicon.png");
                wechatParams.setUrl("http://share.example/appshare.htm");
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                wx.setPlatformActionListener(this); // 设置分享事件回调
                wx.share(wechatParams);
                break;
            case R.id.iv_moments:
                popupWindow.dismiss();
                WechatMoments.ShareParams momentsParams = new WechatMoments.ShareParams();
                momentsParams.setShareType(Platform.SHARE_WEBPAGE);
                momentsParams.setTitle("三分钟的安全交易体验");
                momentsParams.setText("爱发货-创新型的物流交易平台");
                momentsParams.setImageUrl(ApiConfig.getServerUrl()+"/static/afh/img/appicon.png");
                momentsParams.setUrl("http://share.example/appshare.htm");
                Platform wm = ShareSDK.getPlatform(WechatMoments.NAME);
                wm.setPlatformActionListener(this); // 设置分享事件回调
                wm.share(momentsParams);
                break;
            case R.id.iv_qq:
                popupWindow.dismiss();
                // QQ params set no share type; the link goes through setTitleUrl instead of
                // setUrl.
                QQ.ShareParams qqParams = new QQ.ShareParams();
                qqParams.setText("爱发货-创新型的物流交易平台");
                qqParams.setTitle("三分钟的安全交易体验");
                qqParams.setTitleUrl("http://share.example/appshare.htm");
                qqParams.setImageUrl(ApiConfig.getServerUrl()+"/static/afh/img/appicon.png");
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this); // 设置分享事件回调
                qq.share(qqParams);
                break;
            case R.id.iv_qqzone:
                popupWindow.dismiss();
                QZone.ShareParams qzoneParams = new QZone.ShareParams();
                qzoneParams.setText("爱发货-创新型的物流交易平台");
                qzoneParams.setTitle("三分钟的安全交易体验");
                qzoneParams.setTitleUrl("http://share.example/appshare.htm"); // 标题的超链接
                // QZone gets the same link as both title link and site URL.
                qzoneParams.setSiteUrl("http://share.example/appshare.htm");
                qzoneParams.setImageUrl(ApiConfig.getServerUrl()+"/static/afh/img/appicon.png");
                Platform qz = ShareSDK.getPlatform(QZone.NAME);
                qz.setPlatformActionListener(this); // 设置分享事件回调
                qz.share(qzoneParams);
                break;
            case R.id.tv_cancel:
                // Cancel only dismisses; the dismiss listener restores the window.
                popupWindow.dismiss();
                break;
        }
    }

}
