/*
 * Stand-in for the app's backend (not the real server): the paths of messages.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The messages each user received (the seed's "messages": recieveBoxId, msgState 0 unread or 1
 * read, dataStr the order a message is about): listed page by page, counted, marked and deleted.
 */
final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/queryMsgs.htm", MessageEndpoints::queryMsgs);
        routes.put("/queryNoReadCnt.htm", MessageEndpoints::queryNoReadCnt);
        routes.put("/updateMsg.htm", MessageEndpoints::updateMsg);
        routes.put("/deleteMsg.htm", MessageEndpoints::deleteMsg);
    }

    /** The user's received messages, newest (highest box id) first. */
    private static List<JSONObject> received(Call call, String userId) {
        JSONArray messages = call.store.list("messages");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (userId.equals(message.optString("recieveUserId"))) {
                mine.add(message);
            }
        }
        mine.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("recieveBoxId")).reversed());
        return mine;
    }

    /** The user's received message of the call's msgId, or null. */
    private static JSONObject message(Call call, String userId) {
        for (JSONObject message : received(call, userId)) {
            if (message.optString("recieveBoxId").equals(call.param("msgId"))) {
                return message;
            }
        }
        return null;
    }

    /**
     * MessageTypeRequest's page (lastId, direction 2 newer or 1 older than lastId, lastId "0" from
     * the newest, count) as MessageListResponse reads "msgList"; with a msgId (the pushed message
     * Main2Activity asks for) that one message, as MessageDetailResponse reads "msgInfo".
     */
    private static JSONObject queryMsgs(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        if (!call.param("msgId").isEmpty()) {
            JSONObject message = message(call, userId);
            if (message == null) {
                return Call.fail("0001", "消息不存在或已删除");
            }
            return Call.ok().put("msgInfo", message).put("msgList", new JSONArray().put(message));
        }
        long lastId = call.param("lastId").isEmpty() ? 0 : Long.parseLong(call.param("lastId"));
        boolean older = "1".equals(call.param("direction"));
        int count = call.param("count").isEmpty() ? 20 : Integer.parseInt(call.param("count"));
        JSONArray page = new JSONArray();
        for (JSONObject message : received(call, userId)) {
            long id = message.optLong("recieveBoxId");
            if (page.length() < count && (lastId == 0 ? !older : older ? id < lastId : id > lastId)) {
                page.put(message);
            }
        }
        return Call.ok().put("msgList", page);
    }

    /** The user's unread received messages, as UnreadCountResponse reads "noReadCount". */
    private static JSONObject queryNoReadCnt(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        int count = 0;
        for (JSONObject message : received(call, userId)) {
            if (message.optInt("msgState") == 0) {
                count++;
            }
        }
        return Call.ok().put("noReadCount", count);
    }

    /** msgId and state (0 unread, 1 read): the message's new state. */
    private static JSONObject updateMsg(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject message = message(call, userId);
        if (message == null) {
            return Call.fail("0001", "消息不存在或已删除");
        }
        message.put("msgState", "1".equals(call.param("state")) ? 1 : 0);
        return Call.ok();
    }

    /** msgId (msgType 1, the received box): the message is gone from the user's box. */
    private static JSONObject deleteMsg(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject message = message(call, userId);
        if (message == null) {
            return Call.fail("0001", "消息不存在或已删除");
        }
        JSONArray messages = call.store.list("messages");
        for (int i = 0; i < messages.length(); i++) {
            if (messages.optJSONObject(i) == message) {
                messages.remove(i);
                break;
            }
        }
        return Call.ok();
    }
}
