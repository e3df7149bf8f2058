package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

/**
 * Supplies device-specific files for application projects by reading the XMI device behind the
 * model's device; a missing or non-XMI device yields no files. It also names the one support file
 * target id used for RL78 project generation.
 */
public class RL78PGFileCalculator extends
		AbstractXmiProjectGenerationFileCalculator<RL78ProjectGenerationModel> {

	@Override
	public IPGFile[] calculateFiles(@NonNull RL78ProjectGenerationModel fPgModel) {

		Device dev = null;
		IPGDevice pgDev = fPgModel.getDevice();
		if (pgDev instanceof XmiPGDevice) {
			dev = ((XmiPGDevice) pgDev).getXmiDevice();
		}

		// A null device or a non-XMI device gives an empty array rather than null.
		if (dev == null) {
			return new IPGFile[0];
		}
		// The base class chooses the device's files for the model's project type.
		return super.getFilesForDevice(dev, fPgModel.getProjectType());
	}

	@NonNull
	@Override
	public Set<@NonNull String> getSupportFileIds(
			@NonNull RL78ProjectGenerationModel fPgModel) {
		// Each call returns a new mutable set holding the single id.
		return new HashSet<String>(
				Arrays.asList("com.velrator.ide.supportfiles.rl78.gcc.projectgeneration.pgSupportFileTarget"));
	}

}
