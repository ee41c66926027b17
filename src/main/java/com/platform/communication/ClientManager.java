/*
 * Keeps one non-blocking client per numeric id in a process-wide singleton and routes sends
 * through it. addClient with host and port starts the new client's reconnect and heartbeat
 * threads. sendMsg queues a message and, given a timeout, blocks on that message until the receive
 * side notifies it or the wait expires.
 */
package com.platform.communication;

import java.util.HashMap;
import java.util.Map;

public class ClientManager {
	private static ClientManager _clientManager = null;

	public static ClientManager Instance() {
		if (_clientManager == null) {
			_clientManager = new ClientManager();
		}
		return _clientManager;
	}

	private Map<Long, ClientNoBlock> mapClient = new HashMap<Long, ClientNoBlock>();

	public int addClient(Long id, String serverIp, int serverPort, Listener listener) {
		synchronized (mapClient) {
			ClientNoBlock clientNB = mapClient.get(id);
			if (clientNB != null) {
				// Same id and same address keeps the running client and returns -1, so nothing is
				// restarted.
				if (clientNB.getServerIp().equals(serverIp) && clientNB.getServerPort() == serverPort) {
					return -1;
				} else {
					// The old client is stopped and closed and its entry removed before the
					// replacement is started and stored.
					clientNB.destroy();
					clientNB.closeMe();
					mapClient.remove(id);
				}
			}
			ClientNoBlock client = new ClientNoBlock(serverIp, serverPort, listener);
			client.start(); // 启动
			mapClient.put(id, client);
			return 0;
		}
	}
	
	/**
	 * Stores the client as given, without starting its threads or stopping one already under this
	 * id.
	 */
	public int addClient(Long id, ClientNoBlock client) {
		mapClient.put(id, client);
		return 0;
	}
	
	public void deleteClient(Long id) {
		synchronized (mapClient) {
			ClientNoBlock client = mapClient.get(id);
			if (client != null) {
				client.destroy();
				client.closeMe();
				mapClient.remove(id);
			}
		}
	}
	
	public boolean getClientState() {
		// Reports only on the client stored under id 1.
		ClientNoBlock client = mapClient.get(1L);
		if (client != null) {
			return client.getIsConnected();
		}
		return false;
	}

	public boolean getClientState(Long clientId) {
		ClientNoBlock client = mapClient.get(clientId);
		if (client != null) {
			return client.getIsConnected();
		}
		return false;
	}
	
	public boolean hasClient(Long clientId) {
		ClientNoBlock client = mapClient.get(clientId);
		if (client != null) {
			return true;
		}
		return false;
	}

	public int sendMsg(Long id, MessageInfo msg, int timeOut) {
		int res = -1;
		ClientNoBlock client = mapClient.get(id);
		if (client != null) {
			// Holding the message's monitor from before the send until wait releases it means the
			// receiver's notify, which also locks the message, cannot run before this thread is
			// waiting.
			synchronized (msg) {
				res = client.sendData(msg);
				if (res == 0 && timeOut != 0) {
					try {
						// If no reply arrives within timeOut ms, the message keeps 408; a matching
						// reply overwrites it with the real status.
						msg.httpStatus = 408; // Request Timeout
						msg.wait(timeOut);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {

			// 1 means no client for this id, distinct from -1 for a client that is not connected.
			res = 1;
		}
		return res;
	}

}
