// Stand-in for the EaseMob (Huanxin) chat SDK's message: here a text message from one account, kept in memory.
package com.easemob.chat;

public class EMMessage {

    private final String from;
    private final String text;
    private final long msgTime;

    EMMessage(String from, String text, long msgTime) {
        this.from = from;
        this.text = text;
        this.msgTime = msgTime;
    }

    /** The chat name of the sender. */
    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    /** When it was sent, in milliseconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }
}
