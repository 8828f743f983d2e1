/*
 * Holds one message sent from page JavaScript: a handler name and its data string.
 * deserializeMessageJSON turns a JSON array of objects into a list of these messages.
 * serializeMessage turns one message back into a JSON object string, which the bridge uses when
 * logging an unhandled message.
 */
package com.brinevik.mobile.h5core.jsbridge;

import com.brinevik.mobile.component.logging.Logs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息载体
 *
 */
public class WVJBMessage implements Serializable {
    private String handlerName;
    private String data;

    /**
     * 反序列化
     *
     * @param messageJSON 消息队列JSON
     */
    public static List<WVJBMessage> deserializeMessageJSON(String messageJSON) {
        // The list is returned even when parsing fails, so callers get an empty or partial list,
        // never null.
        List<WVJBMessage> results = new ArrayList<WVJBMessage>();

        try {
            JSONArray messages = new JSONArray(messageJSON);
            for (int i = 0; i < messages.length(); i++) {
                WVJBMessage resultMessage = new WVJBMessage();
                JSONObject message = messages.getJSONObject(i);
                // An absent key leaves the field null rather than failing the message.
                resultMessage.setHandlerName(message.has("handlerName") ? message.getString("handlerName") : null);
                resultMessage.setData(message.has("data") ? message.getString("data") : null);

                results.add(resultMessage);
            }

        } catch (JSONException e) {
            // A malformed array, or a non-object element, stops the loop; messages parsed before
            // that point stay in the result.
            Logs.e("Exception", e.getMessage(), e);
        }
        return results;
    }

    public String getData() {
        return data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    /**
     * 序列化
     */
    public String serializeMessage() {
        // In org.json, put with a null value stores no key, so null fields are left out of the
        // output.
        JSONObject message = new JSONObject();
        try {
            message.put("data", getData());
            message.put("handlerName", getHandlerName());
            return message.toString();
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
            // null here means the message could not be written as JSON.
            return null;
        }
    }


    public void setData(String data) {
        this.data = data;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }
}
