/*
 * Adds no members; an event is a ContentItemModel under its own type.
 */
package com.alnorix.school.app.xml.model;

public class EventModel extends ContentItemModel {
}
