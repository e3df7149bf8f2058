/*
 * Builds GNU linker script text from CCRX section blocks. addMissingSections takes each block as a
 * newline-separated string and picks a handler from the block's leading word. Each handler appends
 * to one shared StringBuilder, usually a heading from the first line, the second line verbatim,
 * fixed input-section and symbol lines, then the remaining lines. The result is those pieces
 * joined in the order the blocks were given.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.linker;

/**
 * This class creates and maintains GNURX linker section info.
 *
 */
public class GNURXLinkerSectionSettings {

    // end of each section group
    private static final String END = " = .;"
            + '\n';

    /**
     * This method constructs GNURX Linker section string and returns it.
     *
     * @param sections
     * @param architecture
     * @return
     */
    public static StringBuilder addMissingSections(String[] sections, String architecture) {
        // Prefix tests run in order, so a block starting with a listed word goes to that word's
        // method even if it also contains MEMORY. Only unmatched blocks are checked for MEMORY,
        // and everything else goes to addOtherSection. An empty array yields an empty builder.
        StringBuilder sb = new StringBuilder();
        for (String section : sections) {
            if (section.startsWith("fvectors")) { //$NON-NLS-1$
                addSectionFVectors(section, sb, architecture);
            } else if (section.startsWith("text")) {//$NON-NLS-1$
                addSectionText(section, sb);
            } else if (section.startsWith("rodata")) {//$NON-NLS-1$
                addSectionRodata(section, sb);
            } else if (section.startsWith("ustack")) {//$NON-NLS-1$
                addSectionUstack(section, sb);
            } else if (section.startsWith("istack")) {//$NON-NLS-1$
                addSectionIStack(section, sb);
            } else if (section.startsWith("data")) {//$NON-NLS-1$
                addSectionData(section, sb);
            } else if (section.startsWith("bss")) {//$NON-NLS-1$
                addSectionBss(section, sb);
            } else if (section.contains("MEMORY")) {//$NON-NLS-1$
                addMemorySection(sb, section);
            } else {
                addOtherSection(sb, section);
            }
        }
        return sb;
    }

    /**
     * @param sb
     * @param section
     * @return
     */
    private static StringBuilder addMemorySection(StringBuilder sb, String section) {
        // Copies the block line by line with a newline after each line; because split drops
        // trailing empty strings, any blank lines at the end of the block are lost.
        String[] sectionInfo = section.split('\n' + "");
        for (String string : sectionInfo) {
            sb.append(string + '\n');
        }
        return sb;
    }

    /**
     * @param sb
     * @param section
     * @return
     */
    private static StringBuilder addOtherSection(StringBuilder sb, String section) {
        // Like every handler except addMemorySection, this needs at least two lines, or reading
        // index 1 throws ArrayIndexOutOfBoundsException. The first line gets a tab and a dot in
        // front to become the output section name, so mysec becomes .mysec.
        String[] sectionValues = section.split('\n' + "");//$NON-NLS-1$
        sb.append("\t." + sectionValues[0] + '\n');//$NON-NLS-1$
        sb.append(sectionValues[1] + '\n');

        for (int i = 2; i < sectionValues.length; i++) {
            sb.append(sectionValues[i] + '\n');
        }
        return sb;
    }

