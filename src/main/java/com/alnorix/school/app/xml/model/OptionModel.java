/*
 * Holds two independent strings, Desc and Extra, each null until its setter runs.
 */
package com.alnorix.school.app.xml.model;

public class OptionModel {
    private String Desc;
    private String Extra;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        // Field and parameter differ only in case, so the plain assignment reaches the field.
        Desc = desc;
    }

    public String getExtra() {
        return Extra;
    }

    public void setExtra(String extra) {
        Extra = extra;
    }
}
