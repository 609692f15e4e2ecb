/*
 * Sends HTTP requests to the game server and turns the text replies into game state. A caller
 * queues one request with request or startRequest, which only fills the shared static fields.
 * applyResponse later sends it on the calling thread, reads the reply and picks a parser by
 * requestType: missions and client settings, chat lines, rankings and battle records, a rank
 * result, code redemption, or a save download. A second startRequest before applyResponse replaces
 * the first, since only one request is held. Save upload runs separately: prepareArchive builds
 * the bytes, and startUpload shows a type-4 wait panel and runs uploadArchive on a new thread,
 * which closes that panel when it finishes or fails.
 */
package lx.game.net;

import com.zenvalio.xxgamemain.dl.GameAPKSign;
import com.zenvalio.xxgamemain.dl.GameDataSum;
import com.jalnetor.game.JalneTorGame;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import app.game.GameItem;
import app.game.GameTimer;
import app.game.GameSave;
import app.game.GameWorld;
import app.game.PayManager;
import app.game.CommandRunner;
import app.game.Panel2;
import app.game.Hero;
import app.game.Mission;
import app.game.ChallengeManager;
import app.game.RewardBundle;
import app.game.HudItem;
import lx.game.chat.ChatPanel;
import lx.game.core.Logger;

public class ServerRequest {

	/**
	 * Set by startRequest and cleared by applyResponse; a queued request waits until applyResponse
	 * is called.
	 */
	public static boolean pending = false;
	/**
	 * Selects the reply parser in applyResponse: 0 game data, 1 and 2 message lists, 3 rankings, 6
	 * rank submit result, 7 code redemption, 9 save download. Other values still send the request,
	 * but the reply is dropped.
	 */
	public static int requestType = 0;
	/**
	 * When true, applyResponse shows a wait panel and postToUrl shows a network-failure message on
	 * error.
	 */
	public static boolean showErrors;
	public static String requestUrl;
	public static String requestBody;
	/**
	 * Receives chat lines for types 1 and 2; when null those replies are parsed and discarded.
	 */
	public static ChatPanel responseListener = null;
	/**
	 * Written by prepareArchive on the caller's thread and read by uploadArchive on the upload
	 * thread.
	 */
	public static byte[] archiveData = null;
	/**
	 * Value 1 makes a successful upload call exitGame2; any other value adds no action.
	 */
	public static int postUploadAction = 0;

	/**
	 * Read once at class load from a system property, with a local server as the fallback. Page
	 * names are appended directly, so the value must end with '/'.
	 */
	public static String baseUrl = System.getProperty("jalnetor.game.server", "http://127.0.0.1:8090/");
	public static String gamePagePath = "xxgame.jsp";
	/**
	 * Empty, so page 1 resolves to baseUrl alone.
	 */
	public static String extraPath = "";
	public static String bbsListPage = "getbbslist.jsp";
	public static String rankingPage = "getranking.jsp";
	public static String arenaPage = "getarena.jsp";
	public static String onlinePage = "getonline.jsp";
	public static String setRankingPage = "setranking.jsp";
	public static String codePage = "getcode.jsp";
	public static String dataSavePage = "datasave.jsp";
	public static String dataLoadPage = "dataload.jsp";
	public ServerRequest() {
	}

	/**
	 * Same as startRequest with showError true, so a wait panel and error messages are shown.
	 */
	public static void request(int type, int page, String body) {
		startRequest(type, page, body, true);
	}

	/**
	 * Records the request only, with no network work. The URL is resolved here, so later changes
	 * to baseUrl or the page fields do not affect a request already queued.
	 */
	public static void startRequest(int type, int page, String body, boolean showError) {
		pending = true;
		requestType = type;
		requestUrl = getPageUrl(page);
		requestBody = body;
		showErrors = showError;
	}

	public static String getPageUrl(int idx) {
		String str = "";
		switch (idx) {
			case 0:
				str = gamePagePath;
				break;
			case 1:
				str = extraPath;
				break;
			case 2:
				str = bbsListPage;
				break;
			case 3:
				str = rankingPage;
				break;
			case 4:
				str = arenaPage;
				break;
			case 5:
				str = onlinePage;
				break;
			case 6:
				str = setRankingPage;
				break;
			case 7:
				str = codePage;
				break;
			case 8:
				str = dataSavePage;
				break;
			case 9:
				str = dataLoadPage;
				break;
		}
		return baseUrl + str;
	}

