/*
 * Hosts a WebView page that drives native actions through intercepted URLs. handleUrl pulls a JSON
 * command out of each prefixed URL, and parseCommand either acts at once or wraps the command in a
 * JsCallbackBuilder. handleCommand then starts the native step for that command's id. The latest
 * command is kept in pendingCommand, which onActivityResult, onPayMethodSelected and
 * onRequestResult read later to build the script loaded back into the page. Payment runs as a
 * chain: method dialog, optional network request, password keyboard, then a payment request whose
 * success reloads the order list.
 */
package com.dalbeza.aifahuo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.custom.PasswordLayout;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.helper.AudioPlayer;
import com.dalbeza.aifahuo.helper.ImagePicker;
import com.dalbeza.aifahuo.helper.LocationHelper;
import com.dalbeza.aifahuo.helper.PasswordKeyboard;
import com.dalbeza.aifahuo.helper.PayMethodDialog;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.ImageUrl;
import com.dalbeza.aifahuo.model.ImageVariants;
import com.dalbeza.aifahuo.model.PayNotice;
import com.dalbeza.aifahuo.model.PayResult;
import com.dalbeza.aifahuo.model.data.JsCallbackBuilder;
import com.dalbeza.aifahuo.model.data.OrderDetail;
import com.dalbeza.aifahuo.model.data.OrderReply;
import com.dalbeza.aifahuo.model.data.OrderUsers;
import com.dalbeza.aifahuo.model.data.PayInfo;
import com.dalbeza.aifahuo.model.data.PicInfo;
import com.dalbeza.aifahuo.model.data.RouteAddress;
import com.dalbeza.aifahuo.model.data.ShareContent;
import com.dalbeza.aifahuo.model.data.TradeResult;
import com.dalbeza.aifahuo.model.data.TypeFlag;
import com.dalbeza.aifahuo.model.data.UserRoleInfo;
import com.dalbeza.aifahuo.request.ResponseListener;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.util.callback.LocationCallbackAdapter;
import com.dalbeza.aifahuo.view.UploadProgressView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内嵌web视图。支持与JS交互。页面内使用JS做界面逻辑、显示内容。原生代码做一些本地和网络操作。两者通过url拦截与回调交互。<br />
 *
 * JS向原生代码发送指令格式为 http://56tc + JSON数据，如：<br />
 * <br />
 * {"operate": "command1", "callback": "handler", "datas": {}}<br />
 * <br />
 *
 * 其中operate是指令，callback指定回调函数，datas是操作指令的附加数据(JSON格式)<br />
 */

public class WebActivity extends RequestActivity implements PasswordLayout.PasswordCallback, AudioPlayer.AudioListener, PayMethodDialog.PayMethodListener, ActivityHost, UploadProgressView {
    /**
     * Both views are assigned by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.web)
    WebView webView;

    protected Logger logger = Logger.create("web_base");

    private UserRequest apiClient;
    private ImagePicker imagePicker;

    private PayMethodDialog paymentHelper;
    private PasswordKeyboard passwordDialog;

    /**
     * Holds the last non-null command passed to handleCommand; every later callback reads it, so a
     * newer command arriving before a result replaces the one that result is answered against.
     */
    private JsCallbackBuilder pendingCommand;
    /**
     * Created in the constructor and reused by parseCommand to turn each command's "datas" string
     * into its model type.
     */
    private Gson gson;

    /**
     * Created lazily by the first address-conversion command and reused afterwards; between the
     * two geocode calls of one conversion it also holds the first resolved coordinate pair.
     */
    private LocationHelper locationHelper;

    public WebActivity() {
        gson = new Gson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_ac);
        ButterKnife.bind(this);

