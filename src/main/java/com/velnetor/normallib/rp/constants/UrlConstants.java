package com.velnetor.normallib.rp.constants;

/**
 * Where the red-packet screens reach their server. In runs on this machine the host is replaced
 * by the system property backend.url (see OkHttpWork).
 */
public class UrlConstants {
    /**
     * BASE_URL and PROTOCOL_URL are built on this host.
     */
    public static final String HOST = "https://api.normallib.example";
    /** The red-packet calls: BASE_URL + the call's name. */
    public static final String BASE_URL = HOST + "/index.php/rp/";
    /** The user agreement shown from the add-card steps. */
    public static final String PROTOCOL_URL = HOST + "/rp/protocol.html";
}
