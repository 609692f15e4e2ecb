/*
 * Loads a binary record table into memory: a short header, fixed-width numeric records, then an
 * optional text block holding string columns and extras. Both constructors call load. It parses
 * the header, fills string cells through GameWorld.splitFields, precomputes per-field byte offsets
 * with buildOffsets and then decodes every numeric field into values, so getInt and hasValue only
 * read a cached array. Numbers are addressed as values[record][field] and strings as
 * cells[stringColumn][record].
 */
package app.game;

import java.io.InputStream;

import lx.game.core.Logger;

public class DataTable {
   public int rowSize;
   public int dataOffset;
   public int rowCount;
   public int stringCols;
   public int colCount;
   public int groupCount;
   public int intCols;
   private int[][] values;
   public int[] columnOffsets;
   public byte[] widths;
   private byte[] raw;
   public String[][] cells;
   public String path;
   public String[] extras;
   public boolean debug = false;

   public DataTable(String path) {
      this.load(path, 0);
   }

   public DataTable(String path, int cacheSize) {
      this.load(path, cacheSize);
   }

   public void load(String path, int cacheSize) {
      String fullPath = new StringBuilder(String.valueOf(GameWorld.dataPath)).append(path).toString();
      this.path = fullPath;
      InputStream input = GameWorld.openStream(fullPath);
      byte[] bytes = GameWorld.readAllBytes(input);
      this.raw = bytes;
      // Header: two 16-bit counts, then the number of numeric columns and their byte widths
      this.rowCount = bytes[0] << 8 | bytes[1] & 255;
      this.colCount = bytes[2] << 8 | bytes[3] & 255;
      this.groupCount = bytes[4];
      this.widths = new byte[this.groupCount];
      this.dataOffset = 5 + this.groupCount;

      for(int i = 0; i < this.widths.length; ++i) {
         this.widths[i] = bytes[i + 5];
         this.rowSize += this.widths[i];
      }

      // The fields left after the numeric ones are string columns, so rowCount 5 with groupCount 3
      // gives stringCols 2 and intCols 3.
      this.stringCols = this.rowCount - this.groupCount;
      this.intCols = this.rowCount - this.stringCols;
      // The text block starts two bytes after the last record; e.g. groupCount 3, rowSize 7 and 10
      // records give 5 + 3 + 70 + 2 = 80.
      int textStart = 5 + this.groupCount + this.colCount * this.rowSize + 2;
      if(this.raw.length - textStart > 0) {
         try {
            byte[] textBytes = new byte[this.raw.length - textStart];
            int k = 0;

            for(int i = textStart; i < textBytes.length + textStart; ++i) {
               textBytes[k] = this.raw[i];
               ++k;
            }

            String text = Logger.decode(textBytes);
            String fields;
            // A '^' splits the text into cells before it and ';'-separated extras after it; a '^'
            // at index 0 is not treated as a separator.
            if(text.indexOf("^") > 0) {
               fields = text.substring(0, text.indexOf("^") + 0);
            } else {
               fields = text.substring(0, text.length() + 0);
            }

            if(text.indexOf("^") > 0) {
               this.extras = GameWorld.splitByChar(text.substring(text.indexOf("^") + 1, text.indexOf("^") + 1 + text.length() - (text.indexOf("^") + 1)), ';');
            }

            this.cells = new String[this.stringCols][];

            for(int i = 0; i < this.cells.length; ++i) {
               this.cells[i] = new String[this.colCount];
            }

            // splitFields is given at most four string columns; with more, the arrays are
            // allocated but left unfilled.
            switch(this.stringCols) {
            case 1:
               GameWorld.splitFields(fields, this.cells[0], (String[])null, (String[])null, (String[])null, ';');
               break;
            case 2:
               GameWorld.splitFields(fields, this.cells[0], this.cells[1], (String[])null, (String[])null, ';');
               break;
            case 3:
               GameWorld.splitFields(fields, this.cells[0], this.cells[1], this.cells[2], (String[])null, ';');
               break;
            case 4:
               GameWorld.splitFields(fields, this.cells[0], this.cells[1], this.cells[2], this.cells[3], ';');
            }
         } catch (RuntimeException e) {
            // A failure while parsing the text block is logged with the file path and leaves cells
            // null or partly filled, while the numeric decoding below still runs.
            Logger.log("加载.dat数据文件时出现错误" + fullPath);
         }
      }

      this.buildOffsets();
      this.values = new int[this.colCount][this.rowCount - this.stringCols];

      for(int row = 0; row < this.colCount; ++row) {
         for(int col = 0; col < this.rowCount - this.stringCols; ++col) {
            this.values[row][col] = this.decodeValue(row, col);
         }
      }

   }

   /**
    * Returns the record index of the first cell equal to target, scanning string column 0 before
    * column 1, or -1 when nothing matches or there is no text block.
    */
   public final int findIndex(String target) {
      if(this.cells != null) {
         for(int i = 0; i < this.cells.length; ++i) {
            for(int j = 0; j < this.cells[i].length; ++j) {
               if(this.cells[i][j].equals(target)) {
                  return j;
               }
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   public final String getString(int row, int col) {
      return this.cells[row][col];
   }

   public final boolean hasValue(int row, int col) {
      return this.getInt(row, col) != 0;
   }

   public final int getInt(int row, int col) {
      return this.values[row][col];
   }

   /**
    * Reads a field straight from raw: widths 1 and 2 are sign-extended from the high byte, width 4
    * is a big-endian int, and any other width yields 0.
    */
   public final int decodeValue(int row, int col) {
      int offset = this.columnOffset(col);
      int value = 0;
      int pos = this.dataOffset + offset + this.rowSize * row;
      byte width = this.widths[col];
      switch(width) {
      case 1:
         value = this.raw[pos];
         break;
      case 2:
         value = this.raw[pos] << 8 | this.raw[pos + 1] & 255;
         break;
      case 4:
         value = (this.raw[pos] & 255) << 24 | (this.raw[pos + 1] & 255) << 16 | (this.raw[pos + 2] & 255) << 8 | this.raw[pos + 3] & 255;
      }

      if(this.debug) {
         Logger.log("ID=" + row + "  item=" + col + " value=" + value);
      }

      return value;
   }

   public final String getExtra(int index) {
      return this.extras[index];
   }

   private int columnOffset(int column) {
      return this.columnOffsets[column];
   }

   /**
    * Sums the widths of the fields before column, so widths {1, 2, 4} give offsets 0, 1 and 3; an
    * out-of-range column gives 0.
    */
   private int computeOffset(int column) {
      int offset = 0;

      for(int i = 0; i < this.widths.length; ++i) {
         if(i == column) {
            return offset;
         }

         offset += this.widths[i];
      }

      offset = 0;
      return offset;
   }

   private void buildOffsets() {
      this.columnOffsets = new int[this.widths.length];

      for(int i = 0; i < this.widths.length; ++i) {
         this.columnOffsets[i] = this.computeOffset(i);
      }

   }
}
