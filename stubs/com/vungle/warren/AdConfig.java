// Stand-in for the Vungle SDK: play options; the stand-in has none.
package com.vungle.warren;

public class AdConfig {
}
