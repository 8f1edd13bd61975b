/*
 * Carries serviceitem, senduserid and objuserid as small custom messaging content. It is
 * serialized to UTF-8 JSON by encode and decoded by the byte-array constructor, or parceled by
 * writeToParcel and rebuilt through CREATOR and the Parcel constructor.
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

@MessageTag(value = "app:specialService", flag = 3)
public class TagMessage extends MessageContent {

    private String serviceitem;
    private String senduserid;
    private String objuserid;

    public TagMessage(String serviceitem, String senduserid, String objuserid) {
        this.serviceitem = serviceitem;
        this.senduserid = senduserid;
        this.objuserid = objuserid;
    }

    public String getServiceitem() {
        return serviceitem;
    }

    public String getSenduserid() {
        return senduserid;
    }

    public String getObjuserid() {
        return objuserid;
    }

    /**
     * Keys missing from the JSON leave their fields null. Malformed JSON is logged by the catch
     * below and leaves all three fields null, since only the JSONObject constructor throws.
     */
    public TagMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ex) {

        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("serviceitem")) {
                this.serviceitem = jsonObject.optString("serviceitem");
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
        // A null field is omitted from the JSON because put removes the key for a null value, and
        // decoding restores it as null.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("serviceitem", this.serviceitem);
            jsonObj.put("senduserid", this.senduserid);
            jsonObj.put("objuserid", this.objuserid);
        } catch (JSONException ex) {

        }

        // Returns null only if UTF-8 is unsupported.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static final Parcelable.Creator<TagMessage> CREATOR = new Parcelable.Creator<TagMessage>() {
        @Override
        public TagMessage createFromParcel(Parcel source) {
            return new TagMessage(source);
        }

        @Override
        public TagMessage[] newArray(int size) {
            return new TagMessage[size];
        }
    };

    /**
     * Must read serviceitem, senduserid and objuserid in the same order writeToParcel writes them,
     * since Parcel values are matched by position alone.
     */
    public TagMessage(Parcel in) {
        this.serviceitem = ParcelUtils.readFromParcel(in);
        this.senduserid = ParcelUtils.readFromParcel(in);
        this.objuserid = ParcelUtils.readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.serviceitem);
        ParcelUtils.writeToParcel(dest, this.senduserid);
        ParcelUtils.writeToParcel(dest,this.objuserid);
    }
}
