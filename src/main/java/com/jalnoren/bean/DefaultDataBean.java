/*
 * Holds one default ad read from the asset JSON: its app key, name and link, its horizontal and
 * vertical images, and a map of packages by channel.
 */
package com.jalnoren.bean;

import java.util.Map;

/**
 * One default self-promotion ad.
 */
public class DefaultDataBean {

    private String              appKey;
    /**
     * The promoted app's package on channels where it differs from appKey.
     */
    private Map<String, String> channels;
    private String              name;
    private String              image;
    private String              verticalImage;
    private String              link;

    public String getAppKey() {
        return appKey;
    }

    public Map<String, String> getChannels() {
        return channels;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /**
     * BaseAdStrategy.buildDefaultList writes the full asset path back through these setters once
     * it has added the recommend folder prefix, so the bean changes after its first use.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getLink() {
        return link;
    }
}
