/*
 * Holds two static string lists. enqueue puts flag-0 messages into pending and picks a random
 * index among them, and sends anything else to the messages log; both getters return an empty
 * string when their list is empty.
 */
package app.game;

import java.util.ArrayList;

/**
 * 消息日志。
 */
public class MessageLog {

    public static ArrayList pending = new ArrayList();

    // 记录的消息。
    public static ArrayList messages = new ArrayList();

    /**
     * 随机选中的待播放消息序号。
     */
    public static int index;

    static public void reset() {
    }

    public static String getMessage(int index) {
        // Indexes wrap by modulo, so index 5 over three messages returns the third.
        return messages.size() > 0 && index >= 0 ? (String) messages.get(index % messages.size())
                : "";
    }

    public static void addMessage(String msg) {
        messages.add(msg);
    }

    public static void enqueue(String msg, int flags) {
        if (flags == 0) {
            // 存入“预播放的消息”，
            pending.add(msg);
            index = GameWorld.randomRangeInt(0, pending.size());
        } else {
            // 记入日志。
            addMessage(msg);
        }
    }

    public static String getPending(int index) {
        return pending != null && pending.size() > 0 ? (String) pending.get(index % pending.size())
                : "";
    }

    /**
     * 消息
     */
    public static String label;
}
