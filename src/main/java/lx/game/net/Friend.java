package lx.game.net;

/**
 * One player in the LAN play lists (WifiPk, WifiPk2): its name, whether it is online, and the
 * id of the hero it plays, which Panel uses to draw that hero's preview.
 */
public class Friend {
	public String name;
	public boolean online;
	/**
	 * 0 when the join request's id was not a number (BroadcastServer.join).
	 */
	public int id;

	public int getId() {
		return this.id;
	}
}
