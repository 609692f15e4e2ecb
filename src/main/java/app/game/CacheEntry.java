/*
 * One named cached object with its priority; ResourceCache lists these and discards the priority-0
 * ones on release.
 */
package app.game;

/**
 * 缓存项
 * 存储单个缓存条目
 */
public class CacheEntry {

    public String name;
    public Object data;
    public int priority;

    public CacheEntry() {
    }

    public CacheEntry(String name, Object data, int priority) {
        this.name = name;
        this.data = data;
        this.priority = priority;
    }
}