	/**
	 * Returns the open response stream, and the caller must read and close it. A null url or body
	 * returns null without connecting and without a message. Any exception shows the failure text
	 * when showErrors is set, closes type-4 panels and returns null.
	 */
	public static InputStream postToUrl(String url, String body) {
		InputStream inputStream = null;
		PrintWriter writer = null;
		try {
			if ((url != null) && (body != null)) {
				URL target = new URL(url);
				URLConnection connection = target.openConnection();
				connection.setRequestProperty("accept", "*/*");
				connection.setRequestProperty("connection", "Keep-Alive");
				connection.setRequestProperty("contentType", "UTF-8");
				connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

				connection.setRequestProperty("Accept-Charset", "UTF-8");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				// Only a five-second read timeout is set; connecting uses the connection's default
				// timeout.
				connection.setReadTimeout(5 * 1000);
				writer = new PrintWriter(connection.getOutputStream());
				writer.print(body);
				writer.flush();
				// For HTTP, the request is completed and the status read here, so an error status
				// raises an exception that the catch below handles.
				inputStream = connection.getInputStream();
			}
		} catch (Exception e) {
			if (showErrors)
				Panel2.showNamed("网络不给力! 请稍后再试...");
			Panel2.closeType(4);
			inputStream = null;
		} finally {
			// Only the writer is closed; the response stream stays open for the caller.
			if (writer != null)
				writer.close();
		}
		return inputStream;
	}

