/*
 * Detects a display notch and its height, using a brand-specific path for each DEVICE_BRAND_
 * constant and App's getNotchHeighByGoogle for any other device. getDeviceBrand picks the path for
 * both hasNotch and getNotchSize, and getNotchUnitSize converts that height into AutoLayout units.
 * The branded paths use a reflected system class, a package-manager feature, or fixed sizes.
 * Reflection and settings failures are logged and treated as no notch or height zero.
 * dealHuaweiNotch sets a window flag through reflection, but only when a notch exists and the
 * secure setting has not turned it off.
 */
package com.jalnoren.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.jalnoren.app.App;
import com.superdo.magina.autolayout.AutoLayout;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class NotchScreenUtil {


    /**
     * Secure settings key read by isHuaweiNotchClose, where the value 1 counts as notch display
     * turned off.
     */
    public static final String DISPLAY_NOTCH_STATUS  = "display_notch_status";
    /**
     * Feature id passed to FtFeature.isFeatureSupport in hasNotchInScreenAtVivo.
     */
    public static final int    NOTCH_IN_SCREEN_VOIO  = 0x00000020;//是否有凹槽
    public static final int    ROUNDED_IN_SCREEN_VOIO= 0x00000008;//是否有圆角

    // 是否有刘海屏的flag
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * Return codes of getDeviceBrand; it returns 0 for any other brand, which selects the App
     * fallback in hasNotch and getNotchSize.
     */
    private static final int DEVICE_BRAND_HUAWEI = 1;   // Android华为设备
    private static final int DEVICE_BRAND_OPPO = 2;     // Android oppo设备
    private static final int DEVICE_BRAND_VIVO = 3;     // Android vivo设备

    //是否刘海屏,目前只适配了华为、OPPO、VIVO
    public static boolean hasNotch(Context activity) {
        // For a brand not listed here, the device counts as notched only when the App-reported
        // height is positive.
        int deviceBrand = getDeviceBrand();
        if (deviceBrand == DEVICE_BRAND_HUAWEI) {
            return hasNotchInScreenAtHuawei(activity);
        }else if (deviceBrand == DEVICE_BRAND_OPPO) {
            return hasNotchInScreenAtOppo(activity);
        }else if (deviceBrand == DEVICE_BRAND_VIVO) {
            return hasNotchInScreenAtVivo(activity);
        }else{
            return App.get().getNotchHeighByGoogle()>0;
        }
    }

    public static int getNotchSize(Context activity){
        int deviceBrand = getDeviceBrand();
        if (deviceBrand == DEVICE_BRAND_HUAWEI) {
            return getNotchSizeAtHuawei(activity);
        }else if (deviceBrand == DEVICE_BRAND_OPPO) {
            return getNotchSizeAtOppo(activity);
        }else if (deviceBrand == DEVICE_BRAND_VIVO) {
            return getNotchSizeAtVivo(activity);
        }else{
            // The fallback height is returned unchanged, while getNotchSizeAtOppo returns a fixed
            // 80 on any device with the feature.
            return App.get().getNotchHeighByGoogle();
        }
    }
    public static int getNotchUnitSize(Context activity){
        // Divides the height by AutoLayout's unit size and converts the result with float2Int,
        // e.g. a height of 80 over a unit size of 2 gives 40.
        return LayoutUtil.float2Int(getNotchSize(activity)/AutoLayout.getUnitSize());
    }

    @SuppressLint("DefaultLocale")
    public static int getDeviceBrand() {
        // Trimmed and upper-cased so matching ignores case and surrounding spaces.
        String deviceBrand = Build.BRAND.trim().toUpperCase();
        Log.d("device brand", deviceBrand);
        LogUtil.t("getDeviceBrand:"+deviceBrand);
        // Checks run in this order and match by substring, so a brand string containing several
        // names resolves to the first match.
        if(isHuaweiDevice()){
            Log.d("device brand","HUAWEI");
            return DEVICE_BRAND_HUAWEI;
        }else if(deviceBrand.contains("OPPO")){
            Log.d("device brand","OPPO");
            return DEVICE_BRAND_OPPO;
        }else if(deviceBrand.contains("VIVO")){
            Log.d("device brand","VIVO");
            return DEVICE_BRAND_VIVO;
        }
        return 0;
    }

    /**
     * 是否为华为设备
     */
    private static boolean isHuaweiDevice(){
        String deviceBrand = Build.BRAND.trim().toUpperCase();
        // Two brand names share the DEVICE_BRAND_HUAWEI path.
        return deviceBrand.contains("HUAWEI") || deviceBrand.contains("HONOR");
    }

    /**
     * 判断华为设备是否有刘海屏
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        // Guard so the reflected class is not looked up on other brands.
        if(!isHuaweiDevice()){
            return false;
        }
        boolean hasNotchInScreen = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loaded through the context's class loader; if the class or method is absent, the
            // exception is logged and the result stays false.
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so reflection ignores the receiver argument passed to invoke.
            hasNotchInScreen = (boolean) get.invoke(hwNotchSizeUtil);
            Log.d("NotchScreenUtil", "this Huawei device has notch in screen？" + hasNotchInScreen);
        } catch (ClassNotFoundException e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen NoSuchMethodException", e);
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen Exception", e);
        }
        return hasNotchInScreen;
    }

    /**
     * 获取华为设备的刘海屏高度
     */
    public static int getNotchSizeAtHuawei(Context context) {
        // Height is zero both when there is no notch and when the secure setting hides it.
        if(!hasNotchInScreenAtHuawei(context)){
            return 0;
        }
        if(isHuaweiNotchClose(context)){
            return 0;
        }
        // The default keeps the result at 0 if any reflective step throws.
        int[] notchSize =new int[]{0,0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            notchSize = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "getNotchSize Exception");
        }
        // The second element of the returned array is taken as the height.
        return notchSize[1];
    }

    /**
     * 判断oppo设备是否有刘海屏
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        boolean hasNotchInScreen = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.d("NotchScreenUtil", "this OPPO device has notch in screen？" + hasNotchInScreen);
        return hasNotchInScreen;
    }

    /**
     * 获取oppo设备的刘海屏高度
     */
    public static int getNotchSizeAtOppo(Context context) {
        // No measurement is made; any device reporting the feature gets a fixed 80.
        if(hasNotchInScreenAtOppo(context)){
            return 80;
        }else{
            return 0;
        }

    }

    /**
     * 判断vivo设备是否有刘海屏
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        boolean hasNotchInScreen = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Static call, so the receiver is ignored; NOTCH_IN_SCREEN_VOIO selects the feature
            // being queried.
            hasNotchInScreen = (boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
            Log.d("NotchScreenUtil", "this VIVO device has notch in screen？" + hasNotchInScreen);
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen Exception", e);
        }
        return hasNotchInScreen;
    }

    /**
     * 获取vivo设备的刘海屏高度
     */
    public static int getNotchSizeAtVivo(Context context) {
        if(hasNotchInScreenAtVivo(context)){
            // A fixed 32 dp converted to pixels for the current density, e.g. 96 at a density of
            // 3.0.
            return dp2px(context,32);
        }else{
            return 0;
        }
    }


    //dp转px
    private static int dp2px(Context context, int dp) {
        // applyDimension returns a float, and the cast truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    //黑科技解决刘海屏方案
    private static void setHuaweiActivityFull(Activity activity){
        try {
            // for Huawei
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // A wrapper is built around the window's current LayoutParams, and addHwFlags is
            // called on it with FLAG_NOTCH_SUPPORT; any failure, including a missing class, is
            // logged and ignored.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(lp);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }


    //华为刘海屏处理。第一步判断是否有刘海屏，第二步判断是否关闭
    public static void dealHuaweiNotch(Activity activity){
        // Both checks must pass: a notch must exist, and the secure setting must not have turned
        // it off.
        if(!hasNotchInScreenAtHuawei(activity)){
            return;
        }
        if(isHuaweiNotchClose(activity)){
            return;
        }
        setHuaweiActivityFull(activity);
    }

    /**
     * 华为刘海屏是否关闭
     */
    public static boolean isHuaweiNotchClose(Context context){
        int notchStatus =0;
        try {
            // A missing setting defaults to 0, meaning not turned off, and a read error also
            // leaves it at 0.
            notchStatus = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the value 1 counts as turned off; any other value is treated as on.
        if (notchStatus == 1) {
            return true;
        }else{
            return false;
        }
    }



}
