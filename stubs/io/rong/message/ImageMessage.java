// Stand-in for RongCloud IM's ImageMessage: a picture (content or file uri) sent from the camera/image plugins.
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {
    private Uri uri;

    /**
     * This stub takes and stores one uri, while RongCloud's ImageMessage.obtain takes a thumbnail
     * uri and a local uri.
     */
    public static ImageMessage obtain(Uri uri) {
        ImageMessage message = new ImageMessage();
        message.uri = uri;
        return message;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, Charset.forName("UTF-8")));
            uri = json.has("uri") ? Uri.parse(json.getString("uri")) : null;
        } catch (JSONException e) {
            uri = null;
        }
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("uri", uri == null ? null : uri.toString())
                    .toString().getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            return new byte[0];
        }
    }
}
