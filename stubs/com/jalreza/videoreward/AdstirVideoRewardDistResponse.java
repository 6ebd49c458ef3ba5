/* Stand-in for the ad-mediation SDK's distribution response: the reward that a spot gives. */
package com.jalreza.videoreward;

public class AdstirVideoRewardDistResponse {

    private int spId;
    private int nid;
    private String rewardId;
    private String currency;
    private String amount;
    private String ifa;
    private String zoneId;
    public String validation;

    public int getSpId() { return spId; }
    public void setSpId(int spId) { this.spId = spId; }
    public int getNid() { return nid; }
    public void setNid(int nid) { this.nid = nid; }
    public String getRewardId() { return rewardId; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getIfa() { return ifa; }
    public void setIfa(String ifa) { this.ifa = ifa; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
}
