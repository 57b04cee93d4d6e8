package com.cn.talrolor.aipaint.net.httprequest;

import java.io.Serializable;

/**
 * Serializing succeeds only when resultObj and extData hold serializable values.
 */
public class ResponseBean<T> implements Serializable {

    /**
     * Changing this makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 返回状态
     */
    private int status;
    /**
     * 返回状态描述
     */
    private String info;
    /**
     * 返回实体对象
     */
    private T resultObj;

    /**
     * 扩展数据
     */
    private Object extData;

    /**
     * <p>
     * Title: 初始化构造函数<br>
     * </p>
     *
     * @param status 返回状态
     * @param info 返回状态描述
     * @param resultObj 返回实体对象
     */
    public ResponseBean(int status, String info, T resultObj) {
        this.status = status;
        this.info = info;
        this.resultObj = resultObj;
    }

    /**
     * 立即返回
     */
    public static ResponseBean immediateOf(int status) {
        // Info is empty rather than null, and resultObj stays null.
        return new ResponseBean(status, "", null);
    }

    /**
     * 立即返回
     */
    public static ResponseBean immediateOf(int status, String info) {
        return new ResponseBean(status, info, null);
    }

    /**
     * 构造函数<br>
     */
    public ResponseBean() {

    }

    /**
     * getter
     *
     * @return the 额外数据
     */
    public Object getExtData() {
        return extData;
    }

    /**
     * getter
     *
     * @return the 描述信息
     */
    public String getInfo() {
        return info;
    }

    /**
     * getter
     *
     * @return the 结果对象
     */
    public T getResultObj() {
        return resultObj;
    }

    /**
     * getter
     *
     * @return the 返回状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * Any status other than 1 (success) counts as an error. A bean built with the no-argument
     * constructor starts at 0, so it reports an error until a success status is set.
     */
    public boolean hasError() {
        return status != 1;
    }

    /**
     * setter
     *
     * @param extData the 额外数据 to set
     */
    public void setExtData(Object extData) {
        this.extData = extData;
    }

    /**
     * setter
     *
     * @param info the 描述信息 to set
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * setter
     *
     * @param resultObj the 结果对象 to set
     */
    public void setResultObj(T resultObj) {
        this.resultObj = resultObj;
    }

    /**
     * setter
     *
     * @param status the 返回状态 to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", resultObj=" + resultObj +
                ", extData=" + extData +
                '}';
    }
}
