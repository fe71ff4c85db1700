/*
 * Turns a JSON reply into one Attachment. parse reads the status fields and stops on failure;
 * otherwise it hands the whole object to parseData. parseData fills the name, type, path and id,
 * plus a full file name built from the path's query string. Any exception during parsing is
 * printed and makes parse return false.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.valdania.api.model.Attachment;
import com.my.androidlib.util.StringUtils;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public class AttachmentResponse extends BaseResponse {

	private Attachment attachment;

	public Attachment getAttachment() {
		return attachment;
	}

	/**
	 * Returns true only when the result is a success and parseData completes; a malformed string
	 * or a throw from parseData ends in false.
	 */
	public boolean parse(Context context, String s) {
		try {

			JSONObject jsonObject = new JSONObject(s);

			this.message = StringUtils.nullToEmpty(jsonObject.optString("msg"));
			this.resultCode = StringUtils.nullToEmpty(jsonObject
					.optString("result"));

			if (!this.isSuccess()) {
				return handleFailure(context);
			}

			parseData(context, jsonObject);

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {

		this.attachment = new Attachment();

		// The key is spelled "attachement"; if the object is missing this throws, so parse returns
		// false.
		JSONObject jsonAttachment = data.getJSONObject("attachement");

		attachment.setFileName(StringUtils.nullToEmpty(jsonAttachment
				.optString("fileName")));
		String fileName = attachment.getFileName();
		String nameSuffix = "";
		// The suffix keeps the dot and the type drops it: "scan.tar.gz" gives ".gz" and "gz". With
		// no dot the type stays unset and the suffix is empty.
		int lastinx = fileName.lastIndexOf(".");
		if (lastinx >= 0) {
			nameSuffix = fileName.substring(lastinx);
			attachment.setFileType(nameSuffix.substring(1));
		}
		attachment.setFilePath(StringUtils.nullToEmpty(jsonAttachment
				.optString("filePath")));
		attachment.setFileId(StringUtils
				.nullToEmpty(jsonAttachment.optString("fileId")));

		// A path that is not a valid URI throws here; the query string is decoded as UTF-8.
		URI uri = new URI(attachment.getFilePath());
		List<NameValuePair> arguments = URLEncodedUtils.parse(uri, "utf-8");
		for (NameValuePair nvp : arguments) {
			if (nvp.getName().equals("filePath")) {
				// Uses the first "filePath" parameter plus the suffix: "/f?filePath=a1" with
				// "r.pdf" gives "a1.pdf". With no such parameter the full name stays unset.
				attachment.setFullFileName(nvp.getValue() + nameSuffix);
				break;
			}
		}

	}

	@Override
	protected boolean handleFailure(Context context) {
		return false;
	}

}
