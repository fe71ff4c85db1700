/*
 * Parses one message from the "msgInfo" object of a response's data. The model is chosen by the
 * box type given at construction: 1 builds a MessageReceive, and any other value builds a
 * MessageSend. The result is held as a Parcelable, so callers cast it according to the box type
 * they passed. In both branches, blank message content is replaced by the subject.
 */
package com.valdania.api.response;

import android.content.Context;
import android.os.Parcelable;

import com.valdania.api.model.MessageReceive;
import com.valdania.api.model.MessageSend;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class MessageDetailResponse extends BaseResponse
{
    private Parcelable message2;
    /**
     * 1 selects the received-message layout; every other value selects the sent layout.
     */
    private int boxType;
    
    public MessageDetailResponse(int boxType)
    {
        this.boxType = boxType;
    }
    
    /**
     * Null until parseData succeeds.
     */
    public Parcelable getMessage2()
    {
        return message2;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);
        
        // getJSONObject throws when "msgInfo" is missing.
        JSONObject jsonObject = dataObject.getJSONObject("msgInfo");
        if (boxType == 1)
        {
            MessageReceive message = new MessageReceive();
            
            message.setReceiveBoxId(StringUtils.nullToEmpty(jsonObject.optString("recieveBoxId")));
            message.setSenderUserId(StringUtils.nullToEmpty(jsonObject.optString("senderUserId")));
            // senderUserType, msgType, msgState and replyFlag use getInt and are required; each
            // throws JSONException when absent or not numeric.
            message.setSenderUserType(jsonObject.getInt("senderUserType"));
            message.setSenderUserName(StringUtils.nullToEmpty(jsonObject.optString("senderUserName")));
            message.setMsgSubject(StringUtils.nullToEmpty(jsonObject.optString("msgSubject")));
            message.setMsgType(jsonObject.getInt("msgType"));
            // The raw recieveTime text passes through DateUtils.formatDateTimeSeconds before it is
            // stored.
            message.setReceiveTime(DateUtils.formatDateTimeSeconds(StringUtils.nullToEmpty(jsonObject.optString("recieveTime"))));
            message.setMsgState(jsonObject.getInt("msgState"));
            message.setReplyFlag(jsonObject.getInt("replyFlag"));
            message.setMsgContent(StringUtils.nullToEmpty(jsonObject.optString("msgContent")));
            // After this fallback the content is blank only when the subject is blank too.
            if (StringUtils.isBlank(message.getMsgContent()))
            {
                message.setMsgContent(message.getMsgSubject());
            }
            message.setDataStr(StringUtils.nullToEmpty(jsonObject.optString("dataStr")));
            
            message2 = message;
        }
        else
        {
            MessageSend message = new MessageSend();
            
            // The sent layout reuses the receive-named setters: sendBoxId fills the receive box
            // id, recieveUserName fills the sender name and sendTime fills the receive time.
            message.setReceiveBoxId(StringUtils.nullToEmpty(jsonObject.optString("sendBoxId")));
            message.setReceiveUserId(StringUtils.nullToEmpty(jsonObject.optString("recieveUserId")));
            message.setReceiveUserType(jsonObject.getInt("recieveUserType"));
            message.setSenderUserName(StringUtils.nullToEmpty(jsonObject.optString("recieveUserName")));
            message.setMsgSubject(StringUtils.nullToEmpty(jsonObject.optString("msgSubject")));
            message.setMsgType(jsonObject.getInt("msgType"));
            message.setReceiveTime(DateUtils.formatDateTimeSeconds(StringUtils.nullToEmpty(jsonObject.optString("sendTime"))));
            // No replyFlag is read for sent messages.
            message.setMsgState(jsonObject.getInt("msgState"));
            message.setMsgContent(StringUtils.nullToEmpty(jsonObject.optString("msgContent")));
            if (StringUtils.isBlank(message.getMsgContent()))
            {
                message.setMsgContent(message.getMsgSubject());
            }
            message.setDataStr(StringUtils.nullToEmpty(jsonObject.optString("dataStr")));
            
            message2 = message;
        }
    }
}
