/*
 * Builds and saves launch configurations for a simulator target, and limits GDB server choices to
 * simulator servers. createConfiguration accepts only an RDebugLaunchSubtype, validates a copy of
 * the model, and then passes it to the base class's createConfig with the simulator launch type
 * id. Either failure is reported as a CoreException with error status.
 */
package com.velrator.cdt.launch.dsf.simulator;

import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.launch.dsf.gdbremote.AbstractRDebugLaunchConfigFactory;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class RGdbServerSimulatorDebugLaunchConfigurationFactory extends
		AbstractRDebugLaunchConfigFactory {

	@Override
	protected boolean isApplicableGDBServerContribution(
			GDBServerContribution gdbServerContribution) {
		// The id needs a dot on both sides of "simulator". For example, "a.simulator.b" matches,
		// while "a.simulator" and "asimulator.b" do not.
		return gdbServerContribution.getServerId().matches(
				".*\\.(simulator)\\..*");
	}

	@Override
	public ILaunchConfiguration createConfiguration(String baseName,
			IProject mainProject, ILaunchSubType subType,
			Map<String, String> model) throws CoreException {
		if (!(subType instanceof RDebugLaunchSubtype)) {
			throw new CoreException(
					new Status(
							IStatus.ERROR,
							"com.velrator.cdt.launch.dsf",
							"Invalid launch subtype"));
		}

		// Validation and creation work on this copy, so the caller's map is not changed by them.
		Map<String, String> modelCopy = new HashMap<>(model);
		if (!validateModel(modelCopy)) {
			throw new CoreException(
					new Status(
							IStatus.ERROR,
							"com.velrator.cdt.launch.dsf",
							"Invalid launch model"));
		}

		ILaunchConfigurationWorkingCopy wc = createConfig(
				"com.velrator.cdt.launch.dsf.simulator.launchConfigurationType",
				baseName, (RDebugLaunchSubtype) subType, mainProject, modelCopy);

		// This persists the working copy and returns the saved configuration.
		return wc.doSave();
	}
}
