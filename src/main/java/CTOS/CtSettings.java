/*
 * Finds two system binder services by calling the hidden ServiceManager through reflection, wraps
 * each in its interface proxy, and forwards device-setting calls to them. The settings cover APN,
 * Bluetooth, time, volume, Wi-Fi, Ethernet, passwords, reset, NTP and operator selection. The
 * constructor binds before any call, and most public methods pass their arguments straight through
 * and let RemoteException propagate. APN reads turn the service's string map into Apn objects, and
 * operator scans poll the network service and parse its text into OperationInfo objects. Both
 * lookups share the binder field, so a found binder has to be turned into a proxy before the next
 * lookup overwrites it.
 */
package CTOS;

import android.binder.ctsettings.ICtSettings;
import android.ctsettings.network.INetworkSetting;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance binds on its own in the constructor and keeps its proxies for its whole lifetime.
 */
public class CtSettings {
    /**
     * Registry names passed to ServiceManager.getService; the constructor stops retrying as soon
     * as the first one is found.
     */
    private static final String SERVICE_NAME = "android.binder.ctsettings" ;
    private static final String SERVICE_NETWORK = "android.ctsettings.network" ;
    /**
     * Assigned only during construction and never looked up again, so it stays null for the
     * object's life if the constructor's attempts all miss.
     */
    private ICtSettings iCtSettings;
    /**
     * May still be null after construction, because binding it does not end the retry loop;
     * getAvailableNetworkList retries the lookup when it is null.
     */
    private INetworkSetting iNetworkSettings;
    /**
     * Scratch result of the latest getAPIService call; callers read it right after a lookup
     * returns 0.
     */
    private IBinder binder = null;
    /**
     * Used by the lookup logging; the APN conversion methods log under the literal "CtSettings"
     * instead.
     */
    private String TAG = "CtSetting SDK";

    /**
     * Can block the calling thread for about 30 seconds (60 attempts with a 500 ms pause) when the
     * main service is not registered.
     */
    public CtSettings() {
        initialize();
        Log.e(TAG,"version : 0.0.21");
    }

