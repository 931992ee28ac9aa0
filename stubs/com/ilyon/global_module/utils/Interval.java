// Stand-in for the maker's common library time helper.
package com.ilyon.global_module.utils;

public class Interval {
    public static long getMillisecondsFromSeconds(int seconds) {
        return seconds * 1000L;
    }
}
