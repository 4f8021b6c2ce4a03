/*
 * One object serves three calls. Callers set offset and post_id as request fields. code, message
 * and Data, which holds the CaseModel list and a score string, are only read.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of case_study/listCases, drCaseList and caseDetails.
 */
public class CaseListDataModel {

    private int code;
    private String message;
    private Data data;
    private String offset;
    private String post_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public static class Data {

        private List<CaseModel> cases;
        /**
         * Kept as a string; no number parsing is done here.
         */
        private String score;

        public Data() {
        }

        public List<CaseModel> getCases() {
            return cases;
        }

        public String getScore() {
            return score;
        }
    }
}
