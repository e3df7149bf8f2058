/*
 * Writes declaration files for linker section symbols into the project's destination folder.
 * populateCCRXLinkerScript resolves the project's file-system path, and createHeaderFile sorts the
 * section names from LinkerSectionUtilities into C and assembler declarations. createFile then
 * writes each text to disk, logging rather than throwing on I/O failure.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.linker;

import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXImportPageUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * This Class has methods to populate the Linker script. It has logic to parse
 * the CCRX linker script given to us.
 *
 */
@SuppressWarnings("nls")
public class CCRXLinkerSectionParser {

    private static final String SECADDR_H = "secaddr.h";

    private static final String FUNCTION_0 = "typedef void (*pfunc) ();";

    private static final String FUNCTION_1 = "extern pfunc ";

    private static final String FUNCTION_2 = "[];";

    private static final String FUNCTION_3 = ".extern ";

    private static final String SECADDR_ASM = "secaddr.asm";

    /**
     * Constructor.
     */
    public CCRXLinkerSectionParser() {
    }

    /**
     * This method creates the section address header files (secaddr.h and
     * secaddr.asm) in the project.
     *
     * @param project
     */
    public void populateCCRXLinkerScript(IProject project) {
        // getLocation gives the project's location in the file system, not its workspace-relative
        // path.
        String projectPath = project.getLocation().toOSString();
        createHeaderFile(projectPath);
    }

    /**
     * @param projPath
     */
    private void createHeaderFile(String projPath) {
        File secAddrCompiler;
        File secAddrAssembler;
        secAddrCompiler = new File(
                projPath + File.separator + CCRXImportPageUtilities.getDestFolder() + File.separator + SECADDR_H);
        secAddrAssembler = new File(
                projPath + File.separator + CCRXImportPageUtilities.getDestFolder() + File.separator + SECADDR_ASM);
        StringBuilder secAddrBuilder = new StringBuilder();
        StringBuilder secAsmBuilder = new StringBuilder();
        Map<String, String> souceSectionMap = LinkerSectionUtilities.getSourceFileSections();
        Set<String> souceSectionList = souceSectionMap.keySet();
        // secaddr.h always starts with the pfunc typedef and is written even when no key matches.
        secAddrBuilder.append(FUNCTION_0 + '\n');
        for (String string : souceSectionList) {
            // For example, key __SECTOP_B becomes extern pfunc __SECTOP_B[]; in the header, while
            // key TOPOF_SU becomes .extern TOPOF_SU; in the assembler text. Keys with neither kind
            // of prefix are skipped, and lines follow the key set's iteration order.
            if (string.startsWith("__SECTOP_") || string.startsWith("__SECEND_") || string.startsWith("__SECSIZE_")) {
                secAddrBuilder.append(FUNCTION_1 + string + FUNCTION_2 + '\n');
            } else if (string.startsWith("TOPOF_") || string.startsWith("SIZEOF_")) {
                secAsmBuilder.append(FUNCTION_3 + string + ";" + '\n');
            }
        }
        createFile(secAddrCompiler, secAddrBuilder.toString());
        // secaddr.asm is created only when at least one TOPOF_ or SIZEOF_ key was found.
        if (secAsmBuilder.length() > 0)
            createFile(secAddrAssembler, secAsmBuilder.toString());
    }

    /**
     * @param file
     * @param content
     */
    private void createFile(File file, String content) {
        // FileWriter replaces any existing file. If the destination folder does not exist, the
        // IOException is logged and no file is created.
        try (FileWriter writes = new FileWriter(file);
                BufferedWriter buff = new BufferedWriter(writes);) {
            buff.write(content);
            buff.flush();
        } catch (IOException io) {
            Activator.log("Error", io);
        }
    }
}
