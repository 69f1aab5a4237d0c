/*
 * Adds no members; an external prize is a ContentItemModel under its own type.
 */
package com.alnorix.school.app.xml.model;

public class ExternalPrizeModel extends ContentItemModel {
}
