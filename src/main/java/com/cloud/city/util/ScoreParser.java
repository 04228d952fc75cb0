package com.cloud.city.util;

/**
 * Turns a merchant score sent as text into the number ScoreView shows.
 */
public class ScoreParser {

    /**
     * Returns 0 for null or text that is not a decimal number.
     */
    public static double parse(String score) {
        try {
            return Double.parseDouble(score.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
