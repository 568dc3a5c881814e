/*
 * Describes one advertiser in the chain: its type, its app and unit ids, its ad format and a
 * display name.
 */
package com.jalnoren.bean;

/**
 * One advertiser in the interstitial chain.
 */
public class AdConfigItemBean {

    private String advertiserType;
    private String adAppId;
    private String adUnitId;
    private String adFormat;
    private String advertiserName;

    /**
     * This constructor leaves adAppId and adUnitId null, and no setters exist for them here.
     */
    public AdConfigItemBean(String advertiserType, String adFormat) {
        this.advertiserType = advertiserType;
        this.adFormat = adFormat;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    /**
     * The only field with a setter, so a name can be attached after the bean is built or parsed.
     */
    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }
}
