/*
 * Builds a multipart/form-data body that uploads an audio file together with text fields taken
 * from the request parameters. getBodyContentType, writeTextPart, writeFilePart and writeEnd all
 * use one random boundary fixed when the request is created, so the header and the body agree.
 * getBody writes the optional type/from/to parts, then the duration part, then the whole file read
 * into memory, then the closing delimiter. parseData reads the server's reply afterwards.
 */
package com.dalbeza.aifahuo.request;

import com.android.volley.AuthFailureError;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.UploadProgressView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartAudioRequest extends BaseRequest {
    /**
     * Each instance gets its own UUID, so every request carries its own boundary string.
     */
    private final String boundary = UUID.randomUUID().toString();
    private final String TWO_HYPHENS = "--";
    private final String CRLF = "\r\n";
    private String audioPath;
    private String fileName;
    private UploadProgressView uploadProgressView;

    public MultipartAudioRequest(ApiRequest apiRequest, ResponseListener listener) {
        super(apiRequest, listener);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /**
     * 将文本参数与"audio"指向的音频文件拼接为multipart请求体
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // params must carry an "audio" path, because new File(null) throws NullPointerException.
        audioPath = params.get("audio");
        File source = new File(audioPath);
        fileName = source.getName();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // type, from and to are written as a group whenever type is present; any of them that
            // is null is written as the text null by string concatenation.
            if (params.get("type") != null) {
                writeTextPart(dos, "type", params.get("type"));
                writeTextPart(dos, "from", params.get("from"));
                writeTextPart(dos, "to", params.get("to"));
            }
            writeTextPart(dos, "duration", params.get("duration"));
            // The whole file is copied into memory in 1 KB reads before it is framed as a part.
            ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(source);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                fileBytes.write(buffer, 0, count);
            }
            writeFilePart(dos, fileBytes.toByteArray(), fileName, "audio");
            fileBytes.close();
            fis.close();
            writeEnd(dos);
        } catch (IOException e) {
            // On IOException the bytes written so far are still returned, which gives a truncated
            // body.
            e.printStackTrace();
        } finally {
            this.closeQuietly(baos);
        }
        // Reading baos after closing it works because closing a ByteArrayOutputStream has no
        // effect.
        return baos.toByteArray();
    }

    /**
     * Both overloads catch and log close failures, so a failed close does not throw an
     * IOException.
     */
    private void closeQuietly(OutputStream outputStream) {
        try {
            if (null != outputStream) outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("OutputStream close exception");
        }
    }

    private void closeQuietly(InputStream inputStream) {
        try {
            if (null != inputStream) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("OutputStream close exception");
        }
    }

    private void writeFilePart(DataOutputStream out, byte[] data, String fileName, String key) throws IOException {
        out.writeBytes(TWO_HYPHENS + boundary + CRLF);
        // writeBytes keeps only the low eight bits of each char, so the key and file name pass
        // through unchanged only when all their characters are below 256.
        out.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + CRLF);
        // Every file part is labelled audio/amr, whatever the file's real format.
        out.writeBytes("Content-Type: audio/amr; charset=UTF-8" + CRLF);
        out.writeBytes(CRLF);
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        try {
            byte[] buffer = new byte[10 * 1024];
            int len = 0;
            int current = 0;
            while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                // current counts only when uploadProgressView is set, and it is never read after the loop.
                if (null != uploadProgressView)
                    current += len;
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(e.getLocalizedMessage());
        } finally {
            this.closeQuietly(bis);
        }
        // This CRLF ends the part's data before the next boundary line.
        out.writeBytes(CRLF);
    }

    private void writeTextPart(DataOutputStream out, String key, String value) throws IOException {
        out.writeBytes(TWO_HYPHENS + boundary + CRLF);
        out.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + CRLF);
        out.writeBytes("Content-Type: text/plain; charset=UTF-8" + CRLF);
        out.writeBytes(CRLF);
        out.writeBytes(value + CRLF);
    }

    private void writeEnd(DataOutputStream out) throws IOException {
        // The closing delimiter is the boundary followed by two hyphens, e.g. --<uuid>--.
        out.writeBytes(CRLF);
        out.writeBytes(TWO_HYPHENS);
        out.writeBytes(boundary);
        out.writeBytes(TWO_HYPHENS);
        out.writeBytes(CRLF);
    }

    @Override
    public ApiResponse parseData(RecordInfo recordInfo) {
        ApiResponse apiResponse = new ApiResponse();
        // Code 10223 and a null record both skip parsing and return the response as constructed;
        // any other code expects data such as {"audioTempId":"..."}.
        if (this.getCode() != 10223 && recordInfo != null) {
            try {
                String extra = recordInfo.getData();
                JSONObject json = new JSONObject(extra);
                apiResponse.setObj(json.getString("audioTempId"));
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply without audioTempId, or with bad JSON, sets status 20002 and leaves the
                // object unset.
                apiResponse.setStat(20002);
            }
        }
        return apiResponse;
    }
}
