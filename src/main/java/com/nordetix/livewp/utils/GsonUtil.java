/*
 * Shares one Gson instance for turning JSON into beans and beans back into JSON. jsonToBean
 * returns Object, so callers cast the result to beanClass.
 */
package com.nordetix.livewp.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Object jsonToBean(String json, Class<?> beanClass) {
        return gson.fromJson(json, beanClass);
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
