/*
 * Shares one Gson instance for parsing and serialising, and checks whether a string parses as a
 * JSON list of a given class.
 */
package com.other;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    public static Gson getGson() {
        return GsonHolder.getGson();
    }

    public static class GsonHolder {
        /**
         * Created eagerly, public and mutable: reassigning it changes the instance that every
         * helper here uses.
         */
        public static Gson gson = new Gson();

        public static Gson getGson() {
            return gson;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    /**
     * Empty or null input gives false. Only JsonSyntaxException is caught and turned into false;
     * any other exception propagates.
     */
    public static boolean isValidJsonList(String json, Class clazz) {
        if (StringUtils.isEmpty(json)) {
            return false;
        }

        try {
            fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }


}
