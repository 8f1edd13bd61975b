/*
 * Runs a private RongIM chat with one peer, whose IM id targetId has the form "<uid>_<role>" and
 * comes from an intent extra or the launching Uri. onCreate binds views, installs the send and
 * behavior listeners and the user info provider, and asks for the peer's profile (10040) to title
 * the toolbar and fill the IM user cache. When the peer's role suffix differs from the local role,
 * MessageSendListener.onSend may hold an outgoing message and ask the server for the chat state
 * (10227). onRequestResult then resends or drops that message, and onSent posts notices for the
 * state. The fields chatState, chatReason, chatInvalid, lastChatTag and pendingMessages carry that
 * state between the callbacks. Clicks and local broadcasts open web pages or other screens, and
 * onActivityResult turns their results into custom messages or an order reply request (10226).
 */
package com.dalbeza.aifahuo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.database.ChatStatusDbHelper;
import com.dalbeza.aifahuo.message.NotifyMessage;
import com.dalbeza.aifahuo.message.OrderMessage;
import com.dalbeza.aifahuo.message.OrderMessageIntro;
import com.dalbeza.aifahuo.message.TagMessage;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.OrderDetail;
import com.dalbeza.aifahuo.model.TermInfo;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.model.data.OrderReply;
import com.dalbeza.aifahuo.receiver.PortraitClickHandler;
import com.dalbeza.aifahuo.request.ItemListRequest;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.PermissionRequester;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.helper.VoiceRecordPopup;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Passes itself to ItemListRequest and UserRequest as the host; replies come back to
 * onRequestResult, onError and onRequestFailed, keyed by function code.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener, ActivityHost, RongIM.UserInfoProvider {

    public final static Conversation.ConversationType[] PRIVATE_TYPES = {
            Conversation.ConversationType.PRIVATE
    };
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The uid part of targetId, everything before the first "_"; for example "123_2" gives "123".
     */
    private String targetUid;
    /**
     * The peer's full IM id. onSend and onSent compare its trailing role digit with the local role
     * through endsWith to decide whether the chat-state rules apply.
     */
    private String targetId;
    /**
     * The IM id ("<uid>_<role>") that the IM asked a profile for, by uid, so that each 10040 reply
     * is cached under the id that asked for it.
     */
    private final HashMap<String, String> peerUserIds = new HashMap<>();
    /**
     * Chat state from the last 10227 reply: "0" invalid, "1" temporary, "2" normal. onSent and the
     * branches of onRequestResult reset it to null once it has been used.
     */
    private String chatState;
    /**
     * Term text from the last 10227 reply. onSend compares it with lastChatTag to choose between
     * inserting and updating the stored deadline, and onSent clears it.
     */
    private String chatReason;
    /**
     * Local store of the deadline for each pair of current user and target; it must exist before
     * the first onSend, so setupChat creates it early.
     */
    private ChatStatusDbHelper chatStore;
    /**
     * Messages that onSend held back while waiting for 10227, in the order sent. Each reply takes
     * the first one and resends it from onRequestResult when the state is "1" or "2".
     */
    private final LinkedList<Message> pendingMessages = new LinkedList<>();
    /**
     * Set true by state "0" and false by states "1" and "2". While it is true, onSend shows the
     * invalid-chat toast before its other checks, and the address-notice shortcut is skipped.
     */
    private boolean chatInvalid;
    /**
     * Deadline read from chatStore when a message is held. Null means no row is stored yet, which
     * onSend treats as a reason to insert instead of update.
     */
    private String lastChatTag;

    /**
     * Sends the chat-state (10227), sent-report (10228) and order-reply (10226) requests; only
     * 10226 and 10227 have handling in onRequestResult.
     */
    private ItemListRequest chatRequester;

    @BindView(R.id.li_service)
    View li_service;
    @BindView(R.id.re_start)
    View re_start;

    /**
     * A new receiver is made on each onResume and the same instance is unregistered in onPause, so
     * broadcasts reach this screen only while it is in the foreground.
     */
    private ActionReceiver actionReceiver;

    /**
     * The order returned by the order page (request 2), kept after its intro message is sent.
     */
    private com.dalbeza.aifahuo.model.data.OrderDetail order;
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;


    /**
     * Created only when a user is logged in; it carries every profile request (10040), including
     * the ones getUserInfo makes.
     */
    private UserRequest userRequest;

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 注册接收消息广播。
         */
        actionReceiver = new ActionReceiver();
        // Lists the five actions that ActionReceiver handles; any other local broadcast never
        // reaches it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aifahuo.fastreply");
        intentFilter.addAction("aifahuo.order_detail");
        intentFilter.addAction("aifahuo.order_confirm");
        intentFilter.addAction("aifahuo.order_detail_h5");
        intentFilter.addAction("aifahuo.icon_click");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        // Binding must come before setupChat, which changes the visibility of re_start and
        // li_service.
        ButterKnife.bind(this);
        Logger.debug("CurrentUserId:" + RongIM.getInstance().getCurrentUserId());
        setupChat();

        /**
         * 设置用户信息提供者。
         */
        RongIM.getInstance().setUserInfoProvider(this, true);
    }

    /**
     * The user info provider fetches the profile asynchronously and returns null. The 10040 result
     * later fills the IM cache through refreshUserInfoCache. peerUserIds remembers which id asked
     * for each uid, so the answer can be tied to it. For example, "123_2" requests uid "123". An
     * id without "_" makes substring throw, because indexOf returns -1.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        String uid = userId.substring(0, userId.indexOf("_"));
        // A later request for the same uid overwrites the stored id, so that uid's reply is cached
        // under the most recent id that asked.
        peerUserIds.put(uid, userId);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("uid", uid);
        userRequest.request(10040, params);

        return null;
    }

    /**
     * Asks for camera permission and ignores the outcome. It then creates the chat store and
     * installs the IM listeners, shows the button set for the local role, and resolves the peer
     * id. When logged in, it finally asks for the peer's profile.
     */
    private void setupChat() {
        // 获取相机权限
        new PermissionRequester(this, Manifest.permission.CAMERA, "拒绝此权限将无法拍照,是否拒绝?")
                .requestPermission(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted(String permission) {

                    }

                    @Override
                    public void onDenied(String permission) {

                    }

                    @Override
                    public void onBlocked(String permission) {

                    }
                });
        chatStore = new ChatStatusDbHelper(getContext());
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setSendMessageListener(new MessageSendListener());
            RongIM.getInstance().setConversationBehaviorListener(new PortraitClickHandler());
        }
        // Role 2 shows the order-start button and hides the service entry; any other role shows
        // the reverse.
        if (2 == RolePreference.getInstance().getRole(this)) {
            re_start.setVisibility(View.VISIBLE);
            li_service.setVisibility(View.GONE);
        } else {
            re_start.setVisibility(View.GONE);
            li_service.setVisibility(View.VISIBLE);
        }
        chatRequester = new ItemListRequest(this);
        // The local extra takes priority. Without it, the id is the "targetId" query parameter of
        // the Uri that launched the activity.
        targetId = getIntent().getStringExtra("targetId_local") != null ? getIntent().getStringExtra("targetId_local") : getIntent().getData().getQueryParameter("targetId");
        targetUid = targetId.substring(0, targetId.indexOf("_"));
        if (UserSession.getInstance().isLoggedIn()) {
            userRequest = new UserRequest(this);
            HashMap<String, String> params = new HashMap<>(1);
            params.put("uid", targetUid);
            // No peerUserIds entry exists for this uid unless the IM has already asked for it, so
            // this reply usually just sets the toolbar title and does not fill the cache.
            userRequest.request(10040, params);
        }

    }

    @Override
    public void onRequestResult(ApiResponse apiResponse) {
        // Dispatches on the function code; replies to 10228 or any other code fall through with no
        // action.
        switch (apiResponse.getFunc()) {
            case 10040:
                UserProfile userInfo = (UserProfile) apiResponse.getObj();
                if (userInfo != null) {
                    String currentUserId = RongIM.getInstance().getCurrentUserId();
                    // Compares the uid part of the current IM id with the profile's uid. For
                    // example, current id "55_1" and profile uid 55 leave the title unchanged, so
                    // only the peer's name becomes the title.
                    if (!currentUserId.substring(0, currentUserId.indexOf("_")).equals(String.valueOf(userInfo.getUid()))) {
                        toolbar.setTitle(userInfo.getLoginName());
                    }
                    // Null when getUserInfo did not ask for this uid, as with the profile
                    // requested in setupChat; then only the title is updated.
                    String peerUserId = peerUserIds.get(String.valueOf(userInfo.getUid()));
                    if (peerUserId != null) {
                        Uri portraitUri = null;
                        if (userInfo.getAvatar() == null) {
                            // When there is no avatar, the asked id's role suffix picks the default
                            // head. For example, "88_2" gives the carrier image and any other
                            // suffix gives the shipper image. A suffix that is not numeric throws
                            // NumberFormatException.
                            if (Integer.valueOf(peerUserId.substring(peerUserId.indexOf("_") + 1, peerUserId.length())) == 2) {
                                portraitUri = Uri.parse(ApiConfig.getServerUrl() + "/static/afh/img/carrierhead.png");
                            } else {
                                portraitUri = Uri.parse(ApiConfig.getServerUrl() + "/static/afh/img/shipperhead.png");
                            }
                        } else {
                            // The avatar is a server path, so it is appended to the server URL to
                            // form the portrait Uri.
                            portraitUri = Uri.parse(ApiConfig.getServerUrl() + userInfo.getAvatar());
                        }
                        // Caching under the id that asked lets the IM show the name and portrait
                        // for that exact "<uid>_<role>" id.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(peerUserId, userInfo.getLoginName(), portraitUri));
                    }
                }

                break;
            case 10226:
                OrderDetail orderDetail = (OrderDetail) apiResponse.getObj();
                // agree "1" sends the full order card and "0" sends a refusal notice. Any other
                // value, including null, sends nothing.
                if ("1".equals(orderDetail.getAgree())) {
                    // Builds the amount line from fee, weight and volume; for example fee "500",
                    // weight "2" and volume "10" give "500(2吨10方)".
                    String orderMon = orderDetail.getOrderFeeTotal() + "(" + orderDetail.getGoodsWeight() + "吨" + orderDetail.getGoodsVolume() + "方)";
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, new OrderMessage(
                            orderDetail.getOrderMsg(),
                            orderMon,
                            orderDetail.getGoodsTypeName(),
                            orderDetail.getCreated(),
                            orderDetail.getBookerName(),
                            orderDetail.getBookerImg(),
                            orderDetail.getShipperName(),
                            orderDetail.getShipperImg(),
                            orderDetail.getOrderId(),
                            orderDetail.getStartCity(),
                            orderDetail.getEndCity(),
                            orderDetail.getEndCounty(),
                            orderDetail.getOrgName(), RongIM.getInstance().getCurrentUserId(), targetId), "", "", new RongIMClient.SendMessageCallback() {

                        //消息发送成功的回调
                        @Override
                        public void onSuccess(Integer o) {

                        }

                        //消息发送失败的回调
                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                } else if ("0".equals(orderDetail.getAgree())) {
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, new NotifyMessage("您已拒绝承运人发起的订单", "您发起的订单已经被托运人拒绝，请和托运人聊天协商", RongIM.getInstance().getCurrentUserId(), targetId), "", "", new RongIMClient.SendMessageCallback() {

                        //消息发送成功的回调
                        @Override
                        public void onSuccess(Integer o) {

                        }

                        //消息发送失败的回调
                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
                break;
            case 10227:
                TermInfo termInfo = (TermInfo) apiResponse.getObj();
                // Each reply answers the oldest held message.
                Message pendingMessage = pendingMessages.poll();
                // A null termInfo still uses up the message polled above, which is then dropped,
                // and leaves the chat state unchanged.
                if (termInfo != null) {
                    chatState = termInfo.getStatus();
                    chatReason = termInfo.getTerm();
                    // State "0" blocks sending, and the held message is dropped. States "1" and
                    // "2" resend pendingMessage, which onSend held before requesting 10227. This
                    // resend passes through onSend again, now with chatState set.
                    if ("0".equals(chatState)) {
                        chatInvalid = true;
                        showToast(Gravity.CENTER, "无效聊天，对方回复后才能继续发送消息");
                        chatState = null;
                    } else if ("1".equals(chatState)) {
                        chatInvalid = false;
                        // State "1" is a temporary chat: the held content is resent, and the
                        // success callback reports the send with a 10228 request.
                        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, pendingMessage.getContent(), "", "", new RongIMClient.SendMessageCallback() {

                            //消息发送成功的回调
                            @Override
                            public void onSuccess(Integer o) {
                                HashMap<String, String> params = new HashMap<>(2);
                                params.put("fromUid", RongIM.getInstance().getCurrentUserId());
                                params.put("toUid", targetId);
                                // Reports the temporary message with the same from and to ids as
                                // the 10227 request; the reply has no case in onRequestResult.
                                chatRequester.request(10228, params);
                            }

                            //消息发送失败的回调
                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    } else if ("2".equals(chatState)) {
                        chatInvalid = false;
                        // State "2" is a normal chat: the held content is resent with no report.
                        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, pendingMessage.getContent(), "", "", new RongIMClient.SendMessageCallback() {

                            //消息发送成功的回调
                            @Override
                            public void onSuccess(Integer o) {

                            }

                            //消息发送失败的回调
                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                            }
                        });

                    }
                }

                break;
        }
    }

    /**
     * A chat-state request that fails drops the message it held, so later replies stay paired
     * with their own messages.
     */
    @Override
    public void onError(ApiResponse apiResponse) {
        if (apiResponse.getFunc() == 10227) {
            pendingMessages.poll();
        }
    }

    @Override
    public void onRequestFailed(ApiResponse apiResponse) {
        // A failed request is handled the same way as an error reply, so a held message is
        // discarded in either case.
        onError(apiResponse);
    }

    @OnClick({R.id.li_service, R.id.toolbar_left_image, R.id.toolbar_right_image, R.id.re_start, R.id.re_service, R.id.re_addr_recv, R.id.re_addr_send})
    @Override
    public void onClick(View v) {
        // Handles every id listed in @OnClick. The two address views open the voice recorder with
        // index 2 for receiving and 1 for sending.
        switch (v.getId()) {
            case R.id.re_addr_recv:
                startRecording(2);
                break;
            case R.id.re_addr_send:
                startRecording(1);
                break;
            case R.id.re_service:
                TCAgent.onEvent(getContext(), "CLICK_SERVICE");
                Intent serverIntent = new Intent(this, ServiceCheckActivity.class);
                serverIntent.putExtra("targetId", targetId);
                // Request 300 returns the chosen service text, which onActivityResult sends as a
                // TagMessage.
                startActivityForResult(serverIntent, 300);
                break;
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_image:
                Intent intent = new Intent(this, PreSetActivity.class);
                intent.putExtra("targetId", targetId);
                startActivity(intent);
                break;
            case R.id.re_start:
                TCAgent.onEvent(getContext(), "CLICK_CHAT_DEAL_JIAHAO");
                // 点击加号,发起订单
                if ("1".equals(UserSession.getInstance().getLoginStat().getLineStatus())) {
                    Intent carSendIntent = new Intent(getContext(), WebActivity.class);
                    carSendIntent.putExtra("url",
                            "/afh/order/orderSavePage.htm" + "?from=" + RongIM.getInstance().getCurrentUserId() + "&to=" + targetId);
                    // Request 2 comes back to onActivityResult with the created order, which
                    // becomes an order intro message.
                    startActivityForResult(carSendIntent, 2);
                } else {
                    new AlertDialog.Builder(getContext()).setMessage("亲,想要发起订单先去发布专线吧")
                            .setPositiveButton("去发布专线", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ConversationActivity.this, EditLineActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("下次再说", null).show();
                }
                break;
        }
    }

    /**
     * Requests microphone permission. Once it is granted, the shared VoiceRecordPopup is set up
     * for this window and peer with index passed through and then shown. A denial or block shows a
     * toast instead.
     */
    public void startRecording(final int index) {
        new PermissionRequester(this, Manifest.permission.RECORD_AUDIO, "拒绝此权限将无法录制语音,确定要拒绝吗?").requestPermission(new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                VoiceRecordPopup.getInstance().setup(getContext(), getWindow(), targetId, 0, index);
                VoiceRecordPopup.getInstance().show();
            }

            @Override
            public void onDenied(String permission) {

                showToast("权限不足,操作无法进行");
            }

            @Override
            public void onBlocked(String permission) {

                showToast("权限不足,操作无法进行");
            }
        });
    }


    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {

    }

    @Override
    public void showProgress(int requestCode) {
        // Profile and chat-state requests run without the base progress indicator; every other
        // code uses it.
        if (requestCode == 10040 || requestCode == 10227) {
            return;
        }
        super.showProgress(requestCode);
    }

    @Override
    public void dismissProgress(int requestCode) {
        // Mirrors showProgress, so the same two codes never dismiss an indicator they did not
        // show.
        if (requestCode == 10040 || requestCode == 10227) {
            return;
        }
        super.dismissProgress(requestCode);
    }

    /**
     * Installed in setupChat for every outgoing message. onSend returns the message to send it or
     * null to hold it, and onSent reacts once a send has finished.
     */
    class MessageSendListener implements RongIM.OnSendMessageListener {

        @Override
        public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
            MessageContent messageContent = message.getContent();
            String selfNotice = null;
            String peerNotice = null;
            // Only a NotifyMessage carries the two notice texts; any other content leaves both
            // null.
            if (messageContent instanceof NotifyMessage) {
                NotifyMessage notifyMessage = (NotifyMessage) messageContent;
                selfNotice = notifyMessage.getSelfnotice();
                peerNotice = notifyMessage.getObjusernotice();
            }
            // This branch does not return, so after the toast the message still goes through the
            // role and state checks below.
            if (chatInvalid) {
                showToast(Gravity.CENTER, "无效聊天，对方回复后才能继续发送消息");
            } else if ("收货地址".equals(selfNotice) && "收货地址".equals(peerNotice)
                    || "发货地址".equals(selfNotice) || "发货地址".equals(peerNotice)) {
                return message;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The gate applies only when the peer's role suffix differs from the local role; for
            // example local role 2 gates "88_1" but lets "88_2" through.
            if (!targetId.endsWith(String.valueOf(RolePreference.getInstance().getRole(getContext())))) {
                // State "1" sends directly with no new lookup.
                if (!"1".equals(chatState)) {
                    // Trace of a first message: it is held and 10227 answers "2" with term "T". On
                    // the resend, chatReason is "T" and lastChatTag is null, so a row is inserted.
                    // A stored "S" would be updated instead, and an equal value clears chatState
                    // so onSent posts no notice.
                    if ("2".equals(chatState) && chatReason != null) {
                        if (lastChatTag == null) {
                            chatStore.insertStatus(RongIM.getInstance().getCurrentUserId(),
                                    targetId, chatReason);
                        } else if (!chatReason.equals(lastChatTag)) {
                            chatStore.updateDeadLine(RongIM.getInstance().getCurrentUserId(),
                                    targetId, chatReason);
                        } else {
                            chatState = null;
                        }
                    } else {
                        // 暂存消息，待服务端确认聊天状态后再发送
                        pendingMessages.add(message);
                        // The stored deadline is read now, so the "2" branch can compare it with
                        // the reply's term when the message comes back through here.
                        lastChatTag = chatStore.getDeadLine(RongIM.getInstance().getCurrentUserId(),
                                targetId);
                        HashMap<String, String> params = new HashMap<>(2);
                        params.put("fromUid", RongIM.getInstance().getCurrentUserId());
                        params.put("toUid", targetId);
                        chatRequester.request(10227, params);
                        // Returning null keeps the IM from sending the held message now; the 10227
                        // reply decides whether it goes out.
                        return null;
                    }
                }
            }


            return message;

        }

        @Override
        public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // A message rejected by the peer's blacklist gets a local notice in the conversation
            // and returns before any chat-state handling.
            if (RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST == sentMessageErrorCode) {
                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, RongIM.getInstance().getCurrentUserId(), new NotifyMessage("你的消息被拒收", null, RongIM.getInstance().getCurrentUserId(), targetId));
                return true;
            } else if (chatState != null) {
                String toastMsg = null, toastTitle = null;
                // A sent app:chatNotice in state "1" leaves the state as it is and returns false.
                if ("1".equals(chatState) && "app:chatNotice".equals(message.getObjectName())) {
                    chatState = "1";
                } else if (!targetId.endsWith(String.valueOf(RolePreference.getInstance().getRole(getContext())))) {
                    // Order-status and goods-list messages get their own notice in any state.
                    // Otherwise state "1" picks a temporary-chat notice by local role, and state
                    // "2" inserts a local notice instead of sending one.
                    if ("app:orderstatus".equals(message.getObjectName())) {
                        toastMsg = "交易结束前可以自由聊天";
                        toastTitle = "交易结束前可以自由聊天";
                    } else if ("app:goodsList".equals(message.getObjectName())) {
                        toastMsg = "订单已生成";
                        toastTitle = "订单已生成";
                    } else if ("1".equals(chatState) && 1 == RolePreference.getInstance().getRole(getContext())) {

                        toastMsg = "点对方头像查看货源信息, 回复对方建立聊天关系";
                        toastTitle = "临时聊天，对方回复后可自由发送信息";
                    } else if ("1".equals(chatState) && 2 == RolePreference.getInstance().getRole(getContext())) {

                        toastMsg = "点对方头像查看专线信息, 回复对方建立聊天关系";
                        toastTitle = "临时聊天，对方回复后可自由发送信息";
                    } else if ("2".equals(chatState)) {
                        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, RongIM.getInstance().getCurrentUserId(), new NotifyMessage("正常聊天,24小时内可以自由发送消息", null, RongIM.getInstance().getCurrentUserId(), targetId));
                    }
                    // The chosen notice is sent to the peer as a NotifyMessage, with the title
                    // first and the body second.
                    if (toastTitle != null) {
                        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, new NotifyMessage(toastTitle, toastMsg, RongIM.getInstance().getCurrentUserId(), targetId), "", "", new RongIMClient.SendMessageCallback() {

                            //消息发送成功的回调
                            @Override
                            public void onSuccess(Integer o) {

                            }

                            //消息发送失败的回调
                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    // Clearing the state means the next gated message finds chatState null and
                    // asks for 10227 again.
                    chatState = null;
                    chatReason = null;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Turns the five registered local actions into a screen launch or, for order confirmation, a
     * 10226 request.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("aifahuo.fastreply".equals(intent.getAction())) {
                // 进入快速回复页面
                Intent fastIntent = new Intent(ConversationActivity.this, FastReplyActivity.class);
                fastIntent.putExtra("FASTREPLY", 0);
                // Request 1 returns the chosen quick reply, which onActivityResult sends as a text
                // message.
                startActivityForResult(fastIntent, 1);
            } else if ("aifahuo.order_detail".equals(intent.getAction())) {
                // 显示订单确认页面
                Intent orderIntent = new Intent(ConversationActivity.this, WebActivity.class);
                orderIntent.putExtra("url", "/afh/order/orderConfirmPage.htm"
                        + "?orderId=" + intent.getStringExtra("orderId")
                        + "&to=" + intent.getStringExtra("to") + "&userRole=" + RolePreference.getInstance().getRole(ConversationActivity.this));
                // Request 3 returns an OrderReply, which onActivityResult turns into a 10226
                // request.
                startActivityForResult(orderIntent, 3);

            } else if ("aifahuo.order_confirm".equals(intent.getAction())) {
                //订单确认,[是否同意发货界面] 直接请求
                HashMap<String, String> params = new HashMap<>(3);
                params.put("orderId", intent.getStringExtra("orderId"));
                params.put("agree", intent.getStringExtra("agree"));
                params.put("to", intent.getStringExtra("to"));
                // Sends the same 10226 request as the request 3 result path, but with values taken
                // straight from the broadcast.
                chatRequester.request(10226, params);
            } else if ("aifahuo.order_detail_h5".equals(intent.getAction())) {
                // 进入H5展示页面
                Intent h5 = new Intent(ConversationActivity.this, WebActivity.class);
                h5.putExtra("url", "/afh/order/detail.htm" + "?orderId=" + intent.getStringExtra("orderId")
                        + "&userRole=" + RolePreference.getInstance().getRole(ConversationActivity.this) + "&source=1");
                // Reuses request 2, so a returned order from this page is also sent as an order
                // intro.
                startActivityForResult(h5, 2);
            } else if ("aifahuo.icon_click".endsWith(intent.getAction())) {//点击头像
                Intent accountInfo = new Intent(getContext(), AccountInfoActivity.class);
                // -1 is passed on when the broadcast carries no uid or role.
                accountInfo.putExtra("uid", intent.getIntExtra("uid", -1));
                accountInfo.putExtra("role", intent.getIntExtra("role", -1));
                startActivity(accountInfo);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; a canceled screen changes nothing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:// h5返回,信息存储，并且生成发送订单节点
                    order = (com.dalbeza.aifahuo.model.data.OrderDetail) data.getSerializableExtra("order");
                    if (order != null) {
                        String payMethod = null;
                        // Maps pay type codes 1, 2 and 3 to labels; any other code leaves
                        // payMethod null in the message.
                        if ("1".equals(order.getPayType())) {
                            payMethod = "在线支付";
                        } else if ("2".equals(order.getPayType())) {
                            payMethod = "线下支付";
                        } else if ("3".equals(order.getPayType())) {
                            payMethod = "月结";
                        }
                        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, new OrderMessageIntro(order.getGoodsTypeName(), order.getOrderFeeTotal(), payMethod, order.getOrderId(), RongIM.getInstance().getCurrentUserId(), RongIM.getInstance().getCurrentUserId(), targetId), "", "", new RongIMClient.SendMessageCallback() {

                            //消息发送成功的回调
                            @Override
                            public void onSuccess(Integer o) {

                            }

                            //消息发送失败的回调
                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    break;
                case 1: //快速回复返回信息
                    // Sends the quick reply text as a plain message, which passes through onSend
                    // like any typed message.
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, TextMessage.obtain(data.getStringExtra("content")), "", "", new RongIMClient.SendMessageCallback() {

                        //消息发送成功的回调
                        @Override
                        public void onSuccess(Integer o) {

                        }

                        //消息发送失败的回调
                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    break;
                case 3:// 点击H5展示页面返回 确认回执
                    OrderReply orderReply = (OrderReply) data.getSerializableExtra("order_confirm");
                    HashMap<String, String> params = new HashMap<>(3);
                    params.put("orderId", orderReply.getOrderId());
                    params.put("agree", orderReply.getAgree());
                    params.put("to", orderReply.getTo());
                    chatRequester.request(10226, params);
                    break;

                case 300:// 服务专线确认;
                    // Sends the chosen service as a TagMessage; unlike the other sends, it sets
                    // push content and push data.
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, new TagMessage(data.getStringExtra("service"), RongIM.getInstance().getCurrentUserId(), targetId), "pushContent", "pushData", new RongIMClient.SendMessageCallback() {

                        //消息发送成功的回调
                        @Override
                        public void onSuccess(Integer o) {

                        }

                        //消息发送失败的回调
                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 注销消息接收广播。
         */
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
    }

}
