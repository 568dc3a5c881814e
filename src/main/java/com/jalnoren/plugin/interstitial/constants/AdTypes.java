package com.jalnoren.plugin.interstitial.constants;

/**
 * Des:广告类型
 */
public class AdTypes {

    public interface TypeIds {
        String typeOne = "1";
        /**
         * The interstitial type: the plug-ins' init loads only this one and reports a load failure
         * for any other.
         */
        String interstitial = "2";
    }

    public interface ExtraTypeIds {
        String typeExtra = "22";
    }

}
