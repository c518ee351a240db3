package android.ctsettings.network;

interface INetworkSetting {
    void scanOperatorNetwork(int slot);
    String getAvailableNetworkList();
}
