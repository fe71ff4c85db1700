/*
 * Reads a room id and a video server address from the reply after the base parsing, each stored as
 * an empty string when absent.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class RoomResponse extends BaseResponse {

	private String roomId;

	/**
	 * 返回房间号
	 * 
	 * @return 房间号
	 */
	public final String getRoomId() {
		return roomId;
	}

	/**
	 * 获取视频服务器地址
	 * 
	 * @return 视频服务器地址
	 */
	public final String getVideoServer() {
		return videoServer;
	}

	/**
	 * Set only by parseData, so it is null before parsing.
	 */
	private String videoServer;

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		this.roomId = StringUtils.nullToEmpty(data.optString("roomId"));
		this.videoServer = StringUtils.nullToEmpty(data
				.optString("videoServer"));
	}

}
