/*
 * Wraps the list of ads parsed from the data part of a self-promotion answer.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The self-promotion ads of one answer.
 */
public class GoogleDataBean {

    private List<GoogleADDetailBean> list;

    public List<GoogleADDetailBean> getList() {
        return list;
    }
}
