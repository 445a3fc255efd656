package com.velnetor.normallib.base.interfaces;

import com.velnetor.normallib.base.model.UserInfoBean;

/**
 * The host app's answer to "who is this user": the nickname and avatar shown for a user id.
 */
public interface IJrmfUserInfoProvider {
    /**
     * The answer comes through callback, so the host may look it up later.
     */
    void getUserInfo(String custUid, UserInfoCallback<UserInfoBean> callback);
}
