// Stand-in for the magina AutoLayout library: float to int rounding.
package com.superdo.magina.autolayout.util;

public class LayoutUtil {
    public static int float2Int(float value) {
        return Math.round(value);
    }
}
