// Stands in for the Tencent IM SDK's image element: the sender's file and, once sent, its copy in the local cloud.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem {
    private final String path;
    final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final String uuid;
        private final int size;
        private final int width;
        private final int height;
        private final String url;

        V2TIMImage(String uuid, int size, int width, int height, String url) {
            this.uuid = uuid;
            this.size = size;
            this.width = width;
            this.height = height;
            this.url = url;
        }

        public String getUuid() {
            return uuid;
        }

        /** 0: the original; the cloud keeps no thumbnails. */
        public int getType() {
            return 0;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }
    }
}
