/*
 * Wraps one Android NetworkInfo together with a NetStatus derived from it at construction, a
 * signal strength the caller may set afterwards and a metered flag kept as the integer 1 or 0.
 * Only the signal strength can change after construction, and toString prints every field under
 * the UCNetworkInfo label.
 */
package com.quatetia.sdk.netstatus;

import android.net.NetworkInfo;

public class NetworkStatusInfo {
    private NetworkInfo sysNetInfo; // 对应的系统 NetWorkinfo
    private NetStatus netStatus; // 网络的连接状况
    private int signalStrength; // 信号强度
    private String currentIp; // 当前机器 IP
    private int metered;//是否计费,1 是,0 否

    public NetworkStatusInfo(NetworkInfo sysNetInfo, boolean isMetered) {
        super();
        this.sysNetInfo = sysNetInfo;
        // The status is computed once here, and getNetStatus returns it as is without asking the
        // NetworkInfo again.
        netStatus = NetStatus.fromNetworkInfo(this.sysNetInfo);
        // A true argument is stored as 1 and false as 0, which is what getMetered and toString
        // report.
        this.metered=isMetered?1:0;
    }

    public NetworkInfo getSysNetInfo() {
        return sysNetInfo;
    }

    public NetStatus getNetStatus() {
        return netStatus;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getMetered() {
        return metered;
    }

    @Override
    public String toString() {
        return "UCNetworkInfo{" +
                "sysNetInfo=" + sysNetInfo +
                ", netStatus=" + netStatus +
                ", signalStrength=" + signalStrength +
                ", currentIp='" + currentIp + '\'' +
                ", isMetered=" + metered +
                '}';
    }
}
