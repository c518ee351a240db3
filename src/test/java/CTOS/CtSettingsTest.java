/*
 * Checks each CtSettings call against the in-memory services under stubs, mostly by setting a
 * value and reading it back, or by comparing the "success", 0 or true result. Every test builds
 * its CtSettings through connect, which registers a new settings service first. Only tests that
 * scan operators also register the network service. Several tests depend on call order: Bluetooth
 * must be opened before bonding and bonded before connecting, a password change must quote the
 * current one, and an APN must be stored before it can be selected. The last test registers the
 * network service only after CtSettings exists.
 */
package CTOS;

import static org.junit.Assert.*;

import android.binder.ctsettings.CtSettingsService;
import android.binder.ctsettings.ICtSettings;
import android.ctsettings.network.INetworkSetting;
import android.ctsettings.network.NetworkSettingService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class CtSettingsTest {
    /**
     * A new CtSettingsService is registered on every call, before the CtSettings is built. With
     * network set to true, the operator service is registered as well.
     */
    private CtSettings connect(boolean network) {
        ShadowServiceManager.addBinderService("android.binder.ctsettings", ICtSettings.class, new CtSettingsService());
        if (network) addNetwork();
        return new CtSettings();
    }

    /**
     * Two operators, one "available" and one "current", each as long/short/numeric/state.
     * operatorScan checks the first one field by field and the second by its numeric, 46002.
     */
    private void addNetwork() {
        ShadowServiceManager.addBinderService("android.ctsettings.network", INetworkSetting.class,
                new NetworkSettingService("Alpha Mobile/Alpha/46001/available", "Beta/B/46002/current"));
    }

    /**
     * Fills every field so the apns test can check each one round-trips. The apn value is the name
     * plus ".net", so "web" gives "web.net".
     */
    private Apn apn(String name, int authtype) {
        Apn apn = new Apn();
        apn.setName(name);
        apn.setApn(name + ".net");
        apn.setUser("u");
        apn.setPassword("p");
        apn.setServer("s");
        apn.setType("default");
        apn.setMcc("460");
        apn.setMnc("01");
        apn.setAuthtype(authtype);
        return apn;
    }

    @Test
    public void connectFindsSettingsService() throws Exception {
        // The call must reach a registered settings service; a new one reports Bluetooth as off,
        // hence false.
        assertFalse(connect(true).getBluetoothState());
    }

    @Test
    public void apns() throws Exception {
        CtSettings settings = connect(false);
        // The card-number overload of setApn returns an int code, with 0 meaning stored. The
        // nine-string overload further down returns "success" instead.
        assertEquals(0, settings.setApn(1, apn("web", 2)));
        settings.setApn(1, apn("mms", 1));
        Apn web = settings.getApn(1, "web");
        assertEquals("web.net", web.getApn());
        // Joins the remaining fields so one assert covers them all; authtype 2 comes back as the
        // int 2.
        assertEquals("u/p/s/default/460/01/2", web.getUser() + "/" + web.getPassword() + "/" + web.getServer() + "/"
                + web.getType() + "/" + web.getMcc() + "/" + web.getMnc() + "/" + web.getAuthtype());
        List<Apn> list = settings.getApnList(1);
        // The list keeps insertion order: web first, then mms.
        assertEquals("web", list.get(0).getName());
        assertEquals("mms", list.get(1).getName());
        // Selecting succeeds because mms is stored on card 1. getCurrentApn then returns mms's
        // content, so its apn is "mms.net".
        assertTrue(settings.selectApn(1, "mms"));
        assertEquals("mms.net", settings.getCurrentApn(1).getApn());
        assertEquals("success", settings.setApn("cmnet", "cmnet", "", "", "", "mmsc", "default", "460", "00"));
        // This getApn takes a name and a type and returns only the apn string. Here it returns
        // "cmnet" because the stored type "default" matches.
        assertEquals("cmnet", settings.getApn("cmnet", "default"));
        // An unknown name gives an Apn whose fields keep their defaults, not a null Apn.
        Apn unknown = settings.getApn(1, "none");
        assertNull(unknown.getName());
        assertNull(unknown.getApn());
        assertEquals(0, unknown.getAuthtype());
    }

    @Test
    public void bluetooth() throws Exception {
        CtSettings settings = connect(false);
        settings.openBluetooth();
        assertTrue(settings.getBluetoothState());
        settings.setBluetoothBle(true);
        settings.setBluetoothJustwork(true);
        // Bonding needs Bluetooth to be open, connecting needs the address to be bonded, and
        // disconnecting needs a connected device. Each call therefore succeeds only because of the
        // call before it.
        assertEquals("success", settings.bondBtDevice("00:11:22:33:44:55"));
        assertEquals("success", settings.connectBtDevice("speaker", "00:11:22:33:44:55"));
        assertEquals("success", settings.disConnectBtDevice());
        settings.closeBluetooth();
        assertFalse(settings.getBluetoothState());
    }

    @Test
    public void dateAndTime() throws Exception {
        CtSettings settings = connect(false);
        assertEquals("success", settings.setSystemTime(2025, 3, 4, 5, 6, 7));
        // Month 3 and day 4 come back zero-padded, in the form yyyy-MM-dd HH:mm:ss.
        assertEquals("2025-03-04 05:06:07", settings.getSystemTime());
        // The zone must be a valid zone ID; it is read back exactly as given.
        assertEquals("success", settings.setSystemZone("Asia/Shanghai"));
        assertEquals("Asia/Shanghai", settings.getSystemZone());
        assertEquals("success", settings.set24HourFormat(true));
        assertEquals("success", settings.setAutoRebootTime(3, 30));
    }

    @Test
    public void ntp() throws Exception {
        CtSettings settings = connect(false);
        // The NTP calls report success as the int 0 rather than a string.
        assertEquals(0, settings.setNTPSetting("ntp.example", "123", true, 60));
        assertEquals(0, settings.setNTPServer("ntp.example", "123"));
        assertEquals(0, settings.setNTPIntervalTime(30));
        assertEquals(0, settings.setNTPAutoUpdateTime(false));
    }

    @Test
    public void display() throws Exception {
        CtSettings settings = connect(false);
        settings.setBrightness(120);
        assertEquals(120, settings.getBrightness());
        settings.setScreenTimeOut(45);
        assertEquals(45, settings.getScreenTimeout());
        assertEquals("success", settings.setNavigation(true, true, false));
        assertTrue(settings.setStatusBar(false));
        assertEquals("success", settings.openBatteryPercentage(true));
    }

    @Test
    public void volumes() throws Exception {
        CtSettings settings = connect(false);
        settings.setMediaVolume(1);
        settings.setRingVolume(2);
        settings.setAlarmVolume(3);
        settings.setNotificationVolume(4);
        // Four different values, so a getter that reads the wrong stream would break the joined
        // string "1234".
        assertEquals("1234", "" + settings.getMediaVolume() + settings.getRingVolume() + settings.getAlarmVolume()
                + settings.getNotificationVolume());
    }

    @Test
    public void wifi() throws Exception {
        CtSettings settings = connect(false);
        settings.openWifi();
        settings.closeWifi();
        settings.setDhcpWifi("home", "pw", 2);
        // The three-argument setDhcpWifi stores hidden as the string "false". The four-argument
        // form, used next, takes hidden as a string.
        assertEquals("false", settings.getWifiConfig().get("hidden"));
        settings.setDhcpWifi("hidden", "true", "pw", 2);
        assertEquals("true", settings.getWifiConfig().get("hidden"));
        // A static setup keeps the DHCP fields and adds ipAddress, netmask, gateway, dns1 and
        // dns2. Each set call replaces the whole previous configuration.
        settings.setStaticWifi("office", "pw", 2, "10.0.0.5", "255.0.0.0", "10.0.0.1", "10.0.0.2", "10.0.0.3");
        assertEquals("10.0.0.5", settings.getWifiConfig().get("ipAddress"));
        settings.setStaticWifi("lab", "true", "pw", 2, "10.0.0.6", "255.0.0.0", "10.0.0.1", "10.0.0.2", "10.0.0.3");
        // getWifiConfig returns a raw Map, so values are read with get and joined as text.
        Map config = settings.getWifiConfig();
        assertEquals("lab/true/10.0.0.6", config.get("ssid") + "/" + config.get("hidden") + "/" + config.get("ipAddress"));
    }

    @Test
    public void ethernet() throws Exception {
        CtSettings settings = connect(false);
        assertEquals("success", settings.setEth(1));
        // setDHCPEth returns 0 and stores only the proxy. setStaticEth then replaces the whole
        // configuration, here with an empty proxy.
        assertEquals(0, settings.setDHCPEth("proxy:8080"));
        assertEquals("proxy:8080", settings.getEthConfig().get("proxy"));
        settings.setStaticEth("", "10.0.0.7", "255.0.0.0", "10.0.0.1", "10.0.0.2", "10.0.0.3");
        assertEquals("10.0.0.7", settings.getEthConfig().get("ipAddress"));
    }

    @Test
    public void debugMode() throws Exception {
        CtSettings settings = connect(false);
        settings.setDebugModeState(true);
        assertTrue(settings.getDebugModeState());
    }

    @Test
    public void batteryThreshold() throws Exception {
        CtSettings settings = connect(false);
        settings.setBatteryThreshold(15);
        assertEquals(15, settings.getBatteryThreshold());
    }

    @Test
    public void passwords() throws Exception {
        CtSettings settings = connect(false);
        // Passwords start empty, so the first change passes "" as both old values. A wrong old
        // admin password is refused and leaves both unchanged, which the third call confirms by
        // quoting admin and super.
        assertTrue(settings.setLoginPassword("", "", "admin", "super"));
        assertFalse(settings.setLoginPassword("wrong", "super", "a", "s"));
        assertTrue(settings.setLoginPassword("admin", "super", "a", "s"));
        // The user password follows the same rule: the old one must match, starting from "".
        assertTrue(settings.setUserPassword("", "user"));
        assertFalse(settings.setUserPassword("wrong", "other"));
        assertTrue(settings.setUserPassword("user", "other"));
        assertTrue(settings.setFactoryPassword("", "factory"));
        settings.setUserPasswordState(true);
        assertTrue(settings.getUserPasswordState());
    }

    @Test
    public void defaultApp() throws Exception {
        CtSettings settings = connect(false);
        settings.setDefaultApp("com.example.app");
        assertEquals("com.example.app", settings.getDefaultApp());
    }

    @Test
    public void factoryReset() throws Exception {
        CtSettings settings = connect(false);
        settings.setApn(0, apn("web", 0));
        // Clean mode 2 is refused with "Error parameter" before anything is cleared, so the one
        // APN remains. Mode 0 and the reset with no argument both empty the list.
        assertEquals("Error parameter", settings.factoryReset(2));
        assertEquals(1, settings.getApnList(0).size());
        assertEquals("success", settings.factoryReset(0));
        assertTrue(settings.getApnList(0).isEmpty());
        settings.setApn(0, apn("web", 0));
        assertEquals("success", settings.factoryReset());
        assertTrue(settings.getApnList(0).isEmpty());
    }

    @Test
    public void virtualKeyboard() throws Exception {
        assertEquals("success", connect(false).virtualKeyboard(1));
    }

    @Test
    public void language() throws Exception {
        assertTrue(connect(false).setLanguage("zh", "CN"));
    }

    @Test
    public void screenLock() throws Exception {
        CtSettings settings = connect(false);
        assertEquals("success", settings.screenLock(true));
        settings.setLockPattern(2, "1234");
        // The pattern type given to setLockPattern, here 2, is what getCurrentLockPattern returns.
        assertEquals(2, settings.getCurrentLockPattern());
    }

    @Test
    public void radioSettings() throws Exception {
        CtSettings settings = connect(false);
        // Automatic mode needs no numeric, so null is accepted. Manual mode accepts "46001" but
        // rejects "abc" by throwing an Exception whose message is "Operator Numeric fail".
        settings.setNetworkSelectionMode(0, true, null);
        settings.setNetworkSelectionMode(0, false, "46001");
        try {
            settings.setNetworkSelectionMode(0, false, "abc");
            fail();
        } catch (Exception e) {
            assertEquals("Operator Numeric fail", e.getMessage());
        }
        assertTrue(settings.setAirplaneMode(true));
        assertTrue(settings.setLocation(true));
        assertTrue(settings.setDataRoaming(true));
    }

    @Test
    public void operatorScan() throws Exception {
        // Each "long/short/numeric/state" string given to the network service comes back as one
        // OperationInfo, in the same order.
        List<OperationInfo> list = connect(true).getAvailableNetworkList(0);
        assertEquals(2, list.size());
        OperationInfo info = list.get(0);
        assertEquals("Alpha Mobile/Alpha/46001/available", info.getOperatorAlphaLong() + "/"
                + info.getOperatorAlphaShort() + "/" + info.getOperatorNumeric() + "/" + info.getState());
        assertEquals("46002", list.get(1).getOperatorNumeric());
    }

    @Test
    public void operatorScanBindsLateNetworkService() throws Exception {
        // Services added by earlier tests stay registered, so the network service is hidden instead.
        ShadowServiceManager.setServiceAvailability("android.ctsettings.network", false);
        // CtSettings is built while the network service is hidden, and the service is registered
        // and made available only afterwards.
        CtSettings settings = connect(false);
        addNetwork();
        ShadowServiceManager.setServiceAvailability("android.ctsettings.network", true);
        // The first scan after the service appears yields an empty list; only the second call
        // returns both operators.
        assertTrue(settings.getAvailableNetworkList(0).isEmpty());
        assertEquals(2, settings.getAvailableNetworkList(0).size());
    }
}
