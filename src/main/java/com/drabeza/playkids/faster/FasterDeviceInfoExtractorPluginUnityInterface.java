/*
 * Static string getters that forward one for one to the matching lowercase methods of the shared
 * FasterPlugin.INSTANCE, so a caller that can reach only static methods still gets the singleton's
 * values. Nothing is cached or changed here, so each call returns whatever the singleton returns
 * at that moment.
 */
package com.drabeza.playkids.faster;

/**
 * Holds no state of its own, so adding a getter needs a matching method on FasterPlugin, because
 * every method here reads only from that singleton.
 */
public class FasterDeviceInfoExtractorPluginUnityInterface {
    public static String GetSystem(){
        return FasterPlugin.INSTANCE.getSystem();
    }
    public static String GetSystemVersion(){
       return FasterPlugin.INSTANCE.getSystemVersion();
    }
    public static String GetManufacturer(){
       return FasterPlugin.INSTANCE.getManufacturer();
    }
    public static String GetDeviceModel(){
       return FasterPlugin.INSTANCE.getDeviceModel();
    }
    public static String GetSdkVersion(){
       return FasterPlugin.INSTANCE.getSdkVersion();
    }
    public static String GetVendorId(){
       return FasterPlugin.INSTANCE.getVendorId();
    }
    public static String GetAdvertisingId(){
       return FasterPlugin.INSTANCE.getAdvertisingId();
    }
    public static String GetPushToken(){
        return FasterPlugin.INSTANCE.getPushToken();
    }
    public static String GetCloudId(){
        return FasterPlugin.INSTANCE.getCloudId();
    }
    public static String GetCarrierId(){
        return FasterPlugin.INSTANCE.getCarrierId();
    }
    public static String GetTimeZone(){
        return FasterPlugin.INSTANCE.getTimeZone();
    }
    public static String GetLanguage(){
        return FasterPlugin.INSTANCE.getLanguage();
    }
    public static String GetCountry(){
        return FasterPlugin.INSTANCE.getCountry();
    }
    public static String GetDeviceId(){
       return FasterPlugin.INSTANCE.getDeviceId();
    }

}
