/*
 * Receives requests the server sends, other than heartbeats, on the worker thread.
 */
package com.platform.communication;

import com.platform.protocol.HTTPNotify;

public interface Listener {
	public void onRequest(HTTPNotify msg);
}
