/*
 * Shows the chat tab. It hosts a conversation list fragment for private conversations in a
 * container. The trade button opens an order list web page, or the login screen when signed out.
 * When that page returns an order, the order is sent as an order message to its counterpart. A
 * local broadcast receiver lives from onCreate to onDestroy and rebuilds the list when the
 * role-update action arrives.
 */
package com.dalbeza.aifahuo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.ConversationActivity;
import com.dalbeza.aifahuo.activity.LoginActivity;
import com.dalbeza.aifahuo.activity.WebActivity;
import com.dalbeza.aifahuo.message.OrderMessageIntro;
import com.dalbeza.aifahuo.model.data.OrderDetail;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.helper.RolePreference;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ChatFragment extends TrackedFragment implements View.OnClickListener {

    /**
     * Links the order list launched in onClick to its result, which onActivityResult matches in
     * its switch.
     */
    private final int tradeRequestCode = 2;

    /**
     * Filled by the generated binder, which also sends this view's clicks to onClick.
     */
    @BindView(R.id.trade_management)
    View tradeManagement;

    public ChatFragment() {
    }

    public static Fragment newInstance() {
        return new ChatFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions are registered, but the receiver acts only on the update-UI one.
        // Registering in onCreate pairs with unregistering in onDestroy, so the receiver spans the
        // fragment's life, not just its view's.
        IntentFilter filter = new IntentFilter();
        filter.addAction("aifahuo.role_changed");
        filter.addAction("aifahuo.role_changed_updateui");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(roleReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat, container, false);
        ButterKnife.bind(this, rootView);

        // Skipped when RongIM returns no instance, so the listener is only set once the client
        // exists.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                @Override
                public void onMessageIncreased(int count) {

                }
            }, ConversationActivity.PRIVATE_TYPES);
        }
        // The list fragment under the tag "c_list" stays with this fragment when its view is
        // recreated, so it is added only once.
        if (getChildFragmentManager().findFragmentByTag("c_list") == null) {
            loadConversationList();
        }
        return rootView;
    }

    @OnClick(R.id.trade_management)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_management:
                // Signed-in users get the order list page, with the role from RolePreference
                // appended as the userRole query value. The page is started for a result so that a
                // chosen order comes back to onActivityResult.
                if (UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", "/afh/order/list.htm?userRole=" + RolePreference.getInstance().getRole(getContext()));
                    startActivityForResult(intent, tradeRequestCode);
                } else {
                    // Signed-out users go to the login screen instead, and no result is expected.
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void loadConversationList() {
        ConversationListFragment listFragment = ConversationListFragment.getInstance();
        // 为会话列表加载指定类型的会话列表
        listFragment.setUri(Uri.parse("rong://" + getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false").build());
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
// 为会话列表容器加载会话列表
        fragmentTransaction.add(R.id.fl_container, listFragment, "c_list");
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        // Only successful results are handled. For this request code, data is read without a null
        // check, so a RESULT_OK return must carry an intent.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case tradeRequestCode:
                    OrderDetail order = (OrderDetail) data.getSerializableExtra("order");
                    if (order != null) {
                        String orderType = null;
                        // Maps pay type "1" to online payment, "2" to offline payment and "3" to
                        // monthly settlement. Any other value leaves orderType null, and the
                        // message is still sent.
                        if ("1".equals(order.getPayType())) {
                            orderType = "在线支付";
                        } else if ("2".equals(order.getPayType())) {
                            orderType = "线下支付";
                        } else if ("3".equals(order.getPayType())) {
                            orderType = "月结";
                        }
                        // The recipient id is the order's "to" value with "_1" appended; for
                        // example, to "42" gives "42_1". The same id is passed as the message's
                        // last argument, and the current user id fills the two arguments before
                        // it.
                        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
                                order.getTo() + "_1",
                                new OrderMessageIntro(
                                        order.getGoodsTypeName(), order.getOrderFeeTotal(),
                                        orderType, order.getOrderId(),
                                        RongIM.getInstance().getCurrentUserId(), // 当前的用户ID
                                        RongIM.getInstance().getCurrentUserId(),
                                        order.getTo() + "_1"),

                                "", "", new RongIMClient.SendMessageCallback() {
                                    @Override
                                    public void onSuccess(Integer integer) {

                                    }

                                    @Override
                                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so role broadcasts stop reaching this fragment
        // once it is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(roleReceiver);
    }

    /**
     * On the update-UI action, it builds a new list fragment with the same URI as
     * loadConversationList. That fragment replaces the one under "c_list" rather than being added,
     * so only one list stays in the container.
     */
    private BroadcastReceiver roleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("aifahuo.role_changed_updateui".equals(intent.getAction())) {
                ConversationListFragment listFragment = ConversationListFragment.getInstance();
                // 为会话列表加载指定类型的会话列表
                listFragment.setUri(Uri.parse("rong://" + getContext().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false").build());
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
// 为会话列表容器加载会话列表
                fragmentTransaction.replace(R.id.fl_container, listFragment, "c_list");
                // commitAllowingStateLoss lets the replace go through even when the broadcast
                // arrives after the fragment's state has been saved, where commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    };
}
