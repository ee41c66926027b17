/*
 * A notification type that extends HTTPNotify and adds no fields; its constructor has an empty
 * body.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPNotify;

@SuppressWarnings("unused")
public class ServerDisconnectNotify extends HTTPNotify {
    public ServerDisconnectNotify() {
    }
}
