/*
 * Root of the tree that getOrg fills: a list of DeviceBeans that starts empty, so callers such as
 * Example can loop over it and test isEmpty without a null check.
 */
package com.platform.protocol.monitor.response.cms;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class OrgBean {
    private List<DeviceBean> devices = new ArrayList<DeviceBean>();

    public OrgBean() {
    }

    public List<DeviceBean> getDevices() {
        return this.devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }
}
