/*
 * Reads a resource pack header: an entry count, then a UTF name and an int size per entry, and
 * computes each entry's byte offset. The constructor publishes itself as the static instance
 * before loading.
 */
package app.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import lx.game.core.Logger;

public class ResourceIndex {
   public int count;
   public String[] names;
   public int[] offsets;
   public int[] sizes;
   public byte[][] data;
   public InputStream stream;
   public static ResourceIndex instance = null;

   public ResourceIndex(String resource) {
      instance = this;
      this.load(resource);
   }

   public final void load(String resource) {
      this.stream = GameWorld.openStream(resource);
      int position = 0;

      try {
         if(this.stream != null) {
            DataInputStream input = new DataInputStream(this.stream);
            this.count = input.readInt();
            this.names = new String[this.count];
            this.sizes = new int[this.count];
            this.data = new byte[this.count][];
            this.offsets = new int[this.count];

            for(int i = 0; i < this.names.length; ++i) {
               this.names[i] = input.readUTF();
               this.sizes[i] = input.readInt();
               position += this.sizes[i];
            }

            // Entries are stored back to back after the header
            position = this.stream.available() - position;

            // Entries are taken to fill the end of the stream: the first offset is the bytes left
            // after the header minus all sizes, e.g. 500 left with sizes 100 and 200 gives offsets
            // 200 and 300.
            for(int i = 0; i < this.offsets.length; ++i) {
               this.offsets[i] = position;
               position += this.sizes[i];
            }

            input.close();
         }
      } catch (IOException e) {
         Logger.log(e.toString());
      }

   }
}
