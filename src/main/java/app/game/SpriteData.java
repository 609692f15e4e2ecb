/*
 * Decodes a binary sprite file through DataInputStream into string, box, frame and index tables.
 * parse reads strictly in stream order: header, strings, boxes, frames with their children, index
 * lists, then the cell records of every frame followed by every child in the same order, so each
 * section's position depends on the exact size of everything before it. Failures are printed
 * rather than thrown, and tables after a failure in parse stay null.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import lx.game.core.Logger;

/**
 * 精灵数据解码器
 * 负责精灵二进制数据的解码
 */
public class SpriteData {

    public int version;
    public String[] strings;
    public Rect[] boxes;
    public Timeline[] frames;
    public FrameIndices[] indices;

    public SpriteData() {
    }

    public SpriteData(byte[] data, String name) {
        parse(toStream(data), name);
    }

    public DataInputStream toStream(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        return new DataInputStream(bais);
    }

    public final void parse(DataInputStream dis, String name) {
        try {
            dis.readByte();
            dis.readByte();
            dis.readByte();
            // The fourth header byte is an ASCII digit, so '5' gives version 5; lower versions are
            // logged and leave every table null.
            this.version = dis.readByte() - 48;

            if (this.version < 5) {
                Logger.log((Object) (name + "    v=" + this.version));
                return;
            }

            // Skips one UTF string that is not kept.
            dis.readUTF();

            short stringCount = dis.readShort();
            this.strings = new String[stringCount];
            for (int i = 0; i < stringCount; i++) {
                this.strings[i] = dis.readUTF();
            }

            // Each box record is 9 bytes: four shorts and a byte.
            short boxCount = dis.readShort();
            this.boxes = new Rect[boxCount];
            for (int i = 0; i < boxCount; i++) {
                this.boxes[i] = new Rect();
                this.boxes[i].x = dis.readShort();
                this.boxes[i].y = dis.readShort();
                this.boxes[i].width = dis.readShort();
                this.boxes[i].height = dis.readShort();
                this.boxes[i].left = dis.readByte();
            }

            short frameCount = dis.readShort();
            this.frames = new Timeline[frameCount];
            for (int i = 0; i < frameCount; i++) {
                this.frames[i] = new Timeline();
                readFrame(dis, this.frames[i]);
                // Children use the same record layout as top-level frames.
                short childCount = dis.readShort();
                // children keeps its empty list when the count is zero.
                if (childCount > 0) {
                    this.frames[i].children = new ArrayList<>();
                }
                for (int j = 0; j < childCount; j++) {
                    Timeline child = new Timeline();
                    readFrame(dis, child);
                    this.frames[i].children.add(child);
                }
            }

            short indexCount = dis.readShort();
            this.indices = new FrameIndices[indexCount];
            for (int i = 0; i < indexCount; i++) {
                this.indices[i] = new FrameIndices();
                // Each list is a short length followed by that many shorts, widened to int.
                this.indices[i].indices = new int[dis.readShort()];
                for (int j = 0; j < this.indices[i].indices.length; j++) {
                    this.indices[i].indices[j] = dis.readShort();
                }
            }

            // Versions below 5 have already returned, so this section is always read.
            if (this.version >= 2) {
                for (int i = 0; i < this.frames.length; i++) {
                    readFrameMenu(dis, this.frames[i], name);
                }
                for (int i = 0; i < this.frames.length; i++) {
                    // A frame with no children keeps its empty list, so this loop reads nothing.
                    for (int j = 0; j < this.frames[i].children.size(); j++) {
                        readFrameMenu(dis, this.frames[i].children.get(j), name);
                    }
                }
            }

            // Reached only on success; an exception skips the close.
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one frame's cells: a count, then per cell two UTF strings, a kind short, a four-short
     * size and four slot shorts; items is allocated only when the count is positive.
     */
    public static void readFrameMenu(DataInputStream dis, Timeline frame, String name) {
        try {
            short count = dis.readShort();
            if (count > 0) {
                frame.items = new ArrayList<>();
            }
            for (int i = 0; i < count; i++) {
                LayoutCell cell = new LayoutCell();
                cell.label = dis.readUTF();
                cell.config = dis.readUTF();
                cell.kind = dis.readShort();
                cell.size = new Rect();
                cell.size.x = dis.readShort();
                cell.size.y = dis.readShort();
                cell.size.width = dis.readShort();
                cell.size.height = dis.readShort();
                cell.slotPos[0] = dis.readShort();
                cell.slotPos[1] = dis.readShort();
                cell.slotPos[2] = dis.readShort();
                cell.slotPos[3] = dis.readShort();
                frame.items.add(cell);
            }
        } catch (IOException e) {
            // The failure is logged with the file name and swallowed, so parse carries on from
            // wherever the stream stopped.
            Logger.log((Object) ("readFrameMenu !!" + name));
            e.printStackTrace();
        }
    }

    /**
     * A frame record is a 20-byte header (time, part count, two four-short bounds) followed by
     * 23-byte parts, so a frame with 3 parts takes 89 bytes. IOException is printed and swallowed
     * here, so parse keeps reading past a short frame.
     */
    public void readFrame(DataInputStream dis, Timeline frame) {
        try {
            frame.time = dis.readShort();
            short partCount = dis.readShort();
            frame.minBounds.x = dis.readShort();
            frame.minBounds.y = dis.readShort();
            frame.minBounds.width = dis.readShort();
            frame.minBounds.height = dis.readShort();
            frame.maxBounds.x = dis.readShort();
            frame.maxBounds.y = dis.readShort();
            frame.maxBounds.width = dis.readShort();
            frame.maxBounds.height = dis.readShort();

            for (int i = 0; i < partCount; i++) {
                short partX = dis.readShort();
                short partY = dis.readShort();
                short texX = dis.readShort();
                short texY = dis.readShort();
                short texW = dis.readShort();
                short texH = dis.readShort();
                short transform = dis.readShort();
                // Field order must match the file: one byte, then a four-byte int.
                byte trans = dis.readByte();
                int pal = dis.readInt();
                short boxIndex = dis.readShort();
                short childRef = dis.readShort();

                FramePart part = new FramePart(partX, partY, texX, texY, texW, texH, transform, trans, pal, boxIndex, childRef);
                frame.events.add(part);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
