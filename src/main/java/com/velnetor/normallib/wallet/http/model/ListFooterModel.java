package com.velnetor.normallib.wallet.http.model;

/** The last row of a paged list: a spinner while more may come. */
public class ListFooterModel {
    public boolean loading;
}
