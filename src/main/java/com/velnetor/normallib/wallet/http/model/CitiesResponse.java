/*
 * A city list reply; the cities sit under dataList.cityList.
 */
package com.velnetor.normallib.wallet.http.model;

import java.util.List;

public class CitiesResponse extends BaseModel {
    public DataList dataList;

    public static class DataList {
        public List<CityInfo> cityList;
    }
}
