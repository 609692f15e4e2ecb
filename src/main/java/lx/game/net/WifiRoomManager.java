/*
 * Uses Android Wi-Fi to host or join a local game room identified by a fixed SSID. Hosting turns
 * off station Wi-Fi and any running hotspot, then starts a hotspot through the hidden
 * setWifiApEnabled call and records the outcome in apState and a host message. Joining runs in the
 * background: startSearch only sets pending, and the thread started by the constructor turns Wi-Fi
 * back on, scans, joins a network with the room SSID, and asks the room over broadcast for its
 * info. Progress shows through joinState and the shared UI message strings, and a search is
 * retried until it succeeds or fails three times.
 */
package lx.game.net;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.jalnetor.game.JalneTorGame;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import app.game.GameWorld;
import app.game.Panel2;
import app.game.UiMessages;
import lx.game.core.Logger;

public class WifiRoomManager implements Runnable {
	public static String statusText = "";
	private boolean connected = false;
	private String roomSsid = "gamewifihot001";
	private String roomPassword = "";
	public static int scanState;
	public static int apState;
	public static int joinState;
	private boolean pending;
	private WifiManager wifiManager;
	private List<ScanResult> scanResults;

	/**
	 * The thread loops without end, checking pending about every 60 ms.
	 */
	public WifiRoomManager() {
		try {
			new Thread(this).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void hostRoom(boolean swAp) {
		initWifi();
		Context ctx = JalneTorGame.androidIns;
		createRoomHotspot(ctx, this.roomSsid, this.roomPassword);
	}

	/**
	 * Fetches the system WifiManager once and caches it. wifiEnabledAtStart records whether Wi-Fi
	 * was already enabled (state 3, WIFI_STATE_ENABLED) at that first call.
	 */
	public boolean initWifi() {
		Context ctx = JalneTorGame.androidIns;
		if (this.wifiManager == null) {
			this.wifiManager = ((WifiManager) ctx.getSystemService("wifi"));
			if (this.wifiManager.getWifiState() == 3) {
				this.wifiEnabledAtStart = true;
			}
		}
		return this.wifiManager != null;
	}

	/**
	 * Wi-Fi is switched off here, and the run loop switches it back on before scanning on its next
	 * pass. retryCount restarts at 0 for the new search.
	 */
	public void startSearch() {
		disableWifi();
		this.pending = true;
		this.retryCount = 0;
	}

	// Joins the first scanned network whose SSID is the room's SSID.
	public List<ScanResult> connectFoundRoom() {
		// scanResults must already be set, as run does before calling. Only the first matching
		// SSID is tried; joinState becomes 1 when enableNetwork reports success and 0 otherwise.
		for (int i = 0; i < this.scanResults.size(); i++) {
			if (((ScanResult) this.scanResults.get(i)).SSID
					.equals(this.roomSsid)) {
				UiMessages.joinMessage = "找到游戏房间开始连接中...";
				try {
					WifiConfiguration wifiConfig = buildClientConfig(
							this.roomSsid, this.roomPassword, 0);

					int netId = this.wifiManager.addNetwork(wifiConfig);
					boolean ok = this.wifiManager.enableNetwork(netId, true);
					this.wifiManager.reconnect();
					this.wifiManager.getConnectionInfo();
					this.connected = ok;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (this.connected) {
					joinState = 1;
					UiMessages.joinMessage = "";
				} else {
					joinState = 0;
					UiMessages.joinMessage = "";
				}
				break;
			}
		}
		return this.scanResults;
	}

	private WifiConfiguration findConfiguredNetwork(String ssid) {
		for (Iterator<WifiConfiguration> iterator = this.wifiManager
				.getConfiguredNetworks().iterator(); iterator.hasNext();) {
			WifiConfiguration wc = iterator.next();
			// Saved configurations store the SSID wrapped in double quotes, so the name is quoted
			// before comparing.
			if (wc.SSID.equals("\"" + ssid + "\"")) {
				return wc;
			}
		}
		return null;
	}

	/**
	 * Type 0 builds an open network, 1 a hidden WEP network with the password as key 0, and 2 a
	 * hidden WPA network with a pre-shared key; any other type sets only the SSID. Building the
	 * config also deletes any saved network with the same SSID, so addNetwork then adds a fresh
	 * entry.
	 */
	private WifiConfiguration buildClientConfig(String NetworkSSID,
			String NetworkPasswd, int Type) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		config.SSID = ("\"" + NetworkSSID + "\"");
		// An already saved network with the same SSID is removed first.
		WifiConfiguration tempConfig = findConfiguredNetwork(NetworkSSID);
		if (tempConfig != null) {
			this.wifiManager.removeNetwork(tempConfig.networkId);
		}
		if (Type == 0) {
			config.allowedKeyManagement.set(0);
		} else if (Type == 1) {
			config.hiddenSSID = true;
			config.wepKeys[0] = ("\"" + NetworkPasswd + "\"");
			config.allowedAuthAlgorithms.set(0);
			config.allowedAuthAlgorithms.set(1);
			config.allowedKeyManagement.set(0);
			config.wepTxKeyIndex = 0;
		} else if (Type == 2) {
			config.preSharedKey = ("\"" + NetworkPasswd + "\"");
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(0);
			config.allowedGroupCiphers.set(2);
			config.allowedKeyManagement.set(1);
			config.allowedPairwiseCiphers.set(1);
			config.allowedGroupCiphers.set(3);
			config.allowedPairwiseCiphers.set(2);
			config.status = 2;
		}
		return config;
	}

	/**
	 * Types 17 to 20 fill in different key and cipher settings. enableHotspot uses 20, which sets
	 * ciphers and protocols but no key. Unlike the client config, the SSID is not quoted here.
	 */
	public WifiConfiguration buildApConfig(String ssid, String key, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;

		if (type == 17) {
			config.hiddenSSID = false;
			config.status = 2;
			config.allowedKeyManagement.set(0);
			config.allowedProtocols.set(0);
			config.allowedProtocols.set(1);
			config.allowedPairwiseCiphers.set(1);
			config.allowedPairwiseCiphers.set(2);
			config.allowedGroupCiphers.set(0);
			config.allowedGroupCiphers.set(1);
			config.allowedGroupCiphers.set(2);
			config.allowedGroupCiphers.set(3);
			config.preSharedKey = null;
		} else if (type == 18) {
			config.hiddenSSID = true;
			config.wepKeys[0] = ("\"" + key + "\"");
			config.allowedAuthAlgorithms.set(1);
			config.allowedGroupCiphers.set(3);
			config.allowedGroupCiphers.set(2);
			config.allowedGroupCiphers.set(0);
			config.allowedGroupCiphers.set(1);
			config.allowedKeyManagement.set(0);
			config.wepTxKeyIndex = 0;
		} else if (type == 19) {
			config.preSharedKey = ("\"" + key + "\"");
			config.hiddenSSID = false;
			config.allowedAuthAlgorithms.set(0);
			config.priority = 10000;
			config.allowedGroupCiphers.set(2);
			config.allowedKeyManagement.set(4);
			config.allowedPairwiseCiphers.set(1);
			config.allowedProtocols.set(0);
			config.allowedGroupCiphers.set(3);
			config.allowedProtocols.set(1);
			config.allowedPairwiseCiphers.set(2);
			config.status = 2;
		} else if (type == 20) {
			config.status = 2;
			config.allowedGroupCiphers.set(2);
			config.allowedGroupCiphers.set(3);
			config.allowedPairwiseCiphers.set(1);
			config.allowedPairwiseCiphers.set(2);
			config.allowedProtocols.set(1);
		}
		return config;
	}

	/**
	 * Station Wi-Fi and any running hotspot are turned off first, then the hotspot is started for
	 * the room SSID.
	 */
	public void createRoomHotspot(Context cx, String SSID, String password) {
		disableWifi();
		disableHotspot();
		enableHotspot(SSID, password);
	}

	// setWifiApEnabled is a hidden API, so it is reached through reflection.
	private void enableHotspot(String ssid, String password) {
		boolean useTwoParams = false;
		if (this.wifiManager != null) {
			try {
				Method method2 = this.wifiManager.getClass().getMethod(
						"setWifiApEnabled",
						new Class[] { WifiConfiguration.class, Boolean.TYPE });
				WifiConfiguration netConfig = buildApConfig(ssid, password, 20);
				useTwoParams = ((Boolean) method2.invoke(this.wifiManager,
						new Object[] { netConfig, Boolean.valueOf(true) }))
						.booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// apState and the host message report success only when the reflective call returns true;
		// a missing method or any exception counts as failure.
		if (useTwoParams) {
			apState = 1;

			UiMessages.hostMessage = "房间创建成功,等待玩家加入!";
		} else {
			apState = 0;
			UiMessages.hostMessage = "房间创建失败!可能您的设备不支持创建!";
		}
	}

	public void disableWifi() {
		apState = 0;
		if ((this.wifiManager != null) && (this.wifiManager.isWifiEnabled())) {
			this.wifiManager.setWifiEnabled(false);
		}
	}

	public void enableWifi() {
		initWifi();
		if (this.wifiManager != null) {
			this.wifiManager.setWifiEnabled(true);
			System.out.println("");
		}
	}

	public void disableHotspot() {
		apState = 0;
		if (this.wifiManager != null) {
			try {
				// The current hotspot configuration is read and passed back together with false to
				// turn the hotspot off.
				Method method = this.wifiManager.getClass().getMethod(
						"getWifiApConfiguration", new Class[0]);
				method.setAccessible(true);

				WifiConfiguration config = (WifiConfiguration) method.invoke(
						this.wifiManager, new Object[0]);

				Method method2 = this.wifiManager.getClass().getMethod(
						"setWifiApEnabled",
						new Class[] { WifiConfiguration.class, Boolean.TYPE });
				method2.invoke(this.wifiManager, new Object[] { config,
						Boolean.valueOf(false) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private int retryCount;
	public boolean wifiEnabledAtStart;

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		while (true) {
			if (this.pending) {
				this.connected = false;
				joinState = 0;
				boolean success;
				// Retries once a second until a WifiManager is available, turning Wi-Fi off on
				// each pass.
				do {
					success = initWifi();
					disableWifi();

					try {
						Thread.sleep(1000L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} while (!success);
				if (!success) {
					System.out.println("");
					return;
				}
				if (!this.wifiManager.isWifiEnabled()) {
					this.wifiManager.setWifiEnabled(true);
					Logger.log((Object) "");
					UiMessages.joinMessage = "";
				}
				int state = 0;
				int i = 0;
				// Polls the Wi-Fi state once a second, at most five times, until it reaches 3
				// (enabled).
				do {
					state = this.wifiManager.getWifiState();
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					i++;
				} while ((state != 3) && (i <= 4));
				// A fresh scan is started only when scanState is 3; otherwise the scan results
				// already held by the system are used.
				if (scanState == 3) {
					this.wifiManager.startScan();
					UiMessages.joinMessage = "";
				}
				List tempList = this.wifiManager.getScanResults();
				if (tempList != null) {
					this.scanResults = tempList;
					connectFoundRoom();
				}
				i = 0;
				// Waits up to seven half-second steps, about 3.5 s, for connectFoundRoom to have
				// set joinState to 1.
				do {
					try {
						Thread.sleep(500L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					if (joinState == 1) {
						break;
					}
					i++;
				} while (i <= 6);

				if (joinState != 1) {
					UiMessages.joinMessage = "没有搜索到游戏房间!";
				} else {
					// After joining, a broadcast client first asks for room info and is polled
					// every 500 ms for up to seven steps. A second client is then started with the
					// link request.
					JalneTorGame.initBroadcastClient(GameWorld.deviceId,
							GameWorld.emptyText2, "getinfo", true, 0);
					i = 0;
					while (true) {
						try {
							Thread.sleep(500L);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						if ((JalneTorGame.bc != null)
								&& (JalneTorGame.bc.infoReceived)) {
							UiMessages.joinMessage = "获得房间信息成功!";
							break;
						}
						if (++i > 6) {
							UiMessages.joinMessage = "没有搜索到游戏房间!";
							break;
						}
					}
					JalneTorGame.initBroadcastClient(GameWorld.deviceId,
							GameWorld.emptyText2, "link", true, 0);

					if ((JalneTorGame.bc != null)
							&& (JalneTorGame.bc.infoReceived)) {
						UiMessages.joinMessage = "获得房间信息成功!";
					}
				}
				// A search counts as done only when the network join worked and room info arrived;
				// otherwise retryCount grows and its value is shown.
				if (this.connected && (JalneTorGame.bc != null) && (JalneTorGame.bc.infoReceived)) {
					this.pending = false;
					Panel2.showNamed("");
					UiMessages.joinMessage = "连接成功!请房主开始游戏吧!";
				} else {
					this.retryCount++;
					Panel2.showNamed("没有搜索到游戏房间!正在重试第"
							+ this.retryCount + "");
				}
				// Three failed attempts end the search even without a connection.
				if (this.retryCount > 2) {
					this.pending = false;
				}
			}
			try {
				Thread.sleep(60L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
