/*
 * Stand-in for NetEase IM's AuthService (the IM SDK is not served): signs this device in and out
 * of the IM. NIMClient gives the working one.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
