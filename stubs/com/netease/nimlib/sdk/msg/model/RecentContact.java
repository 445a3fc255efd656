/*
 * Stand-in for NetEase IM's RecentContact (the IM SDK is not served): a session of the signed-in
 * account with another, and its latest message.
 */
package com.netease.nimlib.sdk.msg.model;

public class RecentContact {

    private final String contactId;
    private final String content;

    public RecentContact(String contactId, String content) {
        this.contactId = contactId;
        this.content = content;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContent() {
        return content;
    }
}
