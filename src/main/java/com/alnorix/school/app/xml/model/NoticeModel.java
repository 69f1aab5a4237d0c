/*
 * Wraps a list of CircularModel entries under the notice name; the getter returns null until the
 * setter runs.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class NoticeModel {
    private List<CircularModel> noticeArrayList;

    public List<CircularModel> getNoticeArrayList() {
        return noticeArrayList;
    }

    public void setNoticeArrayList(List<CircularModel> noticeArrayList) {
        this.noticeArrayList = noticeArrayList;
    }
}
