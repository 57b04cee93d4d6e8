/*
 * Snapshot of a generation task's progress: ids, a status code, per-image info and image strings,
 * and a progress text. It is built only through Builder. build copies the array references as they
 * are, so later changes to an array passed in show up in the built object. Fields never set on the
 * builder stay null or 0.
 */
package com.cn.talrolor.aipaint.bean.databean;

public class ProgressData {
    public int[] id;
    public int status;
    public String[] info;
    public String[] images;
    public String progress;

    private ProgressData(Builder builder) {
        id = builder.id;
        status = builder.status;
        info = builder.info;
        images = builder.images;
        progress = builder.progress;
    }

    public static final class Builder {
        private int[] id;
        private int status;
        private String[] info;
        private String[] images;
        private String progress;

        public ProgressData build() {
            return new ProgressData(this);
        }

        public Builder id(int[] id) {
            this.id = id;
            return this;
        }

        public Builder images(String[] images) {
            this.images = images;
            return this;
        }

        public Builder info(String[] info) {
            this.info = info;
            return this;
        }

        public Builder progress(String progress) {
            this.progress = progress;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }
    }
}
