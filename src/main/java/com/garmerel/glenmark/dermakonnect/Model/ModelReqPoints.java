/*
 * Reads the reward points reply: a code, a message and Data holding a single int points value,
 * which is 0 if never set.
 */
package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Response of case_study/getRewardPoints.
 */
public class ModelReqPoints {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private int points;

        public Data() {
        }

        public int getPoints() {
            return points;
        }
    }
}
