// Replacement of the jaiky ImageSelector library: what to pick (single/multi, how many), the pictures
// already chosen, and the container in the caller's layout that shows them.
package com.jaiky.imagespickers;

import android.view.ViewGroup;

import java.util.ArrayList;

public class ImageConfig {
    final ImageLoader imageLoader;
    final boolean mutiSelect;
    final int maxSize;
    final int requestCode;
    final ViewGroup container;
    final int rowImageCount;
    final boolean containerDelete;
    ArrayList<String> pathList;

    private ImageConfig(Builder b) {
        imageLoader = b.imageLoader;
        mutiSelect = b.mutiSelect;
        maxSize = b.maxSize;
        requestCode = b.requestCode;
        container = b.container;
        rowImageCount = b.rowImageCount;
        containerDelete = b.containerDelete;
        pathList = b.pathList;
    }

    /** 当前已选图片的路径 */
    public ArrayList<String> getPathList() {
        return pathList;
    }

    public static class Builder {
        private final ImageLoader imageLoader;
        private boolean mutiSelect = true;
        private int maxSize = 9, requestCode = 1002, rowImageCount = 4;
        private ViewGroup container;
        private boolean containerDelete;
        private ArrayList<String> pathList = new ArrayList<>();

        public Builder(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        // 以下为选择页标题栏的颜色：交给系统的图片选择器，不使用
        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder singleSelect() {
            mutiSelect = false;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            return setContainer(container, 4, false);
        }

        /** 在 container 里每行显示 rowImageCount 张，isDelete 时每张带删除按钮 */
        public Builder setContainer(ViewGroup container, int rowImageCount, boolean isDelete) {
            this.container = container;
            this.rowImageCount = rowImageCount;
            this.containerDelete = isDelete;
            return this;
        }

        public Builder pathList(ArrayList<String> pathList) {
            if (pathList != null) this.pathList = new ArrayList<>(pathList);
            return this;
        }

        /** 拍照存放路径：不提供拍照，不使用 */
        public Builder filePath(String filePath) {
            return this;
        }

        /** 拍照：系统的图片选择器决定是否提供，不使用 */
        public Builder showCamera() {
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