	/**
	 * Blocks the calling thread for the whole round trip. pending is cleared first, so a nested
	 * call during processing cannot resend the same request.
	 */
	public static void applyResponse() {
		if (pending) {
			pending = false;
			// The wait panel is pushed only when errors are shown, and closeType(4) below removes
			// it once the reply is read.
			if (showErrors) {
				Panel2 waitPanel = new Panel2("", 10);
				waitPanel.panelType = 4;
				Panel2.push(waitPanel);
			}
			Logger.log("" + requestUrl);
			Logger.log("" + requestBody);
			InputStream inputStream = postToUrl(requestUrl, requestBody);

			String response = "";
			// A type-9 reply is left unread so that unzipAndLoad receives the stream from its
			// start.
			if (inputStream != null && requestType!=9) {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
					while (true) {
						String line = reader.readLine();
						if (line == null) {
							break;
						}
						// Lines are joined with no separator, so line breaks vanish. A read error
						// keeps whatever text came before it.
						response = (response + line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Logger.log("" + requestType + "" + response);
			Panel2.closeType(4);
			switch (requestType) {
				case 0:
					// response starts as "" and is never null. A failed request therefore reaches
					// this parser as an empty string.
					if (response != null) {
						String[] parts = GameWorld.splitByChar(response, '|');
						if (parts != null) {
							if (parts.length > 0) {
								// The '|' fields are: 0 last slot, 1 server index, 2 pay state, 3
								// pay message, 4 missions, 5 settings. A missing trailing field
								// leaves the earlier value in place.
								int slot = GameWorld.parseIntOrDefault(parts[0]);
								// The server value 989899898 is stored as 0.
								GameWorld.lastSlot = slot != 989899898 ? slot : 0;
							}
							if (parts.length > 1) {
								GameWorld.serverIndex = GameWorld.parseIntOrDefault(parts[1]);
							}
							if (parts.length > 2) {
								PayManager.currentState = GameWorld.parseIntOrDefault(parts[2]);
							}
							if (parts.length > 3) {
								PayManager.lastMessage = parts[3];
							}
							// The mission list is replaced only when field 4 has more than two
							// characters; a shorter field keeps the current missions.
							if ((parts.length > 4) && (parts[4].length() > 2)) {
								Mission.mapTasks.clear();
								String[] tasks = GameWorld.splitByChar(parts[4], '@');
								for (int taskIndex = 0; taskIndex < tasks.length; taskIndex++) {
									if ((tasks[taskIndex] == null) || (tasks[taskIndex].length() <= 0)) {
										continue;
									}
									// Each '-' entry must have at least five fields. Field 6 is
									// never read. Example: "7-T-D-R-X-go-y-3" gives id 7, action
									// "go" and slot 3.
									String[] taskFields = GameWorld.splitByChar(tasks[taskIndex], '-');
									String idText = taskFields[0];
									String title = taskFields[1];
									String description = taskFields[2];
									String rewardText = taskFields[3];
									String rewardData = taskFields[4];
									int slot = 0;
									String actionText = "";
									if (taskFields.length > 5) {
										actionText = taskFields[5];
									}
									if (taskFields.length > 7) {
										slot = GameWorld.parseIntOrDefault(taskFields[7]);
									}
									Mission mission = new Mission();
									mission.id = GameWorld.parseIntOrDefault(idText);
									mission.title = title;
									mission.description = description;
									mission.rewardText = rewardText;
									// The reward text is parsed into a RewardBundle and also kept
									// raw in extraText.
									mission.dialogA = new RewardBundle(rewardData);
									mission.extraText = rewardData;
									mission.actionText = actionText;
									mission.slot = slot;
									Mission.mapTasks.add(mission);
								}
							}
							if ((parts.length > 5) && (parts[5].length() > 0)) {
								String[] settings = GameWorld.splitByChar(parts[5], '-');
								// a zero value keeps the current setting for these entries
								if (settings.length > 0) {
									int value = GameWorld.parseIntOrDefault(settings[0]);
									if (value != 0) {
										CommandRunner.pollInterval = value;
									}
								}
								if (settings.length > 1) {
									int value = GameWorld.parseIntOrDefault(settings[1]);
									if (value != 0) {
										CommandRunner.heartbeatSeconds = value;
									}
								}
								if (settings.length > 2) {
									int value = GameWorld.parseIntOrDefault(settings[2]);
									if (value != 0) {
										CommandRunner.maxSessionTime = value;
									}
								}
								if (settings.length > 3) {
									int value = GameWorld.parseIntOrDefault(settings[3]);
									if (value != 0) {
										CommandRunner.retryDelay = value;
									}
								}
								if (settings.length > 4) {
									int value = GameWorld.parseIntOrDefault(settings[4]);
									if (value != 0) {
										CommandRunner.batchSize = value;
									}
								}
								if (settings.length > 5) {
									int value = GameWorld.parseIntOrDefault(settings[5]);
									if (value != 0) {
										CommandRunner.frameDelay = value;
									}
								}
								if (settings.length > 6) {
									int value = GameWorld.parseIntOrDefault(settings[6]);
									if (value != 0) {
										CommandRunner.maxCount = value;
									}
								}
								if (settings.length > 7) {
									// Unlike the guarded entries, settings 7 to 10 and 12 to 18
									// are stored even when zero. Example: "30-0-0" sets
									// pollInterval to 30 and leaves the next two unchanged.
									CommandRunner.minLevel = GameWorld.parseIntOrDefault(settings[7]);
								}
								if (settings.length > 8) {
									CommandRunner.flagOff = GameWorld.parseIntOrDefault(settings[8]);
								}
								if (settings.length > 9) {
									CommandRunner.invalidIndex = GameWorld.parseIntOrDefault(settings[9]);
								}
								if (settings.length > 10) {
									CommandRunner.zeroCount = GameWorld.parseIntOrDefault(settings[10]);
								}
								if (settings.length > 11) {
									int value = GameWorld.parseIntOrDefault(settings[11]);
									if (value != 0) {
										CommandRunner.spawnCount = value;
									}
								}
								if (settings.length > 12) {
									CommandRunner.repeatCount = GameWorld.parseIntOrDefault(settings[12]);
								}
								if (settings.length > 13) {
									CommandRunner.unusedSlot = GameWorld.parseIntOrDefault(settings[13]);
								}
								if (settings.length > 14) {
									CommandRunner.speedLimit = GameWorld.parseIntOrDefault(settings[14]);
								}
								if (settings.length > 15) {
									CommandRunner.columnCount = GameWorld.parseIntOrDefault(settings[15]);
								}
								if (settings.length > 16) {
									CommandRunner.rowCount = GameWorld.parseIntOrDefault(settings[16]);
								}
								if (settings.length > 17) {
									CommandRunner.gridSize = GameWorld.parseIntOrDefault(settings[17]);
								}
								if (settings.length > 18) {
									CommandRunner.scoreStep = GameWorld.parseIntOrDefault(settings[18]);
								}
								if (settings.length > 19) {
									int value = GameWorld.parseIntOrDefault(settings[19]);
									if (value != 0) {
										CommandRunner.timeLimit = value;
									}
								}
								if (settings.length > 20) {
									int value = GameWorld.parseIntOrDefault(settings[20]);
									if (value != 0) {
										GameWorld.maxCache = value;
									}
								}
							}
						}
					}
					// Runs after any type-0 reply, including an empty one from a failed request,
					// so data is marked ready even when nothing was parsed.
					GameWorld.dataReady = 1;
					GameTimer.recoverStamina();
					GameDataSum.setDATASDK();
					break;
				case 1:
				case 2:
					// The listener is cleared only for a non-empty reply, so an empty reply keeps
					// the shown messages.
					if (response != null && response.length() > 0) {
						String[] messages = GameWorld.splitByChar(response, '|');
						if (responseListener != null) {
							responseListener.clearMessages();
						}

						for (int messageIndex = 0; messageIndex < messages.length; messageIndex++) {
							// Empty entries and entries starting with '@' are skipped.
							if ((messages[messageIndex] == null) || (messages[messageIndex].length() <= 0) || (messages[messageIndex].charAt(0) == '@')) {
								continue;
							}
							String[] fields = GameWorld.splitByChar(messages[messageIndex], '&');
							String sender = fields[0];
							String text = "";
							String author = "";
							String time = "";
							if (fields.length > 0) {
								sender = fields[0];
							}
							if (fields.length > 1) {
								text = fields[1];
							}
							if (fields.length > 2) {
								author = fields[2];
							}
							if (fields.length > 3) {
								time = fields[3];
								// Cuts at the last '.', so "10:00:00.0" becomes "10:00:00".
								int dot = time.lastIndexOf(46);
								if (dot != -1) {
									time = time.substring(0, dot);
								}
							}
							// Example: "a&hi&Bob&10:00:00.0" gives "Bob   10:00:00}|hi".
							String line = "" + author + "   " + time + "}|" + text;
							if (responseListener != null) {
								responseListener.addMessage(line);
							}
						}
					}
					break;
				case 3:
					if ((response != null) && (response.length() > 0)) {
						// A reply of exactly "1" exits the game, and "vv" is ignored. Anything
						// else is parsed as rankings.
						if ("1".equals(response)) {
							JalneTorGame.exitGame();
						} else if (!"vv".equals(response)){
							// header fields come before '&', ranking entries after it
							int separator = response.indexOf("&");
							if (separator != -1) {
								String header = response.substring(0, separator);
								String[] headerFields = GameWorld.splitByChar(header, '|');
								if (headerFields != null) {
									// Header values missing from the reply default to 999. They
									// are written to GameWorld only when a header is present.
									int scoreA = 999;
									int scoreB = 999;
									int maxX = 999;
									int maxY = 999;
									int maxZ = 999;
									if (headerFields.length > 0) {
										scoreA = GameWorld.parseIntOrDefault(headerFields[0]);
									}
									if (headerFields.length > 1) {
										scoreB = GameWorld.parseIntOrDefault(headerFields[1]);
									}
									if (headerFields.length > 2) {
										maxX = GameWorld.parseIntOrDefault(headerFields[2]);
									}
									if (headerFields.length > 3) {
										// Field 3 holds battle records separated by backslashes.
										// hudItems is cleared only when this field exists.
										String[] battles = GameWorld.splitByChar(headerFields[3], '\\');
										ChallengeManager.hudItems.clear();
										for (int battleIndex = 0; battleIndex < battles.length; battleIndex++) {
											if ((battles[battleIndex] == null) || (battles[battleIndex].length() <= 0)) {
												continue;
											}
											// Record fields in order: attacker name, defender
											// name, result flag, time, attacker rank, defender
											// rank, attacker id, defender id.
											String[] battle = GameWorld.splitByChar(battles[battleIndex], ',');
											String attackerId = "";
											String defenderId = "";
											String attackerName = "";
											String defenderName = "";
											String resultFlag = "";
											String timeText = "";
											String attackerRank = "";
											String defenderRank = "";
											int color = GameItem.colorWhite;
											if (battle.length > 0) {
												attackerName = battle[0];
											}
											if (battle.length > 1) {
												defenderName = battle[1];
											}
											if (battle.length > 2) {
												resultFlag = battle[2];
											}
											if (battle.length > 3) {
												timeText = battle[3];
												// Unlike chat times, this cuts at the first '.'.
												int dot = timeText.indexOf(46);
												if (dot != -1) {
													timeText = timeText.substring(0, dot);
												}
											}
											if (battle.length > 4) {
												attackerRank = battle[4];
											}
											if (battle.length > 5) {
												defenderRank = battle[5];
											}
											if (battle.length > 6) {
												attackerId = battle[6];
											}
											if (battle.length > 7) {
												defenderId = battle[7];
											}

											// Records with fewer than two fields are dropped.
											if (battle.length > 1) {
												String resultText = " 失败 排行不变";
												// For flag "0", the defender check runs second. When
												// the local device is both attacker and defender,
												// the defender text and red colour win. Otherwise,
												// if the device is neither side, the record keeps
												// the default failure text and white.
												if ("0".equals(resultFlag)) {
													if (attackerId.equals(GameWorld.deviceId)) {
														attackerName = "";
														if ("-1".equals(attackerRank)) {
															resultText = "" + "";
														} else {
															resultText = "" + "" + attackerRank;
														}
														color = GameItem.COLOR_GREEN;
													} else {
														resultText = " 失败 排行不变";
													}
													if (defenderId.equals(GameWorld.deviceId)) {
														defenderName = "";
														if ("-1".equals(defenderRank)) {
															resultText = "" + "";
														} else {
															resultText = "" + "" + defenderRank;
														}
														color = GameItem.COLOR_RED;
													}
												} else {
													// For any other flag, the record is green when the
													// local device took part, and its text depends on
													// the side.
													if (attackerId.equals(GameWorld.deviceId)) {
														attackerName = "";
														resultText = " 我输了 排行不变";
														color = GameItem.COLOR_GREEN;
													}
													if (defenderId.equals(GameWorld.deviceId)) {
														defenderName = "";
														color = GameItem.COLOR_GREEN;
														resultText = " 你赢了 排行不变";
													}
												}
												String displayText = "" + attackerName + "" + defenderName + resultText;
												HudItem item = new HudItem();
												item.attackerId = attackerId;
												item.defenderId = defenderId;
												item.attackerName = attackerName;
												item.defenderName = defenderName;
												item.resultText = resultText;
												item.timeText = timeText;
												item.attackerRank = attackerRank;
												item.defenderRank = defenderRank;
												item.displayText = displayText;
												item.color = color;
												ChallengeManager.hudItems.add(item);
											}
										}
									}
									if (headerFields.length > 4) {
										maxY = GameWorld.parseIntOrDefault(headerFields[4]);
									}
									if (headerFields.length > 5) {
										maxZ = GameWorld.parseIntOrDefault(headerFields[5]);
									}
									GameWorld.scoreA = scoreA;
									GameWorld.scoreB = scoreB;
									GameWorld.maxX = maxX;
									GameWorld.maxY = maxY;
									GameWorld.maxZ = maxZ;
								}
								// What follows the first '&' becomes the ranking list. When '&' is
								// the last character, the list is empty.
								if (separator + 1 < response.length()) {
									response = response.substring(separator + 1, response.length());
								} else {
									response = "";
								}
							}
							// Entries that fail to parse end the loop through the empty catch
							// below. Heroes already added are kept.
							ArrayList<Hero> heroes = new ArrayList<Hero>();
							try {
								String[] entries = GameWorld.splitByChar(response, '|');
								for (int entryIndex = 0; entryIndex < entries.length; entryIndex++) {
									String[] fields = GameWorld.splitByChar(entries[entryIndex], '-');
									// The check allows three fields, but indexes 3 to 26 are read
									// directly, so an entry needs 27 fields to be added.
									if (fields.length < 3) {
										continue;
									}
									String titleText = "0";
									Hero hero = new Hero();
									// The index counts every entry, including skipped ones.
									hero.rankIndex = entryIndex;
									hero.id = fields[0];
									hero.name = fields[2].trim();
									hero.level = GameWorld.parseIntOrDefault(fields[1]);
									hero.npcId = GameWorld.parseIntOrDefault(fields[3]);
									hero.hpMax = GameWorld.parseIntOrDefault(fields[4]);
									hero.attackBase = GameWorld.parseIntOrDefault(fields[5]);
									hero.defenseBase = GameWorld.parseIntOrDefault(fields[6]);
									hero.crit = GameWorld.parseIntOrDefault(fields[7]);
									hero.dodge = GameWorld.parseIntOrDefault(fields[8]);
									hero.attackFree = GameWorld.parseIntOrDefault(fields[9]);
									hero.icon = GameWorld.parseIntOrDefault(fields[10]);
									hero.rsk1Lv = GameWorld.parseIntOrDefault(fields[11]);
									hero.rsk2Lv = GameWorld.parseIntOrDefault(fields[12]);
									hero.rsk3Lv = GameWorld.parseIntOrDefault(fields[13]);
									hero.rsk4Lv = GameWorld.parseIntOrDefault(fields[14]);
									hero.ysk1 = GameWorld.parseIntOrDefault(fields[15]);
									hero.ysk2 = GameWorld.parseIntOrDefault(fields[16]);
									hero.ysk3 = GameWorld.parseIntOrDefault(fields[17]);
									hero.ysk4 = GameWorld.parseIntOrDefault(fields[18]);
									hero.ysk1Lv = GameWorld.parseIntOrDefault(fields[19]);
									hero.ysk2Lv = GameWorld.parseIntOrDefault(fields[20]);
									hero.ysk3Lv = GameWorld.parseIntOrDefault(fields[21]);
									hero.ysk4Lv = GameWorld.parseIntOrDefault(fields[22]);
									hero.attackSum = GameWorld.parseIntOrDefault(fields[23]);
									hero.type = GameWorld.parseIntOrDefault(fields[24]);
									hero.onlineTime = GameWorld.parseIntOrDefault(fields[25]);
									hero.phantomLayer = GameWorld.parseIntOrDefault(fields[26]);
									// The portrait field at index 27 is used only when there are
									// at least 29 fields. With exactly 28 fields it falls back to
									// "0".
									if (fields.length > 28) {
										titleText = fields[27];
									}
									hero.portrait = GameWorld.parseIntOrDefault(titleText);
									heroes.add(hero);
								}
							} catch (Exception e) {

							}
							// An empty result keeps the previous list. When rankType is "4", the
							// old challenge list is cleared before its reference is replaced, so
							// other holders of that list see it emptied.
							if (heroes.size() > 0) {
								if ("4".equals(GameWorld.rankType)) {
									ChallengeManager.challenges.clear();
									ChallengeManager.challenges = heroes;
								} else {
									GameSave.primarySlots = heroes;
								}
							}
						}
					}
					break;
				case 6:
					if (response != null) {
						String[] parts = GameWorld.splitByChar(response, '|');
						if ((parts != null) && (parts.length > 0)) {
							// Needs an empty first field and a second field. Example: fields ""
							// and "4" give rank 5, because the server value is zero-based.
							if ("".equals(parts[0]) && (parts.length > 1)) {
								int newRank = GameWorld.parseIntOrDefault(parts[1]) + 1;
								ChallengeManager.showResultMessage(0, newRank);
								ChatPanel.sendMessage("", GameWorld.emptyText2 + "" + GameWorld.lastActorTitle + "" + newRank,
										false);
							}
						}
					}
					break;
				case 7:
					if ((response != null) && (response.length() > 0)){
						char code = response.charAt(0);
						// The first character is the result code and the rest is its payload. Code
						// 'O' needs at least one payload character.
						String payload = response.substring(1,response.length());
						switch(code){
						case 'O':
							char kind = payload.charAt(0);
							if(kind == '&') {
                                // The '&' list form receives the payload with its leading '&'.
                                CommandRunner.runCommandList(payload);
                            } else if(kind == '@') {
                                // Equal to the payload without its leading '@'.
                                CommandRunner.runCommand(response.substring(2,response.length()));
                            } else {
                                new RewardBundle(payload).claimWith(true);
                            }
							// Runs after any 'O' reply, whichever branch handled the payload.
							RewardBundle.refillCountdown();
							break;
						case 'W':
							Panel2.showNamed("");
							break;
						case 'X':
							Panel2.showNamed("这个号码已被领取过了!");
							break;
						}
					}
					break;
				case 9:
					// The stream is passed on unread and is not closed here.
					if (inputStream != null) {
						GameWorld.unzipAndLoad(inputStream);
					}
					break;
			}
		}
	}

	/**
	 * Does nothing while any panel is on the stack. Otherwise it sets gold from mapCount, clears
	 * the archive, packs the data and starts the upload.
	 */
	public static void prepareArchive() {
		if (Panel2.stack.size() <= 0) {
			GameWorld.gold = GameWorld.mapCount;
			GameWorld.archive.clear();
			archiveData = GameWorld.buildPackage();

			startUpload();
		}
	}

	/**
	 * The wait panel is pushed on the caller's thread, and uploadArchive closes it from the new
	 * thread. The anonymous Thread subclass adds nothing.
	 */
	public static void startUpload() {
		Panel2 waitPanel = new Panel2("", 10);
		waitPanel.panelType = 4;
		Panel2.push(waitPanel);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServerRequest.uploadArchive();
			}
		}) {

		}.start();
	}

