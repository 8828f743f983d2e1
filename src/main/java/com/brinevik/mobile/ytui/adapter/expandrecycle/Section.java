/*
 * Describes one grid row, header or option, with a display name, an action string, two resource
 * ids and an expanded flag. Equality and hashing use only the name and the expanded flag, so
 * sections that differ only in action or icons compare equal.
 */
package com.brinevik.mobile.ytui.adapter.expandrecycle;

/**
 * 占满一行
 */

public class Section {
    private final String name;
    //选项的动作
    public String action;
    public int leftLableRes;
    public int rightEditRes;
    public boolean isExpanded;

    /**
     * Leaves both resource ids at 0, while the other constructors use -1 for an id that is not
     * given.
     */
    public Section(String sectionText) {
        this.name = sectionText;
    }

    public Section(String sectionText, int leftLableRes) {
        this(sectionText, leftLableRes, null, -1);
    }

    public Section(String sectionText, int leftLableRes, String action) {
        this(sectionText, leftLableRes, action, -1);
    }

    public Section(String name, int leftLableRes, String action, int rightEditRes) {
        this.name = name;
        this.action = action;
        this.leftLableRes = leftLableRes;
        this.rightEditRes = rightEditRes;
    }

    public Section(String name, String action) {
        this(name, -1, action, -1);
    }

    public Section(String name, String action, int rightEditRes) {
        this(name, -1, action, rightEditRes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Section section = (Section) o;

        // isExpanded is mutable and part of the hash, so toggling it on a Section held in a
        // HashSet or used as a map key hides it from lookup.
        if (isExpanded != section.isExpanded) {
            return false;
        }
        return name != null ? name.equals(section.name) : section.name == null;

    }

    public String getAction() {
        return action;
    }

    public int getLeftLableRes() {
        return leftLableRes;
    }

    public String getName() {
        return name;
    }

    public int getRightEditRes() {
        return rightEditRes;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (isExpanded ? 1 : 0);
        return result;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLeftLableRes(int leftLableRes) {
        this.leftLableRes = leftLableRes;
    }

    public void setRightEditRes(int rightEditRes) {
        this.rightEditRes = rightEditRes;
    }
}
