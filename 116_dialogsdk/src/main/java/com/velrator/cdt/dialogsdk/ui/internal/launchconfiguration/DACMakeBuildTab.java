package com.velrator.cdt.dialogsdk.ui.internal.launchconfiguration;

import com.velrator.cdt.build.cmake.ui.epl.internal.CMakeBuildTab;
import com.velrator.cdt.dialogsdk.internal.build.DACBuildConfigurationProvider;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfigurationManager;
import org.eclipse.cdt.core.build.ICBuildConfigurationProvider;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.build.IToolChainManager;
import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.target.ILaunchTarget;

/**
 * DA Dialog SDK version of the CMake launch tab
 */
public class DACMakeBuildTab extends CMakeBuildTab {

	@Override
	protected String getBuildConfigProviderId() {
		// This provider ID must match the one the build configuration manager registers, or
		// getBuildConfiguration always returns null.
		return "com.velrator.cdt.dialogsdk.buildConfigProvider"; //$NON-NLS-1$
	}

	/**
	 * Retrieves the CBuildConfiguration for the current project, selected toolchain
	 * and launch target
	 *
	 * @return
	 */
	@Override
	public ICBuildConfiguration getBuildConfiguration() {
		ICBuildConfiguration retVal = null;

		try {
			ICBuildConfigurationProvider provider = getICBuildConfigurationManager().getProvider(getBuildConfigProviderId());
			// Any other provider type, or none registered under the ID, gives null rather than an
			// exception.
			if(!(provider instanceof DACBuildConfigurationProvider)){
				return retVal;
			}

			DACBuildConfigurationProvider daCBuildConfigProvider = (DACBuildConfigurationProvider) provider;
			IProject project = LaunchUtils.getProject(getLaunchConfiguration());
			IToolChain toolchain = getToolchain();
			// A missing toolchain is logged and gives null, so callers must handle a null build
			// configuration.
			if(toolchain == null) {
				ILog.of(DACMakeBuildTab.class).error("Error getting CBuildConfiguration; toolchain is null"); //$NON-NLS-1$
				return retVal;
			}
			ILaunchTarget launchTarget = getLaunchTarget();
			String activeLaunchMode = getActiveLaunchMode();

			// The project comes from the configuration being edited in this tab.
			retVal = daCBuildConfigProvider.getCBuildConfiguration(project, toolchain,
										launchTarget, activeLaunchMode, new NullProgressMonitor());
		} catch (CoreException e) {
			ILog.of(DACMakeBuildTab.class).error("Error getting CBuildConfiguration", e); //$NON-NLS-1$
		}

		return retVal;
	}

	/**
	 * Returns the identifier of the active Launch Mode
	 * @return
	 * @throws CoreException
	 */
	private String getActiveLaunchMode() throws CoreException {
		return getLaunchBarManager().getActiveLaunchMode().getIdentifier();
	}

	/**
	 * Get the active launch configuration for the Launch Bar target
	 * @return
	 * @throws CoreException
	 */
	private ILaunchConfiguration getActiveLaunchConfiguration() throws CoreException {
		return getLaunchBarManager().getActiveLaunchConfiguration();
	}

	/**
	 * Retrieve a service from OSGI
	 * @return
	 */
	private ILaunchBarManager getLaunchBarManager() {
		AtomicReference<ILaunchBarManager> retVal = new AtomicReference<>();
		// callOnce runs the setter only if the service is present, so this may return null.
		ServiceCaller.callOnce(DACMakeBuildTab.class, ILaunchBarManager.class, retVal::set);
		return retVal.get();
	}

	/**
	 * Retrieve a service from OSGI
	 * @return
	 */
	private ICBuildConfigurationManager getICBuildConfigurationManager() {
		AtomicReference<ICBuildConfigurationManager> cBuildConfigMgr = new AtomicReference<>();
		ServiceCaller.callOnce(DACMakeBuildTab.class, ICBuildConfigurationManager.class, cBuildConfigMgr::set);
		return cBuildConfigMgr.get();
	}

	/**
	 * Retrieve a service from OSGI
	 * @return
	 */
	@SuppressWarnings("restriction")
	private @NonNull IToolChainManager getToolchainManager() throws CoreException {
		AtomicReference<IToolChainManager> retVal = new AtomicReference<>();
		ServiceCaller.callOnce(DACMakeBuildTab.class, IToolChainManager.class, retVal::set);
		IToolChainManager manager = retVal.get();
		// Unlike the launch bar lookup, a missing manager here is turned into a CoreException.
		if (manager == null) {
			throw new CoreException(Status.error("Failed to get Toolchain Manager")); //$NON-NLS-1$
		}
		return manager;
	}

	/**
	 * Get the tab ID
	*/
	@Override
	public String getId() {
		// This tab ID stays fixed so launch configuration UI code can refer to the tab by it.
		return "com.velrator.cdt.launch.dsf.gdbremote.ui.cmaketab"; //$NON-NLS-1$
	}
}
