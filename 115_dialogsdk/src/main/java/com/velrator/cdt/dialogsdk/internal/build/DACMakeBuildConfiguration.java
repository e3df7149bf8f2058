package com.velrator.cdt.dialogsdk.internal.build;

import com.velrator.cdt.build.cmake.core.RVeneerCMakeBuildConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.launchbar.core.target.ILaunchTarget;

/**
 * Dialog SDK Build configuration:
 * - Passes the launch target's boot mode, device and board to cmake
 * - adds python to the tool paths of each build for windows
 * - sets PYTHONPATH and PYTHONHOME for each build for windows.
 */
public class DACMakeBuildConfiguration extends RVeneerCMakeBuildConfiguration {

	public DACMakeBuildConfiguration(IBuildConfiguration config, String cBuildConfigName) throws CoreException {
		super(config, cBuildConfigName);
	}

	public DACMakeBuildConfiguration(IBuildConfiguration config, String configName, IToolChain toolChain,
			ILaunchTarget target, String launchMode) throws CoreException {
		super(config, configName, toolChain, target, launchMode);
	}

	/**
	 * Returns Cmake arguments for launch target Boot Mode, Device type, and
	 * Board type
	 */
	public List<String> getExtraArguments() {
		// Stays empty when no launch target is set.
		List<String> extraArguments = new ArrayList<>();
		ILaunchTarget fLaunchTarget = getLaunchTarget();

		if (fLaunchTarget != null) {
			// add DialogSDK config options
			Map<String, String> arguments = new HashMap<>();

			// Missing target attributes become empty values, e.g. "-DBOOT=" is still passed.
			arguments.put("BOOT", fLaunchTarget.getAttribute("boot", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			arguments.put("DEVICE", fLaunchTarget.getAttribute("device", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			arguments.put("BOARD", fLaunchTarget.getAttribute("board", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


			// HashMap gives no fixed argument order; the resulting list cannot be modified.
			extraArguments = arguments.entrySet().stream().map(e -> "-D" + e.getKey() + "=" + e.getValue()).toList(); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			ILog.of(DACMakeBuildConfiguration.class).error("Error collecting build arguments; DA Launch target not set"); //$NON-NLS-1$
		}

		return extraArguments;
	}

	@Override
	public void setBuildEnvironment(Map<String, String> env) {
		// Python settings are added before the parent sets its environment.
		String pythonPath = getPythonPath();
		if (pythonPath != null && !pythonPath.isBlank()) {
		env.put("PYTHONPATH", pythonPath);//$NON-NLS-1$
		env.put("PYTHONHOME", pythonPath);//$NON-NLS-1$
		}
		super.setBuildEnvironment(env);
	}

	@Override
	protected List<String> getToolPaths() {
		// Copied so the parent's list is not changed.
		List<String> retVal = new ArrayList<>(super.getToolPaths());
		String pythonPath = getPythonPath();
		if (pythonPath != null && !pythonPath.isBlank()) {
			retVal.add(pythonPath);
		}
		return retVal;
	}

	//get python path
	private String getPythonPath( ) {
		// Python is taken from the support-file location only on Windows; other systems return
		// null and the environment is left as it is.
		if ( Platform.OS_WIN32.equals(Platform.getOS())) {
			String pythonVariable = "${velrator.support.targetLoc:python3}"; //$NON-NLS-1$
			try {
				// Undefined variables raise CoreException, which is logged, and null is returned.
				return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(
						pythonVariable, true);
			} catch (CoreException e) {
				ILog.of(DACMakeBuildConfiguration.class).error("Error adding python tool to build environment", e); //$NON-NLS-1$
			}
		}
		return null;
	}


}
