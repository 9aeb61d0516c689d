/*
 * Holds one public constant array of eighteen application package name strings, all in the
 * com.example namespace, with no methods or other state.
 */
package com.renvelio.stdlib.utils;

public class CustomConfig {
    /**
     * final fixes only the array reference; its entries can still be overwritten by any caller.
     * Order is as written, so index 0 is "com.example.alpha.android" and index 17 is
     * "com.example.quebec.android".
     */
    static public final String[] PACKAGE_NAMES = {
                                       "com.example.alpha.android",
                                       "com.example.alpha.solo.android",
                                       "com.example.alpha.sby.android",
                                       "com.example.bravo.android",
                                       "com.example.charlie.android",
                                       "com.example.delta.android",
                                       "com.example.echo.android",
                                       "com.example.foxtrot.android",
                                       "com.example.golf.android",
                                       "com.example.hotel.android",
                                       "com.example.india.android",
                                       "com.example.kilo.android",
                                       "com.example.lima.android",
                                       "com.example.mike.android",
                                       "com.example.november.android",
                                       "com.example.oscar.android",
                                       "com.example.papa.android",
                                       "com.example.quebec.android"
    };
}
