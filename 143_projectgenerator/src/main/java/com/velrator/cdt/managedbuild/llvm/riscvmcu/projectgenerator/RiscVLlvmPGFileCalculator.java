/*
 * Chooses the files to generate for a RISC-V LLVM project. calculateFiles resolves the model's
 * device to its XMI device record and hands it, with the project type, to the parent's file
 * lookup; with no such device it returns an empty array. getSupportFileIds returns one fixed
 * support-file id.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

@SuppressWarnings({ "restriction", "hiding" })
public class RiscVLlvmPGFileCalculator
        extends AbstractXmiProjectGenerationFileCalculator<RiscVLlvmProjectGenerationModel> {

	@Override
    public IPGFile[] calculateFiles(@NonNull RiscVLlvmProjectGenerationModel fPgModel) {
        IPGDevice pgDev = fPgModel.getDevice();
        Device dev = null;
        // A device that is null or not an XmiPGDevice fails instanceof, so dev stays null.
        if (pgDev instanceof XmiPGDevice) {
            dev = ((XmiPGDevice) pgDev).getXmiDevice();
        }
        // Return an empty list if the device isn't set
        if (dev == null) {
            return new IPGFile[0];
        }
        // Let the parent implementation do the rest
        return super.getFilesForDevice(dev, fPgModel.getProjectType());
    }
    
	@Override
    public @NonNull Set<@NonNull String> getSupportFileIds(@NonNull RiscVLlvmProjectGenerationModel fPgModel) {
    	// A new HashSet is built on each call, so a caller that changes it does not affect later
    	// results.
    	return new HashSet<>(Arrays.asList("com.velrator.ide.supportfiles.riscvmcu.llvm.projectgeneration.pgSupportFileTarget")); //$NON-NLS-1$
    }

}
