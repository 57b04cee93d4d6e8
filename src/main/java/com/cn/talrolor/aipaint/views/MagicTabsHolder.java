package com.cn.talrolor.aipaint.views;

import navigator.NavigatorDataObserver;

public final class MagicTabsHolder extends NavigatorDataObserver {
    
    /**
     * Fixed at construction and never reassigned.
     */
    public final MagicTabs tabs;
    
    public MagicTabsHolder(MagicTabs tabs) {
        this.tabs = tabs;
    }
    
}
