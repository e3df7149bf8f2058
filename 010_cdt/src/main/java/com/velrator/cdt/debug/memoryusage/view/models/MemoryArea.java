/*
 * Describes a named memory area by its start and end address, total size and used size, all as
 * BigInteger, plus the sections placed in it. The section list is copied on construction, on set
 * and on get, so no caller holds the stored list, though the entries themselves are shared. merge
 * widens this area over a following one. The nested enum holds the RL78 memory type strings and
 * answers whether a string is one of them.
 */
package com.velrator.cdt.debug.memoryusage.view.models;

import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MemoryArea {

    public enum MemoryTypeRL78 {
        INTERNAL_RAM("InternalRam"),
        INTERNAL_ROM("InternalRom"),
        EXTENDED_SFR("ExtendedSfr"),
        EEPROM("Eeprom"),
        FALSH_MIRROR_SPACE("FalshMirrorSpace"),
        IO_REGISTER("IoRegister");

        /**
         * Filled in the enum's static block from each constant's string, in declaration order.
         */
        private static List<String> memoryTypeRL78List;

        static {
            memoryTypeRL78List = new ArrayList<>();
            for (int i = 0; i < MemoryTypeRL78.values().length; i++) {
                memoryTypeRL78List.add(MemoryTypeRL78.values()[i].getMemoryType());
            }
        }

        private String memoryType;

        private MemoryTypeRL78(String memoryType) {
            this.memoryType = memoryType;
        }

        public String getMemoryType() {
            return memoryType;
        }

        /**
         * Compares against the strings such as "InternalRam", not the constant names, and is
         * case-sensitive; an unknown string returns false.
         */
        public static boolean contains(String memoryType) {
            if (MemoryTypeRL78.memoryTypeRL78List.indexOf(memoryType) != -1) {
                return true;
            }
            return false;
        }
    }

    private String name;
    private BigInteger startAddress;
    private BigInteger endAddress;
    private BigInteger size;
    private BigInteger usedSize;

    private List<SectionEntry> sections;

    /**
     * Starts with an empty name, all four numbers at zero and an empty section list.
     */
    public MemoryArea() {
        this.name = "";
        this.startAddress = new BigInteger("0");
        this.endAddress = new BigInteger("0");
        this.size = new BigInteger("0");
        this.usedSize = new BigInteger("0");
        this.sections = new ArrayList<>();
    }

    public MemoryArea(String name, BigInteger startAddress, BigInteger endAddress, BigInteger size, BigInteger usedSize,
            List<SectionEntry> sections) {
        this.name = name;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.size = size;
        this.usedSize = usedSize;
        // A null list makes the ArrayList copy throw NullPointerException; setSections behaves the
        // same way.
        this.sections = new ArrayList<>(sections);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigInteger getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(BigInteger startAddress) {
        this.startAddress = startAddress;
    }

    public BigInteger getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(BigInteger endAddress) {
        this.endAddress = endAddress;
    }

    public BigInteger getSize() {
        return size;
    }

    public void setSize(BigInteger size) {
        this.size = size;
    }

    public BigInteger getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(BigInteger usedSize) {
        this.usedSize = usedSize;
    }

    public List<SectionEntry> getSections() {
        return new ArrayList<>(sections);
    }

    public void setSections(List<SectionEntry> sections) {
        this.sections = new ArrayList<>(sections);
    }

    /**
     * Keeps this start address, used size and sections. For example, 0x100-0x1FF of size 0x100
     * merged with 0x200-0x2FF of size 0x100 gives 0x100-0x2FF of size 0x200. The other area's end
     * is taken as is, so it must lie after this one.
     */
    public void merge(MemoryArea mergedMemoryArea) {
        this.size = this.size.add(mergedMemoryArea.getSize());
        this.endAddress = mergedMemoryArea.getEndAddress();
    }
}
