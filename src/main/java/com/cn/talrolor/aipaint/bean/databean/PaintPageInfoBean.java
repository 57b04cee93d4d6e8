package com.cn.talrolor.aipaint.bean.databean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the paint page's checkpoint and lora model lists with their tag lists, a list of disabled
 * prompts, and a loaded flag. Every list starts empty.
 */
public class PaintPageInfoBean {
    public boolean dataLoaded = false;
    public List<String> checkpointTags = new ArrayList<>();
    public List<String> loraTags = new ArrayList<>();
    public List<ModelsInfoBean> checkpointList = new ArrayList<>();
    public List<ModelsInfoBean> loraList= new ArrayList<>();
    public List<String> disabledPrompt = new ArrayList<>();

}
