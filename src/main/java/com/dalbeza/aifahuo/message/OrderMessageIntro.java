/*
 * Carries a short order summary as custom messaging content: goods type name, fee total, pay type,
 * order id, uid, senduserid and objuserid. Like the order-status message, it serializes to UTF-8
 * JSON through encode and the byte-array constructor, and to an Android Parcel through
 * writeToParcel and the Parcel constructor. JSON matches values by key, whereas the Parcel pair
 * depends on both sides listing the seven fields in the same order.
 */
package com.dalbeza.aifahuo.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string identifies this content type to the messaging library, separately from the other
 * message classes alongside it.
 */
@MessageTag(value = "app:goodsList", flag = 3)
public class OrderMessageIntro extends MessageContent {
    private String goodsTypeName;
    private String orderFeeTotal;
    private String payType;
    private String orderId;
    private String uid;
    private String senduserid;
    private String objuserid;

    /**
     * Decodes bytes produced by encode, and any key missing from the JSON leaves its field null.
     * Since only the JSONObject constructor throws here, a parse failure is logged and leaves all
     * seven fields null.
     */
    public OrderMessageIntro(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ex) {

        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("goodsTypeName")) {
                this.goodsTypeName = jsonObject.optString("goodsTypeName");
            }
            if (jsonObject.has("orderFeeTotal")) {
                this.orderFeeTotal = jsonObject.optString("orderFeeTotal");
            }
            if (jsonObject.has("payType")) {
                this.payType = jsonObject.optString("payType");
            }
            if (jsonObject.has("orderId")) {
                this.orderId = jsonObject.optString("orderId");
            }
            if (jsonObject.has("uid")) {
                this.uid = jsonObject.optString("uid");
            }if (jsonObject.has("senduserid")) {
                this.senduserid = jsonObject.optString("senduserid");
            }
            if (jsonObject.has("objuserid")) {
                this.objuserid = jsonObject.optString("objuserid");
            }
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    /**
     * Seven same-typed string parameters mean the compiler cannot catch swapped arguments. For
     * example, passing orderId in the payType slot still compiles and encodes.
     */
    public OrderMessageIntro(String goodsTypeName, String orderFeeTotal, String payType,
                             String orderId, String uid, String senduserid,String objuserid) {
        this.goodsTypeName = goodsTypeName;
        this.orderFeeTotal = orderFeeTotal;
        this.payType = payType;
        this.orderId = orderId;
        this.uid = uid;
        this.senduserid = senduserid;
        this.objuserid = objuserid;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public String getOrderFeeTotal() {
        return orderFeeTotal;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUid() {
        return uid;
    }

    public String getSenduserid() {
        return senduserid;
    }

    public String getObjuserid() {
        return objuserid;
    }

    //将消息内的属性封装成Json串，再转成UTF-8二进制数据
    @Override
    public byte[] encode() {
        // Null fields are left out because put removes the key for a null value. The byte-array
        // constructor then leaves those fields null again.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("goodsTypeName", this.goodsTypeName);
            jsonObj.put("orderFeeTotal", this.orderFeeTotal);
            jsonObj.put("payType", this.payType);
            jsonObj.put("orderId", this.orderId);
            jsonObj.put("uid", this.uid);
            jsonObj.put("senduserid", this.senduserid);
            jsonObj.put("objuserid", this.objuserid);
        } catch (JSONException ex) {

        }

        // Returns null only when UTF-8 is unsupported, the charset the decoding constructor also
        // uses.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Required static Parcelable factory that Android locates by name; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<OrderMessageIntro> CREATOR = new Parcelable.Creator<OrderMessageIntro>() {
        @Override
        public OrderMessageIntro createFromParcel(Parcel source) {
            return new OrderMessageIntro(source);
        }

        @Override
        public OrderMessageIntro[] newArray(int size) {
            return new OrderMessageIntro[size];
        }
    };

    /**
     * The read order must match writeToParcel field for field, because a Parcel carries no keys. A
     * mismatch silently assigns values to the wrong fields.
     */
    public OrderMessageIntro(Parcel in) {
        this.goodsTypeName = ParcelUtils.readFromParcel(in);
        this.orderFeeTotal = ParcelUtils.readFromParcel(in);
        this.payType = ParcelUtils.readFromParcel(in);
        this.orderId = ParcelUtils.readFromParcel(in);
        this.uid = ParcelUtils.readFromParcel(in);
        this.senduserid = ParcelUtils.readFromParcel(in);
        this.objuserid = ParcelUtils.readFromParcel(in);
    }

    /**
     * Zero reports that no file descriptors are parceled.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven fields in the order the Parcel constructor expects; flags are ignored.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.goodsTypeName);
        ParcelUtils.writeToParcel(dest, this.orderFeeTotal);
        ParcelUtils.writeToParcel(dest, this.payType);
        ParcelUtils.writeToParcel(dest,this.orderId);
        ParcelUtils.writeToParcel(dest,this.uid);
        ParcelUtils.writeToParcel(dest,this.senduserid);
        ParcelUtils.writeToParcel(dest,this.objuserid);
    }
}
