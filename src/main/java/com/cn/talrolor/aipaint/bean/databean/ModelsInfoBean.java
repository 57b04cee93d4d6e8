package com.cn.talrolor.aipaint.bean.databean;

/**
 * Plain holder for one model entry: display data, selection and favourite flags, and a suggested
 * weight next to the chosen one.
 */
public class ModelsInfoBean {
    public String name;
    public String title;
    public String icon;
    public String tag;
    public String prompt;
    public boolean recommend,selected,favorite;
    public float weightSuggested,weight;
}
