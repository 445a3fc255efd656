package com.velnetor.normallib.rp.http.model;

/** Ties the SMS code of a card payment to the payment. */
public class BindCardAndPayVo {
    /**
     * Kept until the user types the SMS code, then sent with it.
     */
    public String token;
}
