/*
 * Puts variables into the FreeMarker model for a CCRX project: source extension, main-file name,
 * reset-program extension, include and exclude subfolder names, RTOS version folder and the
 * IOStream value. Each value follows from whether the project is C++, whether CCRXUtilities
 * reports an RTOS in use, the stored IOStream value, and the RTOS and toolchain versions.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class CCRXFreemarkerModelProvider implements IFreemarkerModelProvider<CCRXProjectGenerationModel> {

    @Override
    public void populateModel(@NonNull CCRXProjectGenerationModel pgModel, @NonNull Map<String, Object> freeMarkerModel) {
        String extensionFile = "c";
        String mainFile = "executeMain";
        String subfolderIncludeRx110 = "Rx_1_1_0";
        String toolchainVersion = "";
        String rtosName = "";
        String rtosfolder = "";
        String resetprgExtension = "";

        if (pgModel.isCppProject()) {
            extensionFile = "cpp";
        }
        freeMarkerModel.put("extension", extensionFile);

        if (CCRXUtilities.isUsedRtos(pgModel)) {
            mainFile = "executeRTOSMain";
        }
        freeMarkerModel.put("mainFile", mainFile);

        Object ioObject = pgModel.getStoreValuePage().get("IOStream");

        // A non-blank IOStream string selects the 'i' variants, 'pi' for C++ and 'ci' for C;
        // otherwise the extension is 'p' or 'c'.
        if (ioObject instanceof String && !((String) ioObject).isBlank()) {
            resetprgExtension = pgModel.isCppProject() ? "pi" : "ci";
        } else {
            resetprgExtension = pgModel.isCppProject() ? "p" : "c";
        }

        freeMarkerModel.put("velrator.ccrx.restetprg_extension", resetprgExtension);

        IRtosInstance rtosInstance = pgModel.getRtosInstance();
        if (rtosInstance != null) {
            rtosName = rtosInstance.getName();
        }

        // With an RTOS in use this is the RTOS name, which is empty if there is no RTOS instance.
        String subfolderExcludeRx110 = (CCRXUtilities.isUsedRtos(pgModel)) ? rtosName : "Rx_1_1_0";
        freeMarkerModel.put("velrator.ccrx.subfolderExcludeRx100", subfolderExcludeRx110);

        IToolchainInstance toolchainInstance = pgModel.getToolchainInstance();
        if (toolchainInstance != null) {
            toolchainVersion = toolchainInstance.getVersion().getVersionString();
        }

        // An RTOS name that is neither empty nor 'None' wins. Otherwise the toolchain version
        // decides, and only a comparison result above zero gives Rx_1_1_0, so a version equal to
        // 'v1.00.00' gives Rx_1_0_0.
        if (!rtosName.isEmpty() && !"None".equalsIgnoreCase(rtosName)) {
            subfolderIncludeRx110 = rtosName;
        } else {
            if (toolchainVersion != null) {

                subfolderIncludeRx110 = VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion,
                        "v1.00.00") > 0 ? "Rx_1_1_0" : "Rx_1_0_0";
            }

        }

        freeMarkerModel.put("velrator.ccrx.subfolderIncludeRx100", subfolderIncludeRx110);

        if (CCRXUtilities.isUsedRtos(pgModel) && pgModel.getRtosVersion() != null) {
            // The 'v' prefix matches the form of the reference 'v1.06.00'; e.g. version '1.06.00'
            // becomes 'v1.06.00', compares equal and gives V10600OrLater.
            String rtosVersion = "v" + pgModel.getRtosVersion().getVersionString();

            rtosfolder = VelratorToolChainVersion.compareTwoToolchainVersion(rtosVersion, "v1.06.00") >= 0
                    ? "V10600OrLater"
                    : "BeforeV10600";
        }

        // Stays empty when no RTOS is used or the RTOS has no version.
        freeMarkerModel.put("rtos_version", rtosfolder);

        // Add value for IOStream option

        if (pgModel.getStoreValuePage().get("IOStream") != null) {
            // Put only when an IOStream value is stored, using its toString form.
            freeMarkerModel.put("ioStreamValue", pgModel.getStoreValuePage().get("IOStream").toString());
        }
    }

}
