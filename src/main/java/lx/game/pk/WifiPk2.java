package lx.game.pk;

import java.util.ArrayList;

/** The invitations received for a LAN match (list cell "wifipk2", list type 13). */
public class WifiPk2 {
    public static ArrayList entries = new ArrayList();
}
