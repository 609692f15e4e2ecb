/*
 * Holds a node with a time, child nodes, bounds, frame parts and layout cells, with lookups over
 * the children by scaled time.
 */
package app.game;

import java.util.ArrayList;

public class Timeline implements Cloneable {
   public ArrayList<Timeline> children = new ArrayList<Timeline>();
   public Rect minBounds = new Rect();
   public Rect maxBounds = new Rect();
   public ArrayList<FramePart> events = new ArrayList<FramePart>();
   public ArrayList<LayoutCell> items;
   public int time;
   /**
    * Times are multiplied by scale before they are compared with positions, so time 3 matches
    * position 30.
    */
   public static int scale = 10;

   /**
    * Object.clone copies fields only, so a clone shares children, events, items and both Rect
    * objects with the original.
    */
   @Override
   protected Object clone() throws CloneNotSupportedException {
      return (Timeline)super.clone();
   }

   public final LayoutCell getItem(int index) {
      return MathUtil.isOutOfRange(index, this.items)?null:this.items.get(index);
   }

   public final FramePart getEvent(int index) {
      return this.events.get(index);
   }

   /**
    * Scans from the end of the list for the first child whose scaled time is below position and
    * falls back to this node; findFirstAtOrAfter returns null when no child qualifies.
    */
   public Timeline findLastBefore(float position) {
      for(int i = this.children.size() - 1; i >= 0; --i) {
         Timeline child = this.children.get(i);
         if(child.time * scale < position) {
            return child;
         }
      }

      return this;
   }

   public Timeline findFirstAtOrAfter(float position) {
      if(this.children != null) {
         for(int i = 0; i < this.children.size(); ++i) {
            Timeline child = this.children.get(i);
            if(child.time * scale >= position) {
               return child;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   public Timeline lastChild() {
      return this.children.size() > 0?this.children.get(this.children.size() - 1):null;
   }

   public int getEndTime() {
      Timeline last = this.lastChild();
      return last != null?last.time * scale:0;
   }
}