    /**
     * @param section
     * @param sb
     * @return
     */
    private static StringBuilder addSectionBss(String section, StringBuilder sb) {
        String[] sectionValues = section.split('\n' + "");//$NON-NLS-1$
        sb.append("\t." + sectionValues[0] + '\n');//$NON-NLS-1$
        sb.append(sectionValues[1] + '\n');

        // Each symbol line ends with " = .;", which sets the symbol to the current location
        // counter. Each B group gets start and end symbols around its input sections, while the R
        // groups below get only a start symbol.
        sb.append("\t\t___SECTOP_B" + END);//$NON-NLS-1$
        sb.append("\t\t*(B)" + '\n');//$NON-NLS-1$
        sb.append("\t\t___SECEND_B" + END);//$NON-NLS-1$

        sb.append("\t\t___SECTOP_B_1" + END);//$NON-NLS-1$
        sb.append("\t\t*(B_1)" + '\n');//$NON-NLS-1$
        sb.append("\t\t___SECEND_B_1" + END);//$NON-NLS-1$

        sb.append("\t\t___SECTOP_B_2" + END);//$NON-NLS-1$
        sb.append("\t\t*(B_2)" + '\n');//$NON-NLS-1$
        sb.append("\t\t___SECEND_B_2" + END);//$NON-NLS-1$

        sb.append("\t\t___SECTOP_B_8" + END);//$NON-NLS-1$
        sb.append("\t\t*(B_8)" + '\n');//$NON-NLS-1$
        sb.append("\t\t___SECEND_B_8" + END);//$NON-NLS-1$

        sb.append("\t\t___SECTOP_R" + END);//$NON-NLS-1$
        sb.append("\t\t*(R)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_R_1" + END);//$NON-NLS-1$
        sb.append("\t\t*(R_1)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_R_2" + END);//$NON-NLS-1$
        sb.append("\t\t*(R_2)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_R_8" + END);//$NON-NLS-1$
        sb.append("\t\t*(R_8)" + '\n');//$NON-NLS-1$

        // From the third line on, any line containing an uppercase B is dropped. For the block
        // bss, {, *(B), } the output is .bss, {, the fixed list above, then }; the original *(B)
        // line is not copied.
        for (int i = 2; i < sectionValues.length; i++) {
            if (!sectionValues[i].contains("B")) {
                sb.append(sectionValues[i] + '\n');
            }
        }
        return sb;
    }

    /**
     * @param section
     * @param sb
     * @return
     */
    private static StringBuilder addSectionData(String section, StringBuilder sb) {
        String[] sectionValues = section.split('\n' + "");//$NON-NLS-1$
        // The first line is not used here. The heading is always .data at 0x704 with load address
        // _mdata, whatever name or address the block gave.
        sb.append("\t.data 0x704 : AT (_mdata)" + '\n');//$NON-NLS-1$
        sb.append(sectionValues[1] + '\n');

        sb.append("\t\t___SECTOP_D" + END);//$NON-NLS-1$
        sb.append("\t\t*(D)" + '\n');//$NON-NLS-1$
        sb.append("\t\t___SECEND_D" + END);//$NON-NLS-1$

        sb.append("\t\t___SECTOP_D_1" + END);//$NON-NLS-1$
        sb.append("\t\t*(D_1)" + '\n');//$NON-NLS-1$
        sb.append("\t\t___SECEND_D_1" + END);//$NON-NLS-1$

        sb.append("\t\t___SECTOP_D_2" + END);//$NON-NLS-1$
        sb.append("\t\t*(D_2)" + '\n');//$NON-NLS-1$
        sb.append("\t\t___SECEND_D_2" + END);//$NON-NLS-1$

        sb.append("\t\t___SECTOP_D_8" + END);//$NON-NLS-1$
        sb.append("\t\t*(D_8)" + '\n');//$NON-NLS-1$
        sb.append("\t\t___SECEND_D_8" + END);//$NON-NLS-1$

        for (int i = 2; i < sectionValues.length; i++) {
            // From the third line on, lines containing an uppercase D are dropped, leaving only
            // the fixed D groups above for those sections.
            if (!sectionValues[i].contains("D")) {
                sb.append(sectionValues[i] + '\n');
            }
        }
        return sb;
    }

    /**
     * @param section
     * @param sb
     * @return
     */
    private static StringBuilder addSectionIStack(String section, StringBuilder sb) {
        String[] sectionValues = section.split('\n' + "");//$NON-NLS-1$
        // The heading is fixed at 0x400 with load address 0x400 regardless of the block's first
        // line. KEEP retains the SI input sections even when the linker discards unreferenced
        // sections.
        sb.append("\t.istack 0x400 : AT (0x400)" + '\n');//$NON-NLS-1$
        sb.append(sectionValues[1] + '\n');
        sb.append("\t\tKEEP(*(SI))" + '\n');//$NON-NLS-1$
        for (int i = 2; i < sectionValues.length; i++) {
            sb.append(sectionValues[i] + '\n');
        }
        return sb;
    }

    /**
     * @param section
     * @param sb
     * @return
     */
    private static StringBuilder addSectionUstack(String section, StringBuilder sb) {
        String[] sectionValues = section.split('\n' + "");//$NON-NLS-1$
        // Fixed heading at 0x100. ___SECTOP_SU is set before the kept SU sections, and all
        // remaining lines are copied unfiltered.
        sb.append("\t.ustack 0x100 : AT (0x100)" + '\n');//$NON-NLS-1$
        sb.append(sectionValues[1] + '\n');
        sb.append("\t\t___SECTOP_SU" + END);//$NON-NLS-1$
        sb.append("\t\tKEEP(*(SU))" + '\n');//$NON-NLS-1$
        for (int i = 2; i < sectionValues.length; i++) {
            sb.append(sectionValues[i] + '\n');
        }
        return sb;
    }

