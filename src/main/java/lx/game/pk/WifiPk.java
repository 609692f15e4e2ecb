package lx.game.pk;

import java.util.ArrayList;

/** The players found for a LAN match (list cell "wifipk", list type 12). */
public class WifiPk {
    /**
     * Raw list. BroadcastServer.join adds Friend entries to it, and BroadcastServer.stop removes
     * them.
     */
    public static ArrayList entries = new ArrayList();
}
