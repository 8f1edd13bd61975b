/*
 * Sets up the app's third-party services once per process start: Baidu map SDK, RongIM chat, JPush
 * push and TalkingData analytics, in that order. Then a MessageRegistrar is built with the
 * Application as its context and run directly, not on a thread. It registers the app's custom chat
 * message types, each paired with the provider that renders it, and replaces the extension panel
 * for private chats. The registration is skipped unless the current process is the main app
 * process or the "io.rong.push" process.
 */
package com.dalbeza.aifahuo;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.message.CustomizeMessage;
import com.dalbeza.aifahuo.message.NotifyMessage;
import com.dalbeza.aifahuo.message.OrderMessage;
import com.dalbeza.aifahuo.message.OrderMessageIntro;
import com.dalbeza.aifahuo.message.TagMessage;
import com.dalbeza.aifahuo.provider.CarMessageProvider;
import com.dalbeza.aifahuo.provider.FastReplyProvider;
import com.dalbeza.aifahuo.provider.NotifyMessageProvider;
import com.dalbeza.aifahuo.provider.OrderIntroMessageProvider;
import com.dalbeza.aifahuo.provider.OrderMessageProvider;
import com.dalbeza.aifahuo.provider.TagMessageProvider;
import com.dalbeza.aifahuo.util.AppUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
        
        // RongIM.init comes before MessageRegistrar runs, because the registrar calls RongIM's
        // registration methods.
        RongIM.init(this);
        //极光推送
        JPushInterface.init(this);
        //极光推送调试模式
        JPushInterface.setDebugMode(false);
        //TalkingData
        TCAgent.init(this);
        // Uncaught exceptions are reported to TalkingData as well as the events it tracks.
        TCAgent.setReportUncaughtExceptions(true);

        // Registration runs before onCreate returns, so the message types and templates are set up
        // before any conversation screen opens or a custom message arrives.
        new MessageRegistrar(this).run();
    }

    /**
     * Holds the Application context for the message providers. run() is called directly from
     * onCreate, so all registration happens on the thread that runs onCreate.
     */
    private class MessageRegistrar implements Runnable {
        private Context context;

        public MessageRegistrar(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Android runs Application.onCreate in every process of the app. The process-name
            // check limits registration to the main process, whose name equals the package name,
            // and to the "io.rong.push" process.
            if (getApplicationInfo().packageName.equals(AppUtils.getCurrentProcessName(getApplicationContext())) ||
                    "io.rong.push".equals(AppUtils.getCurrentProcessName(getApplicationContext()))) {
                //注册自定义消息类型
                RongIM.registerMessageType(CustomizeMessage.class);
                // Each registerMessageType call is followed by the template that renders that
                // type, so types and providers stay in matching pairs.
                RongIM.registerMessageTemplate(new CarMessageProvider(context));
                RongIM.registerMessageType(OrderMessage.class);
                RongIM.registerMessageTemplate(new OrderMessageProvider(context));
                RongIM.registerMessageType(OrderMessageIntro.class);
                RongIM.registerMessageTemplate(new OrderIntroMessageProvider(context));
                RongIM.registerMessageType(TagMessage.class);
                RongIM.registerMessageTemplate(new TagMessageProvider(context));
                RongIM.registerMessageType(NotifyMessage.class);
                RongIM.registerMessageTemplate(new NotifyMessageProvider(context));
                //自定义更多栏（相机、图像、快捷回复短语）
                InputProvider.ExtendProvider[] provider = {
                        new CameraInputProvider(RongContext.getInstance()),
                        new ImageInputProvider(RongContext.getInstance()),
                        new FastReplyProvider(RongContext.getInstance()),
                };
                // Only PRIVATE conversations get this panel: camera, image, then fast reply. Other
                // conversation types keep RongIM's own panel.
                RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
            }
        }
    }
}
