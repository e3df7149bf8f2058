/*
 * Collects the files to generate for an RZ project: the device's files followed by its
 * documentation files for the model's project type, both looked up by the XMI base class. Any
 * device not backed by an XmiPGDevice produces no files. getSupportFileIds returns one fixed
 * support file target id in a new mutable set on each call.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

public class RzPGFileCalculator extends AbstractXmiProjectGenerationFileCalculator<RzProjectGenerationModel> {

	@Override
	public IPGFile[] calculateFiles(@NonNull RzProjectGenerationModel fPgModel) {

		IPGDevice pgDev = fPgModel.getDevice();
		Device dev = null;
		// Only an XmiPGDevice carries the projgen Device the base lookups need; any other device,
		// or null, leaves dev null and returns an empty array.
		if (pgDev instanceof XmiPGDevice) {
			dev = ((XmiPGDevice)pgDev).getXmiDevice();
		}

		List<IPGFile> files = new ArrayList<>();

		if (dev == null) {
			return new IPGFile[0];
		}

		// device files
		files.addAll(Arrays.asList(super.getFilesForDevice(dev, fPgModel.getProjectType())));
		// documentation files
		files.addAll(Arrays.asList(super.getDocFilesForDevice(dev, fPgModel.getProjectType())));
		IPGFile[] toReturn = files.toArray(new IPGFile[files.size()]);

		// The method asked to return a non-null value:
		if (toReturn == null) {
			toReturn = new IPGFile[0];
		}

		return toReturn;
	}

	@Override
	public @NonNull Set<@NonNull String> getSupportFileIds(@NonNull RzProjectGenerationModel fPgModel) {
		return new HashSet<String>(Arrays.asList("com.velrator.ide.supportfiles.rz.gcc.projectgeneration.pgSupportFileTarget")); //$NON-NLS-1$
	}
}
