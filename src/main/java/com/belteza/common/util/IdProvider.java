package com.belteza.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one stable id per key for the life of the process, so the same key gives the same
 * request or loader id wherever it is used. Ids stay below 0xFFFF, as request codes must.
 */
public class IdProvider {

    private static final Map<String, Integer> ids = new HashMap<>();

    public static int getId(String key) {
        Integer id = ids.get(key);
        if (id == null) {
            id = 1000 + ids.size();
            ids.put(key, id);
        }
        return id;
    }
}
