/*
 * Three-level prompt catalogue: a named PromptBean holds named PromptSubType groups, and each
 * group holds named PromptData entries whose data is a string. Every level is Serializable and has
 * only getters and setters. No list is created here, so getData returns null until setData is
 * called.
 */
package com.cn.talrolor.aipaint.bean.databean;

import java.io.Serializable;
import java.util.List;

public class PromptBean implements Serializable {
    private List<PromptSubType> data;

    private String name;

    public List<PromptSubType> getData() {
        return this.data;
    }

    public String getName() {
        return this.name;
    }

    public void setData(List<PromptSubType> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaf entry that pairs a name with its data string.
     */
    public static class PromptData implements Serializable {
        private String data;

        private String name;

        public String getData() {
            return this.data;
        }

        public String getName() {
            return this.name;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class PromptSubType implements Serializable {
        private List<PromptData> data;

        private String name;

        public List<PromptData> getData() {
            return this.data;
        }

        public String getName() {
            return this.name;
        }

        public void setData(List<PromptData> data) {
            this.data = data;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
