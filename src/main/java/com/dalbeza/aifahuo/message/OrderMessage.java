/*
 * Carries an order's status details as custom instant-messaging message content. Its fifteen
 * string fields travel in one of two ways. The first is UTF-8 JSON, built by encode and read back
 * by the byte-array constructor. The second is an Android Parcel, written by writeToParcel and
 * read by the Parcel constructor through CREATOR. The JSON pair matches values by key, while the
 * Parcel pair matches them only by position. Fields are set once during construction and
 * afterwards only read through getters.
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
 * The tag string identifies this content type to the messaging library, which maps messages
 * carrying that type back to this class when decoding them.
 */
@MessageTag(value = "app:orderstatus", flag = 3)
public class OrderMessage extends MessageContent {
    /**
     * Every field is kept as a plain string, including fee and date values, and no code here
     * parses or validates them.
     */
    private String agree;
    private String orderFeeTotal;
    private String goodsTypeName;
    private String created;
    private String bookerName;
    private String bookerImg;
    private String shipperName;
    private String shipperImg;
    private String orderId;
    private String startCity;
    private String endCity;
    private String endCounty;
    private String orgName;
    private String senduserid;
    private String objuserid;

    /**
     * Takes all fifteen fields positionally as same-typed strings, so the compiler cannot catch
     * swapped arguments. For example, passing endCity where startCity belongs still builds a
     * valid-looking message.
     */
    public OrderMessage(String agree, String orderFeeTotal, String goodsTypeName, String created, String bookerName, String bookerImg, String shipperName, String shipperImg,
                        String orderId, String startCity, String endCity, String endCounty, String orgName, String senduserid, String objuserid) {
        this.agree = agree;
        this.orderFeeTotal = orderFeeTotal;
        this.goodsTypeName = goodsTypeName;
        this.created = created;
        this.bookerName = bookerName;
        this.bookerImg = bookerImg;
        this.shipperName = shipperName;
        this.shipperImg = shipperImg;
        this.orderId = orderId;
        this.startCity = startCity;
        this.endCity = endCity;
        this.endCounty = endCounty;
        this.orgName = orgName;
        this.senduserid = senduserid;
        this.objuserid = objuserid;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getAgree() {
        return agree;
    }

    public String getOrderFeeTotal() {
        return orderFeeTotal;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public String getCreated() {
        return created;
    }

    public String getBookerName() {
        return bookerName;
    }

    public String getBookerImg() {
        return bookerImg;
    }

    public String getShipperName() {
        return shipperName;
    }

    public String getShipperImg() {
        return shipperImg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStartCity() {
        return startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getEndCounty() {
        return endCounty;
    }

    public String getSenduserid() {
        return senduserid;
    }

    public String getObjuserid() {
        return objuserid;
    }

    /**
     * Rebuilds a message from bytes produced by encode. A key absent from the JSON leaves its
     * field null, which matches encode dropping null fields, so a null survives the round trip.
     * For example, encoding with only orderId set yields a single-key object, and decoding it
     * restores orderId with fourteen nulls.
     */
    public OrderMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ex) {

        }

        // Only the JSONObject constructor can throw here, because has and optString do not.
        // Malformed JSON is therefore logged and leaves every field null instead of propagating to
        // the caller.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("agree")) {
                this.agree = jsonObject.optString("agree");
            }
            if (jsonObject.has("orderFeeTotal")) {
                this.orderFeeTotal = jsonObject.optString("orderFeeTotal");
            }
            if (jsonObject.has("goodsTypeName")) {
                this.goodsTypeName = jsonObject.optString("goodsTypeName");
            }
            if (jsonObject.has("created")) {
                this.created = jsonObject.optString("created");
            }
            if (jsonObject.has("bookerName")) {
                this.bookerName = jsonObject.optString("bookerName");
            }
            if (jsonObject.has("bookerImg")) {
                this.bookerImg = jsonObject.optString("bookerImg");
            }
            if (jsonObject.has("shipperName")) {
                this.shipperName = jsonObject.optString("shipperName");
            }
            if (jsonObject.has("shipperImg")) {
                this.shipperImg = jsonObject.optString("shipperImg");
            }
            if (jsonObject.has("orderId")) {
                this.orderId = jsonObject.optString("orderId");
            }
            if (jsonObject.has("startCity")) {
                this.startCity = jsonObject.optString("startCity");
            }
            if (jsonObject.has("endCity")) {
                this.endCity = jsonObject.optString("endCity");
            }
            if (jsonObject.has("endCounty")) {
                this.endCounty = jsonObject.optString("endCounty");
            }
            if (jsonObject.has("orgName")) {
                this.orgName = jsonObject.optString("orgName");
            }
            if (jsonObject.has("senduserid")) {
                this.senduserid = jsonObject.optString("senduserid");
            }
            if (jsonObject.has("objuserid")) {
                this.objuserid = jsonObject.optString("objuserid");
            }
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    //将消息内的属性封装成Json串，再转成UTF-8二进制数据
    @Override
    public byte[] encode() {
        // JSONObject.put with a null value removes the key rather than storing a JSON null, so
        // unset fields are simply absent from the output.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("agree", this.agree);
            jsonObj.put("orderFeeTotal", this.orderFeeTotal);
            jsonObj.put("goodsTypeName", this.goodsTypeName);
            jsonObj.put("created", this.created);
            jsonObj.put("bookerName", this.bookerName);
            jsonObj.put("bookerImg", this.bookerImg);
            jsonObj.put("shipperName", this.shipperName);
            jsonObj.put("shipperImg", this.shipperImg);
            jsonObj.put("orderId", this.orderId);
            jsonObj.put("startCity", this.startCity);
            jsonObj.put("endCity", this.endCity);
            jsonObj.put("endCounty", this.endCounty);
            jsonObj.put("orgName", this.orgName);
            jsonObj.put("senduserid", this.senduserid);
            jsonObj.put("objuserid", this.objuserid);
        } catch (JSONException ex) {

        }

        // Uses the same charset the byte-array constructor decodes with; null comes back only if
        // UTF-8 is unsupported.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Android finds this static field by name to recreate instances from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<OrderMessage> CREATOR = new Parcelable.Creator<OrderMessage>() {
        @Override
        public OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }

        @Override
        public OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field on one side only would shift every later value into the wrong field.
     */
    public OrderMessage(Parcel in) {
        this.agree = ParcelUtils.readFromParcel(in);
        this.orderFeeTotal = ParcelUtils.readFromParcel(in);
        this.goodsTypeName = ParcelUtils.readFromParcel(in);
        this.created = ParcelUtils.readFromParcel(in);
        this.bookerName = ParcelUtils.readFromParcel(in);
        this.bookerImg = ParcelUtils.readFromParcel(in);
        this.shipperName = ParcelUtils.readFromParcel(in);
        this.shipperImg = ParcelUtils.readFromParcel(in);
        this.orderId = ParcelUtils.readFromParcel(in);
        this.startCity = ParcelUtils.readFromParcel(in);
        this.endCity = ParcelUtils.readFromParcel(in);
        this.endCounty = ParcelUtils.readFromParcel(in);
        this.orgName = ParcelUtils.readFromParcel(in);
        this.senduserid = ParcelUtils.readFromParcel(in);
        this.objuserid = ParcelUtils.readFromParcel(in);
    }

    /**
     * Zero reports that the parceled contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field through ParcelUtils in the same fifteen-step sequence the Parcel
     * constructor reads, and ignores flags.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.agree);
        ParcelUtils.writeToParcel(dest, this.orderFeeTotal);
        ParcelUtils.writeToParcel(dest,this.goodsTypeName);
        ParcelUtils.writeToParcel(dest,this.created);
        ParcelUtils.writeToParcel(dest,this.bookerName);
        ParcelUtils.writeToParcel(dest,this.bookerImg);
        ParcelUtils.writeToParcel(dest, this.shipperName);
        ParcelUtils.writeToParcel(dest,this.shipperImg);
        ParcelUtils.writeToParcel(dest,this.orderId);
        ParcelUtils.writeToParcel(dest,this.startCity);
        ParcelUtils.writeToParcel(dest,this.endCity);
        ParcelUtils.writeToParcel(dest, this.endCounty);
        ParcelUtils.writeToParcel(dest, this.orgName);
        ParcelUtils.writeToParcel(dest, this.senduserid);
        ParcelUtils.writeToParcel(dest,this.objuserid);
    }
}
