// Stand-in for the Easemob IM SDK's EMFileMessageBody: a body carrying a file, kept at a local path on
// this device and at a remote URL on the stand-in server (uploaded when the message is sent,
// downloaded when it arrives).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMFileMessageBody extends EMMessageBody {
    String localUrl;
    String remoteUrl = "";

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("remoteUrl", remoteUrl);
    }
}
