package app.game;

/** State texts of a LAN match, for the host and for the joining client, shown by the status cells. */
public class ConnectionStatus {
    /**
     * Empty rather than null until a match sets them.
     */
    public static String hostState = "";
    public static String hostDetail = "";
    public static String clientState = "";
    public static String clientDetail = "";
}
