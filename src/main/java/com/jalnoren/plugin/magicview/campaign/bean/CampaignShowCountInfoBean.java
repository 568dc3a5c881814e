/*
 * Tracks the remaining shows per campaign id and update time.
 */
package com.jalnoren.plugin.magicview.campaign.bean;

/**
 * The remaining shows of one campaign.
 */
public class CampaignShowCountInfoBean {
    public String id;
    public String updateTime;
    public int    showNum;
}
