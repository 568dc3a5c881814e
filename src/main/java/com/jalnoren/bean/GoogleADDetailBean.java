/*
 * Holds one self-promotion ad from the server: its app key, name, horizontal and vertical image
 * paths, link and status, plus localImagePath, which BaseAdStrategy.downloadAd sets when the
 * download ends.
 */
package com.jalnoren.bean;

/**
 * One self-promotion ad from the server.
 */
public class GoogleADDetailBean {

    private String appKey;
    private String name;
    private String image;
    private String verticalImage;
    private String link;
    /**
     * "1" while the ad is online.
     */
    private String status;
    /**
     * Set after both a success and a failure, so isAvailable checks whether the file really
     * exists.
     */
    private String localImagePath;

    public String getAppKey() {
        return appKey;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public String getLink() {
        return link;
    }

    public String getStatus() {
        return status;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
