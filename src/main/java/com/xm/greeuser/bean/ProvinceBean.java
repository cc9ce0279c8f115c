/*
 * Picker item holding id, name, description and others. It implements IPickerViewData, so the
 * picker wheel can ask it for display text.
 */
package com.xm.greeuser.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 选择器条目，显示 name
 */
public class ProvinceBean implements IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public long getId() {
        return id;
    }

    /**
     * The picker shows this text, so of the four fields only name appears in the wheel.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
