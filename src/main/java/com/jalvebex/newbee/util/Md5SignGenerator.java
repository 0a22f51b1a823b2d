/*
 * Signs a parameter map: it builds one string of the key followed by each entry as "&name=value"
 * in key order, then hashes that string with MD5Digest.
 */
package com.jalvebex.newbee.util;

import java.util.Map;
import java.util.TreeMap;

public final class Md5SignGenerator {
    private static final String SEP = "&";
    public static final String  SIGN_PARAM_NAME = "_sign";

    public static String getSign(Map<String, Object> paramMap, String md5Key) {
        Map<String, Object> sortedMap = null;
        // A TreeMap is used as it is, so its own comparator decides the order.
        if (paramMap instanceof TreeMap) {
            sortedMap = paramMap;
        } else {
            sortedMap = new TreeMap<String, Object>(paramMap);
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append(md5Key);

        for (Map.Entry<String, Object> entry : sortedMap.entrySet()) {
            // The "_sign" entry is skipped so that a signature is never part of its own input.
            if (!SIGN_PARAM_NAME.equals(entry.getKey())) {
                buffer.append(SEP);
                buffer.append(entry.getKey());
                buffer.append("=");
                // Null values add only "name=", so with key "k" and {a=1, b=null} the string is
                // "k&a=1&b=".
                buffer.append(entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }

        return MD5Digest.getMD5Digest(buffer.toString());
    }
}
