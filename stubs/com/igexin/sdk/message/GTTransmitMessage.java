// Stand-in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk.message): one transparent message.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String messageId;
    private final String clientId;
    private final String pkgName;
    private final byte[] payload;

    public GTTransmitMessage(String messageId, String clientId, String pkgName, byte[] payload) {
        this.messageId = messageId;
        this.clientId = clientId;
        this.pkgName = pkgName;
        this.payload = payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public byte[] getPayload() {
        return payload;
    }
}
