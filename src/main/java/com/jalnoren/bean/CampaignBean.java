/*
 * Holds one campaign as parsed from the server: id, type, image URL, code, update time and show
 * count, plus imgPath for a local copy of the image.
 */
package com.jalnoren.bean;

/**
 * One marketing campaign.
 */
public class CampaignBean {

    private String id;
    private String type;
    private String img;
    private String imgPath;
    private String code;
    private String updateTime;
    private String showNum;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * The only setter, so imgPath is the one field filled in after parsing.
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getCode() {
        return code;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Kept as a string here; CampaignShowCountInfoBean holds the count as an int.
     */
    public String getShowNum() {
        return showNum;
    }
}
