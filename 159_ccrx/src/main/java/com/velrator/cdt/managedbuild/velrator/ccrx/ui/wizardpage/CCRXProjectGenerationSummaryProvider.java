/*
 * Builds the plain-text summary the project-generation wizard shows for a CCRX project: toolchain
 * name and version first, then the files to be generated. For a library project the file list is
 * fixed text naming three sample sources, and the C source extension follows the model's C++ flag.
 * Otherwise CCRXPGFileCalculator computes the files from the model, and each destination path is
 * appended on its own line. The constructor does not keep its argument, so getSummary works only
 * from the model passed to it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGFileCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import org.eclipse.jdt.annotation.NonNull;

public class CCRXProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<CCRXProjectGenerationModel> {

    public CCRXProjectGenerationSummaryProvider(@NonNull CCRXProjectGenerationModel pgModel) {
    }

    @Override
    public String getSummary(@NonNull CCRXProjectGenerationModel fPgModel) {
        return calculatorInformationSummary(fPgModel);
    }

    private @NonNull String calculatorInformationSummary(@NonNull CCRXProjectGenerationModel fPgModel) {
        StringBuilder information = new StringBuilder();
        IPGFile[] listPGFile;

        // Example: a C++ library project lists sample1.cpp and sample2.cpp, while the assembly
        // sample keeps .s either way.
        String extension = ".c";
        if (fPgModel.isCppProject()) {
            extension = ".cpp";
        }

        // No separator is added between a prefix, its value and the next entry, so any spacing or
        // line break has to come from the message text itself.
        information.append(Messages.Summary_TCName + fPgModel.getToolchainInstance().getName());
        information.append(Messages.Summary_TCVersion + fPgModel.getToolchainInstance().getVersion().getVersionString());

        if (fPgModel.isLibProject()) {
            information.append(Messages.Summary_Lib_Project);
            // These paths are fixed strings with backslash separators and a leading tab, whereas
            // the other branch renders real paths with toOSString.
            information.append("\t\\src\\sample1" + extension + "\n");
            information.append("\t\\src\\sample2" + extension + "\n");
            information.append("\t\\src\\sample3.s\n");
        } else {
            information.append(Messages.Summary_GenerationFiles);
            listPGFile = new CCRXPGFileCalculator().calculateFiles(fPgModel);
            addInformationForEachFile(listPGFile, information);
        }
        String informationGeneration = information.toString();
        if (!informationGeneration.isEmpty()) {
            return informationGeneration;
        }
        return "";
    }

    private void addInformationForEachFile(IPGFile[] listPGFile, StringBuilder information) {
        for (IPGFile file : listPGFile) {
            // toOSString renders each destination path with the running platform's separator, one
            // path per line.
            information.append(file.getDestPath().toOSString() + "\n");
        }
    }

}
