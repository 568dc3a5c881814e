/*
 * Carries one ad's app key, name, image and link in the form that is serialized to JSON for
 * display.
 */
package com.jalnoren.bean;

/**
 * A self-promotion ad as handed out for display.
 */
public class ADMediaBean {

    private String appKey;
    private String name;
    /**
     * A local file, or an asset path for a default ad.
     */
    private String image;
    private String link;

    /**
     * BaseAdStrategy builds these from server ads with the local image file, or from defaults with
     * an asset path.
     */
    public ADMediaBean(String appKey, String name, String image, String link) {
        this.appKey = appKey;
        this.name = name;
        this.image = image;
        this.link = link;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getImage() {
        return image;
    }
}
