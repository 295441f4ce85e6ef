/*
 * Pairs a title with a detail string. getTitle() returns "" in place of a null title.
 */
package com.evrerel.universalapp.base.network;

public class ResultStatus {

    private String title;

    private String detail;

    public ResultStatus(String title, String detail) {
        this.title = title;

        this.detail = detail;
    }

    public String getTitle() {

        if (title == null) {
            return  "";
        }

        return title;

    }

}
