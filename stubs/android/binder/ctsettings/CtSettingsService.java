/*
 * Stand-in for the device's "android.binder.ctsettings" system service, which only the device's
 * firmware serves. Its fields keep what the calls give and the matching calls hand it back; nothing
 * else is simulated.
 */
package android.binder.ctsettings;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Most setters store their arguments in fields and report success, but a few calls depend on
 * earlier ones. APNs are kept per card number in the order they were added. selectApn accepts only
 * a name already stored for that card, and getCurrentApnContent reads through that choice. Bonding
 * a Bluetooth address needs openBluetooth first, connecting needs a bonded address, and
 * disconnecting needs a connection. Each password setter changes its value only when the old value
 * given matches. factoryReset clears the APNs, each card's chosen APN, and the Wi-Fi and Ethernet
 * configs, and leaves other fields such as the bonded devices as they were.
 */
public class CtSettingsService extends ICtSettings.Stub {
    private static final String SUCCESS = "success", FAIL = "fail";
    private final Map<Integer, Map<String, HashMap<String, String>>> apns = new HashMap<>();
    private final Map<Integer, String> currentApn = new HashMap<>();
    private final Set<String> bonded = new HashSet<>();
    private String connected, zone = ZoneId.systemDefault().getId(), defaultApp, language, country;
    private String ntpServer, ntpPort, lockPassword;
    private String adminPassword = "", superPassword = "", userPassword = "", factoryPassword = "";
    private boolean bluetooth, ble, justwork, hour24, navigation, back, search, statusBar, batteryPercentage;
    private boolean wifi, debugMode, userPasswordState, ntpAutoUpdate, screenLock, airplaneMode, location, dataRoaming;
    private int rebootHour, rebootMin, brightness, screenTimeout, eth, batteryThreshold, keyboard, ntpInterval, lockPattern;
    private int mediaVolume, ringVolume, alarmVolume, notificationVolume;
    private LocalDateTime time;
    private HashMap<String, String> wifiConfig, ethConfig;

    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private Map<String, HashMap<String, String>> apns(int card) { return apns.computeIfAbsent(card, c -> new LinkedHashMap<>()); }

    @Override
    public String setApn(String name, String apn, String user, String password, String server, String mmsc, String type, String mcc, String mnc) {
        setApn2(0, name, apn, user, password, server, "0", type, mcc, mnc);
        apns(0).get(name).put("mmsc", mmsc);
        return SUCCESS;
    }

    @Override
    public String getApn(String name, String type) {
        HashMap<String, String> apn = apns(0).get(name);
        return apn != null && type.equals(apn.get("type")) ? apn.get("apn") : "";
    }

    @Override
    public int setApn2(int card, String name, String apn, String user, String password, String server, String authtype, String type, String mcc, String mnc) {
        apns(card).put(name, map("name", name, "apn", apn, "user", user, "password", password, "server", server,
                "authtype", authtype, "type", type, "mcc", mcc, "mnc", mnc));
        return 0;
    }

    @Override public Map getApn2(int card, String name) { return apns(card).get(name); }
    @Override public Map getCurrentApnContent(int card) { return apns(card).get(currentApn.get(card)); }
    @Override public List<String> getApnList(int card) { return new ArrayList<>(apns(card).keySet()); }

    @Override
    public boolean selectApn(int card, String name) {
        if (!apns(card).containsKey(name)) return false;
        currentApn.put(card, name);
        return true;
    }

    @Override public boolean getBluetoothState() { return bluetooth; }
    @Override public void openBluetooth() { bluetooth = true; }
    @Override public void closeBluetooth() { bluetooth = false; }

    @Override
    public String bondBtDevice(String blueDeviceAddress) {
        if (!bluetooth) return FAIL;
        bonded.add(blueDeviceAddress);
        return SUCCESS;
    }

    @Override
    public String connectBtDevice(String connectName, String blueDeviceAddress) {
        if (!bonded.contains(blueDeviceAddress)) return FAIL;
        connected = blueDeviceAddress;
        return SUCCESS;
    }

    @Override
    public String disConnectBtDevice() {
        if (connected == null) return FAIL;
        connected = null;
        return SUCCESS;
    }

    @Override public void setBluetoothBle(boolean value) { ble = value; }
    @Override public void setBluetoothJustwork(boolean value) { justwork = value; }