    /**
     * @param section
     * @param sb
     * @return
     */
    private static StringBuilder addSectionRodata(String section, StringBuilder sb) {
        String[] sectionValues = section.split('\n' + "");//$NON-NLS-1$
        sb.append("\t." + sectionValues[0] + '\n');//$NON-NLS-1$
        sb.append(sectionValues[1] + '\n');

        // Each constant group gets only a start symbol, no end symbol, followed by the W and L
        // groups in this fixed order.
        sb.append("\t\t___SECTOP_C_1" + END);//$NON-NLS-1$
        sb.append("\t\t*(C_1)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_C_2" + END);//$NON-NLS-1$
        sb.append("\t\t*(C_2)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_C_8" + END);//$NON-NLS-1$
        sb.append("\t\t*(C_8)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_C" + END);//$NON-NLS-1$
        sb.append("\t\t*(C)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_CDSEC" + END);//$NON-NLS-1$
        sb.append("\t\t*(CDSEC)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_CBSEC" + END);//$NON-NLS-1$
        sb.append("\t\t*(CBSEC)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_CINIT" + END);//$NON-NLS-1$
        sb.append("\t\t*(CINIT)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_CVTBL" + END);//$NON-NLS-1$
        sb.append("\t\t*(CVTBL)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_CVECT" + END);//$NON-NLS-1$
        sb.append("\t\t*(CVECT)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_W_1" + END);//$NON-NLS-1$
        sb.append("\t\t*(W_1)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_W_2" + END);//$NON-NLS-1$
        sb.append("\t\t*(W_2)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_W" + END);//$NON-NLS-1$
        sb.append("\t\t*(W)" + '\n');//$NON-NLS-1$

        sb.append("\t\t___SECTOP_L" + END);//$NON-NLS-1$
        sb.append("\t\t*(L)" + '\n');//$NON-NLS-1$

        for (int i = 2; i < sectionValues.length; i++) {
            // From the third line on, lines containing an uppercase C are dropped, which also
            // removes any line naming CDSEC, CBSEC or another section with a C in it.
            if (!sectionValues[i].contains("C")) {
                sb.append(sectionValues[i] + '\n');
            }
        }
        return sb;
    }

    /**
     * @param section
     * @param sb
     * @return
     */
    private static StringBuilder addSectionText(String section, StringBuilder sb) {
        String[] sectionValues = section.split('\n' + "");//$NON-NLS-1$
        sb.append("\t." + sectionValues[0] + '\n');//$NON-NLS-1$
        sb.append(sectionValues[1] + '\n');

        // PResetPRG and PIntPRG are placed before the block's own lines, so they come first in
        // .text.
        sb.append("\t\t*(PResetPRG)" + '\n');//$NON-NLS-1$
        sb.append("\t\t*(PIntPRG)" + '\n');//$NON-NLS-1$

        for (int i = 2; i < sectionValues.length; i++) {
            sb.append(sectionValues[i] + '\n');
        }
        return sb;
    }

    /**
     * @param section
     * @param sb
     * @param architecture
     * @return
     */
    private static StringBuilder addSectionFVectors(String section, StringBuilder sb, String architecture) {
        String[] sectionValues = section.split('\n' + "");//$NON-NLS-1$
        sb.append("\t." + sectionValues[0] + '\n');//$NON-NLS-1$
        sb.append(sectionValues[1] + '\n');
        // Only the exact v1 architecture id selects FIXEDVECT. Any other value, including null,
        // selects RESETVECT, because equals is called on the literal.
        if ("com.velrator.cdt.managedbuild.gcc.rx.architecture.v1".equals(architecture)) {//$NON-NLS-1$
            sb.append("\t\tKEEP(*(FIXEDVECT))" + '\n');//$NON-NLS-1$
        } else {
            sb.append("\t\tKEEP(*(RESETVECT))" + '\n');//$NON-NLS-1$
        }
        for (int i = 2; i < sectionValues.length; i++) {
            sb.append(sectionValues[i] + '\n');
        }
        return sb;
    }
}
