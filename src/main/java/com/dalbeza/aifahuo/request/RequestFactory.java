/*
 * Maps an integer API code to a new ApiRequest that holds the path, the HTTP method, the caller's
 * parameters and the code itself. The same numbers drive the switches in JsonRequestHandler and
 * MultipartAudioRequest, so a code must agree across these files. Every case is independent and
 * ends in break. A code without a case returns null, so callers must check the result.
 */
package com.dalbeza.aifahuo.request;

import com.android.volley.Request;
import com.dalbeza.aifahuo.model.ApiRequest;

import java.util.HashMap;

public class RequestFactory {

    /**
     * params may be null; it is then replaced by an empty map, so every constructor call receives
     * a non-null map, while a non-null map is passed on as the same object.
     */
    public static ApiRequest create(int apiCode,HashMap<String,String> params){
        if (params == null)
            params = new HashMap<>(0);
        // Stays null when no case matches; for example create(99999, null) returns null.
        ApiRequest apiRequest = null;
        // Java rejects duplicate case labels at compile time, so each code maps to at most one
        // request.
        switch (apiCode){
            case 10001:
                // Example: create(10001, null) yields a POST request for the appSendLoginPass path
                // with an empty map.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appSendLoginPass.htm", params, apiCode);
                break;
            case 10002:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appPhoneLogin.htm  ", params, apiCode);
                break;
            case 10003:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appRegistCode.htm", params, apiCode);
                break;
            case 10004:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appNewUser.htm", params, apiCode);
                break;
            case 10005:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appUsernameLogin.htm", params, apiCode);
                break;
            // Each POST case passes Volley's Request.Method.POST first, followed by the path,
            // params and apiCode in the same order in every case.
            case 10020:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appFindMessage.htm", params, apiCode);
                break;
            case 10021:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appVerifyMessage.htm", params, apiCode);
                break;
            case 10022:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appSetPassword.htm", params, apiCode);
                break;
            case 10040:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appUserInfo.htm", params, apiCode);
                break;
            case 10041:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/avatarSubmit.htm", params, apiCode);
                break;
            case 10042:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/accountManage/getPersonalAccountInfo.htm", params, apiCode);
                break;
            case 10060:
                // 10060 and 10061 use userCenter paths, but 10062 in the same block points under
                // goodssource, so a path prefix cannot be read off from the code.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/salerStatistics.htm", params, apiCode);
                break;
            case 10061:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/buyStatistics.htm", params, apiCode);
                break;
            case 10062:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/goodssource/mysourcesnum.htm", params, apiCode);
                break;
            case 10080:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appUpdatePass.htm", params, apiCode);
                break;
            case 10081:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appUpPassCodeOld.htm", params, apiCode);
                break;
            case 10082:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appVerifyUpPassCodeOld.htm", params, apiCode);
                break;
            case 10083:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appUpPassCode.htm", params, apiCode);
                break;
            case 10084:
                // Apart from 20380 and 20401, no two codes in this switch share a path, even where
                // the names differ only slightly, as with appUpPass and appUpdatePass.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appUpPass.htm", params, apiCode);
                break;
            case 10085:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appChangeLoginName.htm", params, apiCode);
                break;
            case 10086:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appSetPass.htm", params, apiCode);
                break;
            case 10100:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/accountManage/appPayPassCode.htm", params, apiCode);
                break;
            case 10101:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/accountManage/appVerifyPayPassCode.htm", params, apiCode);
                break;
            case 10102:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/accountManage/setPayPassword.htm", params, apiCode);
                break;
            case 10103:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/accountManage/resetPayPassword.htm", params, apiCode);
                break;
            case 10104:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/accountManage/appVerifyOldPayPassword.htm", params, apiCode);
                break;
            case 10105:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/accountManage/appUserCashApply.htm", params, apiCode);
                break;
            case 10106:
                // 10106, 10108 and 10110 point under pinganpayment while the codes around them use
                // accountManage.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/pinganpayment/authInfo.htm", params, apiCode);
                break;
            case 10107:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/accountManage/appPayDetailedList.htm", params, apiCode);
                break;
            // The constructor without a method is used by 10108 to 10110, 10145, 10181, 20281,
            // 20282, 20340, 20341, 20360, 20400 and the url cases; every other case passes POST.
            case 10108:
                // These cases use the ApiRequest constructor without a method, which makes them
                // GET requests.
                apiRequest = new ApiRequest("/userApp/pinganpayment/supportbank.htm", params, apiCode);
                break;
            case 10109:
                apiRequest = new ApiRequest("/userApp/accountManage/appUserBankcardInfo.htm", params, apiCode);
                break;
            case 10110:
                apiRequest = new ApiRequest("/userApp/pinganpayment/message.htm", params, apiCode);
                break;
            case 10120:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appAuthInfo.htm", params, apiCode);
                break;
            case 10121:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appUserAuth.htm", params, apiCode);
                break;

            // 10140 to 10145 share the /userApp/goods/ prefix; JsonRequestHandler decodes the
            // 10141 reply into GoodsSource and the 10145 reply into SearchStatus.
            case 10140:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/goods/appGoodsList.htm", params, apiCode);
                break;
            case 10141:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/goods/appGoodsListInfo.htm", params, apiCode);
                break;
            case 10142:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/goods/appSaveGoods.htm", params, apiCode);
                break;
            case 10143:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/goods/appUpGoodsState.htm", params, apiCode);
                break;
            case 10144:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/goods/appDelGoods.htm", params, apiCode);
                break;
            case 10145:
                apiRequest = new ApiRequest("/userApp/goods/mysourcesnum_sd.htm", params, apiCode);
                break;

            case 10160:
                // 10160 to 10162 and 10180 to 10182 all point under /userApp/RoadLine/ but form
                // two code blocks; among them only 10181 is built without a method.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/RoadLine/appRoadLineInfo.htm", params, apiCode);
                break;
            case 10161:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/RoadLine/appSaveRoadLineInfo.htm", params, apiCode);
                break;
            case 10162:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/RoadLine/appDelRoadLine.htm", params, apiCode);
                break;

            case 10180:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/RoadLine/appRoadLineList.htm", params, apiCode);
                break;
            case 10181:
                apiRequest = new ApiRequest("/userApp/RoadLine/appNewLinesNum.htm", params, apiCode);
                break;
            case 10182:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/RoadLine/appAuthRoadLineList.htm", params, apiCode);
                break;

            case 10200:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/goods/appAllGoodsList.htm", params, apiCode);
                break;
            case 10201:
                // JsonRequestHandler parses the 10201 reply as a JSON array of Address and turns
                // the 10202 reply's number field into a message string, so renumbering these codes
                // means changing both files together.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/city/appAdjacentCityList.htm", params, apiCode);
                break;
            case 10202:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/goods/appNewGoodsNum.htm", params, apiCode);
                break;

            case 10220:
                // 10220 to 10228 mix message, order, userCenter and chat paths within one block of
                // codes.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/message/appQreplyList.htm", params, apiCode);
                break;
            case 10221:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/message/appSaveQreply.htm", params, apiCode);
                break;
            case 10222:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/message/appDelQreply.htm", params, apiCode);
                break;
            // MultipartAudioRequest returns an unparsed response for 10223 and reads audioTempId
            // for any other code.
            case 10223:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/order/appAddressAudio.htm", params, apiCode);
                break;
            case 10224:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/order/appServiceDemand.htm", params, apiCode);
                break;
            case 10225:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userCenter/appGetToken.htm", params, apiCode);
                break;
            case 10226:
                // Apart from the url cases, this is the only path outside /userApp; it starts with
                // /afh/order.
                apiRequest = new ApiRequest(Request.Method.POST, "/afh/order/orderConfirm.htm", params, apiCode);
                break;
            case 10227:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/chat/chatStatus.htm", params, apiCode);
                break;
            case 10228:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/chat/chatSign.htm", params, apiCode);
                break;
            case 10240:
                // 10240 is the highest code below 20000; the next code handled is 20260.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/common/picturesSubmit.htm", params, apiCode);
                break;

            case 20260:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/help/userSuggestions.htm", params, apiCode);
                break;
            case 20281:
                // 20281 and 20282 are built without a method, while 20283 and 20284 pass POST.
                apiRequest = new ApiRequest("/userApp/alipayment/sign.htm", params, apiCode);
                break;
            case 20282:
                apiRequest = new ApiRequest("/userApp/pinganpayment/paymentSelect.htm", params, apiCode);
                break;
            case 20283:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/pinganpayment/pay.htm", params, apiCode);
                break;
            case 20284:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/balancePayment/pay.htm", params, apiCode);
                break;

            case 20300:
                // If this request is built into a MultipartAudioRequest, its parseData reads
                // audioTempId for 20300, since that class excludes only 10223.
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/audio/audioSubmit.htm", params, apiCode);
                break;
            case 20320:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/err/appErrInfo.htm", params, apiCode);
                break;
            // JsonRequestHandler turns the 20340 reply into a list of BannerItem; it has no case
            // for 20341, so that reply stays undecoded there.
            case 20340:
                apiRequest = new ApiRequest("/userApp/banner/appSalerBannerInfo.htm", params, apiCode);
                break;
            case 20341:
                apiRequest = new ApiRequest("/userApp/banner/appBuyBannerInfo.htm", params, apiCode);
                break;
            case 20360:
                apiRequest = new ApiRequest("/userApp/area/citiesAndCounties.htm", params, apiCode);
                break;
            case 20400:
                apiRequest = new ApiRequest("/userApp/app/appVersion.htm", params, apiCode);
                break;
            // 20380 and 20401 share one body: the path comes from the caller's url parameter
            // instead of a fixed string, and a missing url key passes null as the path.
            case 20380:
            case 20401:
                apiRequest = new ApiRequest(params.get("url"), params, apiCode);
                // These are the only requests flagged with setNoParams(true), set on the object
                // after construction.
                apiRequest.setNoParams(true);
                break;
            case 20500:
                apiRequest = new ApiRequest(Request.Method.POST, "/userApp/userPhone/appAddUserPhoneInfo.htm", params, apiCode);
                // 20500 is the highest code handled.
                break;
        }
        // Returns null for any unmatched code, including zero or a negative code.
        return apiRequest;
    }

}
