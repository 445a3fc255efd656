package com.velnetor.normallib.wallet.model;

/** The bank branch a withdrawal goes to: its province, city and name. */
public class BranchInfo {
    /**
     * The province and the city each come as a code and a display name.
     */
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String subBranch;
}
