/*
 * Parses the interstitial config answer: a status, and a list of maps from a key to advertiser
 * items.
 */
package com.jalnoren.bean;

import java.util.List;
import java.util.Map;

/**
 * The BIAP config answer: the first map of data holds the configs under "21".
 */
public class AdConfigBean {

    private String                                    status;
    private List<Map<String, List<AdConfigItemBean>>> data;

    public String getStatus() {
        return status;
    }

    public List<Map<String, List<AdConfigItemBean>>> getData() {
        return data;
    }
}
