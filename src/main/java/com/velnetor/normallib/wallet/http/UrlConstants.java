package com.velnetor.normallib.wallet.http;

public class UrlConstants {
    /** The wallet server; each call is a path under it. */
    public static final String BASE_URL = "https://wallet.example/index.php/wallet/";
    public static final String USER_AGREEMENT_URL = "https://wallet.example/agreement.html";
}
