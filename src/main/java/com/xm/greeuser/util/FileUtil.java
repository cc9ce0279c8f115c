/*
 * Lists the regular files of a directory as Bell entries, ordered by modification time, with the
 * last extension removed from each name.
 */
package com.xm.greeuser.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 列出目录里的录音文件, 按修改时间排序 (最新的在最后); 目录不存在时返回空列表
     */
    public List<Bell> getCustomBell(String dirPath) {
        List<Bell> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        // listFiles returns null when the path is missing, is not a directory, or cannot be read.
        if (files == null) {
            return list;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(a.lastModified(), b.lastModified());
                // Files with the same timestamp fall back to name order, so the order does not
                // depend on how the file system lists them.
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });
        for (File file : files) {
            // Subdirectories are skipped.
            if (file.isFile()) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // The dot > 0 test keeps names that start with a dot whole, such as ".nomedia".
                // "a.b.mp3" becomes "a.b".
                list.add(new Bell(dot > 0 ? name.substring(0, dot) : name, file.getAbsolutePath()));
            }
        }
        return list;
    }
}
