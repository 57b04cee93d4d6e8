/*
 * Serializable state of the plaza page: a loaded flag, an image count, lists of images and focus
 * entries, and the tab labels joined into one string with "@#@".
 */
package com.cn.talrolor.aipaint.bean.databean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlazaPageInfo implements Serializable {

    public boolean dataLoaded = false;

    public int imagesSize = 0;

    public String typeList = "最新@#@热门@#@收藏最多@#@我收藏的@#@我关注的";
    public List<String> focusList = new ArrayList<>();
    public List<ImageItem> imagesList = new ArrayList<>();

}
