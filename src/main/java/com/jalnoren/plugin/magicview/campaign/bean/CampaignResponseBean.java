/*
 * Parses the campaign answer: a status string and the list of campaigns, which is null when
 * absent.
 */
package com.jalnoren.plugin.magicview.campaign.bean;

import com.jalnoren.bean.CampaignBean;

import java.util.List;

public class CampaignResponseBean {

    private String             status;
    private List<CampaignBean> data;

    public String getStatus() {
        return status;
    }

    public List<CampaignBean> getData() {
        return data;
    }
}
