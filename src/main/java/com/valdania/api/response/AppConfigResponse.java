/*
 * Turns the configuration JSON object into an AppConfig. Plain string fields are copied as they
 * are, and four fields hold brace-wrapped comma lists that two private helpers split into
 * CategoryItem or CheckType entries. patientCount falls back to a default, and imageType becomes a
 * trimmed list. A blank list field, a malformed entry or a blank imageType aborts the parse with
 * an exception, which reaches the caller of parseData.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.AppConfig;
import com.valdania.api.model.CategoryItem;
import com.valdania.api.model.CheckType;
import com.valdania.net.HexParser;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigResponse extends BaseResponse {

	private AppConfig config;

	public final AppConfig getConfig() {
		return config;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		// The field is assigned before any key is read, so a parse that throws later leaves it
		// holding a partly filled AppConfig.
		config = new AppConfig();

		config.setPrefixString(StringUtils.nullToEmpty(jObject
				.optString("prefixString")));
		config.setAppDownImg(StringUtils.nullToEmpty(jObject
				.optString("appDownImg")));
		config.setDisRegistrationUrl(StringUtils.nullToEmpty(jObject
				.optString("disRegistrationUrl")));
		config.setDisclaimerUrl(StringUtils.nullToEmpty(jObject
				.optString("disclaimerUrl")));

		String videoStatesText = StringUtils.nullToEmpty(jObject
				.optString("videoState"));
		ArrayList<CategoryItem> videoStates = parseStateItems(videoStatesText,
				"The videoState");
		config.setVideoStates(videoStates);

		String orderStatesText = StringUtils.nullToEmpty(jObject
				.optString("orderState"));
		ArrayList<CategoryItem> orderStates = parseStateItems(orderStatesText,
				"The orderState");
		config.setOrderStates(orderStates);

		config.setHelpUrl(StringUtils.nullToEmpty(jObject.optString("helpUrl")));

		String imageCheckTypeText = StringUtils.nullToEmpty(jObject
				.optString("imageCheckType"));
		ArrayList<CheckType> imageCheckTypes = parseCheckItems(imageCheckTypeText,
				"The imageCheckType");
		config.setImageCheckTypes(imageCheckTypes);

		config.setServicePhone(StringUtils.nullToEmpty(jObject
				.optString("servicePhone")));

		String normalStatesText = StringUtils.nullToEmpty(jObject
				.optString("normalState"));
		ArrayList<CategoryItem> normalStates = parseStateItems(
				normalStatesText, "The normalState");
		config.setNormalStates(normalStates);

		String checkTypeText = StringUtils.nullToEmpty(jObject
				.optString("checkType"));
		ArrayList<CheckType> checkTypes = parseCheckItems(checkTypeText,
				"The checkType");
		config.setCheckTypes(checkTypes);

		try {
			// getInt throws JSONException when the key is missing or cannot be read as an int, and
			// the catch then stores 5 instead of failing the parse.
			int count = jObject.getInt("patientCount");
			config.setPatientCount(count);
		} catch (JSONException e) {
			e.printStackTrace();
			config.setPatientCount(5);
		}

		String imageTypeText = StringUtils.nullToEmpty(jObject
				.optString("imageType"));
		// imageType is read last, so a blank value throws only after every earlier field has been
		// stored on config.
		if (StringUtils.isBlank(imageTypeText)) {
			throw new JSONException("the imageType is empty");
		}
		// Example: " jpg, png " splits into " jpg" and " png ", which trim to jpg and png. split
		// drops trailing empty strings, so "jpg," yields only jpg, while "jpg,,png" keeps an empty
		// middle entry.
		String[] imageTypeStrs = imageTypeText.split(",");
		ArrayList<String> imageTypes = new ArrayList<String>();
		for (int i = 0; i < imageTypeStrs.length; ++i) {
			imageTypes.add(imageTypeStrs[i].trim());
		}
		config.setImageTypes(imageTypes);
	}

	// parses text of the form "{code=name,code=name,...}"
	private ArrayList<CheckType> parseCheckItems(String rawText, String name)
			throws Exception {
		if (StringUtils.isBlank(rawText)) {
			throw new Exception(name + " is empty or null");
		}

		String text = rawText.trim();
		// The first and last characters are stripped as the enclosing braces without being
		// checked, so the trimmed text must be longer than two characters, and "{}" is rejected as
		// empty.
		if (text.length() <= 2) {
			throw new Exception(name + " is empty or null");
		}

		String content = text.substring(1, text.length() - 1);
		// StringTokenizer skips empty tokens, so "{a=b,,c=d}" gives two entries rather than a
		// format error.
		StringTokenizer tokens = new StringTokenizer(content, ",");
		ArrayList<CheckType> checkTypes = new ArrayList<CheckType>();
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			// split drops trailing empty strings, so "a=" has one field and is rejected, while
			// "=b" has two and is accepted with an empty code. An entry with a second '=' also
			// fails.
			String[] fields = token.split("=");
			if (fields.length != 2) {
				throw new JSONException(name + "'s format error");
			}

			try {
				CheckType checkType = new CheckType();
				checkType.setCode(fields[0].trim());
				checkType.setName(fields[1].trim());
				checkTypes.add(checkType);
			} catch (NumberFormatException nfe) {
				throw new JSONException(name + "'s format error");
			}

		}

		return checkTypes;
	}

	// parses text of the form "{id=name=0xhex,...}"
	private ArrayList<CategoryItem> parseStateItems(String rawText, String name)
			throws Exception {
		if (StringUtils.isBlank(rawText)) {
			throw new Exception(name + " is empty or null");
		}

		String text = rawText.trim();
		if (text.length() <= 2) {
			throw new Exception(name + " is empty or null");
		}

		String content = text.substring(1, text.length() - 1);
		StringTokenizer tokens = new StringTokenizer(content, ",");
		ArrayList<CategoryItem> states = new ArrayList<CategoryItem>();
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			String[] fields = token.split("=");
			// Each entry needs exactly three parts: a decimal id, a non-blank name and a hex
			// value.
			if (fields.length != 3) {
				throw new JSONException(name + "'s format error");
			}

			try {
				int id = Integer.parseInt(fields[0].trim());
				fields[1] = fields[1].trim();
				if (fields[1].length() == 0) {
					throw new JSONException(name + "'s format error");
				}
				CategoryItem categoryItem = new CategoryItem();
				categoryItem.setId(id);
				categoryItem.setName(fields[1]);
				// substring(2) removes the first two characters, so "3=Done=0xff" gives id 3, name
				// Done, and passes ff to HexParser.parseHex. A value shorter than two characters
				// throws StringIndexOutOfBoundsException, which the catch does not cover, so it
				// propagates unchanged.
				categoryItem.setValue(HexParser.parseHex(fields[2].trim()
						.substring(2)));
				states.add(categoryItem);
			} catch (NumberFormatException nfe) {
				throw new JSONException(name + "'s format error");
			}

		}

		return states;
	}
}
