/*
 * Turns grid items into maps for a SimpleAdapter by reading their public fields through
 * reflection.
 */
package com.xm.greeuser.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具类
 */
public class ToolsUtils {

    /**
     * 首页宫格数据转成 SimpleAdapter 的数据: "itemImage" 为图片资源 (pic), "itemText" 为文字 (text).
     * 元素是 ShouYeActivity.Grid, 按公开字段读取
     */
    public static List<Map<String, Object>> getGridList(List<?> list) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Object grid : list) {
            Map<String, Object> map = new HashMap<>();
            try {
                // getField only finds public fields. If pic or text is missing, the exception is
                // printed and the map keeps whatever was put before the failure.
                map.put("itemImage", grid.getClass().getField("pic").get(grid));
                map.put("itemText", grid.getClass().getField("text").get(grid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The map is added even when it is incomplete, so the output always has one entry per
            // input item.
            data.add(map);
        }
        return data;
    }
}
