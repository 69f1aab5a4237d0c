/*
 * Wraps a list of LeaveModel entries; the getter returns the same list reference the setter
 * stored.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class LeaveListModel {
    private List<LeaveModel> leaveArray;

    public List<LeaveModel> getLeaveArray() {
        return leaveArray;
    }

    public void setLeaveArray(List<LeaveModel> leaveArray) {
        this.leaveArray = leaveArray;
    }
}
