/*
 * Decides whether a country code belongs to the European Economic Area by an exact lookup in a
 * fixed set.
 */
package com.game.bubble.action.utilities;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CompatUtils {

    /**
     * Upper-case ISO codes of the countries of the European Economic Area.
     */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    /**
     * Matching is case-sensitive and exact: "no", "" and null all give false, so callers must pass
     * upper-case two-letter codes.
     */
    public static boolean checkIfUserFromEAA(String countryCode) {
        return EEA_COUNTRIES.contains(countryCode);
    }
}
