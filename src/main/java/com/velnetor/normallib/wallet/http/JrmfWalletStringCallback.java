package com.velnetor.normallib.wallet.http;

import okhttp3.Call;

/** The raw body of a reply; handleError when none came. */
public abstract class JrmfWalletStringCallback {
    public abstract void onResponse(String response, int id);

    public abstract void handleError(Call call, Exception e);
}
