/*
 * A request with no fields of its own; its constructor only sets the operation name
 * "cuGetUserGroups".
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUGetUserGroupsRequest extends HTTPRequest {
    public CUGetUserGroupsRequest() {
        setHeadOperation("cuGetUserGroups");
    }
}