	/**
	 * When archiveData is null, or on Android when gameSignTag is 1, only a message is shown and
	 * no upload is sent.
	 */
	public static void uploadArchive(){
		boolean uploaded = true;

		if (archiveData == null) {
			Panel2.showNamed("");
		} else if ((GameAPKSign.gameSignTag == 1)&&JalneTorGame.isAndroid()){
			Panel2.showNamed("");
		}else{
			try {
				// The imei parameter uses expectedDevice when it is set, and deviceId otherwise.
				String imei = GameWorld.expectedDevice;
				if ((imei == null) || (imei.length()==0)) {
					imei = GameWorld.deviceId;
				}
				URL saveUrl = new URL(
				baseUrl +
				"datasave.jsp?idx=" + GameWorld.deviceId + "&imei=" + imei);
				HttpURLConnection connection = (HttpURLConnection) saveUrl.openConnection();

				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "text/html");
				connection.setRequestProperty("Cache-Control", "no-cache");
				connection.setRequestProperty("Charsert", "UTF-8");
				connection.connect();
				connection.setConnectTimeout(10000);

				OutputStream outputStream = connection.getOutputStream();
				outputStream.write(archiveData);
				outputStream.flush();

				StringBuffer buffer = new StringBuffer();
				InputStream inputStream = connection.getInputStream();
				if (inputStream != null) {
					InputStreamReader streamReader = new InputStreamReader(inputStream);
					BufferedReader reader = new BufferedReader(streamReader);
					String line;
					while ((line = reader.readLine()) != null) {
						buffer.append(line).append("\n");
					}
					String result = buffer.toString();
					GameWorld.splitByChar(result, ',');
					int[] values = GameWorld.splitToInts(result, ',');
					// Success needs a first comma-separated value above zero. Example: "12,3"
					// passes, while "0" or unparsable text fails.
					if ((values == null) || (values.length <= 0) || (values[0] <= 0)) {
						uploaded = false;
					}
					if (uploaded) {
						Panel2.showNamed("上传存档成功!");
						switch (postUploadAction) {
						case 1:
							JalneTorGame.exitGame2();
							break;
						}
					} else {
						Panel2.showNamed("上传存档失败! 请稍后再试!");
					}
					// On this path the wait panel is closed after either message, and then the
					// streams and connection are closed.
					Panel2.closeType(4);
					reader.close();
					streamReader.close();
					inputStream.close();
					if (outputStream != null) {
						outputStream.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			} catch (Exception e) {
				// Any exception during the upload shows a message and closes the wait panel.
				Panel2.showNamed("");
				Panel2.closeType(4);
			}
		}
	}


}
