package com.jalnoren.plugin.interstitial.constants;

/**
 * Des:广告类型
 */
public class AdTypes {

    public interface TypeIds {
        String typeOne = "1";
        /**
         * PluginIronSource.init loads only this type and reports a load failure for any other.
         */
        String typeTwo = "2";
    }

    public interface ExtraTypeIds {
        String typeExtra = "22";
    }

}
