/*
 * Turns a linker section model (a SectionContainer) into a GNU ld linker script written to a file.
 * parse is the only public entry: it writes a MEMORY block when regions are defined, then a
 * SECTIONS block in which each section gets a header line with its address and load address, a
 * braced body built from its contents, and an optional " > REGION" suffix.
 * getUnderLyingMemoryRegion supplies that suffix by finding the defined region whose inclusive
 * range holds a given address. The region suffix is held in one variable across the whole section
 * loop, so a section that sets no region of its own reuses the suffix chosen for an earlier
 * section.
 */
package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.linkerSection.model.LinkerSection.Address;
import com.velrator.linkerSection.model.LinkerSection.Content;
import com.velrator.linkerSection.model.LinkerSection.FixedAddress;
import com.velrator.linkerSection.model.LinkerSection.Keyword;
import com.velrator.linkerSection.model.LinkerSection.Label;
import com.velrator.linkerSection.model.LinkerSection.MemoryRegion;
import com.velrator.linkerSection.model.LinkerSection.ReferencedLabelAddress;
import com.velrator.linkerSection.model.LinkerSection.ReferencedSectionAddress;
import com.velrator.linkerSection.model.LinkerSection.ReferencedVariableAddress;
import com.velrator.linkerSection.model.LinkerSection.Section;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;
import com.velrator.linkerSection.model.LinkerSection.TargetList;
import com.velrator.linkerSection.model.LinkerSection.Variable;
import com.velrator.linkerSection.model.LinkerSection.WildCardExpression;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.eclipse.emf.common.util.EList;

/**
 * The Class GCCUpgraderLinkerParserModel. This uses the linker section model
 * objects and generates the GSI ld file.
 */
public class GCCUpgraderLinkerParserModel {

    /** The Constant LINE_SEPARATOR. */
    private static final String LINE_SEPARATOR = "line.separator";

    /** The Constant ORIGIN_EQUALS. */
    private static final String ORIGIN_EQUALS = "ORIGIN =";

    /** The Constant LENGTH_EQUALS. */
    private static final String LENGTH_EQUALS = ", LENGTH = ";

    /** The Constant AT. */
    private static final String AT = "AT";

    /** The Constant SPACE_CLOSING_ANGULAR_BRACKET. */
    private static final String SPACE_CLOSING_ANGULAR_BRACKET = " > ";

    /** The Constant MEMORY. */
    private static final String MEMORY = "MEMORY";

    /** The Constant SECTIONS. */
    private static final String SECTIONS = "SECTIONS";

    /** The Constant KEEP. */
    private static final String KEEP = "KEEP";

    /** The Constant NOLOAD. */
    private static final String NOLOAD = "NOLOAD";

    /** The Constant ADDRESS_0X. */
    private static final String ADDRESS_0X = "0x";

    /** The Constant OPENING_CURLY_BRACKET. */
    private static final String OPENING_CURLY_BRACKET = "{";

    /** The Constant CLOSING_CURLY_BRACKET. */
    private static final String CLOSING_CURLY_BRACKET = "}";

    /** The Constant COLON. */
    private static final String COLON = ":";

    /** The Constant TAB. */
    public static final String TAB = "\t";

    /** The Constant SPACE. */
    public static final String SPACE = " ";

    /** The Constant OPENING_BRACKET. */
    private static final String OPENING_BRACKET = "(";

    /** The Constant CLOSING_BRACKET. */
    private static final String CLOSING_BRACKET = ")";

    /** The Constant DOUBLE_QUOTES. */
    private static final String DOUBLE_QUOTES = "\"";

    /** The Constant ASTERISK. */
    private static final String ASTERISK = "*";

    /** The Constant PREFERENCE_DELIMITER. */
    private static final String PREFERENCE_DELIMITER = ";";

    /**
     * Used both to write variable assignments and to tell whether a label's left-hand side already
     * holds a full assignment.
     */
    private static final String EQUALS = "=";
    /**
     * Instantiates a new GCC upgrader linker parser model.
     */
    public GCCUpgraderLinkerParserModel() {

    }

