package com.alnorix.school.app.xml.model;

/**
 * Adds no members; a news item is a ContentItemModel under its own type.
 */
public class LatestNewsModel extends ContentItemModel {
}
