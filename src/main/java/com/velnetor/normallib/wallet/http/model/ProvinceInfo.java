/*
 * A province's name and code, in the same shape as CityInfo.
 */
package com.velnetor.normallib.wallet.http.model;

import java.io.Serializable;

public class ProvinceInfo implements Serializable {
    public String areaname;
    public String areacode;
}
