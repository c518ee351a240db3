/*
 * Walks through the SDK's main calls end to end and prints each result instead of asserting it.
 * The settings service and the network service are both registered with Robolectric's
 * ShadowServiceManager before new CtSettings() runs, the same order CtSettingsTest uses. APNs,
 * volume, brightness and Wi-Fi are each written and then read back through the same CtSettings.
 * The operator list comes last, from the operators passed to the network service's constructor.
 */
package CTOS;

import android.binder.ctsettings.CtSettingsService;
import android.binder.ctsettings.ICtSettings;
import android.ctsettings.network.INetworkSetting;
import android.ctsettings.network.NetworkSettingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

/** Runs the SDK as an app would, with the stand-ins from stubs/ as the device's two services. */
@RunWith(RobolectricTestRunner.class)
public class CtSettingsExample {
    @Test
    public void run() throws Exception {
        // Routes android.util.Log output to standard output, so log lines appear next to the
        // println results.
        ShadowLog.stream = System.out;
        ShadowServiceManager.addBinderService("android.binder.ctsettings", ICtSettings.class, new CtSettingsService());
        ShadowServiceManager.addBinderService("android.ctsettings.network", INetworkSetting.class,
                new NetworkSettingService("Alpha Mobile/Alpha/46001/available", "Beta Tel/Beta/46002/current"));
        CtSettings settings = new CtSettings();

        // Stores two APNs on card 0. "mms" gets type "mms" and "internet" gets "default", so the
        // two entries differ in type.
        for (String name : new String[] {"internet", "mms"}) {
            Apn apn = new Apn();
            apn.setName(name);
            apn.setApn(name + ".example");
            apn.setType(name.equals("mms") ? "mms" : "default");
            apn.setMcc("460");
            apn.setMnc("01");
            settings.setApn(0, apn);
        }
        // Lists the APNs in the order they were added, here internet then mms, as the apns test
        // asserts for its own pair.
        for (Apn apn : settings.getApnList(0)) System.out.println("APN " + apn.getName() + ": " + apn.getApn() + " (" + apn.getType() + ")");
        // Selection only succeeds for a name already stored on that card, so it must come after
        // the setApn loop; getCurrentApn then returns that entry.
        settings.selectApn(0, "internet");
        System.out.println("current APN: " + settings.getCurrentApn(0).getName());

        settings.setMediaVolume(7);
        System.out.println("media volume: " + settings.getMediaVolume());
        settings.setBrightness(180);
        System.out.println("brightness: " + settings.getBrightness());

        // Wi-Fi type 2 with a static address, netmask, gateway and two DNS servers. The printed
        // map holds these under ipAddress, netmask, gateway, dns1 and dns2, alongside ssid, hidden
        // and password.
        settings.setStaticWifi("office", "secret", 2, "192.168.1.20", "255.255.255.0", "192.168.1.1", "192.168.1.1", "192.168.1.2");
        System.out.println("Wi-Fi config: " + settings.getWifiConfig());

        // Prints the two operators given to the network service above, in that order, each split
        // into its four parts.
        for (OperationInfo info : settings.getAvailableNetworkList(0)) {
            System.out.println("operator: " + info.getOperatorAlphaLong() + " / " + info.getOperatorAlphaShort()
                    + " / " + info.getOperatorNumeric() + " / " + info.getState());
        }
    }
}
