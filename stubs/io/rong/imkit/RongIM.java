// Stand-in for RongCloud IMKit's RongIM: a small in-process IM for one device, with its messages kept in memory per user.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongIM {
    /**
     * The tokens that the backend stand-in issues: "token-" followed by the IM user id "<uid>_<role>",
     * e.g. "token-12_1" connects as "12_1". Any other token is refused (onTokenIncorrect).
     */
    private static final Pattern TOKEN = Pattern.compile("token-(\\d+_\\d+)");

    private static final RongIM instance = new RongIM();
    private static final List<Class<? extends MessageContent>> messageTypes =
            new CopyOnWriteArrayList<>(Arrays.asList(TextMessage.class, VoiceMessage.class, ImageMessage.class));
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new ConcurrentHashMap<>();
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new ConcurrentHashMap<>();
    private static final List<Runnable> observers = new CopyOnWriteArrayList<>();

    private String currentUserId;
    private UserInfo currentUserInfo;
    private UserInfoProvider userInfoProvider;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Set<String> userInfoAsked = new HashSet<>();
    private OnSendMessageListener sendMessageListener;
    private ConversationBehaviorListener conversationBehaviorListener;
    private OnReceiveUnreadCountChangedListener unreadListener;
    private List<Conversation.ConversationType> unreadTypes = new ArrayList<>();
    /** Each user's conversations (user id -> target id -> conversation) and blacklist. */
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private int nextMessageId = 1;

    public static void init(Context context) {
        RongContext.init(context);
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** Connects as the user that the token names (see TOKEN); the callback runs on the main looper. */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        Matcher matcher = TOKEN.matcher(token == null ? "" : token);
        final String userId = matcher.matches() ? matcher.group(1) : null;
        if (userId != null) {
            instance.currentUserId = userId;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
                notifyObservers();
            }
        });
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    /** Keeps the template for the message class its @ProviderTag names. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        notifyObservers();
    }

    /**
     * isCacheUserInfo is ignored here and found info is always kept in memory; the SDK uses the
     * flag to choose whether to cache.
     */
    public void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        userInfoAsked.clear();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadListener = listener;
        unreadTypes = Arrays.asList(types);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        if (currentUserId == null) {
            if (callback != null) {
                callback.onError(0, RongIMClient.ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        // The callback runs on the calling thread before this returns, unlike the SDK, which
        // answers after the server does.
        Message message = send(Message.obtain(targetId, type, content));
        if (message != null && callback != null) {
            if (rejected(message)) {
                callback.onError(message.getMessageId(), RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST);
            } else {
                callback.onSuccess(message.getMessageId());
            }
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (currentUserId == null) {
            callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        message = send(message);
        if (message != null) {
            callback.onAttached(message);
            if (rejected(message)) {
                callback.onError(message, RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST);
            } else {
                callback.onSuccess(message);
            }
        }
    }

    /**
     * Runs the app's onSend (null holds the message back), stores the message, delivers it to its target
     * unless the target blacklisted the sender, then runs onSent.
     */
    private Message send(Message message) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        store(currentUserId, message);
        boolean rejected = rejected(message);
        if (!rejected) {
            deliver(currentUserId, message.getTargetId(), message.getContent());
        }
        if (sendMessageListener != null) {
            sendMessageListener.onSent(message, rejected ? SentMessageErrorCode.REJECTED_BY_BLACKLIST : null);
        }
        return message;
    }

    /** Whether the message's target has its sender on their blacklist. */
    private boolean rejected(Message message) {
        return blacklist(message.getTargetId()).contains(message.getSenderUserId());
    }

    /** Stores a message locally without sending it; it counts as sent when senderId is the current user. */
    public Message insertMessage(Conversation.ConversationType type, String targetId, String senderId, MessageContent content) {
        if (currentUserId == null) {
            return null;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderId);
        message.setMessageDirection(currentUserId.equals(senderId) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        store(currentUserId, message);
        return message;
    }

    /**
     * Test-only: delivers a message that peer senderId sent to the current user.
     * Returns the stored message, or null when not connected, the sender is blacklisted or the type is not registered.
     */
    public static Message receiveMessage(String senderId, MessageContent content) {
        RongIM im = instance;
        if (im.currentUserId == null || im.blacklist(im.currentUserId).contains(senderId)) {
            return null;
        }
        return im.deliver(senderId, im.currentUserId, content);
    }

    /**
     * Stores what senderId sent in userId's conversation with senderId, unread. The content goes over the
     * "wire" (encode, then the byte[] constructor of the registered type with the same @MessageTag).
     * Returns the stored message, or null when the type is not registered.
     */
    private Message deliver(String senderId, String userId, MessageContent content) {
        MessageContent decoded = null;
        for (Class<? extends MessageContent> type : messageTypes) {
            if (Message.objectName(type).equals(Message.objectName(content.getClass()))) {
                try {
                    decoded = type.getConstructor(byte[].class).newInstance((Object) content.encode());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (decoded == null) {
            return null;
        }
        // The copy always lands in a PRIVATE conversation keyed by the sender, whatever type it
        // was sent as; the SDK keeps the sent type.
        Message message = Message.obtain(senderId, Conversation.ConversationType.PRIVATE, decoded);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderId);
        Conversation conversation = store(userId, message);
        conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        if (userId.equals(currentUserId) && unreadListener != null && unreadTypes.contains(conversation.getConversationType())) {
            int unread = 0;
            for (Conversation c : conversations(userId).values()) {
                unread += unreadTypes.contains(c.getConversationType()) ? c.getUnreadMessageCount() : 0;
            }
            unreadListener.onMessageIncreased(unread);
        }
        notifyObservers();
        return message;
    }

    /** Stores the message in userId's conversation with the message's target. */
    private Conversation store(String userId, Message message) {
        Conversation conversation = conversations(userId).get(message.getTargetId());
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations(userId).put(message.getTargetId(), conversation);
        }
        message.setMessageId(nextMessageId++);
        message.setSentTime(System.currentTimeMillis());
        conversation.getMessages().add(message);
        notifyObservers();
        return conversation;
    }

    /** Test-only: forgets every user's conversations and blacklist and the views that observe them, and ends the session. */
    public static void reset() {
        observers.clear();
        instance.conversations.clear();
        instance.blacklists.clear();
        instance.userInfoCache.clear();
        instance.logout();
    }

    private Map<String, Conversation> conversations(String userId) {
        Map<String, Conversation> map = conversations.get(userId);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(userId, map);
        }
        return map;
    }

    private Set<String> blacklist(String userId) {
        Set<String> set = blacklists.get(userId);
        if (set == null) {
            set = new HashSet<>();
            blacklists.put(userId, set);
        }
        return set;
    }

    /** Ends the session: the next user connects with a token of their own. */
    public void logout() {
        currentUserId = null;
        currentUserInfo = null;
        notifyObservers();
    }

    /** There is no server connection to drop; the session stays for the next start. */
    public void disconnect() {
    }

    /**
     * These blacklist calls answer at once on the calling thread; the SDK answers after a server
     * round trip.
     */
    public void getBlacklistStatus(String userId, RongIMClient.ResultCallback callback) {
        callback.onSuccess(blacklist(currentUserId).contains(userId)
                ? RongIMClient.BlacklistStatus.IN_BLACK_LIST : RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        blacklist(currentUserId).add(userId);
        callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        blacklist(currentUserId).remove(userId);
        callback.onSuccess();
    }

    /** Answers the conversation with targetId, or null when no message was exchanged yet. */
    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback callback) {
        callback.onSuccess(conversations(currentUserId).get(targetId));
    }

    /** Answers whether the conversation exists (and so was pinned or unpinned). */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback callback) {
        Conversation conversation = conversations(currentUserId).get(targetId);
        if (conversation != null) {
            conversation.setTop(isTop);
            notifyObservers();
        }
        callback.onSuccess(conversation != null);
    }

    // Below: what the stand-in's own conversation views use.

    /** The current user's conversations: pinned first, then the latest message first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations(currentUserId).values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime());
            }
        });
        return list;
    }

    public Conversation findConversation(String targetId) {
        return conversations(currentUserId).get(targetId);
    }

    public void clearUnread(String targetId) {
        Conversation conversation = findConversation(targetId);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return templates.get(type);
    }

    public InputProvider.ExtendProvider[] getExtendProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = extendProviders.get(type);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    /** The cached user info; the app's provider is asked once for a user not cached yet (it may answer later). */
    public UserInfo getUserInfo(String userId) {
        if (currentUserInfo != null && currentUserInfo.getUserId().equals(userId)) {
            return currentUserInfo;
        }
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null && userInfoAsked.add(userId)) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    /** Runs the observer on the main thread whenever messages, users or conversations change. */
    public static void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public static void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    private static void notifyObservers() {
        for (final Runnable observer : observers) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                observer.run();
            } else {
                new Handler(Looper.getMainLooper()).post(observer);
            }
        }
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to hold it back. */
        Message onSend(Message message);

        /** errorCode is null when the message went out. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        REJECTED_BY_BLACKLIST
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
