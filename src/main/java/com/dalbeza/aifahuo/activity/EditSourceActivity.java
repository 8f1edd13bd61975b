/*
 * Screen for creating or editing goods-source entries. The entries share one validity period and
 * one start city, and there can be up to twenty blocks, each holding an end address and an audio
 * description. onCreate inflates the first block, then either loads an existing source named by
 * the intent's "id" or uses location to fill in the start city. The address selector and the audio
 * recorder are opened for a result, and pendingId remembers which block opened them, so
 * onActivityResult can write into that block's SourceItem tag. Saving sends one request per block,
 * chained through onRequestResult by uploadIndex; uploaded and rewindUpload let a retry resume
 * after the last success.
 */
package com.dalbeza.aifahuo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.helper.AudioPlayer;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.helper.FormatUtil;
import com.dalbeza.aifahuo.helper.LocationHelper;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.GoodsSource;
import com.dalbeza.aifahuo.request.JsonRequestHandler;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.util.callback.LocationCallbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class EditSourceActivity extends RequestActivity implements View.OnClickListener, AudioPlayer.AudioListener, ActivityHost {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.validity)
    TextItem validity;
    @BindView(R.id.startCity)
    TextItem startCity;
    @BindView(R.id.itemIndicator)
    TextView itemIndicator;

    /**
     * 用于指示当前启用的是哪个Item
     */
    private int lastIndex = -1;
    /**
     * 上次打开地址选择或录音时对应项的ID
     */
    private int pendingId = -1;
    /**
     * Twenty ViewStub IDs in block order. Once inflated, block i keeps the ID blockIds[i], so
     * findViewById(blockIds[i]) returns the block and its SourceItem tag.
     */
    private int[] blockIds = new int[]{
            R.id.i1, R.id.i2, R.id.i3, R.id.i4, R.id.i5,
            R.id.i6, R.id.i7, R.id.i8, R.id.i9, R.id.i10,
            R.id.i11, R.id.i12, R.id.i13, R.id.i14, R.id.i15,
            R.id.i16, R.id.i17, R.id.i18, R.id.i19, R.id.i20
    };
    /**
     * Built once by initPopup, and popupReady guards the rebuild. popupWidth and popupLocation are
     * measured at that moment and reused on every later opening.
     */
    private PopupWindow validityPopup;
    private boolean popupReady = false;
    private int popupWidth;
    private int[] popupLocation = new int[2];
    // 定位
    private LocationHelper locator;
    private JsonRequestHandler apiClient;
    private ProgressDialog uploadDialog;

    /**
     * 描述 当前正在上传第几个item
     */
    private int uploadIndex = -1;
    /**
     * Set while a save chain is in flight, so a second tap on the save button cannot start a
     * parallel chain. Only rewindUpload clears it.
     */
    private boolean uploading = false;
    /**
     * One flag per block ID. The array is created on the first save and kept across retries, so
     * finished blocks are not sent again.
     */
    private boolean[] uploaded;
    /**
     * A single map that is cleared and refilled for each block, so every call to buildUploadParams
     * returns the same instance.
     */
    private HashMap<String, String> uploadParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_source);
        ButterKnife.bind(this);

        apiClient = new JsonRequestHandler(this);

        // The first block is always inflated, so lastIndex is 0 before any loading starts.
        addBlock();

        // When editing, the validity and the start city come from the server response, so the
        // default and the location lookup are used only for new sources.
        if (!loadExistingSource()) {
            // 默认是今天有效
            validity.setTextEnd("今天有效");
            // The tag is the index 0 to 2 of the chosen period, which buildUploadParams sends as
            // srcExpireDays.
            validity.setTag(0);
            locator = new LocationHelper(this, new LocationCallbackAdapter() {
                @Override
                public void onAddressResolved(Address address) {
                    // Until this callback or a manual choice runs, startCity's tag stays null and
                    // validateAll refuses to save.
                    startCity.setTag(address);
                    startCity.setTextEnd(String.format(Locale.CHINA, "%s / %s", address.getProvince(), address.getCity()));
                }

                @Override
                public void onLocationFailed() {

                }
            });
            locator.requestLocation();
        }

    }

    /**
     * 此方法会现在intent中读取一个id，如果读到的id不是-1，就开始查询这个id的资源，并且把资源用到界面上
     *
     * @return 如果找到ID就返回开始请求了，返回true
     */
    private boolean loadExistingSource() {
        boolean editing = false;
        int srcId = getIntent().getIntExtra("id", -1);
        if (srcId != -1) {
            editing = true;
            toolbar.setTitle("编辑货源");
            toolbar.setRightTextButton("保存");

            // Hiding add keeps editing to the single block i1, which the 10141 case of
            // onRequestResult fills.
            findViewById(R.id.add).setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>(1);
            params.put("srcId", String.valueOf(srcId));
            apiClient.request(10141, params);
        }
        return editing;
    }

    @Override
    @OnClick({R.id.validity, R.id.startCity, R.id.add, R.id.toolbar_left_image, R.id.toolbar_right_text})
    public void onClick(final View v) {
        // One handler serves the bound views, the popup items and the views inside blocks. The
        // views inside a block have the same IDs in every block, so the block is found through the
        // clicked view's parents.
        switch (v.getId()) {
            case R.id.validity:
                initPopup();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                final int w = dm.widthPixels;
                // x puts the popup's right edge 12dp from the screen's right edge. For example,
                // with a 1080px screen, a 300px popup and a density of 3 (36px), x is 744. y is
                // the validity row's top as read in initPopup.
                validityPopup.showAtLocation(validity, Gravity.NO_GRAVITY,
                        w - popupWidth - DensityUtil.dp2px(getContext(), 12f),
                        popupLocation[1]);
                break;
            // item1 to item3 exist only inside the popup content, so validityPopup has already
            // been built when these cases run.
            case R.id.item1:
                // 今天有效
                validity.setTextEnd("今天有效");
                validity.setTag(0);
                validityPopup.dismiss();
                break;
            case R.id.item2:
                // 明天截止
                validity.setTextEnd("明天截止");
                validity.setTag(1);
                validityPopup.dismiss();
                break;
            case R.id.item3:
                // 后天截止
                validity.setTextEnd("后天截止");
                validity.setTag(2);
                validityPopup.dismiss();
                break;
            case R.id.startCity:
                Intent intent = new Intent(getContext(), AddressSelectorActivity.class);
                AddressSelectorActivity.putSummaryExtras(intent, (Address) startCity.getTag());
                startActivityForResult(intent, 200);
                break;
            case R.id.address:
                // The address row's parent is the block, whose ID is one of blockIds. Result 203
                // uses this stored ID to know which block to update.
                pendingId = ((View) v.getParent()).getId();
                intent = new Intent(getContext(), AddressSelectorActivity.class);
                SourceItem source = ((SourceItem) findViewById(pendingId).getTag());
                intent.putExtra("province", source.province);
                intent.putExtra("city", source.city);
                // The county goes out as a one-element list.
                ArrayList<String> counties = new ArrayList<>(1);
                counties.add(source.county);
                intent.putExtra("county", counties);
                startActivityForResult(intent, 203);
                break;
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                // Taps made while a save chain is running are ignored.
                if (uploading) {
                    return;
                }
                if (validateAll()) {
                    uploading = true;
                    // The array is created only on the first save. A retry keeps the true marks
                    // and the uploadIndex that rewindUpload set.
                    if (uploaded == null) {
                        uploaded = new boolean[blockIds.length];
                        for (int i = 0; i < uploaded.length; i++) {
                            uploaded[i] = false;
                        }
                    }
                    // Starts the chain at block uploadIndex + 1. onRequestResult sends each
                    // following block.
                    apiClient.request(10142, buildUploadParams());
                }
                break;
            case R.id.audio:
                // As with the address row, the parent block's ID tells result 204 where to store
                // the recording.
                pendingId = ((View) v.getParent()).getId();
                Intent recordIntent = new Intent(getContext(), AudioRecordActivity.class);
                recordIntent.putExtra("record", 1);
                startActivityForResult(recordIntent, 204);
                break;
            case R.id.audioFile:
                // The playback view sits two levels below the block, whose tag holds the audio
                // path and source type.
                View itemView = (View) v.getParent().getParent();
                SourceItem item = ((SourceItem) itemView.getTag());
                if (item.audioPath != null) {
                    // The block ID is passed as the tag, so that onStateSet and onStateCleared can
                    // find the block again.
                    AudioPlayer.getInstance().play(this, item.audioPath, item.sourceType, String.valueOf(itemView.getId()));
                } else {
                    showToast("异常的操作,检查代码");
                }
                break;
            case R.id.add:
                // 确定上一个信息已经输入完整
                SourceItem lastSourceItem = (SourceItem) findViewById(blockIds[lastIndex]).getTag();
                if (lastSourceItem.isAddressComplete() && lastSourceItem.isAudioComplete()) {
                    addBlock();
                } else {
                    showToast("请将之前的货源信息填写完整");
                }
                break;
            case R.id.icon_at_end:
                new AppDialog.Builder(getContext())
                        .setTitle("确定要删除吗?")
                        .setRightButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same two-level path as the playback view leads back to the
                                // block.
                                View itemView = (View) v.getParent().getParent();
                                // Playback is stopped before the path is cleared, so no callback
                                // keeps working on a deleted recording.
                                AudioPlayer.getInstance().stop();
                                dialog.dismiss();
                                // 删除这个语音文件,只把引用变为null
                                SourceItem sourceItem = ((SourceItem) itemView.getTag());
                                sourceItem.audioPath = null;
                                // 设置一个无法被使用的长度(负数)
                                sourceItem.audioLength = -1;
                                sourceItem.audioTempId = null;
                                // The row goes back to acting as a record button, and the block
                                // counts as incomplete until the audio is recorded again.
                                setAudioMode(itemView, false);
                            }
                        })
                        .setLeftButton("取消", null)
                        .show();
                break;
        }
    }

    private void initPopup() {
        if (!popupReady) {
            validityPopup = new PopupWindow();
            View content = getLayoutInflater().inflate(R.layout.validity, null);
            content.findViewById(R.id.item1).setOnClickListener(this);
            content.findViewById(R.id.item2).setOnClickListener(this);
            content.findViewById(R.id.item3).setOnClickListener(this);

            // 测量popup的大小
            DisplayMetrics dm = getResources().getDisplayMetrics();
            final int w = dm.widthPixels;
            final int h = dm.heightPixels;
            // A WRAP_CONTENT popup has no size until it is shown, so the content is measured
            // against the screen size as an upper bound; popupWidth then sets the x offset in
            // onClick.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(w,
                    View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(h,
                    View.MeasureSpec.AT_MOST);
            content.measure(widthSpec, heightSpec);
            popupWidth = content.getMeasuredWidth();

            // The validity row's window position is read only on the first build and reused on
            // every later opening.
            validity.getLocationInWindow(popupLocation);

            validityPopup.setContentView(content);
            validityPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            validityPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable lets the popup take key events such as back while it is open.
            validityPopup.setFocusable(true);
            validityPopup.setTouchable(true);
            validityPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            popupReady = true;
        }
    }

    private void addBlock() {
        // The index is incremented first, so the call in onCreate inflates blockIds[0].
        lastIndex += 1;
        if (lastIndex < blockIds.length) {
            // A ViewStub can be inflated only once, so each index yields at most one block.
            View block = ((ViewStub) findViewById(blockIds[lastIndex])).inflate();
            block.setTag(new SourceItem());
            block.findViewById(R.id.address).setOnClickListener(this);
            // The inflated view is given the stub's ID, so later lookups by blockIds reach the
            // block itself.
            block.setId(blockIds[lastIndex]);
            updateIndicator();
            setAudioMode(block, false);
            // Once the twentieth block exists, add is hidden because no stub is left.
            if (lastIndex == blockIds.length - 1) {
                findViewById(R.id.add).setVisibility(View.GONE);
            }
        } else {
            showToast("无法添加更多货源了");
        }
    }

    private void updateIndicator() {
        // The text is built from three parts, with index 1 (the count) in the accent colour. For
        // example, lastIndex 2 gives 货物需求(3/20).
        itemIndicator.setText(
                FormatUtil.buildColoredText(
                        new String[]{
                                "货物需求(",
                                String.valueOf(lastIndex + 1),
                                "/" + blockIds.length + ")"},
                        1,
                        ContextCompat.getColor(getContext(), R.color.colorAccent)
                ));
    }

    /**
     * 设置这个item的语音显示状态
     *
     * @param recorded true:已有语音文件,false:尚未录制语音
     */
    private void setAudioMode(View itemView, boolean recorded) {
        // When recorded, the audio row stops recording, the playback view and the delete icon
        // become clickable, and the length is shown. When not recorded, all of this is reversed.
        if (recorded) {
            final SourceItem item = ((SourceItem) itemView.getTag());
            itemView.findViewById(R.id.audio).setOnClickListener(null);
            itemView.findViewById(R.id.audioFile).setOnClickListener(this);
            itemView.findViewById(R.id.audio).findViewById(R.id.icon_at_end).setOnClickListener(this);
            itemView.findViewById(R.id.audio).findViewById(R.id.text_start).setVisibility(View.GONE);
            itemView.findViewById(R.id.audioFile).setVisibility(View.VISIBLE);
            TextView time = itemView.findViewById(R.id.audioLength);
            time.setVisibility(View.VISIBLE);
            // A length of 15 displays as 15''.
            time.setText(String.format(Locale.US, "%d''", item.audioLength));
            ((ImageView) itemView.findViewById(R.id.audio).findViewById(R.id.icon_at_end)).setImageResource(R.drawable.ic_delete);
        } else {
            itemView.findViewById(R.id.audio).setOnClickListener(this);
            itemView.findViewById(R.id.audioFile).setOnClickListener(null);
            itemView.findViewById(R.id.audio).findViewById(R.id.icon_at_end).setOnClickListener(null);
            itemView.findViewById(R.id.audio).findViewById(R.id.text_start).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.audioLength).setVisibility(View.GONE);
            itemView.findViewById(R.id.audioFile).setVisibility(View.GONE);
            ((ImageView) itemView.findViewById(R.id.audio).findViewById(R.id.icon_at_end)).setImageResource(R.drawable.ic_yuyin);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing and leave pendingId as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    Address address = Address.fromIntent(data);
                    startCity.setTag(address);
                    startCity.setTextEnd(String.format(Locale.CHINA, "%s / %s", address.getProvince(), address.getCity()));
                    break;
                case 203: {
                    // pendingId must be one of the block IDs; -1 or any other ID only shows an
                    // error.
                    if (isBlockId(pendingId)) {
                        View block = findViewById(pendingId);
                        SourceItem item = ((SourceItem) block.getTag());
                        item.province = data.getStringExtra("province");
                        item.city = data.getStringExtra("city");
                        item.county = data.getStringExtra("county");
                        ((TextItem) block.findViewById(R.id.address)).setTextEnd(String.format(Locale.CHINA, "%s / %s", item.city, item.county));
                        // pendingId is reset so that a later result cannot land on this block by
                        // mistake.
                        pendingId = -1;
                    } else {
                        showToast("状态出错");
                    }
                    break;
                }
                case 204: {
                    // 设置这个语音文件的时长和路径
                    if (isBlockId(pendingId)) {
                        View block = findViewById(pendingId);
                        SourceItem item = ((SourceItem) block.getTag());
                        // A fresh recording is type 1, which makes isAudioComplete require
                        // audioTempId as well.
                        item.sourceType = 1;
                        item.audioLength = data.getIntExtra("length", -1);
                        item.audioPath = data.getStringExtra("file");
                        item.audioTempId = data.getStringExtra("audioTempId");
                        setAudioMode(block, true);
                        pendingId = -1;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Matches any of the twenty IDs, whether or not that block has been inflated.
     */
    private boolean isBlockId(int id) {
        boolean found = false;
        for (int curId : blockIds) {
            if (curId == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    // 判断这个id是否在激活状态,激活的id限制在lastIndex以前的部分
    private boolean isActiveBlock(int id) {
        boolean found = false;
        for (int i = 0; i <= lastIndex; i++) {
            if (blockIds[i] == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * 在开始播放前会回调这个方法
     *
     * @param tag  这个录音文件对应的滑块的ID
     * @param type 语音来源类型
     */
    @Override
    public void onStateSet(String tag, int type) {
        // The tag is the block ID string passed to play in onClick. Type 2 is the type given to
        // audio loaded from the server; other types go to the empty onAudioStartNone.
        int id = Integer.parseInt(tag);
        if (isActiveBlock(id)) {
            if (type == 2) {
                startPlayAnimation(id);
            } else {
                onAudioStartNone(id);
            }
        }
    }

    /**
     * 在播放<b>结束</b>时会回调这个
     *
     * @param tag  这个录音文件对应的滑块的ID
     * @param type 语音来源类型
     */
    @Override
    public void onStateCleared(String tag, int type) {
        // Mirrors onStateSet: type 2 stops the frame animation, and other types hide the buffering
        // spinner.
        int id = Integer.parseInt(tag);
        if (isActiveBlock(id)) {
            if (type == 2) {
                stopPlayAnimation(id);
            } else {
                hideBuffering(id);
            }
        }
    }

    /**
     * <p>stub</p>
     */
    private void onAudioStartNone(int id) {

    }

    /**
     * 隐藏缓冲时转圈的动画
     */
    private void hideBuffering(int id) {
        // The block is looked up by the ID carried in the player tag.
        View itemView = findViewById(id);
        ImageView buffering = itemView.findViewById(R.id.buffering);
        buffering.clearAnimation();
        buffering.setVisibility(View.GONE);
    }

    /**
     * 开始播放动画
     */
    private void startPlayAnimation(int id) {
        View itemView = findViewById(id);
        ImageView animImage = itemView.findViewById(R.id.audio).findViewById(R.id.animation);
        // A new AnimationDrawable is fetched for each play, set as the background and started.
        AnimationDrawable frameAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.audio);
        AppUtils.setBackgroundCompat(animImage, frameAnimation);
        frameAnimation.start();
    }

    /**
     * 结束播放动画
     */
    private void stopPlayAnimation(int id) {
        View itemView = findViewById(id);
        ImageView animImage = itemView.findViewById(R.id.audio).findViewById(R.id.animation);
        Drawable background = animImage.getDrawable();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
        // The background returns to the static drawable.
        AppUtils.setBackgroundCompat(animImage, ContextCompat.getDrawable(getContext(), R.drawable.yuyin3));
    }

    private HashMap<String, String> buildUploadParams() {
        HashMap<String, String> params = null;
        // The pre-increment moves to the next block and returns null once past lastIndex, which
        // ends the chain. For example, with lastIndex 2, the calls return blocks 0, 1 and 2, then
        // null with uploadIndex 3.
        if (++uploadIndex <= lastIndex) {
            if (uploadParams == null) {
                uploadParams = new HashMap<>();
            }
            uploadParams.clear();

            // srcId如果不是在修改状态下就会是-1,这时候放上时候会去掉它,而不是保留这个-1
            int id = getIntent().getIntExtra("id", -1);
            if (id != -1) {
                uploadParams.put("srcId", String.valueOf(id));
            }
            uploadParams.put("uid", String.valueOf(UserSession.getInstance().getLoginStat().getUid()));
            // The validity tag is the index 0 to 2 set by the popup, by the default, or by the
            // loaded source.
            uploadParams.put("srcExpireDays", String.valueOf(validity.getTag()));

            // Every block shares the same start address; only the end address and the audio change
            // per block.
            Address start = (Address) startCity.getTag();
            uploadParams.put("startProvince", start.getProvince());
            uploadParams.put("startCity", start.getCity());
            uploadParams.put("startCounty", start.getCounty());

            SourceItem source = (SourceItem) findViewById(blockIds[uploadIndex]).getTag();
            uploadParams.put("endProvince", source.province);
            uploadParams.put("endCity", source.city);
            uploadParams.put("endCounty", source.county);
            // A fresh recording sends its temp ID. Audio loaded from the server has no temp ID, so
            // its URL and duration are sent instead.
            if (source.audioTempId != null) {
                uploadParams.put("audioTempId", source.audioTempId);
            } else {
                uploadParams.put("goodsDescriptionUrl", source.audioPath);
                uploadParams.put("goodsDescriptionDuration", String.valueOf(source.audioLength));
            }
            params = uploadParams;
        }
        return params;
    }

    /**
     * Per-block state, stored as the block view's tag.
     */
    private class SourceItem {
        String province;
        String city;
        String county;
        /**
         * -1 marks audio that has not been recorded; isAudioComplete needs at least 1.
         */
        int audioLength = -1;
        String audioPath;
        int sourceType = 1;
        String audioTempId;

        public boolean isAddressComplete() {
            return province != null && city != null && county != null;
        }

        public boolean isAudioComplete() {
            // Type 1 also needs a temp ID. For example, a loaded item of type 2 with a URL and a
            // length of 30 counts as complete without one.
            return audioPath != null && audioLength >= 1
                    && (sourceType != 1 || audioTempId != null);
        }
    }

    @Override
    public void showProgress(int func) {
        if (func == 10142) {
            if (uploadDialog == null) {
                uploadDialog = new ProgressDialog(getContext());
                uploadDialog.setIndeterminate(true);
                uploadDialog.setCancelable(false);
            }
            // For example, uploadIndex 1 with lastIndex 2 shows (2/3).
            uploadDialog.setMessage(String.format(Locale.CHINA, "(%d/%d)正在上传货源...", uploadIndex + 1, lastIndex + 1));
            uploadDialog.show();
        } else {
            super.showProgress(func);
        }
    }

    @Override
    public void dismissProgress(int func) {
        if (func == 10142) {
            // The dialog stays up between chained requests and closes only after the last block's
            // request.
            if (uploadDialog != null && (uploadIndex >= lastIndex)) {
                uploadDialog.dismiss();
            }
        } else {
            super.dismissProgress(func);
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        switch (response.getFunc()) {
            case 10141:
                GoodsSource src = (GoodsSource) response.getObj();
                // Stores the server clock minus the device clock, so that later times can be read
                // in server time.
                ApiConfig.lastRequestTime = src.getNow() - System.currentTimeMillis();
                // 有效期
                final long expireDate = src.getSrcExpireDate();
                final long now = System.currentTimeMillis();
                // Hours left until expiry, measured in server time.
                float hoursLeft = (expireDate - now - ApiConfig.lastRequestTime) / 60 / 60 / 1000;
                Logger.debug("hours left => " + hoursLeft);
                int validityIndex;
                String[] dateText = {"今天有效", "明天截止", "后天截止"};
                // 24 hours or less maps to index 0, up to 48 to 1, and longer to 2. For example,
                // 30 hours gives 1.
                if (hoursLeft <= 24) {
                    validityIndex = 0;
                } else if (hoursLeft <= 48) {
                    validityIndex = 1;
                } else {
                    validityIndex = 2;
                }
                validity.setTextEnd(dateText[validityIndex]);
                validity.setTag(validityIndex);
                // 起始地
                Address startAddress = new Address(src.getStartProvince(), src.getStartCity(), src.getStartCounty());
                Intent fakeIntent = new Intent();
                Address.writeToIntent(fakeIntent, startAddress);
                // Result-shaped intents are built so that the onActivityResult cases do the same
                // UI updates as a user's choices would.
                onActivityResult(200, RESULT_OK, fakeIntent);
                // Case 203 resets pendingId to -1, so it is set to the only block i1 before each
                // of the block cases.
                pendingId = R.id.i1;
                // 终点
                Address endAddress = new Address(src.getEndProvince(), src.getEndCity(), src.getEndCounty());
                fakeIntent = new Intent();
                Address.writeToIntent(fakeIntent, endAddress);
                onActivityResult(203, RESULT_OK, fakeIntent);
                pendingId = R.id.i1;
                // 语音
                fakeIntent = new Intent();
                fakeIntent.putExtra("file", src.getGoodsDescriptionUrl());
                // Integer.parseInt throws NumberFormatException if the duration text is not an
                // integer.
                fakeIntent.putExtra("length", Integer.parseInt(src.getGoodsDescriptionDuration()));
                onActivityResult(204, RESULT_OK, fakeIntent);
                ((SourceItem) findViewById(R.id.i1).getTag()).sourceType = 2;
                break;
            case 10142:
                // The mark is set before the next block is built, so that rewindUpload can resume
                // after the last success.
                uploaded[uploadIndex] = true;
                // A null result means every block has been sent.
                HashMap<String, String> params = buildUploadParams();
                if (params != null) {
                    apiClient.request(10142, params);
                } else {
                    showToast("上传成功");
                    // The caller gets RESULT_OK once all blocks have been sent.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                super.onRequestResult(response);
                break;
        }
    }

    @Override
    public void onRequestFailed(ApiResponse response) {
        // Both failure paths end the chain in the same way.
        rewindUpload();
    }

    @Override
    public void onError(ApiResponse response) {
        rewindUpload();
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops the check.
     */
    private boolean validateAll() {
        boolean valid = false;
        if (validity.getTag() == null) {
            showToast("请选择货源的有效期");
        } else if (startCity.getTag() == null) {
            showToast("请选择发货城市");
        } else {
            valid = true;
            // Only the inflated blocks 0 to lastIndex are checked.
            for (int i = 0; i <= lastIndex; i++) {
                SourceItem source = (SourceItem) findViewById(blockIds[i]).getTag();
                if (!source.isAddressComplete()) {
                    showToast("货源收货城市有误");
                    valid = false;
                    break;
                }
                if (!source.isAudioComplete()) {
                    showToast("货源语音有误");
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Closes the dialog, allows a new save, and moves uploadIndex to just before the first block
     * not yet sent.
     */
    private void rewindUpload() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        uploading = false;
        if (uploaded != null) {
            for (int i = 0; i < uploaded.length; i++) {
                if (!uploaded[i]) {
                    // For example, if blocks 0 and 1 succeeded and 2 failed, uploadIndex becomes
                    // 1, so the next save begins at block 2.
                    uploadIndex = i - 1;
                    break;
                }
            }
        }
    }
}
