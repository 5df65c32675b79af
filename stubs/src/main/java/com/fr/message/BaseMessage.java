// Stand-in for the product's core class com.fr.message.BaseMessage: a notice for the administrators (phone, mail, message centre).
package com.fr.message;

import com.fr.json.JSONObject;

/**
 * A notice for the administrators: its text, the platform page it points to, and the values of
 * the phone text message (including "#template_id#").
 */
public class BaseMessage {

    /**
     * Where the notice points: nowhere, or to a module of the platform.
     */
    public enum JumpType {
        NONE(0),
        MODULE(1);

        private final int value;

        JumpType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    private final String content;
    private final String jumpPath;
    private JSONObject phoneJSONObject = new JSONObject();

    private BaseMessage(String content, String jumpPath) {
        this.content = content;
        this.jumpPath = jumpPath == null ? "" : jumpPath;
    }

    /**
     * @param content  the text
     * @param jumpPath the module path it points to, "" for none
     */
    public static BaseMessage createBaseMessage(String content, String jumpPath) {
        return new BaseMessage(content, jumpPath);
    }

    public String getContent() {
        return content;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public JumpType getJumpType() {
        return jumpPath.isEmpty() ? JumpType.NONE : JumpType.MODULE;
    }

    public JSONObject getPhoneJSONObject() {
        return phoneJSONObject;
    }

    public void setPhoneJSONObject(JSONObject phoneJSONObject) {
        this.phoneJSONObject = phoneJSONObject == null ? new JSONObject() : phoneJSONObject;
    }
}
