/*
 * Holds a list of Long group ids. It starts empty, so getGroupIds returns a list rather than null
 * unless setGroupIds was given null.
 */
package com.platform.protocol.monitor.response.cms;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class GroupBean {
    private List<Long> groupIds = new ArrayList<Long>();

    public GroupBean() {
    }

    public List<Long> getGroupIds() {
        return this.groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }
}
