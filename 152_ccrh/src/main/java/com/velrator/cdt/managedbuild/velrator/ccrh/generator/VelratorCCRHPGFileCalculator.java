/*
 * Decides which target files project generation creates for the CCRH model. Library projects get
 * no device files and no generated source directories; other projects get the files listed for
 * their XMI device, or none when the device is not XMI-backed. Files described as "Main Program"
 * go under the directory named by the ccrh.source generation-model variable, and all others use
 * the inherited destination.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.generator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;
import projgen.File;

/**
 * Velrator CCRH project file calculator
 *
 */
public class VelratorCCRHPGFileCalculator extends AbstractXmiProjectGenerationFileCalculator<VelratorCCRHProjectGenerationModel> {

	/** Main Program Info */
	private static final String MAIN_PROGRAM_FILE = "Main Program";

	/**
	 * {@inheritDoc}
	 *
	 * @see com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator
	 */
	@Override
	public IPGFile[] calculateFiles(@NonNull VelratorCCRHProjectGenerationModel fPgModel) {
		if (!fPgModel.isLibProject()) {
			IPGDevice pgDev = fPgModel.getDevice();
			Device dev = null;
			// A device that is not an XmiPGDevice leaves dev null, which yields an empty file
			// list.
			if (pgDev instanceof XmiPGDevice)
				dev = ((XmiPGDevice) pgDev).getXmiDevice();
			if (dev == null)
				return new IPGFile[] {};
			return super.getFilesForDevice(dev, fPgModel.getProjectType());
		} else {
			return new IPGFile[] {};
		}
	}

	@Override
	public @NonNull Set<@NonNull String> getSupportFileIds(@NonNull VelratorCCRHProjectGenerationModel fPgModel) {
        // A new mutable set with one support file id is built on each call.
        return new HashSet<>(Arrays.asList("com.velrator.ide.supportfiles.ccrh.projectgeneration.pgSupportFileTarget"));
	}

	@Override
	public IPath[] getGeneratedSourceDirectories(VelratorCCRHProjectGenerationModel fPgModel) {
		
		if (fPgModel.isLibProject()) {
			return new IPath[] {};
		}
		return super.getGeneratedSourceDirectories(fPgModel);
	}

	@Override
	protected @NonNull IPath getDestPathForFile(File file) {
        IPath newPath = null;
        // Exact, case-sensitive match on the file description.
        if (file.getDesc().equals(MAIN_PROGRAM_FILE)) {
            // The variable expression is kept unresolved; the trailing separator makes the short
            // name a child, e.g. "main.c" becomes
            // "${velrator.projectgen.model:ccrh.source}/main.c".
            newPath = new Path("${velrator.projectgen.model:ccrh.source}").addTrailingSeparator()
                    .append(file.getShortName());
        } else {
            newPath = super.getDestPathForFile(file);
        }
        // Throws if the inherited path was null, so the @NonNull return holds.
        Assert.isNotNull(newPath);
        return newPath;
	}
}
