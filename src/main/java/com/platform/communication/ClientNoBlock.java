/*
 * Maintains one TCP connection to a server through a non-blocking channel, with a reconnect thread
 * and a heartbeat thread. Outgoing requests become UTF-8 buffers in quSendind and are recorded in
 * listSend, so a reply can be matched by sequence number. The selector loop in Reconnector writes
 * queued buffers when the socket is writable and parses reads accumulated in receiveBuf. Replies
 * fill in and notify the waiting sent message; requests other than heartbeats go to the listener
 * on a single worker thread. Errors in the loop close the connection, and Reconnector opens a
 * fresh one after a pause.
 */
package com.platform.communication;

import com.platform.exception.HttpIncompleteException;
import com.platform.protocol.HTTPMessage;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ClientNoBlock extends Client {

	// 连接
	private Reconnector reconnector;
	// 发送心跳
	private Hearbeat hb;

	private SocketChannel client;
	private InetSocketAddress ip;
	private Selector selector;
	/**
	 * Sent messages awaiting replies, in send order; receive searches it by seq and the heartbeat
	 * thread prunes it.
	 */
	private List<MessageInfo> listSend;
	/**
	 * Guarded by its own monitor because caller threads add to it in sendData while the selector
	 * thread drains it in send.
	 */
	private Queue<ByteBuffer> quSendind = new LinkedList<ByteBuffer>();

	/**
	 * Holds bytes read but not yet parsed, kept in write mode between reads; starts at 2 MB and
	 * can grow.
	 */
	ByteBuffer receiveBuf;

	private Listener listener;
	/**
	 * One worker thread with a queue of up to 1024 tasks; when the queue is full, execute throws
	 * and the message is dropped.
	 */
	private ExecutorService executor;
	private static final int threadPoolSize = 1;
	private static final int threadPoolQueueMaxLength = 1024;

	public ClientNoBlock(String serverIp, int serverPort, Listener listener) {
		setServerIp(serverIp);
		setServerPort(serverPort);
		ip = new InetSocketAddress(getServerIp(), getServerPort());
		listSend = new ArrayList<MessageInfo>();
		hb = new Hearbeat();
		reconnector = new Reconnector();
		this.listener = listener;
		receiveBuf = ByteBuffer.allocate(1024 * 1024 * 2);
		// 创建threadPoolQueueMaxLength大小的队列, 命令分发线程最多进行threadPoolSize的缓存
		executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS,
				new ArrayBlockingQueue<Runnable>(threadPoolQueueMaxLength));
	}

	/**
	 * Blocking connect with a 3 s timeout that replaces client; selectMe later makes the channel
	 * non-blocking and skips connecting because it is already connected.
	 */
	public boolean connect() {
		return reconnector.connect();
	}

	public int start() {
		reconnector.start();
		hb.start();
		return 0;
	}

	public boolean getIsConnected() {
		if (client == null) {
			return false;
		}
		return client.isConnected();
	}

	/**
	 * Besides closing the selector and socket and emptying both buffers, it queues a
	 * serverDisconnect message for the listener.
	 */
	public int closeMe() {
		try {
			if (selector != null && selector.isOpen()) {
				selector.close();
				selector = null;
			}
			if (client != null) {
				client.socket().close();
				client.close();
				client = null;
			}
			clearData();
			receiveBuf.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			try {
				MessageInfo msgRecv = new MessageInfo();
				msgRecv.operation = "serverDisconnect";
				executor.execute(new RequestProcessTask(listener, msgRecv));
			} catch (RejectedExecutionException e) {
			}
		}
		return 0;
	}

	/**
	 * 添加到发送队列
	 * 
	 * @param msg
	 */
	public void addData(MessageInfo msg) {
		synchronized (listSend) {
			listSend.add(msg);
		}
	}

	public void clearData() {
		synchronized (listSend) {
			listSend.clear();
		}
	}

	/**
	 * Removes at most one message per call: the first, in list order, sent more than 10 s ago. msg
	 * is reset to null for each fresher entry, so nothing is removed when none is stale.
	 */
	public void clearDataOutdate() {
		synchronized (listSend) {
			MessageInfo msg = null;
			for (Iterator<MessageInfo> it = listSend.iterator(); it.hasNext();) {
				msg = it.next();
				long now = System.currentTimeMillis();
				long ela = now - msg.timeSend;
				if (ela > 10 * 1000) {
					break;
				} else {
					msg = null;
				}
			}
			if (msg != null) {
				listSend.remove(msg);
			}
		}
	}

	public void deleteSendMsg(MessageInfo msg) {
		synchronized (listSend) {
			listSend.remove(msg);
		}
	}

	/**
	 * Linear scan; if two messages share a seq, the one sent earlier matches.
	 */
	public MessageInfo searchData(long seq) {
		MessageInfo msg = null;
		synchronized (listSend) {
			for (Iterator<MessageInfo> it = listSend.iterator(); it.hasNext();) {
				msg = it.next();
				if (msg.seq == seq) {
					return msg;
				}
			}
		}
		return null;
	}

	/**
	 * The message goes into listSend before its bytes are queued, so a reply cannot arrive before
	 * the message can be found. wakeup makes a blocked select return so the loop can turn on
	 * OP_WRITE.
	 */
	public int sendData(MessageInfo msg) {
		if (client != null && client.isConnected()) {
			addData(msg);
			String sendData = msg.sendBody.toString();
			ByteBuffer bf = getByteBuffer(sendData);
			synchronized (quSendind) {
				quSendind.offer(bf);
			}
			if (this.selector != null) {
				try {
					this.selector.wakeup();
				} catch (Exception e) {
				}
			}
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * The heartbeat body is not recorded in listSend; replies whose operation is heartbeat are
	 * skipped in receive.
	 */
	public int sendHeartbeat(String operation) {
		if (client != null && client.isConnected()) {
			String hbBody = Parser.generateHearbeat();
			ByteBuffer bf = getByteBuffer(hbBody);
			synchronized (quSendind) {
				quSendind.offer(bf);
			}
			if (this.selector != null) {
				try {
					this.selector.wakeup();
				} catch (Exception e) {
				}
			}
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Both thread flags are cleared first, then the socket and selector are closed, so the
	 * selectMe loop fails on its next pass. The executor is shut down only after closeMe has
	 * queued its disconnect notice.
	 */
	public void destroy() {
		hb.stopMe();
		reconnector.stopMe();
		closeMe();
		executor.shutdown();
	}

	public int getQuSendSize() {
		synchronized (quSendind) {
			return quSendind.size();
		}
	}

	/**
	 * Writes at most one queued buffer per call, looping until it is fully written. It returns how
	 * many remain, so selectMe keeps OP_WRITE set while any are left.
	 */
	private int send(SelectionKey key) {

		SocketChannel sc = (SocketChannel) key.channel();
		int sendCount = 0;
		synchronized (quSendind) {
			if (quSendind.size() > 0) {
				ByteBuffer send = quSendind.poll();
				try {
					while (send.hasRemaining()) {
						sc.write(send);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			sendCount = quSendind.size();
		}
		return sendCount;

	}

	private void receive(SelectionKey key) {

		SocketChannel channel = (SocketChannel) key.channel();
		try {
			int count = channel.read(receiveBuf);// 读取数据
			if (count > 0) {// 读到数据
				// Each pass parses one message from index 0 of the backing array, moves position
				// past the parsed bytes and compacts. The unparsed remainder therefore always
				// starts at index 0 for the next pass.
				while (receiveBuf.position() > 0) {
					receiveBuf.flip();// 切换读模式
					byte[] backendBuf = receiveBuf.array();
					int parsedBytes = 0;
					int length = receiveBuf.remaining();
					HTTPMessage parseMsg = new HTTPMessage();
					try {
						parsedBytes = parseMsg.parse(backendBuf, 0, length);
						receiveBuf.position(parsedBytes);
					} catch (HttpIncompleteException e) {
						// An incomplete message leaves every byte in place; compact restores write
						// mode and the method returns to read more.
						parsedBytes = 0;
					}
					receiveBuf.compact();
					if (parsedBytes <= 0) {
						return;
					}
					MessageInfo msgRecv = new MessageInfo();
					parseProtocol(msgRecv, parseMsg);
					// Requests from the server go to the listener; anything else is treated as a
					// reply to one of our sends.
					if (parseMsg.isRequest()) {
						// 命令请求
						if (!msgRecv.operation.equals("heartbeat") && listener != null) {
							try {
								executor.execute(new RequestProcessTask(listener, msgRecv));
							} catch (RejectedExecutionException e) {
							}
						}
					} else {
						// 命令返回
						if (!msgRecv.operation.equals("heartbeat")) {

							// 查找对应的发送操作
							MessageInfo msgSend = searchData(msgRecv.seq);
							// Copies the reply onto the sent message under its monitor and wakes
							// the sender blocked in ClientManager.sendMsg. A reply with no
							// matching seq is discarded.
							if (msgSend != null) {
								// 有等待者
								synchronized (msgSend) {
									msgSend.content = msgRecv.content;
									msgSend.receiveXml = msgRecv.receiveXml;
									msgSend.xmlLen = msgRecv.xmlLen;
									msgSend.httpStatus = parseMsg.getStatusCode();
									msgSend.contentType = msgRecv.contentType;
									msgSend.session = msgRecv.session;
									msgSend.notify();
								}
								deleteSendMsg(msgSend);
							}

						}
					}
				}
			} else if (count < 0) {
				// 连接断开
				key.cancel();
				closeMe();
			} else {// 未读到数据
				// A zero-byte read into a full buffer means one message is larger than the buffer.
				// Capacity doubles, 2 MB to 4, 8, 16 and then 32 MB; once a full buffer is already
				// over 16 MB, the connection is closed instead.
				if (receiveBuf.remaining() == 0) {
					if (receiveBuf.capacity() > 1024 * 1024 * 16) {
						// > 16M
						closeMe();
					} else {
						ByteBuffer newReceiveBuf = ByteBuffer.allocate(receiveBuf.capacity() * 2);
						// flip then put copies the unparsed bytes and leaves the new buffer in
						// write mode just after them.
						receiveBuf.flip();
						newReceiveBuf.put(receiveBuf);
						receiveBuf = newReceiveBuf;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeMe();
		}
	}

	/**
	 * 一定是线程安全的
	 */
	public static ByteBuffer getByteBuffer(String str) {
		try {
			return ByteBuffer.wrap(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decodes the bytes from the array start up to position, which is the written part of a buffer
	 * in write mode. duplicate keeps the caller's position and limit untouched.
	 */
	public static String getString(ByteBuffer buffer) {
		try {
			ByteBuffer newBuf = buffer.duplicate();
			return new String(newBuf.array(), newBuf.arrayOffset(), newBuf.position(), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Every 30 s prunes at most one stale sent message, then queues a heartbeat; stopMe takes
	 * effect only after the current sleep.
	 */
	public class Hearbeat extends Thread {
		private volatile boolean run = true;

		@Override
		public void run() {
			while (run) {
				try {
					sleep(30000);
					clearDataOutdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sendHeartbeat("heartbeat");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void stopMe() {
			run = false;
		}
	}

	// 重连线程
	public class Reconnector extends Thread {
		private volatile boolean run = true;

		@Override
		public void run() {
			// selectMe blocks for as long as the connection lasts. After it returns, the thread
			// waits 5 s and then 1 s before trying again.
			while (run) {
				try {
					sleep(1000);
					selectMe();
					sleep(5000);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public boolean connect() {
			boolean res = true;
			try {
				client = SocketChannel.open();
				client.configureBlocking(true);
				client.socket().connect(ip, 3 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
				try {
					client.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return res;
		}

		public int selectMe() {
			try {
				if (client == null) {
					client = SocketChannel.open();
				}
				client.configureBlocking(false);
				selector = Selector.open();
				// Without a prior blocking connect, connect starts non-blocking here, and
				// OP_CONNECT fires once the connection can be finished.
				int selectOps = SelectionKey.OP_READ | SelectionKey.OP_CONNECT;
				client.register(selector, selectOps);
				if (!client.isConnected()) {
					client.connect(ip);
				}
				while (true) {
					int sendCount = 0;
					// The 1 s timeout rechecks the send queue and interest set even when no events
					// arrive.
					selector.select(1000);// 阻塞
					Set<SelectionKey> selectedKeys = selector.selectedKeys();
					Iterator<SelectionKey> iter = selectedKeys.iterator();
					while (iter.hasNext()) {
						SelectionKey key = iter.next();
						iter.remove();
						if (key.isConnectable()) {
							// 建立连接
							SocketChannel channel = (SocketChannel) key.channel();
							try {
								if (channel.isConnectionPending()) {
									channel.finishConnect();
									// Re-registering on the same selector only updates the
									// interest set; dropping OP_CONNECT stops the key from being
									// reported connectable again.
									selectOps &= ~SelectionKey.OP_CONNECT;
									channel.register(selector, selectOps);
								}
							} catch (Exception e) {
								if (key != null) {
									key.cancel();
									channel.socket().close();
									channel.close();
									closeMe();
								}
								return -1;
							}
						}
						if (key.isReadable()) {
							receive(key);
						}
						if (key.isWritable()) {
							sendCount = send(key);
						}
						// 对应客户端，所以一定返回false
						if (key.isAcceptable()) {
						}

						if (key.isValid() == false) {
						}
					}
					// OP_WRITE stays set only while buffers are queued; leaving it on with an
					// empty queue would make select return at once on every pass.
					if (sendCount > 0 || getQuSendSize() > 0) {
						if ((selectOps & SelectionKey.OP_WRITE) == 0) {
							selectOps = selectOps | SelectionKey.OP_WRITE;
							client.register(selector, selectOps);
						}
					} else {
						if ((selectOps & SelectionKey.OP_WRITE) != 0) {
							selectOps = selectOps & (~SelectionKey.OP_WRITE);
							client.register(selector, selectOps);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					closeMe();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return -1;
			}
		}

		public void stopMe() {
			run = false;
		}
	}
}
