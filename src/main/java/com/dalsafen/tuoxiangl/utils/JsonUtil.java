package com.dalsafen.tuoxiangl.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * JSON to maps, lists and beans and back. Whole numbers stay whole, so a status 1 reads as "1".
 */
public class JsonUtil {

    public static Map<String, Object> jsonToMap(String json) {
        // The parsed object is itself a Map.
        return JSON.parseObject(json);
    }

    public static String objectToJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * A missing or empty list gives an empty list.
     */
    public static <T> List<T> stringToArray(String json, Class<T[]> clazz) {
        // A null string, or JSON null, gives an empty list. The list returned is a new ArrayList
        // and can be changed.
        T[] array = json == null ? null : JSON.parseObject(json, clazz);
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }
}
