/*
 * Turns a server response's JSON text into a StatusCode built from its result and msg fields. Only
 * on success does it copy the four file fields of the nested object into the caller's Attachment.
 */
package com.valdania.genuserclient.api;

import com.valdania.api.model.Attachment;
import com.valdania.net.StatusCode;
import com.my.androidlib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

    private static StatusCode parseResult(JSONObject root) throws JSONException {
        StatusCode result = new StatusCode();
        result.setCode(root.optString("result"));
        result.setMessage(root.optString("msg"));
        return result;
    }

    /**
     * The Attachment is filled in place and left untouched when the status is not a success.
     * Malformed JSON, or a missing nested object on success, throws JSONException instead of
     * returning a status.
     */
    public static StatusCode parse(String jsonText, Attachment attachment)
            throws JSONException {
        JSONObject root = new JSONObject(jsonText);
        StatusCode status = parseResult(root);
        if (status.isSuccess()) {
            JSONObject item = root.getJSONObject("attachement");
            attachment.setFileId(StringUtils.nullToEmpty(item.optString("fileId")));
            attachment.setFilePathId(StringUtils.nullToEmpty(item.optString("filePathId")));
            attachment.setFileName(StringUtils.nullToEmpty(item.optString("fileName")));
            attachment.setFilePath(StringUtils.nullToEmpty(item.optString("filePath")));
        }
        return status;
    }
}
