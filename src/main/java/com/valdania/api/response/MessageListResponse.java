/*
 * Parses the "msgList" array of a response's data object into either received or sent message
 * models, chosen by the mode given at construction. parseData fills only the list that matches the
 * mode; the other list stays null until its getter creates an empty one. parseReceived and
 * parseSent map JSON keys to MessageReceive and MessageSend, and both convert times through
 * DateUtils.formatDateTimeSeconds.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.MessageBase;
import com.valdania.api.model.MessageItem2;
import com.valdania.api.model.MessageReceive;
import com.valdania.api.model.MessageSend;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse extends CheckedResponse
{
    /**
     * 1 parses received messages; any other value parses sent messages.
     */
    private int mode;
    private ArrayList<MessageItem2> receivedMessages;
    private ArrayList<MessageBase> sentMessages;
    
    public MessageListResponse(int mode)
    {
        this.mode = mode;
    }
    
    /**
     * Returns an empty list when none has been assigned, which is what a caller gets in sent mode
     * or before a parse.
     */
    public final ArrayList<MessageItem2> getReceivedMessages()
    {
        if (receivedMessages == null)
        {
            receivedMessages = new ArrayList<MessageItem2>();
        }
        return receivedMessages;
    }
    
    public final ArrayList<MessageBase> getSentMessages()
    {
        if (sentMessages == null)
        {
            sentMessages = new ArrayList<MessageBase>();
        }
        return sentMessages;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);
        
        // getJSONArray throws when "msgList" is missing, in either mode.
        JSONArray jsonArray = dataObject.getJSONArray("msgList");
        if (mode == 1)
        {
            // The list is replaced before the loop, so an exception from one entry leaves the
            // entries parsed before it.
            receivedMessages = new ArrayList<MessageItem2>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                
                MessageItem2 message = parseReceived(jsonObject);
                
                receivedMessages.add(message);
            }
        }
        else
        {
            sentMessages = new ArrayList<MessageBase>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                
                MessageBase message = parseSent(jsonObject);
                
                sentMessages.add(message);
            }
        }
    }
    
    /**
     * Builds a MessageReceive and returns it as its MessageItem2 supertype. senderUserType,
     * msgType, msgState and replyFlag are read with getInt and throw JSONException when absent.
     * Unlike the detail response, blank content is not replaced by the subject, and patientName is
     * also copied.
     */
    private MessageItem2 parseReceived(JSONObject jsonObject) throws JSONException
    {
        MessageReceive message = new MessageReceive();
        
        message.setReceiveBoxId(StringUtils.nullToEmpty(jsonObject.optString("recieveBoxId")));
        message.setSenderUserId(StringUtils.nullToEmpty(jsonObject.optString("senderUserId")));
        message.setSenderUserType(jsonObject.getInt("senderUserType"));
        message.setSenderUserName(StringUtils.nullToEmpty(jsonObject.optString("senderUserName")));
        message.setMsgSubject(StringUtils.nullToEmpty(jsonObject.optString("msgSubject")));
        message.setMsgType(jsonObject.getInt("msgType"));
        message.setReceiveTime(DateUtils.formatDateTimeSeconds(StringUtils.nullToEmpty(jsonObject.optString("recieveTime"))));
        message.setMsgState(jsonObject.getInt("msgState"));
        message.setReplyFlag(jsonObject.getInt("replyFlag"));
        message.setMsgContent(StringUtils.nullToEmpty(jsonObject.optString("msgContent")));
        message.setDataStr(StringUtils.nullToEmpty(jsonObject.optString("dataStr")));
        message.setPatientName(StringUtils.nullToEmpty(jsonObject.optString("patientName")));
        
        return message;
    }
    
    /**
     * Builds a MessageSend and returns it as a MessageBase. It mirrors the detail response's sent
     * branch: sendBoxId goes into the receive box id, recieveUserName into the sender name and
     * sendTime into the receive time. recieveUserType, msgType and msgState are required integers.
     */
    private MessageBase parseSent(JSONObject jsonObject) throws JSONException
    {
        MessageSend message = new MessageSend();
        
        message.setReceiveBoxId(StringUtils.nullToEmpty(jsonObject.optString("sendBoxId")));
        message.setReceiveUserId(StringUtils.nullToEmpty(jsonObject.optString("recieveUserId")));
        message.setReceiveUserType(jsonObject.getInt("recieveUserType"));
        message.setSenderUserName(StringUtils.nullToEmpty(jsonObject.optString("recieveUserName")));
        message.setMsgSubject(StringUtils.nullToEmpty(jsonObject.optString("msgSubject")));
        message.setMsgType(jsonObject.getInt("msgType"));
        message.setReceiveTime(DateUtils.formatDateTimeSeconds(StringUtils.nullToEmpty(jsonObject.optString("sendTime"))));
        message.setMsgState(jsonObject.getInt("msgState"));
        message.setMsgContent(StringUtils.nullToEmpty(jsonObject.optString("msgContent")));
        message.setDataStr(StringUtils.nullToEmpty(jsonObject.optString("dataStr")));
        
        return message;
    }
}
