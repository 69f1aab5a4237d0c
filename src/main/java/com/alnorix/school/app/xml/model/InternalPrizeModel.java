package com.alnorix.school.app.xml.model;

/**
 * Adds no members; an internal prize is a ContentItemModel under its own type.
 */
public class InternalPrizeModel extends ContentItemModel {
}
