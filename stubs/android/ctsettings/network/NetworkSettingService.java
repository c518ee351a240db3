/*
 * Stand-in for the device's "android.ctsettings.network" system service, which only the device's
 * firmware serves. It reports the operators it is given, each as "long/short/numeric/state", once a
 * scan has run; nothing else is simulated.
 */
package android.ctsettings.network;

import java.util.StringJoiner;

public class NetworkSettingService extends INetworkSetting.Stub {
    private final String[] operators;
    private boolean scanned;

    public NetworkSettingService(String... operators) { this.operators = operators; }

    @Override public void scanOperatorNetwork(int slot) { scanned = true; }

    @Override
    public String getAvailableNetworkList() {
        StringJoiner list = new StringJoiner(",", "[", "]");
        if (scanned) {
            for (String operator : operators) list.add("OperatorInfo" + operator);
        }
        return list.toString();
    }
}
