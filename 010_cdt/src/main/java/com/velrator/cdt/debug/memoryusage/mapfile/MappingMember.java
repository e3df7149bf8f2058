/*
 * Represents one output section of a linker memory map. The String constructor parses a two-line
 * entry into name, hex start, end, size, alignment, attribute and load address, while the other
 * constructors set the fields directly. Once a list of members is gathered,
 * checkKindOfMappingMembers compares this member with the others. It flags the member as a
 * duplicate of, or nested within, another member and records that member as its parent.
 * outRangeCode is only stored and returned here, for callers to set.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MappingMember class created for adding mapping details.
 */
public class MappingMember {
    private String section;
    private long start;
    private long end;
    private long size;
    private int alignment;
    private long loadAddress;
    private String attribute;
    private boolean isError;
    private int outRangeCode;
    /**
     * Both flags start false and checkKindOfMappingMembers only ever sets them to true, never back
     * to false.
     */
    private boolean isDuplicatedMappingMember = false;
    private boolean isOverlapMappingMember = false;
    /**
     * The member this one duplicates or lies within; null until such a member is found.
     */
    private MappingMember parrentMappingMember;

    /**
     * Runs of dashes in START or END stand for a missing address; the optional attribute and load
     * address follow the alignment on the second line.
     */
    private static Pattern mappingRegex = Pattern
            .compile("(?<SECTION>.*?)(\\n)(\\s+)(?<START>\\w+|-+)(\\s+)(?<END>\\w+|-+)(\\s+)(?<SIZE>\\w+)(\\s+)(?<ALIGNMENT>\\w+)(|(\\s+)(?<ATTRIBUTE>.+))(|( load address )(?<LOAD>\\w+))");

    /**
     * Empty constructor
     */
    public MappingMember() {

    }

    public MappingMember(String input) {
        this.isError = false;
        try {
            Matcher data = mappingRegex.matcher(input);

            if (data.matches()) {
                // Numeric fields are reset here, so a dashed start or end is skipped below and
                // keeps 0.
                this.start = this.end = this.size = this.alignment = 0;
                this.section = data.group("SECTION");

                if (!data.group("START").contains("-")) {
                    this.start = Long.parseLong(data.group("START"), 16);
                }

                if (!data.group("END").contains("-")) {
                    this.end = Long.parseLong(data.group("END"), 16);
                }

                // Size and alignment are hex too, so "00000100 000001FF 100 10" gives start 256,
                // end 511, size 256 and alignment 16. A value too large for its type raises
                // NumberFormatException and sets isError.
                this.size = Long.parseLong(data.group("SIZE"), 16);
                this.alignment = Integer.parseInt(data.group("ALIGNMENT"), 16);
                this.attribute = data.group("ATTRIBUTE");
                // loadAddress stays 0 unless the LOAD group matched.
                if (data.group("LOAD") != null) {
                    this.loadAddress = Long.parseLong(data.group("LOAD"), 16);
                }
                this.isError = false;
            } else {
                this.isError = true;
            }
        } catch (NumberFormatException nfe) {
            this.isError = true;
        }
    }

    /**
     * @param section
     * @param start
     * @param end
     * @param size
     * @param isError
     */
    public MappingMember(String section,
            long start,
            long end,
            long size,
            boolean isError) {
        // This constructor leaves alignment and load address at 0.
        this.section = section;
        this.start = start;
        this.end = end;
        this.size = size;
        this.isError = isError;
    }

    public MappingMember(String section,
            long start,
            long end,
            long size,
            boolean isError,
            long loadAddress) {
        // This constructor leaves alignment at 0.
        this.section = section;
        this.start = start;
        this.end = end;
        this.size = size;
        this.isError = isError;
        this.loadAddress = loadAddress;
    }

    /**
     * @param section
     * @param start
     * @param end
     * @param size
     * @param align
     * @param isError
     * @param loadAddress
     */
    public MappingMember(String section,
    					 long start,
    					 long end,
    					 long size,
    					 int align,
    					 boolean isError,
    					 long loadAddress) {
        this.section = section;
        this.start = start;
        this.end = end;
        this.size = size;
        this.alignment = align;
        this.isError = isError;
        this.loadAddress = loadAddress;
    }

    /**
     * method to check kind of MappingMembers
     *
     *
     * @param mappingMembers
     */
    public void checkKindOfMappingMembers(List<MappingMember> mappingMembers) {
        // Each other member is compared with this one by identity, since equals is not overridden
        // here, and the loop ends at the first match.
        ListIterator<MappingMember> list = mappingMembers.listIterator();
        while (list.hasNext()) {
            MappingMember member = list.next();

            if (!equals(member)) {
                /*
                 * Check if current Mapping Member is a duplication.
                 */
                if (this.start == member.start && this.end == member.end) {
                    this.isDuplicatedMappingMember = true;
                    this.parrentMappingMember = member;
                }

                /*
                 * Check if current Mapping Member is a overlap.
                 */
                else if (this.start >= member.start && this.end <= member.end) {
                    this.isOverlapMappingMember = true;
                    this.parrentMappingMember = member;
                }
                // The flags are never reset, so once set, a later call also stops after its first
                // non-self member.
                if (this.isDuplicatedMappingMember || this.isOverlapMappingMember) {
                    break;
                }
            }
        }
    }

    /**
     * method to return parrent MappingMember
     *
     *
     * @return MappingMember
     */
    public MappingMember getParrentMappingMember()
    {
        return this.parrentMappingMember;
    }

    /**
     * method to identify the member is duplicated
     *
     *
     * @return boolean
     */
    public boolean isDuplicatedMappingMember()
    {
        return this.isDuplicatedMappingMember;
    }

    /**
     * method to identify the member is overlapped
     *
     *
     * @return boolean
     */
    public boolean isOverlapMappingMember()
    {
        return this.isOverlapMappingMember;
    }


    /**
     * @return the section
     */
    public String getSection() {
        return this.section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * @return the start
     */
    public long getStart() {
        return this.start;
    }

    /**
     * @return the end
     */
    public long getEnd() {
        return this.end;
    }

    /**
     * @return the size
     */
    public long getSize() {
        return this.size;
    }

    /**
     * @return the align
     */
    public int getAlignment() {
        return this.alignment;
    }

    /**
     * @return the attribute
     */
    public String getAttribute() {
        return this.attribute;
    }

    /**
     * @return the isError
     */
    public boolean isError() {
        return this.isError;
    }

    /**
     * @return the loadAddress
     */
    public long getLoadAddress() {
        return this.loadAddress;
    }

    /**
     * method to get OutRangeCode
     *
     *
     * @return int
     */
    public int getOutRangeCode() {
        return this.outRangeCode;
    }

    /**
     * method to set OutRangeCode
     *
     *
     * @param outRangeCode
     */
    public void setOutRangeCode(int outRangeCode) {
        this.outRangeCode = outRangeCode;
    }
}
