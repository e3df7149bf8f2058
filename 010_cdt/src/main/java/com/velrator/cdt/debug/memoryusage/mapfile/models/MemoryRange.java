/*
 * Implements IMemoryRange as an inclusive address range. Its byte size is computed once in the
 * constructor, and setSize can later replace it.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

import com.velrator.cdt.memorymap.manager.IMemoryRange;

import java.math.BigInteger;

public class MemoryRange implements IMemoryRange {

   /**
    * start address value
    */
   private BigInteger startAddr;

   /**
    * end address value
    */
   private BigInteger endAddr;

   /**
    * size of range
    */
   private long size;

   public MemoryRange(final BigInteger startAddr, final BigInteger endAddr) {
      // constructor
      this.startAddr = startAddr;
      this.endAddr = endAddr;
      // Size is end minus start plus one, using long values. For example, start 0x1000 and end
      // 0x10FF give 0x10FF - 0x1000 + 1 = 256. An end equal to or below the start gives 0.
      if (endAddr.longValue() > startAddr.longValue()) {
         this.size = endAddr.longValue() - startAddr.longValue() + 1;
      } else {
         // input error
         this.size = 0;
      }
   }

   @Override
   public BigInteger getStartAddress() {
      return startAddr;
   }

   @Override
   public BigInteger getEndAddress() {
      return endAddr;
   }

   public long getSize() {
      return size;
   }

   public void setSize(final long size) {
      this.size = size;
   }
}
