/*
 * Holds three lists of creation records, each with its own size counter, and a flag that marks
 * whether the page data has been loaded.
 */
package com.cn.talrolor.aipaint.bean.databean;

import java.util.ArrayList;

public class CreationPageInfo {

    public boolean dataLoaded = false;

    public int historySize = 0;
    public int localSize = 0;
    public int sharedSize = 0;

    public ArrayList<CreationsItem> historyList= new ArrayList<>();
    public ArrayList<CreationsItem> localList = new ArrayList<>();
    public ArrayList<CreationsItem> sharedList= new ArrayList<>();

}
