/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.internal.LaunchBarManager): the ILaunchBarManager
 * service. No launch bar is shown here, so its active choices follow the launch manager as the launch bar's do: the
 * active launch configuration is the one last added or launched (at first the launch manager's first one), the active
 * mode that launch's mode (else debug where the configuration's type supports it, else run); no launch target is
 * chosen. Only the members that are called. */
package org.eclipse.launchbar.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationListener;
import org.eclipse.debug.core.ILaunchListener;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.ILaunchMode;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;

@Component(service = ILaunchBarManager.class, immediate = true)
public class LaunchBarManager implements ILaunchBarManager, ILaunchConfigurationListener, ILaunchListener {

	private volatile ILaunchConfiguration activeConfiguration;
	private volatile String activeMode;

	@Activate
	void activate() {
		DebugPlugin.getDefault().getLaunchManager().addLaunchConfigurationListener(this);
		DebugPlugin.getDefault().getLaunchManager().addLaunchListener(this);
	}

	@Override
	public ILaunchTarget getActiveLaunchTarget() {
		return null;
	}

	@Override
	public ILaunchMode getActiveLaunchMode() throws CoreException {
		ILaunchConfiguration config = getActiveLaunchConfiguration();
		String mode = activeMode;
		if (mode == null) {
			mode = config != null && config.getType().supportsMode(ILaunchManager.DEBUG_MODE) ? ILaunchManager.DEBUG_MODE : ILaunchManager.RUN_MODE;
		}
		return DebugPlugin.getDefault().getLaunchManager().getLaunchMode(mode);
	}

	@Override
	public ILaunchConfiguration getActiveLaunchConfiguration() throws CoreException {
		ILaunchConfiguration[] configs = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations();
		return activeConfiguration != null || configs.length == 0 ? activeConfiguration : configs[0];
	}

	@Override
	public void launchConfigurationAdded(ILaunchConfiguration configuration) {
		activeConfiguration = configuration;
		activeMode = null;
	}

	@Override
	public void launchConfigurationChanged(ILaunchConfiguration configuration) {
	}

	@Override
	public void launchConfigurationRemoved(ILaunchConfiguration configuration) {
		if (configuration.equals(activeConfiguration)) {
			activeConfiguration = null;
		}
	}

	@Override
	public void launchAdded(ILaunch launch) {
		if (launch.getLaunchConfiguration() != null) {
			activeConfiguration = launch.getLaunchConfiguration();
			activeMode = launch.getLaunchMode();
		}
	}

	@Override
	public void launchChanged(ILaunch launch) {
	}

	@Override
	public void launchRemoved(ILaunch launch) {
	}
}
