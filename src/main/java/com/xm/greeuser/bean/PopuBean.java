/*
 * One filter option: a state flag, its display text and a type number. Only state can change after
 * construction.
 */
package com.xm.greeuser.bean;

/**
 * 筛选条件，state 为 1 表示选中
 */
public class PopuBean {
    private int state;
    private String text;
    private int type;

    public PopuBean(int state, String text, int type) {
        this.state = state;
        this.text = text;
        this.type = type;
    }

    public int getState() {
        return state;
    }

    /**
     * The only setter, so a filter list can toggle selection on the same objects without
     * rebuilding them.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
