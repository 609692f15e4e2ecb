/*
 * Loads sprites and textures by name through GameWorld and memoizes them in the static entries
 * list, shared by every instance. Priority 2 means load without caching, so each call loads again;
 * other priorities are cached, and releaseUnused later disposes and drops only the priority-0
 * ones. Lookups scan linearly by name and the first match wins.
 */
package app.game;

import java.io.InputStream;
import java.util.ArrayList;

import lx.game.core.Texture2;

/**
 * 资源缓存
 * 管理游戏资源的缓存和加载
 */
public class ResourceCache {

    public static ArrayList<CacheEntry> entries = new ArrayList<>();
    public static ArrayList<CacheEntry> pinnedEntries = new ArrayList<>();
    public static String spriteDir = "sprites/";

    public final int indexOf(String name) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public final SpriteData loadSprite(String name, int priority) {
        SpriteData data = null;
        int idx = indexOf(name);
        // On a miss the stream is read fully and closed, ignoring a failing close; a missing
        // stream returns null and caches nothing.
        if (idx == -1) {
            InputStream is = GameWorld.openStream(name);
            if (is != null) {
                byte[] bytes = GameWorld.readAllBytes2(is);
                try {
                    is.close();
                } catch (Exception e) {
                }
                data = new SpriteData(bytes, name);
                if (priority != 2) {
                    CacheEntry entry = new CacheEntry(name, data, priority);
                    entries.add(entry);
                }
            }
        } else {
            // A hit returns the stored object whatever priority is asked for now; the name must
            // have been cached as a SpriteData, or the cast throws.
            data = (SpriteData) entries.get(idx).data;
        }
        return data;
    }

    public final Texture2 loadImage(String name, int priority) {
        Texture2 tex = null;
        int idx = indexOf(name);
        if (idx == -1) {
            tex = GameWorld.loadImageFromPath(name);
            if (priority != 2) {
                CacheEntry entry = new CacheEntry(name, tex, priority);
                entries.add(entry);
            }
        } else {
            tex = (Texture2) entries.get(idx).data;
        }
        return tex;
    }

    /**
     * Every priority-0 entry is removed; a texture entry has its underlying texture disposed
     * first.
     */
    public final void releaseUnused(int priority) {
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry entry = entries.get(i);
            if (entry.priority == 0) {
                if (entry.data instanceof Texture2) {
                    Texture2 tex = (Texture2) entry.data;
                    if (tex != null) {
                        tex.texture.dispose();
                    }
                }
                if (entry.data instanceof SpriteData) {
                    SpriteData spr = (SpriteData) entry.data;
                }
                entry.data = null;
                entries.remove(i);
                // Stepping back re-examines the entry shifted into slot i: for [A0, B0, C1], A and
                // B are both removed and C stays.
                i--;
            }
        }
    }
}
