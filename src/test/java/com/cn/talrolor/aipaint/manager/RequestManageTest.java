package com.cn.talrolor.aipaint.manager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManageTest {
    @Test
    public void modelTagsAreAddedOnceInOrder() {
        List<String> tags = new ArrayList<>(Arrays.asList("anime"));
        RequestManage.getInstance().addSplitItems(tags, "anime,real,3d,real");
        assertEquals(Arrays.asList("anime", "real", "3d"), tags);
    }
}
