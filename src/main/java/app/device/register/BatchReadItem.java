/*
 * Immutable value made of three ints, tx, dev and fid. Equality, hashing and the text form are all
 * derived from those three fields alone.
 */
package app.device.register;

public final class BatchReadItem {
   public final int dev;
   public final int fid;
   public final int tx;

   /**
    * The parameters come in tx, dev, fid order, which differs from the order the fields are
    * declared in.
    */
   public BatchReadItem(int tx, int dev, int fid) {
      this.tx = tx;
      this.dev = dev;
      this.fid = fid;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof BatchReadItem)) {
         return false;
      } else {
         BatchReadItem item = (BatchReadItem)other;
         // Two items are equal only when all three fields match. A null or a different type fails
         // the instanceof check and gives false.
         if(this.tx != item.tx) {
            return false;
         } else if(this.dev != item.dev) {
            return false;
         } else if(this.fid != item.fid) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public int hashCode() {
      // Integer.hashCode(tx) is tx itself, so this is (tx*31 + dev)*31 + fid. For example, tx=1,
      // dev=2, fid=3 gives 33*31 + 3 = 1026.
      return this.fid + (Integer.hashCode(this.tx) * 31 + this.dev) * 31;
   }

   @Override
   public String toString() {
      int tx = this.tx;
      int dev = this.dev;
      int fid = this.fid;
      StringBuilder builder = new StringBuilder();
      builder.append("BatchReadItem(tx=");
      builder.append(tx);
      builder.append(", dev=");
      builder.append(dev);
      builder.append(", fid=");
      builder.append(fid);
      builder.append(")");
      return builder.toString();
   }
}
