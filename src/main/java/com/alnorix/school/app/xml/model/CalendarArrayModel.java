/*
 * Wraps a list of CalendarModel entries behind a getter and setter; the list stays null until it
 * is set.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class CalendarArrayModel {
    private List<CalendarModel> calendarArray;

    public List<CalendarModel> getCalendarArray() {
        return calendarArray;
    }

    public void setCalendarArray(List<CalendarModel> calendarArray) {
        this.calendarArray = calendarArray;
    }
}
