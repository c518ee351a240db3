/*
 * A plain mutable holder for one APN, with no checks in any setter. The eight text fields start as
 * null and authtype starts as 0 until set. The apns test relies on these defaults: asking for a
 * name that was never stored gives an Apn with a null name, a null apn and authtype 0.
 */
package CTOS;

/** One APN of a SIM card, as CtSettings sends it to the settings service and reads it back. */
public class Apn {
    private String name;
    private String apn;
    private String user;
    private String password;
    private String server;
    private String type;
    private String mcc;
    private String mnc;
    /**
     * Held as an int here. The apns test stores 2 and reads 2 back.
     */
    private int authtype;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getApn() { return apn; }
    public void setApn(String apn) { this.apn = apn; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getMcc() { return mcc; }
    public void setMcc(String mcc) { this.mcc = mcc; }
    public String getMnc() { return mnc; }
    public void setMnc(String mnc) { this.mnc = mnc; }
    public int getAuthtype() { return authtype; }
    public void setAuthtype(int authtype) { this.authtype = authtype; }
}
