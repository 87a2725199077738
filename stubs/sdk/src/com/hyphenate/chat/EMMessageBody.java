// Stand-in for the Easemob IM SDK's EMMessageBody: base of the message bodies; each body writes and
// reads itself as JSON for the stand-in server.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {
    abstract void write(JSONObject json) throws JSONException;

    static EMMessageBody read(EMMessage.Type type, JSONObject json) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(json.optString("text", ""));
            case CMD:
                return new EMCmdMessageBody(json.optString("action", ""));
            case IMAGE:
                EMImageMessageBody image = new EMImageMessageBody(json.optString("localUrl", ""),
                        json.optInt("width"), json.optInt("height"));
                image.setRemoteUrl(json.optString("remoteUrl", ""));
                return image;
            case VOICE:
                EMVoiceMessageBody voice = new EMVoiceMessageBody(json.optString("localUrl", ""),
                        json.optInt("length"));
                voice.setRemoteUrl(json.optString("remoteUrl", ""));
                return voice;
            default:
                return new EMTextMessageBody(json.optString("text", ""));
        }
    }
}
