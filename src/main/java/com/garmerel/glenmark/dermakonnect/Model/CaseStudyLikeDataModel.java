/*
 * Carries the case id sent with a like request, and holds the reply's status code, message and
 * Data with the list of doctors who liked the case.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import java.util.List;

/**
 * Request and response of case_study/likeCase.
 */
public class CaseStudyLikeDataModel {

    private int code;
    private String message;
    private Data data;
    private String caseId;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public static class Data {

        /**
         * Null until assigned, and Data has no setter, so callers must handle a null list before
         * iterating.
         */
        private List<CaseStudyLikeListModel> likesList;

        public Data() {
        }

        public List<CaseStudyLikeListModel> getLikesList() {
            return likesList;
        }
    }
}
