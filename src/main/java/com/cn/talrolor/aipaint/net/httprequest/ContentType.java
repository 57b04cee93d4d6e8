/*
 * Enum of request body encodings, each with an int code (JSON 0, FORM 1), plus reverse lookup
 * through a static map.
 */
package com.cn.talrolor.aipaint.net.httprequest;

import java.util.HashMap;
import java.util.Map;

public enum ContentType {

    JSON(0),FORM(1);

    private static Map map = new HashMap<>();

    static {
        for (ContentType type : ContentType.values()) {
            map.put(type.value, type);
        }
    }

    private int value;

    ContentType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes such as 5 return null.
     */
    public static ContentType valueOf(int value) {
        return (ContentType) map.get(value);
    }

    public int getValue() {
        return value;
    }

}
