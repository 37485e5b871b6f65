/*
 * Holds one chat message as plain data: who it belongs to, whom it is with, its text, time,
 * direction, kind and delivery state. Values are read and written only through getters and
 * setters, with no checks. The integer fields carry the codes described on each field, but nothing
 * here enforces their ranges, so any int can be stored.
 */
package cn.dradedex.runlake.model;

import java.util.Date;

/**
 * 聊天信息
 */
public class ChatMsg {

    /**
     * Boxed so it can be null until a row id is assigned; the primitive fields below start at zero
     * instead.
     */
    private Long id;
    /**
     * 会话ID
     **/
    private long memberid;
    /**
     * 联系人ID
     **/
    private long contactid;
    /**
     * 消息内容。
     **/
    private String chatmsg;
    /**
     * 消息发送的时间
     **/
    private java.util.Date chattime;
    /**
     * 消息是否是接收到的（0其他，发送给我；1发送信息）
     **/
    private int isreceive;
    /**
     * 聊天消息的类型:0  文字，1  图片，2  语音
     **/
    private int chattype;
    /**
     * 聊天信息的状态（-1表示发送失败，1表示发送成功,0正在发送）
     **/
    private int status;

    /**
     * Leaves every primitive at zero, which by the field codes reads as a received text message
     * still being sent; id, chatmsg and chattime stay null.
     */
    public ChatMsg() {
    }

    public ChatMsg(Long id) {
        this.id = id;
    }

    public ChatMsg(Long id, long memberid, long contactid, String chatmsg, Date chattime, int isreceive, int chattype, int status) {
        this.id = id;
        this.memberid = memberid;
        this.contactid = contactid;
        this.chatmsg = chatmsg;
        this.chattime = chattime;
        this.isreceive = isreceive;
        this.chattype = chattype;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public long getContactid() {
        return contactid;
    }

    public void setContactid(long contactid) {
        this.contactid = contactid;
    }

    public String getChatmsg() {
        return chatmsg;
    }

    public void setChatmsg(String chatmsg) {
        this.chatmsg = chatmsg;
    }

    public java.util.Date getChattime() {
        return chattime;
    }

    public void setChattime(java.util.Date chattime) {
        this.chattime = chattime;
    }

    public int getIsreceive() {
        return isreceive;
    }

    public void setIsreceive(int isreceive) {
        this.isreceive = isreceive;
    }

    public int getChattype() {
        return chattype;
    }

    public void setChattype(int chattype) {
        this.chattype = chattype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
