/*
 * Null and zero-length strings count as empty; a string of spaces does not.
 */
package com.garrovia.demo.wisdomsource.utils;

public class StringHelper {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