        // The toolbar is touched only when the starting intent sets withToolbar to true; its left
        // image then closes the activity.
        if (getIntent().getBooleanExtra("withToolbar", false)) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.toolbar_left_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            toolbar.setTitle(getIntent().getStringExtra("title"));
        }

        initWebView();

        // Relative paths get the server base prepended, e.g. "/afh/order/list.htm" becomes
        // ApiConfig.getServerUrl() + "/afh/order/list.htm", while http and https URLs load
        // unchanged.
        String url = getIntent().getStringExtra("url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            webView.loadUrl(ApiConfig.getServerUrl() + url);
        }
        else {
            webView.loadUrl(url);
        }

        apiClient = new UserRequest(this);
        imagePicker = new ImagePicker(this);
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        // Every navigation the page starts goes through handleUrl; returning true keeps the
        // WebView from loading that URL itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            // Both overloads only log; this one is annotated for API level M and takes the request
            // object, while the int-code overload below receives errors in the older form.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                logger.info(error.getErrorCode() + " -> " + error.getDescription());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                logger.info(errorCode + " -> " + description);
            }
        });

        // JavaScript must be on for the page to send commands at all; the cache is disabled in
        // both settings, so each load fetches from the network.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void setUploadProgress(float fraction) {

    }

    /**
     * 处理请求的URL
     *
     * @param url 原始URL
     * @return 设置true表示已处理URL，阻止webView本身的处理(即不跳转)
     */
    @SuppressWarnings("deprecation")
    protected boolean handleUrl(String url) {
        try {
            // The decoded form is used only for JSON extraction, while the prefix test and the
            // login path check look at the raw url.
            String decodeUrl = URLDecoder.decode(url, "utf-8");
            logger.info("decode url -> " + decodeUrl);

            if (url.toLowerCase().startsWith("http://56tc")) {
                // 截取URL中的JSON指令数据
                int start = decodeUrl.indexOf("{");
                int end = decodeUrl.lastIndexOf("}");
                if (start != -1 && end != -1) {
                    decodeUrl = decodeUrl.substring(start, end + 1);
                    JSONObject jData = new JSONObject(decodeUrl);
                    // A missing "operate" key throws JSONException, which is caught below and
                    // makes the method return false.
                    JsCallbackBuilder callback = parseCommand(jData.getString("operate"), jData);
                    if (callback != null) {
                        handleCommand(callback);
                    }
                    // Returns true even when parseCommand gave null, which happens for the
                    // commands it performs itself (toindex, login, return, complain) and for
                    // unknown operate values.
                    return true;
                }
                else {
                    // A prefixed URL without a brace pair is left for the WebView to load.
                    return false;
                }
            }
            else if ("/login.htm".equals(Uri.parse(url).getPath())) {
                // Any URL whose path is /login.htm, on any host, opens the native login screen
                // instead; parseCommand("login", null) never reads its null data and returns null,
                // which handleCommand ignores.
                handleCommand(parseCommand("login", null));
                return true;
            }
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        catch (JSONException ex) {
            logger.warn(ex.getLocalizedMessage());
            ex.printStackTrace();
        }

        // Reached for all other URLs and after decoding or JSON errors, so the WebView loads the
        // URL normally.
        return false;
    }

    /**
     * Dispatches on the numeric id that parseCommand assigned; steps that finish later (activity
     * results, dialogs, network replies) find this command again through pendingCommand.
     */
    void handleCommand(final JsCallbackBuilder callback) {
        if (callback == null) {
            return;
        }

        // Stored before the switch, so every non-null command, including ids with no case here,
        // becomes the pending one.
        pendingCommand = callback;
        Intent intent;

        switch (callback.getFunc()) {
            case 30001:
                // 选择路线
                TypeFlag typeFlag = (TypeFlag) callback.getObject();

                intent = new Intent(getContext(), AddressSelectorActivity.class);
                // Type 1 asks the selector for several counties; onActivityResult checks the same
                // type to join them.
                if (typeFlag.getType() == 1) {
                    intent.putExtra("multiSelect", true);
                }

                startActivityForResult(intent, 30001);
                break;

            case 30002:
                // 选择图片
                imagePicker.requestImage(0);
                break;

            case 30004:
                // 选择支付方式
                if (paymentHelper == null) {
                    paymentHelper = new PayMethodDialog(this, this);
                }

                paymentHelper.show(this);
                paymentHelper.showAtBottom(this);
                break;

            case 30005:
                // 平台提问
                intent = new Intent(getContext(), ServiceCheckActivity.class);
                intent.putExtra("forWhat", 3);
                startActivityForResult(intent, 30005);
                break;

            case 30006:
                // 当前订单完成，进入下一步
                intent = new Intent();
                // Commands 30006 and 30008 end the page, returning the parsed model to the caller
                // under "order" or "order_confirm".
                OrderDetail order = (OrderDetail) callback.getObject();
                intent.putExtra("order", order);

                setResult(RESULT_OK, intent);
                finish();
                break;

            case 30008:
                // 订单确认
                intent = new Intent();
                OrderReply orderConfirm = (OrderReply) callback.getObject();
                intent.putExtra("order_confirm", orderConfirm);

                setResult(RESULT_OK, intent);
                finish();
                break;

            case 30009:
                // Only pay type "1" needs a password check. If a pay password is already set
                // (status 1), the keyboard opens at once with tag -1. Otherwise phone verification
                // runs first, and its result under 30009 opens the keyboard. The success reply
                // 10104 then loads scriptForEmpty. Other pay types load that script immediately.
                PayInfo payInfo = (PayInfo) pendingCommand.getObject();
                if ("1".equals(payInfo.getPayType())) {
                    // 支付交易
                    if (UserSession.getInstance().getAccountInfo().getPayPwdStatus() == 1) {
                        showPasswordDialog(-1, null);
                    }
                    else {
                        intent = new Intent(getContext(), VerifyPhoneActivity.class);
                        intent.putExtra("forWhat", 3);
                        startActivityForResult(intent, 30009);
                    }
                }
                else {
                    // 调用JS接口
                    webView.loadUrl(pendingCommand.scriptForEmpty());
                }
                break;

            case 30007:
                // 打开聊天界面
                OrderUsers orderUsers = (OrderUsers) callback.getObject();
                // The conversation id is a user id plus a suffix: in role 2 it is userId1 + "_1",
                // e.g. "15_1", otherwise userId2 + "_2".
                if (RolePreference.getInstance().getRole(getContext()) == 2) {
                    AppUtils.openConversation(getContext(), orderUsers.getUserId1() + "_1");
                }
                else {
                    AppUtils.openConversation(getContext(), orderUsers.getUserId2() + "_2");
                }
                break;

            case 30010:
                // 语音解析播放
                ImageUrl imageUrl = (ImageUrl) callback.getObject();

                AudioPlayer.getInstance().play(this, imageUrl.getUrl(), 2, "web_" + imageUrl.getResolvedUrl());
                break;

            case 30011:
                // 地址转换
                final RouteAddress address = (RouteAddress) callback.getObject();
                // One conversion takes two geocode calls. This call resolves the send address. The
                // first onCoordinatesResolved stores that pair and geocodes the end address. The
                // second sees stored coordinates, sends both pairs to the page and clears them for
                // the next conversion.
                if (locationHelper == null) {
                    locationHelper = new LocationHelper(this, new LocationCallbackAdapter() {
                        @Override
                        public void onCoordinatesResolved(String longitude, String latitude) {
                            if (locationHelper.hasCoordinates()) {
                                String script = pendingCommand.scriptForPairs(locationHelper.getLatitude(), locationHelper.getLongitude(), longitude, latitude);
                                Logger.debug(script);
                                webView.loadUrl(script);

                                locationHelper.setCoordinates(null, null);
                            }
                            else {
                                locationHelper.setCoordinates(longitude, latitude);
                                // the helper outlives this command: the end is read from the latest one
                                RouteAddress route = (RouteAddress) pendingCommand.getObject();
                                locationHelper.geocodeAddress(route.getEndCity(), route.getEndAddress());
                            }
                        }

                        @Override
                        public void onGeocodeFailed() {
                            // A failure at either step clears any stored pair and answers the page
                            // with "-1" for all four values.
                            Logger.error("geo failed");
                            locationHelper.setCoordinates(null, null);

                            String script = pendingCommand.scriptForPairs("-1", "-1", "-1", "-1");
                            Logger.debug(script);
                            webView.loadUrl(script);
                        }
                    });
                }

                locationHelper.geocodeAddress(address.getSendCity(), address.getSendAddress());
                break;

            case 30012:
                // A null model, as Gson returns for datas of JSON null, gets a toast instead of
                // opening the account screen.
                UserRoleInfo info = (UserRoleInfo) pendingCommand.getObject();
                if (info != null) {
                    intent = new Intent(getContext(), AccountInfoActivity.class);
                    intent.putExtra("uid", info.getUid());
                    intent.putExtra("role", info.getUserRole());
                    startActivity(intent);
                }
                else {
                    showToast("参数出错");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Results other than RESULT_OK are dropped, so a cancelled screen sends nothing back to the
     * page and the command stays pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Both codes go to imagePicker.handleResult; a returned path is uploaded with request
            // 10240 together with the usage from the pending PicInfo, and the reply arrives in
            // onRequestResult.
            case 1000:
            case 1100: {
                // 选择图片后继续
                String path = imagePicker.handleResult(requestCode, resultCode, data);
                if (path != null) {
                    PicInfo pic = (PicInfo) pendingCommand.getObject();
                    HashMap<String, String> param = new HashMap<>();
                    param.put("imagePath", path);
                    param.put("imageUsage", pic.getPicUsed());
                    apiClient.request(10240, param);
                }
                else {
                    showToast("获取图片失败");
                }
            } break;

            case 30001: {
                // 选择路线后继续
                TypeFlag typeFlag = (TypeFlag) pendingCommand.getObject();
                String addr;
                // For type 1 the counties arrive as a list joined with "、", e.g. ["A","B","C"]
                // becomes "A、B、C", since the separator is skipped after index size-1; otherwise a
                // single string is read from the same "county" key.
                if (typeFlag.getType() == 1) {
                    ArrayList<String> addrArr = data.getStringArrayListExtra("county");
                    StringBuilder buf = new StringBuilder();
                    for (int i = 0; i < addrArr.size(); ++i) {
                        buf.append(addrArr.get(i));
                        if (i != addrArr.size() - 1) {
                            buf.append("、");
                        }
                    }

                    addr = buf.toString();
                }
                else {
                    addr = data.getStringExtra("county");
                }

                // Province, city, the county text and the command's flag are passed to the page
                // callback in that order.
                String routeScript = pendingCommand.scriptForFields(data.getStringExtra("province"), data.getStringExtra("city"), addr, typeFlag.getFlag());
                Logger.debug(routeScript);
                webView.loadUrl(routeScript);
            } break;

            case 30005: {
                // 平台提问后继续
                String message = data.getStringExtra("service");
                // The text returned under the "service" extra goes to the page through the pending
                // command's callback.
                String script = pendingCommand.scriptForMessage(message);
                Logger.debug(script);
                webView.loadUrl(script);
            } break;

            case 30009: {
                // 手机验证后继续
                showPasswordDialog(-1, null);
            } break;

            // Request 999 resumes payment as if method 1 had been chosen, opening the keyboard for
            // the pending trade.
            case 999: {
                onPayMethodSelected(1);
            } break;

            default:
                break;
        }
    }

    // 解析js平台调用的命令
    private JsCallbackBuilder parseCommand(String operate, JSONObject data) throws JSONException {
        // Maps each operate string to a command id and its datas model. finish, confirm and
        // audioPlay get a null callback name. toindex, login, return and complain act here and
        // return null, as do values not listed. Missing "callback" or "datas" keys throw
        // JSONException up to handleUrl.
        JsCallbackBuilder cmd = null;

        switch (operate) {
            // 选择路线
            case "selcounty":
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30001,
                        gson.fromJson(data.getString("datas"), TypeFlag.class));
                break;

            // 拍照或选图上传图片
            case "uploadphoto":
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30002,
                        gson.fromJson(data.getString("datas"), PicInfo.class));
                break;

            // 分享
            case "share":
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30003,
                        gson.fromJson(data.getString("datas"), ShareContent.class));
                break;

            // 支付方式
            case "selpayment":
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30004,
                        gson.fromJson(data.getString("datas"), TradeResult.class));
                break;

            // 跳转主页面
            case "toindex": {
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in
                // the task instead of stacking a new one.
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } break;

            // 登录
            case "login":
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;

            // 返回
            case "return":
                finish();
                break;

            // 平台提问
            case "service":
                // Nothing is read from datas for this command, so its model is null.
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30005, null);
                break;

            // 订单完成
            case "finish":
                cmd = new JsCallbackBuilder(operate, null, 30006,
                        gson.fromJson(data.getString("datas"), OrderDetail.class));
                break;

            // 订单确认
            case "confirm":
                cmd = new JsCallbackBuilder(operate, null, 30008,
                        gson.fromJson(data.getString("datas"), OrderReply.class));
                break;

            // 确认支付
            case "confirmGoods":
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30009,
                        gson.fromJson(data.getString("datas"), PayInfo.class));
                break;

            // 跳转客服
            case "complain":
                AppUtils.callCustomerService(getContext());
                break;

            // 用户聊天界面
            case "chatDeal":
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30007,
                        gson.fromJson(data.getString("datas"), OrderUsers.class));
                break;

            // 语音播放
            case "audioPlay":
                cmd = new JsCallbackBuilder(operate, null, 30010,
                        gson.fromJson(data.getString("datas"), ImageUrl.class));
                break;

            // 地址转换
            case "addrConversion":
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30011,
                        gson.fromJson(data.getString("datas"), RouteAddress.class));
                break;

            // 获取个人信息
            case "userInfo":
                cmd = new JsCallbackBuilder(operate, data.getString("callback"), 30012,
                        gson.fromJson(data.getString("datas"), UserRoleInfo.class));
                break;
        }

        return cmd;
    }

    @Override
    public void onInputChanged() {

    }

    @Override
    public void onPasswordComplete(int tag, String pwd, String outTradeNo) {
        // The keyboard is dismissed before any request. The tag picks the request: -1 checks the
        // password with 10104, 4 pays by trade number with 20283, and 1 pays by order with 20284.
        // Other tags send nothing.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }

        HashMap<String, String> params;
        switch (tag) {
            case -1:
                // 登录密码校验
                params = new HashMap<>(1);
                params.put("pwdOriginal", pwd);
                apiClient.request(10104, params);
                break;

            case 4:
                // 按交易号付款
                params = new HashMap<>(2);
                params.put("outTradeNo", outTradeNo);
                params.put("payPassWord", pwd);

                apiClient.request(20283, params);
                break;

            case 1:
                // 按订单号付款
                params = new HashMap<>(2);
                // For tag 1 the value arriving as outTradeNo is the trade number from the pending
                // TradeResult, sent under "id".
                params.put("id", outTradeNo);
                params.put("payPassWord", pwd);

                apiClient.request(20284, params);
                break;

            default:
                break;
        }
    }

    /**
     * Method 1 goes straight to the keyboard with tag 1. Method 2 requests a payment signature
     * (20281) that onRequestResult hands to paymentHelper.pay. Method 4 requests a trade number
     * (20282) that then opens the keyboard with tag 4. Other values are ignored.
     */
    @Override
    public void onPayMethodSelected(int payMethod) {
        HashMap<String, String> params;

        switch (payMethod) {
            case 1:
                TradeResult data = (TradeResult) pendingCommand.getObject();
                showPasswordDialog(1, data.getTradeNo());
                break;

            case 2:
                // 申请支付签名
                data = (TradeResult) pendingCommand.getObject();
                if (data != null) {
                    params = new HashMap<>(1);
                    params.put("id", data.getTradeNo());
                    apiClient.request(20281, params);
                }
                else {
                    showToast("状态出错");
                }
                break;

            case 4:
                // 申请交易号
                data = (TradeResult) pendingCommand.getObject();
                params = new HashMap<>();
                params.put("id", data.getTradeNo());
                apiClient.request(20282, params);
                break;

            default:
                break;
        }
    }

    /**
     * The keyboard is built, and showKeyboard called, only on first use; later calls reshow it
     * with the new tag and trade number, both of which come back in onPasswordComplete.
     */
    private void showPasswordDialog(final int tag, final String outTradeNo) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordKeyboard(this);
            passwordDialog.showKeyboard(this);
        }

        passwordDialog.showWithPayMethod(tag, outTradeNo);
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // Dispatches on the id of the request that produced the response, matching the ids passed
        // to apiClient.request in this class.
        switch (response.getFunc()) {
            case 10104:
                // 校验登录密码成功
                if (pendingCommand == null) {
                    showToast("状态出错");
                }
                else {
                    webView.loadUrl(pendingCommand.scriptForEmpty());
                }
                break;

            case 10240:
                // 照片上传成功
                ImageVariants imageVariants = (ImageVariants) response.getObj();
                // The uploaded image variants go to the page through the callback of the pending
                // upload command.
                String script = pendingCommand.scriptForOrder(imageVariants);
                logger.info(script);
                webView.loadUrl(script);
                break;

            case 20281:
                // 获取支付签名后调起支付
                PayNotice notice = (PayNotice) response.getObj();
                // The payment listener treats only status "9000" as success and closes the page;
                // any other status shows the result message and leaves the page open.
                paymentHelper.pay(notice.getSign(), new ResponseListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // 支付结果回调
                        PayResult payResult = (PayResult) response.getObj();
                        if ("9000".equals(payResult.getResultStatus())) {
                            showToast("支付成功");
                            finish();
                        }
                        else {
                            showToast(payResult.getResultMessage());
                        }
                    }
                }, this);
                break;

            case 20282:
                // 获取交易号后输入支付密码
                showPasswordDialog(4, (String) response.getObj());
                break;

            // Both payment ids end the same way: the role is requested again and the page loads
            // the first order-list page for the current role, e.g. role 1 gives
            // "/afh/order/list.htm?userRole=1&statuss=2&pageNumber=1" after the server base.
            case 20283:
            case 20284:
                // 订单付款完成
                showToast("支付成功");

                int role = RolePreference.getInstance().getRole(getContext());
                apiClient.requestRole(role);
                script = ApiConfig.getServerUrl() + "/afh/order/list.htm?userRole=" + role + "&statuss=2&pageNumber=1";
                webView.loadUrl(script);
                break;

            // Only 20380 is passed on to the parent class; ids not listed are ignored here.
            case 20380:
                // 交由父类处理
                super.onRequestResult(response);
                break;

            default:
                break;
        }
    }

    public void onStateSet(String tag, int state) {

    }

    public void onStateCleared(String tag, int state) {

    }

    /**
     * The ActivityHost hooks return this activity and route starts through startActivityForResult,
     * so their results land in onActivityResult above.
     */
    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