    @Override
    public String getSystemTime() {
        return (time == null ? LocalDateTime.now() : time).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public String setSystemTime(int year, int month, int date, int hour, int min, int second) {
        try {
            time = LocalDateTime.of(year, month, date, hour, min, second);
            return SUCCESS;
        } catch (DateTimeException e) {
            return FAIL;
        }
    }

    @Override public String getSystemZone() { return zone; }

    @Override
    public String setSystemZone(String tz) {
        try {
            zone = ZoneId.of(tz).getId();
            return SUCCESS;
        } catch (DateTimeException e) {
            return FAIL;
        }
    }

    @Override public String set24HourFormat(boolean hour) { hour24 = hour; return SUCCESS; }

    @Override
    public String setAutoRebootTime(int hour, int min) {
        rebootHour = hour;
        rebootMin = min;
        return SUCCESS;
    }

    @Override public int getBrightness() { return brightness; }
    @Override public String setBrightness(int brightness) { this.brightness = brightness; return SUCCESS; }
    @Override public int getScreenTimeout() { return screenTimeout; }
    @Override public String setScreenTimeOut(int sec) { screenTimeout = sec; return SUCCESS; }

    @Override
    public String setNavigation(boolean isNavigation, boolean isBack, boolean isSearch) {
        navigation = isNavigation;
        back = isBack;
        search = isSearch;
        return SUCCESS;
    }

    @Override public int getMediaVolume() { return mediaVolume; }
    @Override public void setMediaVolume(int volume) { mediaVolume = volume; }
    @Override public int getRingVolume() { return ringVolume; }
    @Override public void setRingVolume(int volume) { ringVolume = volume; }
    @Override public int getAlarmVolume() { return alarmVolume; }
    @Override public void setAlarmVolume(int volume) { alarmVolume = volume; }
    @Override public int getNotificationVolume() { return notificationVolume; }
    @Override public void setNotificationVolume(int volume) { notificationVolume = volume; }
    @Override public void openWifi() { wifi = true; }
    @Override public void closeWifi() { wifi = false; }
    @Override public String setDhcpWifi(String ssid, String password, int type) { return setDhcpWifi2(ssid, "false", password, type); }

    @Override
    public String setDhcpWifi2(String ssid, String hidden, String password, int type) {
        wifiConfig = map("ssid", ssid, "hidden", hidden, "password", password, "type", String.valueOf(type));
        return SUCCESS;
    }

    @Override
    public String setStaticWifi(String ssid, String password, int type, String ipAddress, String netmask, String gateway, String dns1, String dns2) {
        return setStaticWifi2(ssid, "false", password, type, ipAddress, netmask, gateway, dns1, dns2);
    }

    @Override
    public String setStaticWifi2(String ssid, String hidden, String password, int type, String ipAddress, String netmask, String gateway, String dns1, String dns2) {
        setDhcpWifi2(ssid, hidden, password, type);
        wifiConfig.putAll(map("ipAddress", ipAddress, "netmask", netmask, "gateway", gateway, "dns1", dns1, "dns2", dns2));
        return SUCCESS;
    }

    @Override public Map getWifiConfig() { return wifiConfig; }
    @Override public String setEth(int index) { eth = index; return SUCCESS; }
    @Override public int setDHCPEth(String proxy) { ethConfig = map("proxy", proxy); return 0; }

    @Override
    public int setStaticEth(String proxy, String ipAddress, String netmask, String gateway, String dns1, String dns2) {
        ethConfig = map("proxy", proxy, "ipAddress", ipAddress, "netmask", netmask, "gateway", gateway, "dns1", dns1, "dns2", dns2);
        return 0;
    }

    @Override public Map getEthConfig() { return ethConfig; }
    @Override public boolean getDebugModeState() { return debugMode; }
    @Override public String setDebugModeState(boolean enable) { debugMode = enable; return SUCCESS; }
    @Override public int getBatteryThreshold() { return batteryThreshold; }
    @Override public String setBatteryThreshold(int value) { batteryThreshold = value; return SUCCESS; }

    @Override
    public boolean setLoginPassword(String oldPasswordAdmin, String oldPasswordSuper, String newPasswordAdmin, String newPasswordSuper) {
        if (!adminPassword.equals(oldPasswordAdmin) || !superPassword.equals(oldPasswordSuper)) return false;
        adminPassword = newPasswordAdmin;
        superPassword = newPasswordSuper;
        return true;
    }

    @Override
    public boolean setUserPassword(String oldPassword, String newPassword) {
        if (!userPassword.equals(oldPassword)) return false;
        userPassword = newPassword;
        return true;
    }

    @Override
    public boolean setFactoryPassword(String oldPassword, String newPassword) {
        if (!factoryPassword.equals(oldPassword)) return false;
        factoryPassword = newPassword;
        return true;
    }

    @Override public String setDefaultApp(String packageName) { defaultApp = packageName; return SUCCESS; }
    @Override public String getDefaultApp() { return defaultApp; }

    @Override
    public String factoryReset() {
        apns.clear();
        currentApn.clear();
        wifiConfig = null;
        ethConfig = null;
        return SUCCESS;
    }

    @Override public String factoryReset2(int cleanMode) { return factoryReset(); }
    @Override public String virtualKeyboard(int type) { keyboard = type; return SUCCESS; }

    @Override
    public boolean setLanguage(String language, String country) {
        this.language = language;
        this.country = country;
        return true;
    }

    @Override
    public int setNTPSetting(String server, String port, boolean autoUpdateTime, int intervalTime) {
        setNTPServer(server, port);
        ntpAutoUpdate = autoUpdateTime;
        ntpInterval = intervalTime;
        return 0;
    }

    @Override public String screenLock(boolean enable) { screenLock = enable; return SUCCESS; }
    @Override public String openBatteryPercentage(boolean enable) { batteryPercentage = enable; return SUCCESS; }
    @Override public boolean getUserPasswordState() { return userPasswordState; }
    @Override public String setUserPasswordState(boolean enable) { userPasswordState = enable; return SUCCESS; }

    @Override
    public int setNTPServer(String server, String port) {
        ntpServer = server;
        ntpPort = port;
        return 0;
    }

    @Override public int setNTPIntervalTime(int time) { ntpInterval = time; return 0; }
    @Override public int setNTPAutoUpdateTime(boolean isAutoUpdate) { ntpAutoUpdate = isAutoUpdate; return 0; }
    @Override public boolean setStatusBar(boolean enable) { statusBar = enable; return true; }

    @Override
    public boolean setNetworkSelectionMode(int card, boolean auto, String operatorNumeric) {
        return auto || operatorNumeric != null && operatorNumeric.matches("\\d{5,6}");
    }

    @Override public boolean setAirplaneMode(boolean enable) { airplaneMode = enable; return true; }

    @Override
    public String setLockPattern(int type, String password) {
        lockPattern = type;
        lockPassword = password;
        return SUCCESS;
    }

    @Override public int getLockPattern() { return lockPattern; }
    @Override public boolean setLocation(boolean enable) { location = enable; return true; }
    @Override public boolean setDataRoaming(boolean enable) { dataRoaming = enable; return true; }
}
