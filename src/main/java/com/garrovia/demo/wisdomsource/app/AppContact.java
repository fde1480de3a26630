/*
 * Holds one shared, non-final phone number that can be reassigned at runtime.
 */
package com.garrovia.demo.wisdomsource.app;

public class AppContact {
    public static String servicePhone="00000000000";
}
