/*
 * Data holder for one friend request: the contact's id, name, email, three avatar URLs and
 * registration time, plus the request text, request time, two more ids and a status code. It has
 * one full constructor and getter/setter pairs with no checks, so any reference field can be null
 * and any number can be zero.
 */
package cn.dradedex.runlake.model;

import java.util.Date;

/**
 * 好友请求
 */
public class RequestMsg {

    /**
     * Boxed so it can stay null until the row is inserted.
     */
    private Long id;
    /**
     * Primitive long, so an unset value is 0, not null.
     */
    private long memberid;
    /**
     * 联系人ID
     **/
    private long contactid;
    /**
     * Like memberid, this has no null state, unlike the boxed id.
     */
    private long requestid;
    /**
     * 请求内容
     **/
    private String requestmsg;
    /**
     * 请求的时间
     **/
    private java.util.Date requestime;
    private String contactemail;
    private String contactname;
    /**
     * 联系人头像（小、中、大）
     **/
    private String contactheadsmall;
    private String contactheadmid;
    private String contactheadbig;
    /**
     * 联系人注册时间
     **/
    private java.util.Date contactregistetime;
    /**
     * A plain int code. This class gives no meaning to its values.
     */
    private int status;

    /**
     * Arguments follow field order, and the three long ids sit side by side, so swapping them
     * still compiles. Both Date arguments are stored by reference: changing the caller's Date
     * later changes this object too.
     */
    public RequestMsg(Long id, long memberid, long contactid, long requestid, String requestmsg, Date requestime, String contactemail, String contactname, String contactheadsmall, String contactheadmid, String contactheadbig, Date contactregistetime, int status) {
        this.id = id;
        this.memberid = memberid;
        this.contactid = contactid;
        this.requestid = requestid;
        this.requestmsg = requestmsg;
        this.requestime = requestime;
        this.contactemail = contactemail;
        this.contactname = contactname;
        this.contactheadsmall = contactheadsmall;
        this.contactheadmid = contactheadmid;
        this.contactheadbig = contactheadbig;
        this.contactregistetime = contactregistetime;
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

    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }

    public String getRequestmsg() {
        return requestmsg;
    }

    public void setRequestmsg(String requestmsg) {
        this.requestmsg = requestmsg;
    }

    public java.util.Date getRequestime() {
        return requestime;
    }

    /**
     * Stores the given Date itself, not a copy.
     */
    public void setRequestime(java.util.Date requestime) {
        this.requestime = requestime;
    }

    public String getContactemail() {
        return contactemail;
    }

    public void setContactemail(String contactemail) {
        this.contactemail = contactemail;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getContactheadsmall() {
        return contactheadsmall;
    }

    public void setContactheadsmall(String contactheadsmall) {
        this.contactheadsmall = contactheadsmall;
    }

    public String getContactheadmid() {
        return contactheadmid;
    }

    public void setContactheadmid(String contactheadmid) {
        this.contactheadmid = contactheadmid;
    }

    public String getContactheadbig() {
        return contactheadbig;
    }

    public void setContactheadbig(String contactheadbig) {
        this.contactheadbig = contactheadbig;
    }

    public java.util.Date getContactregistetime() {
        return contactregistetime;
    }

    /**
     * Stores the given Date itself, not a copy.
     */
    public void setContactregistetime(java.util.Date contactregistetime) {
        this.contactregistetime = contactregistetime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
