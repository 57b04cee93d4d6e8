/*
 * Captures the generic type List<PromptBean> so Gson can deserialize prompt lists.
 */
package com.cn.talrolor.aipaint.views;

import com.cn.talrolor.aipaint.bean.databean.PromptBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class PromptListTypeToken extends TypeToken<List<PromptBean>> {
}
