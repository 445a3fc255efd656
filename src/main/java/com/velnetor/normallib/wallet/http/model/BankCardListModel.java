package com.velnetor.normallib.wallet.http.model;

import java.util.List;

public class BankCardListModel extends BaseModel {
    public List<BankCardModel> list_m_debitCard;
    /** What may still be recharged today. */
    public String remainingSingleLimit;
}
