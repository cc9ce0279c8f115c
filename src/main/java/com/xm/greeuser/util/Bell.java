/*
 * Holds a recording's display name and file path. FileUtil builds one per file, using the file
 * name without its last extension.
 */
package com.xm.greeuser.util;

/**
 * 一条录音: 名称和文件路径
 */
public class Bell {
    private String bellName;
    private String bellPath;

    public Bell(String bellName, String bellPath) {
        this.bellName = bellName;
        this.bellPath = bellPath;
    }

    public String getBellName() {
        return bellName;
    }

    public String getBellPath() {
        return bellPath;
    }
}