    /**
     * Each attempt looks up both services, and only a non-null main proxy ends the loop early. For
     * example, if the main service appears on the third attempt, the method returns after two
     * pauses, about one second. An interrupt is caught and printed, and the loop keeps going, so
     * it does not shorten the wait.
     */
    private void initialize() {
        int timeOut = 60;
        while (timeOut > 0) {
            timeOut--;
            if (getAPIService(SERVICE_NAME) == 0) {
                // Must run before the lookup below, which replaces this.binder with the network
                // service's binder.
                this.iCtSettings = ICtSettings.Stub.asInterface(this.binder);
            }
            if (getAPIService(SERVICE_NETWORK) == 0) {
                // A proxy is assigned only when its lookup succeeds, so a later failed attempt
                // does not clear one found earlier.
                this.iNetworkSettings = INetworkSetting.Stub.asInterface(this.binder);
            }
            if (this.iCtSettings != null) {
                return;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when a binder was found and -1 otherwise, leaving the binder in this.binder.
     */
    private int getAPIService(String serviceName) {
        try {
            // Cleared first so that a failed lookup cannot leave the previous service's binder in
            // place.
            this.binder = null;
            // ServiceManager is a hidden API, so getService is reached through reflection
            Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);

            // getService is static, so Method.invoke takes no receiver object.
            this.binder = (IBinder) method.invoke(null, serviceName);
        } catch (Exception e) {
            // Any reflection failure, such as a missing class, method or access, ends up as a -1
            // result because binder is still null.
            Log.d(this.TAG, e.toString());
        }
        if (this.binder != null) {
            Log.d(this.TAG, "Find CtSettings Binder " + serviceName);
            return 0;
        }
        Log.d(this.TAG, "CtSettings Service is null " + serviceName);
        return -1;
    }

    /**
     * Strings go to the service as given, and its status string comes back unchanged.
     */
    public String setApn(String name,String apn,String user,String password,String server,String mmsc,String type,String mcc,String mnc)
            throws RemoteException {
        return this.iCtSettings.setApn(name,apn,user,password,server,mmsc,type,mcc,mnc);
    }

    public String getApn(String name,String type)
            throws RemoteException {
        return this.iCtSettings.getApn(name,type);
    }

    /**
     * The int authtype is sent as its decimal string, so an authtype of 1 becomes "1", and the
     * call is routed to setApn2.
     */
    public int setApn(int card,Apn apn)
            throws RemoteException {
        return this.iCtSettings.setApn2(card,
                apn.getName(),
                apn.getApn(),
                apn.getUser(),
                apn.getPassword(),
                apn.getServer(),
                String.valueOf(apn.getAuthtype()),
                apn.getType(),
                apn.getMcc(),
                apn.getMnc());
    }

    /**
     * Any exception inside the try ends in a log line and a blank Apn, including a
     * RemoteException, a null map, a map that is not a HashMap, or a missing or non-numeric
     * "authtype" (Integer.parseInt(null) throws). Callers therefore cannot tell a failure from an
     * empty entry. Other missing keys just leave that field null.
     */
    public Apn getApn(int card, String name)
            throws RemoteException {
        try {
            HashMap<String, String> map = (HashMap<String, String>) this.iCtSettings.getApn2(card, name);
            Apn apn = new Apn();
            apn.setName(map.get("name"));
            apn.setApn(map.get("apn"));
            apn.setUser(map.get("user"));
            apn.setPassword(map.get("password"));
            apn.setServer(map.get("server"));
            apn.setType(map.get("type"));
            apn.setMcc(map.get("mcc"));
            apn.setMnc(map.get("mnc"));
            // Parsed last, so if it throws, the fields already filled are dropped along with that
            // Apn.
            apn.setAuthtype(Integer.parseInt(map.get("authtype")));
            return apn;
        }catch (Exception e){
            Log.e("CtSettings", e.toString());
            return new Apn();
        }
    }

    /**
     * Uses the same key-by-key conversion and catch-all fallback as getApn(int, String), applied
     * to the slot's active entry.
     */
    public Apn getCurrentApn(int card)
            throws RemoteException {
        try {
            HashMap<String, String> map = (HashMap<String, String>) this.iCtSettings.getCurrentApnContent(card);
            Apn apn = new Apn();
            apn.setName(map.get("name"));
            apn.setApn(map.get("apn"));
            apn.setUser(map.get("user"));
            apn.setPassword(map.get("password"));
            apn.setServer(map.get("server"));
            apn.setType(map.get("type"));
            apn.setMcc(map.get("mcc"));
            apn.setMnc(map.get("mnc"));
            apn.setAuthtype(Integer.parseInt(map.get("authtype")));
            return apn;
        }catch (Exception e){
            Log.e("CtSettings", e.toString());
            return new Apn();
        }
    }

    /**
     * Makes one remote call for the names and then one per name. A failed entry becomes a blank
     * Apn, so the list always has as many items as there are names. A null names list throws
     * NullPointerException here.
     */
    public List<Apn> getApnList(int card)throws RemoteException{
        List<Apn> apnList = new ArrayList<>();
        List<String> names = this.iCtSettings.getApnList(card);
        for(String s:names){
            apnList.add(getApn(card,s));
        }
        return apnList;
    }

    public boolean selectApn(int card, String name) throws RemoteException {
        return this.iCtSettings.selectApn(card, name);
    }

    public boolean getBluetoothState() throws RemoteException {
        return this.iCtSettings.getBluetoothState();
    }

    public void openBluetooth() throws RemoteException {
        this.iCtSettings.openBluetooth();
    }

    public void closeBluetooth() throws RemoteException {
        this.iCtSettings.closeBluetooth();
    }

    public String bondBtDevice(String blueDeviceAddress) throws RemoteException {
        return this.iCtSettings.bondBtDevice(blueDeviceAddress);
    }

    public String connectBtDevice(String connectName, String blueDeviceAddress) throws RemoteException {
        return this.iCtSettings.connectBtDevice(connectName, blueDeviceAddress);
    }

    public String disConnectBtDevice() throws RemoteException {
        return this.iCtSettings.disConnectBtDevice();
    }

    public void setBluetoothBle(boolean value) throws RemoteException {
        this.iCtSettings.setBluetoothBle(value);
    }

    public void setBluetoothJustwork(boolean value) throws RemoteException {
        this.iCtSettings.setBluetoothJustwork(value);
    }

    public String getSystemTime() throws RemoteException {
        return this.iCtSettings.getSystemTime();
    }

    /**
     * No range check is made here; the six values are forwarded as given.
     */
    public String setSystemTime(int year, int month, int date, int hour, int min, int second) throws RemoteException {
        return this.iCtSettings.setSystemTime(year, month, date, hour, min, second);
    }

    public String getSystemZone() throws RemoteException {
        return this.iCtSettings.getSystemZone();
    }

    public String setSystemZone(String tz) throws RemoteException {
        return this.iCtSettings.setSystemZone(tz);
    }

    public String set24HourFormat(boolean hour ) throws RemoteException {
        return this.iCtSettings.set24HourFormat(hour);
    }

    public String setAutoRebootTime(int hour, int min) throws RemoteException {
        return this.iCtSettings.setAutoRebootTime(hour, min);
    }

    public int getBrightness() throws RemoteException {
        return this.iCtSettings.getBrightness();
    }

    public String setBrightness(int brightness) throws RemoteException {
        return this.iCtSettings.setBrightness(brightness);
    }

    public int getScreenTimeout() throws RemoteException {
        return this.iCtSettings.getScreenTimeout();
    }

    public String setScreenTimeOut(int sec) throws RemoteException {
        return this.iCtSettings.setScreenTimeOut(sec);
    }

    public String setNavigation(boolean isNavigation, boolean isBack, boolean isSearch) throws RemoteException {
        return this.iCtSettings.setNavigation(isNavigation, isBack, isSearch);
    }

    public int getMediaVolume() throws RemoteException {
        return this.iCtSettings.getMediaVolume();
    }

    /**
     * The volume is forwarded unclamped; any limits are up to the service.
     */
    public void setMediaVolume(int volume) throws RemoteException {
        this.iCtSettings.setMediaVolume(volume);
    }

    public int getRingVolume() throws RemoteException {
        return this.iCtSettings.getRingVolume();
    }

    public void setRingVolume(int volume) throws RemoteException {
        this.iCtSettings.setRingVolume(volume);
    }

    public int getAlarmVolume() throws RemoteException {
        return this.iCtSettings.getAlarmVolume();
    }

    public void setAlarmVolume(int volume) throws RemoteException {
        this.iCtSettings.setAlarmVolume(volume);
    }

    public int getNotificationVolume() throws RemoteException {
        return this.iCtSettings.getNotificationVolume();
    }

    public void setNotificationVolume(int volume) throws RemoteException {
        this.iCtSettings.setNotificationVolume(volume);
    }

    public void openWifi() throws RemoteException {
        this.iCtSettings.openWifi();
    }

    public void closeWifi() throws RemoteException {
        this.iCtSettings.closeWifi();
    }

    /**
     * The three-argument overload calls setDhcpWifi, while the overload with a String hidden flag
     * calls setDhcpWifi2.
     */
    public String setDhcpWifi(String ssid, String password, int type) throws RemoteException {
        return this.iCtSettings.setDhcpWifi(ssid, password, type);
    }

    public String setDhcpWifi(String ssid, String hidden, String password, int type) throws RemoteException {
        return this.iCtSettings.setDhcpWifi2(ssid, hidden, password, type);
    }

    public String setStaticWifi(String SSID, String Password, int Type, String ipAddress, String netmask, String gateway, String dns1, String dns2) throws RemoteException {
        return this.iCtSettings.setStaticWifi(SSID, Password, Type, ipAddress, netmask, gateway, dns1, dns2);
    }

    /**
     * Like the DHCP pair, adding the hidden flag switches the remote call to setStaticWifi2.
     */
    public String setStaticWifi(String SSID, String hidden, String Password, int Type, String ipAddress, String netmask, String gateway, String dns1, String dns2) throws RemoteException {
        return this.iCtSettings.setStaticWifi2(SSID, hidden, Password, Type, ipAddress, netmask, gateway, dns1, dns2);
    }

    /**
     * Hands the service's raw, untyped Map to the caller without conversion.
     */
    public Map getWifiConfig() throws RemoteException {
        return this.iCtSettings.getWifiConfig();
    }

    public String setEth(int index) throws RemoteException {
        return this.iCtSettings.setEth(index);
    }

    public int setDHCPEth(String Proxy) throws RemoteException {
        return this.iCtSettings.setDHCPEth(Proxy);
    }

    public int setStaticEth(String Proxy, String ipAddress, String netmask, String gateway, String dns1, String dns2) throws RemoteException {
        return this.iCtSettings.setStaticEth(Proxy, ipAddress, netmask, gateway, dns1, dns2);
    }

    public Map getEthConfig() throws RemoteException {
        return this.iCtSettings.getEthConfig();
    }

    public boolean getDebugModeState() throws RemoteException {
        return this.iCtSettings.getDebugModeState();
    }

    public String setDebugModeState(boolean enable) throws RemoteException {
        return this.iCtSettings.setDebugModeState(enable);
    }

    public int getBatteryThreshold() throws RemoteException {
        return this.iCtSettings.getBatteryThreshold();
    }

    public String setBatteryThreshold(int value) throws RemoteException {
        return this.iCtSettings.setBatteryThreshold(value);
    }

    /**
     * Sends both old and both new passwords in a single remote call, and the boolean result
     * reports the service's verdict.
     */
    public boolean setLoginPassword(String oldPasswordAdmin, String oldPasswordSuper, String newPasswordAdmin, String newPasswordSuper) throws RemoteException {
        return this.iCtSettings.setLoginPassword(oldPasswordAdmin, oldPasswordSuper, newPasswordAdmin, newPasswordSuper);
    }

    public boolean setUserPassword(String oldPassword, String newPassword) throws RemoteException {
        return this.iCtSettings.setUserPassword(oldPassword, newPassword);
    }

    public boolean setFactoryPassword(String oldPassword, String newPassword) throws RemoteException {
        return this.iCtSettings.setFactoryPassword(oldPassword, newPassword);
    }

    public String setDefaultApp(String packageName) throws RemoteException {
        return this.iCtSettings.setDefaultApp(packageName);
    }

    public String getDefaultApp() throws RemoteException {
        return this.iCtSettings.getDefaultApp();
    }

    public String factoryReset() throws RemoteException {
        return this.iCtSettings.factoryReset();
    }

    /**
     * Only 0 and 1 reach factoryReset2. Any other value, for example 2, returns "Error parameter"
     * without a remote call.
     */
    public String factoryReset(int cleanMode) throws RemoteException {
        if (cleanMode == 0 || cleanMode == 1) {
            return this.iCtSettings.factoryReset2(cleanMode);
        }
        return "Error parameter";
    }

    public String virtualKeyboard(int Type) throws RemoteException {
        return this.iCtSettings.virtualKeyboard(Type);
    }

    public boolean setLanguage(String language, String country) throws RemoteException {
        return this.iCtSettings.setLanguage(language, country);
    }

    /**
     * Sets server, port, auto update and interval in one call; the three setNTP methods below each
     * set one of these on its own.
     */
    public int setNTPSetting(String server, String port, boolean autoUpdateTime, int intervalTime) throws RemoteException {
        return this.iCtSettings.setNTPSetting(server, port, autoUpdateTime, intervalTime);
    }

    public String screenLock(boolean enable) throws RemoteException {
        return this.iCtSettings.screenLock(enable);
    }

    public String openBatteryPercentage(boolean enable) throws RemoteException {
        return this.iCtSettings.openBatteryPercentage(enable);
    }

    public boolean getUserPasswordState() throws RemoteException {
        return this.iCtSettings.getUserPasswordState();
    }

    public String setUserPasswordState(boolean enable) throws RemoteException {
        return this.iCtSettings.setUserPasswordState(enable);
    }

    public int setNTPServer(String server, String port) throws RemoteException {
        return this.iCtSettings.setNTPServer(server, port);
    }

    public int setNTPIntervalTime(int time) throws RemoteException {
        return this.iCtSettings.setNTPIntervalTime(time);
    }

    public int setNTPAutoUpdateTime(boolean isAutoUpdate) throws RemoteException {
        return this.iCtSettings.setNTPAutoUpdateTime(isAutoUpdate);
    }

    public boolean setStatusBar(boolean enable) throws RemoteException {
        return this.iCtSettings.setStatusBar(enable);
    }

    /**
     * Turns a false service result into a plain Exception, so callers get no return value and must
     * catch. A RemoteException also passes through because the method declares Exception.
     */
    public void setNetworkSelectionMode(int card, boolean auto, String operatorNumeric) throws Exception {
        if (!this.iCtSettings.setNetworkSelectionMode(card, auto, operatorNumeric)) {
            throw new Exception("Operator Numeric fail");
        }
    }

    public boolean setAirplaneMode(boolean enable) throws RemoteException {
        return this.iCtSettings.setAirplaneMode(enable);
    }

    public String setLockPattern(int type, String password) throws RemoteException {
        return this.iCtSettings.setLockPattern(type, password);
    }

    /**
     * The public name differs from the remote method it calls, getLockPattern.
     */
    public int getCurrentLockPattern() throws RemoteException {
        return this.iCtSettings.getLockPattern();
    }

    public boolean setLocation(boolean enable) throws RemoteException {
        return this.iCtSettings.setLocation(enable);
    }

    public boolean setDataRoaming(boolean enable) throws RemoteException {
        return this.iCtSettings.setDataRoaming(enable);
    }

    /**
     * Starts a scan, then polls once per second, up to 60 times, while the result is the literal
     * "[]". Running out of polls throws. If the network service was never bound, this only tries
     * to bind it and returns an empty list, so the caller must call again to get a scan.
     * An interrupt while polling throws InterruptedException.
     */
    public List<OperationInfo> getAvailableNetworkList(int slot) throws Exception {
        if (this.iNetworkSettings != null) {
            this.iNetworkSettings.scanOperatorNetwork(slot);
            // The first read comes right after starting the scan and is often still empty.
            String resultLists = this.iNetworkSettings.getAvailableNetworkList();
            int timeout = 60;
            // Only the exact text "[]" counts as empty, so any other string, even an unexpected
            // one, ends the wait. Each pass reads and then sleeps, so a timeout costs up to 60
            // extra reads and about 60 seconds.
            while (timeout > 0 && resultLists.equals("[]")) {
                timeout--;
                resultLists = this.iNetworkSettings.getAvailableNetworkList();
                Thread.sleep(1000);
            }
            if (resultLists.equals("[]")) {
                throw new Exception("Scan Operation Network Timeout");
            }
            return operationInfoList(operationListTransform(resultLists));
        } else if (getAPIService(SERVICE_NETWORK) == 0) {
            this.iNetworkSettings = INetworkSetting.Stub.asInterface(this.binder);
        }
        return new ArrayList<>();
    }

    /**
     * Deletes every comma and square bracket, then splits on the word "OperatorInfo" and drops
     * empty pieces. For an invented input "[OperatorInfo A/B/1/x, OperatorInfo C/D/2/y]", this
     * gives " A/B/1/x " and " C/D/2/y", with the surrounding spaces kept. Commas inside a name are
     * removed too.
     */
    private List<String> operationListTransform(String operationList) {
        String newList = operationList.replaceAll("\\,|\\]|\\[","");
        List<String> operations = new ArrayList<>();
        for(String operation:newList.split("OperatorInfo")){
            if(operation != null && !operation.isEmpty())
                operations.add(operation);
        }
        return operations;
    }


    /**
     * Takes the first four "/"-separated fields in order: long name, short name, numeric code and
     * state. Extra fields are ignored, and spaces left by the split stay in place. A piece with
     * fewer than four fields throws ArrayIndexOutOfBoundsException, which propagates out of
     * getAvailableNetworkList.
     */
    private List<OperationInfo> operationInfoList(List<String> operations) {
        List<OperationInfo> operationInfos = new ArrayList<>();
        for(String operation:operations){
            OperationInfo info = new OperationInfo();
            String[] fields = operation.split("/");
            info.setOperatorAlphaLong(fields[0]);
            info.setOperatorAlphaShort(fields[1]);
            info.setOperatorNumeric(fields[2]);
            info.setState(fields[3]);
            operationInfos.add(info);
        }
        return operationInfos;
    }

}
