/*
 * Collects device and network identifiers, such as network kind, Android ID, IMEI, MAC address,
 * device model and OAID, and keeps most of them in static fields after the first successful read.
 * Every getter catches its own exceptions and returns its default, which is "" or "0", so callers
 * never see a failure. The OAID is held in an AtomicReference and also written to ConfigStore
 * through setOaid. When the caller supplies no usable OAID, updateOaid submits an MdidInitRunnable
 * to TaskExecutor instead.
 */
package com.iqiyi.qilin.trans.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.task.TaskExecutor;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceInfo {
    private static String imei = "";
    /**
     * Holds null until setOaid runs, so getOaid returns null before then.
     */
    private static AtomicReference<String> oaid = new AtomicReference<String>();
    private static String androidId = "";
    private static String macAddress = "";
    private static boolean androidIdFetched = false;
    private static boolean macFetched = false;
    private static boolean writeStoragePermitted = false;
    private static boolean writeStoragePermissionChecked = false;

    /**
     * Maps the active connection to a numeric string code: "1" for Wi-Fi, a per-radio code for
     * each listed mobile subtype, "-1" for an unlisted subtype, and "0" when there is no active
     * network or it is neither Wi-Fi nor mobile. The result is never cached, so each call asks the
     * system again.
     */
    public static String getNetworkType(Context ctx) {
        String netGen = "0";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    int type = info.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        netGen = "1";
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        TelephonyManager teleManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                        if (teleManager != null) {
                            int networkType = teleManager.getNetworkType();
                            switch (networkType) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                    netGen = "2";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    netGen = "3";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    netGen = "4";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    netGen = "8";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    netGen = "9";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    netGen = "10";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    netGen = "11";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    netGen = "5";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    netGen = "6";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                    netGen = "7";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    netGen = "16";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    netGen = "13";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    netGen = "14";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    netGen = "15";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    netGen = "12";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GSM:
                                    netGen = "17";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                    netGen = "18";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_IWLAN:
                                    netGen = "19";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_NR:
                                    netGen = "20";
                                    break;
                                // A mobile subtype not listed above, for example one added in a
                                // later platform release, gives "-1" rather than "0".
                                default:
                                    netGen = "-1";
                                    break;
                            }
                        } else {
                            if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                                netGen = "25";
                            } else if (info.getType() == ConnectivityManager.TYPE_VPN) {
                                netGen = "26";
                            } else {
                                netGen = "0";
                            }
                        }
                    }
                    Logger.debug("get network type success");
                }
            }
        }catch (Exception e){
            // Any failure here returns whatever code had been set before the exception, which is
            // "0" when it fails early.
            Logger.warn("get APN Type error. ",e);
        }

        return netGen;
    }


    /**
     * The fetched flag is set only after the read returns. An exception leaves it false so a later
     * call retries; a null result marks it fetched and null is returned from then on.
     */
    public static String getAndroidId(Context ctx) {
        try {
            if ("".equals(androidId) && !androidIdFetched) {
                androidId = Settings.Secure.getString(
                        ctx.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                androidIdFetched = true;
                Logger.debug("get android id success");
            }
        } catch (Exception e) {
            Logger.warn("get android id error",e);
        }
        return androidId;
    }

    /**
     * There is no fetched flag here. While imei is "", every call checks READ_PHONE_STATE again,
     * so a permission granted later is picked up. Without the permission the method returns "".
     */
    public static String getImei(Context ctx) {
        try {
            if ("".equals(imei)) {
                int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE);
                if (hasReadPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm == null) return imei;
                    // If getDeviceId returns null, imei becomes null; "".equals(null) is false, so
                    // later calls return null without asking again.
                    imei = tm.getDeviceId();
                    Logger.debug("get imei success");
                }
            }
        } catch (Exception e) {
            Logger.error("get imei failed");
        }
        return imei;
    }

    /**
     * On API 23 and above the address is read from the wlan0 network interface. Older releases
     * read it from WifiManager's connection info. A SocketException from the interface scan
     * reaches the outer catch before macFetched is set, so the next call retries.
     */
    public static String getMacAddress(Context ctx) {
        try {
            if ("".equals(macAddress) && !macFetched) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    macAddress = getWlanMacAddress();
                } else {
                    // 低版本通过WifiManager获取
                    ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
                    String wifiMac = "";
                    try {
                        // Any failure in the older path is caught here, leaving wifiMac "" and
                        // still marking the address as fetched.
                        if (systemClassLoader.loadClass("android.net.wifi.WifiInfo") == null) {
                            Logger.error("cat not get wifi info class.");
                        } else {
                            WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                            if (wifiMan != null) {
                                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                                if (wifiInfo != null) {
                                    wifiMac = wifiInfo.getMacAddress();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.warn("get mac address error", e);
                    }
                    macAddress = wifiMac;
                }
                Logger.debug("get mac address success");
                macFetched = true;
            }
        }catch (Exception e){
            Logger.warn("get mac error: " + Build.VERSION.SDK_INT,e);
        }

        return macAddress;
    }



    /**
     * Scans the interfaces and returns on the first one named wlan0, as upper-case hex bytes
     * joined by colons. For example, bytes 0x0A and 0x1B give "0A:1B". It returns "" when wlan0 is
     * absent or has no hardware address.
     */
    private static String getWlanMacAddress() throws SocketException {
        String macSerial = "";
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
        while(nis.hasMoreElements()){
            NetworkInterface ni = nis.nextElement();
            String name = ni.getName();
            if(null != name && name.equals("wlan0")){
                byte[] macAddr = ni.getHardwareAddress();
                if(macAddr == null || macAddr.length == 0){
                    macSerial = "";
                }else{
                    StringBuilder sb = new StringBuilder();
                    for(byte b : macAddr){
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        // Each byte appends "XX:", so the last colon is removed. The length check
                        // keeps an empty builder from failing.
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    macSerial = sb.toString();
                }
                return macSerial;
            }
        }
        return macSerial;
    }

    /**
     * The permission is checked only on the first call, because the checked flag is set even when
     * the permission is denied. A permission granted afterwards is not seen unless the first check
     * threw before the flag was set.
     */
    public static boolean hasWriteStoragePermission(Context ctx) {
        try {
            if (!writeStoragePermitted && !writeStoragePermissionChecked) {
                int hasWritePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                    writeStoragePermitted = true;
                }
            }
            writeStoragePermissionChecked = true;
        } catch (Exception e) {
            Logger.error("get write permission failed");
        }
        return writeStoragePermitted;
    }

    public static String getOaid() {
        return oaid.get();
    }

    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            // Spaces become "+" and other unsafe characters become percent escapes; for example,
            // "Pixel 5" becomes "Pixel+5". On failure the method returns "".
            deviceModel = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            Logger.error("get machine model error");
        }
        return deviceModel;
    }

    /**
     * Updates the in-memory value first and then persists it, so getOaid reflects the new id even
     * if the store call throws.
     */
    public static void setOaid(String value) {
        oaid.set(value);
        ConfigStore.getInstance().setOaid(value);
    }

    /**
     * A supplied id that passes TransUtils.isValidId is stored directly. Otherwise the work is
     * handed to a background MdidInitRunnable and this call returns at once.
     */
    public static void updateOaid(String supportedOaid, Context context) {
        if (TransUtils.isValidId(supportedOaid)) {
            setOaid(supportedOaid);
        } else {
            TaskExecutor.instance.execute(new MdidInitRunnable());
        }
    }

    public static void logMdidTag() {
        Logger.debug(MdidSdkHelper.TAG);
    }
}
