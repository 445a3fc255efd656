/*
 * One city of a cityList reply: its name and code.
 */
package com.velnetor.normallib.wallet.http.model;

import java.io.Serializable;

public class CityInfo implements Serializable {
    public String areaname;
    public String areacode;
}