    /**
     * Writes the section container as a linker script to the given path.
     *
     * @param sectioncontainer
     *            the sectioncontainer
     * @param gsifilePath
     *            the gsifile path
     * @return true, if successful
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public boolean parse(SectionContainer sectioncontainer, String gsifilePath) throws IOException {
        // System.lineSeparator()-> \r\n for windows, \n for linux
        String configDirPath = gsifilePath.substring(0, gsifilePath.lastIndexOf(File.separator));
        // The directory is everything before the last File.separator, so gsifilePath must contain
        // one; with none, lastIndexOf gives -1 and substring throws before any file work starts.
        File dir = new File(configDirPath);

        // mkdir creates only the last directory level, so the parent of configDirPath must already
        // exist for the file creation below to succeed.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(gsifilePath);

        // This failure is thrown to the caller as an IOException, unlike failures inside the try
        // block below, which are logged and reported by returning false.
        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new IOException();
            }

        }
        // FileWriter replaces any existing content of the file, and the try-with-resources block
        // closes the writer on every path out of the block.
        try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
            // parse the memory region list for each section address
            EList<MemoryRegion> definedRegionsList = sectioncontainer.getDefinedRegionsList();

            // if memory region list is not empty write the memory region list
            // first and write the section list next
            // else write the sections list.
            if (!definedRegionsList.isEmpty()) {
                // The MEMORY block is written only when at least one region is defined; otherwise
                // the script starts directly with SECTIONS.
                output.write(MEMORY);
                output.write(System.lineSeparator());
                output.write(OPENING_CURLY_BRACKET);
                output.write(System.lineSeparator());
                for (MemoryRegion memoryRegion : definedRegionsList) {
                    String memoryRegionName = memoryRegion.getName();
                    // Region bounds are cast to FixedAddress; any other Address kind raises
                    // ClassCastException, which the catch below logs before returning false.
                    long startAddress = ((FixedAddress) memoryRegion.getStartAddress()).getFixedAddress();
                    String hexStartAddress = Long.toHexString(startAddress)
                            .toUpperCase(Locale.ENGLISH);
                    long endAddress = ((FixedAddress) memoryRegion.getEndAddress()).getFixedAddress();
                    // Both bounds are inclusive, hence the +1: start 0x1000 and end 0x1FFF give
                    // LENGTH 4096, written as "ROM : ORIGIN = 0x1000, LENGTH = 4096" after a tab.
                    long MemoryRegionLength = (endAddress - startAddress) + 1;

                    output.write(TAB);
                    output.write(memoryRegionName + " " + COLON + " " + ORIGIN_EQUALS
                            + " " + ADDRESS_0X + hexStartAddress + ", " + "LENGTH" + " " + EQUALS + " "
                            + MemoryRegionLength);
                    output.write(System.lineSeparator());
                }
                output.write(CLOSING_CURLY_BRACKET);
                output.write(System.lineSeparator());
                output.write(System.lineSeparator());
            }

            output.write(SECTIONS);
            output.write(System.lineSeparator());
            output.write(OPENING_CURLY_BRACKET);
            output.write(System.lineSeparator());
            // parse the sections list and write to ld file
            EList<Section> sections = sectioncontainer.getSections();
            // Declared outside the loop, so the value set for one section carries into later
            // sections until another address lookup replaces it.
            String memoryRegionName = "";
            for (Section section : sections) {
                String sectionName = section.getName();
                // A section with no contents and no address is written as a bare statement, for
                // example "name;", with a blank line before and after, and gets no braces or
                // region suffix.
                if (((null == section.getContents() || section.getContents().isEmpty()) && section.getSectionAddress() == null)) {
                    output.write(System.lineSeparator());
                    output.write(TAB);
                    output.write(sectionName);
                    output.write(PREFERENCE_DELIMITER);
                    output.write(System.lineSeparator());
                    output.write(System.lineSeparator());
                } else {
                    String memAddress = "";
                    Address sectionAddress = section.getSectionAddress();
                    if (sectionAddress != null || !section.getContents().isEmpty()) {
                        // The reserved address becomes the load address after AT: " (0xHEX)" for a
                        // fixed address, " (lhs)" for a label, " (name)" for a variable; for any
                        // other kind, or a null reference, it stays empty.
                        Address reservedMemAddress = section.getReservedMemAddress();
                        if (reservedMemAddress instanceof FixedAddress) {
                            long fixedAddress = ((FixedAddress) reservedMemAddress).getFixedAddress();
                            memAddress = SPACE + OPENING_BRACKET + ADDRESS_0X
                                    + Long.toHexString(fixedAddress).toUpperCase(Locale.ENGLISH) + CLOSING_BRACKET;
                        } else if (reservedMemAddress instanceof ReferencedLabelAddress) {
                            Label label = ((ReferencedLabelAddress) reservedMemAddress).getLabel();
                            if (label != null) {
                                memAddress = SPACE + OPENING_BRACKET + label.getLhs() + CLOSING_BRACKET;
                            }
                        } else if (reservedMemAddress instanceof ReferencedVariableAddress) {
                            Variable variable = ((ReferencedVariableAddress) reservedMemAddress).getVariable();
                            if (variable != null) {
                                memAddress = SPACE + OPENING_BRACKET + variable.getVarName() + CLOSING_BRACKET;
                            }
                        }
                        // Only for RL78 targets, a section name such as "name (0x1FF)" has its
                        // parenthesised hex taken after the last 'x', so "1FF" parses to 0x1FF,
                        // plus one gives 0x200, which is then looked up among the regions; text
                        // that is not hex makes Long.valueOf throw, and the catch below handles
                        // it.
                        if (sectionName.contains(OPENING_BRACKET) && sectionName.contains(CLOSING_BRACKET)) {
                            // Assumes the section's direct container is the SectionContainer; any
                            // other container type would fail the cast.
                            SectionContainer sectionContainer = (SectionContainer) section.eContainer();

                            TargetList targets = sectionContainer.getTargets();
                            if (TargetList.GNU_RL78.equals(targets)) {
                                String addrText = sectionName.substring(sectionName.indexOf(OPENING_BRACKET) + 1,
                                        sectionName.indexOf(CLOSING_BRACKET));
                                if (addrText.contains(ADDRESS_0X)) {
                                    addrText = addrText.substring(addrText.lastIndexOf('x') + 1).trim();
                                    Long address = Long.valueOf(addrText.toUpperCase(Locale.ENGLISH), 16) + 1;

                                    memoryRegionName = getUnderLyingMemoryRegion(definedRegionsList, address);
                                }
                            }
                        }

                        // A fixed address both picks the region and, when no reserved address was
                        // set, becomes the load address too: 0x200 for ".data" gives ".data 0x200
                        // : AT (0x200)".
                        if (sectionAddress instanceof FixedAddress) {
                            long fixedAddress = ((FixedAddress) sectionAddress).getFixedAddress();
                            String hexString = Long.toHexString(fixedAddress).toUpperCase(Locale.ENGLISH);
                            memoryRegionName = getUnderLyingMemoryRegion(definedRegionsList, fixedAddress);
                            if (memAddress.length() == 0) {
                                memAddress = SPACE + OPENING_BRACKET + ADDRESS_0X + hexString + CLOSING_BRACKET;
                            }

                            output.write(TAB);
                            // The NOLOAD form puts "(NOLOAD)" between the address and the colon
                            // with two spaces before the colon, for example ".bss 0x200 (NOLOAD)
                            // : AT (0x200)".
                            if (section.isIsNoLoad()) {
                                output.write(sectionName + " " + ADDRESS_0X + hexString + SPACE + OPENING_BRACKET
                                        + NOLOAD + CLOSING_BRACKET + SPACE + SPACE + COLON + SPACE + AT + memAddress);
                            } else {
                                String sectionAddressText = sectionName + " " + ADDRESS_0X + hexString + " " + COLON
                                        + " " + AT + memAddress;
                                output.write(sectionAddressText);
                            }
                        } else if (sectionAddress == null || sectionAddress instanceof ReferencedSectionAddress) {
                            output.write(TAB);
                            if (section.isIsNoLoad()) {
                                String codeLine = sectionName + " " + OPENING_BRACKET + NOLOAD + CLOSING_BRACKET + SPACE
                                        + SPACE + COLON + SPACE;
                                if (!"".equals(memAddress)) {
                                    codeLine = sectionName + " " + OPENING_BRACKET + NOLOAD + CLOSING_BRACKET + SPACE
                                            + SPACE + COLON + SPACE + AT + memAddress;
                                }
                                output.write(codeLine);
                            } else {
                                String codeLine = sectionName + " " + COLON + SPACE;
                                if (!"".equals(memAddress)) {
                                    codeLine = sectionName + " " + COLON + SPACE + AT + memAddress;
                                }
                                output.write(codeLine);
                            }
                        } else if (sectionAddress instanceof ReferencedLabelAddress) {
                            // The label's left-hand side stands in as the section address; if the
                            // label is null no header line is written, though the braces and
                            // contents below still are.
                            Label label = ((ReferencedLabelAddress) sectionAddress).getLabel();
                            if (label != null) {
                                String referencedLabelName = label.getLhs();
                                output.write(TAB);
                                if (section.isIsNoLoad()) {
                                    String codeLine = sectionName + " " + referencedLabelName + " " + OPENING_BRACKET
                                            + NOLOAD + CLOSING_BRACKET + SPACE + SPACE + COLON + SPACE;
                                    if (!"".equals(memAddress)) {
                                        codeLine = sectionName + " " + referencedLabelName + " " + OPENING_BRACKET
                                                + NOLOAD + CLOSING_BRACKET + SPACE + SPACE + COLON + SPACE + AT
                                                + memAddress;
                                    }
                                    output.write(codeLine);
                                } else {
                                    String codeLine = sectionName + " " + referencedLabelName + " " + COLON + SPACE;
                                    if (!"".equals(memAddress)) {
                                        codeLine = sectionName + " " + referencedLabelName + " " + COLON + SPACE + AT
                                                + memAddress;
                                    }
                                    output.write(codeLine);
                                }
                            }
                        } else if (sectionAddress instanceof ReferencedVariableAddress) {
                            // In the loadable case AT is always written, falling back to the
                            // variable name as load address; because memAddress already starts
                            // with a space, the output reads "AT  (name)" with two spaces.
                            Variable variable = ((ReferencedVariableAddress) sectionAddress).getVariable();
                            if (variable != null) {
                                String referencedVariableName = variable.getVarName();
                                output.write(TAB);
                                if (section.isIsNoLoad()) {
                                    output.write(sectionName + " " + referencedVariableName + " " + OPENING_BRACKET
                                            + NOLOAD + CLOSING_BRACKET + SPACE + SPACE + COLON + SPACE
                                            + ("".equals(memAddress) ? "" : AT + memAddress));
                                } else {
                                    if ("".equals(memAddress)) {
                                        memAddress = SPACE + OPENING_BRACKET + referencedVariableName + CLOSING_BRACKET;
                                    }
                                    output.write(sectionName + " " + referencedVariableName + " " + COLON + SPACE + AT
                                            + SPACE + memAddress);
                                }
                            }
                        }

                        // Every section that reaches here gets a braced body on its own lines,
                        // even when its header was skipped above.
                        output.write(System.lineSeparator());
                        output.write(TAB);
                        output.write(OPENING_CURLY_BRACKET);
                        output.write(System.lineSeparator());
                        EList<Content> contents = section.getContents();
                        for (Content content : contents) {

                            // KEEP(...) wraps the pattern only when the section is marked keep and
                            // the expression is not limited to specific files, giving for example
                            // "KEEP(*(.text))"; otherwise "*(.text)".
                            if (content instanceof WildCardExpression) {
                                boolean fromSpecificFiles = ((WildCardExpression) content).isFromSpecificFiles();
                                String expressionName = ((WildCardExpression) content).getName();
                                if (section.isIsKeep() && !(fromSpecificFiles)) {
                                    output.write(
                                            TAB + TAB + KEEP + OPENING_BRACKET + ASTERISK + OPENING_BRACKET + expressionName + CLOSING_BRACKET + CLOSING_BRACKET);
                                } else {
                                    output.write(TAB + TAB + ASTERISK + OPENING_BRACKET + expressionName + CLOSING_BRACKET);
                                }
                                // Write source files
                                EList<com.velrator.linkerSection.model.LinkerSection.File> files = ((WildCardExpression) content).getFiles();
                                // Each listed source file adds its own line in the form
                                // "\"path\"(.text)", written after the wildcard line.
                                for (com.velrator.linkerSection.model.LinkerSection.File sourceFile : files) {
                                    String filePath = sourceFile.getFilePath();
                                    output.write(System.lineSeparator());
                                    output.write(TAB + TAB + DOUBLE_QUOTES + filePath + DOUBLE_QUOTES + OPENING_BRACKET + expressionName + CLOSING_BRACKET);
                                }
                            } else if (content instanceof Label) {

                                String labelNameLHS = ((Label) content).getLhs();
                                output.write(TAB + TAB);

                                // A left-hand side that already contains "=" is written as a whole
                                // statement ending with ";"; otherwise the left and right sides
                                // are joined by one space and no ";" is added.
                                if (labelNameLHS.contains(EQUALS)) {
                                    output.write(
                                            labelNameLHS + PREFERENCE_DELIMITER);
                                } else {
                                    String labelNameRHS = ((Label) content).getRhs();
                                    output.write(labelNameLHS + " " + labelNameRHS);
                                }
                            } else if (content instanceof Variable) {
                                // Variables are written as "name = value;", with the value used as
                                // text.
                                String varName = ((Variable) content).getVarName();
                                String varValue = ((Variable) content).getVarValue();
                                output.write(TAB + TAB);
                                output.write(varName + " " + EQUALS + " " + varValue);
                                output.write(PREFERENCE_DELIMITER);
                            } else if (content instanceof Keyword) {
                                output.write(TAB + TAB);
                                String text = ((Keyword) content).getText();
                                output.write(text + PREFERENCE_DELIMITER);
                            }
                            // Every content item, of any kind, ends with a line break, including
                            // content types that wrote nothing.
                            output.write(System.lineSeparator());
                        }
                        output.write(TAB);
                        // The closing brace carries the region suffix, for example "} > RAM", or
                        // stays a bare "}" when no region has been set so far.
                        output.write(CLOSING_CURLY_BRACKET + memoryRegionName);
                        output.write(System.lineSeparator());
                    }


                }
            }
            output.write(CLOSING_CURLY_BRACKET);
            output.write(System.lineSeparator());
            output.close();
        } catch (Exception e) {
            // Write failures are logged and false is returned, so a partial file may remain.
            RCCorePlugin.logException(e);
            return false;
        }

        // True is returned only after the whole script, including the final closing brace, has
        // been written without an exception.
        return true;
    }

    /**
     * Gets the under lying memory region.
     *
     * @param definedRegionsList       the defined regions list
     * @param fixedAddress             the fixed address
     * @return the under lying memory region
     */
    private String getUnderLyingMemoryRegion(EList<MemoryRegion> definedRegionsList, long fixedAddress) {
        // Stays empty when the list is empty or no region contains the address, which leaves the
        // closing brace without a suffix.
        String regionName = "";
        for (MemoryRegion memoryRegion : definedRegionsList) {
            long startAddress = ((FixedAddress) memoryRegion.getStartAddress()).getFixedAddress();
            long endAddress = ((FixedAddress) memoryRegion.getEndAddress()).getFixedAddress();
            // Bounds are inclusive on both ends, and the loop keeps going after a match, so with
            // overlapping regions the last matching one in list order wins; for example, address
            // 0x200 with a region RAM from 0x0 to 0xFFF yields " > RAM".
            if (fixedAddress >= startAddress && fixedAddress <= endAddress) {

                regionName = SPACE_CLOSING_ANGULAR_BRACKET + memoryRegion.getName();
            }
        }
        return regionName;
    }

}
