/*
 * Factory base that builds SDM processors from a project's DDSC configuration, looked up through
 * an OSGi `IDdscSdmConfigProvider` service chosen by a subclass-supplied filter. `isSupported`
 * asks the provider whether the project has a config. `createSdmProcessor` fetches that config and
 * wraps it in a `DdscSdmProcessor`. Both calls go through `ServiceCaller.callOnce`, so no service
 * reference is kept between calls.
 */
package com.velrator.cdt.ddsc.r365.sdm;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfigProvider;
import com.velrator.tools.sc.common.sdm.core.api.ISdmProcessor;
import com.velrator.tools.sc.common.sdm.core.api.ISdmProcessorFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ServiceCaller;

public abstract class AbstractDdscSdmProcessorFactory implements ISdmProcessorFactory {

	@Override
	public boolean isSupported(IPath projectPath) {
		// One-element array lets the lambda write a result; captured locals must be effectively
		// final. Stays false when no matching provider service is found.
		boolean[] supported = new boolean[1];
		ServiceCaller.callOnce(getClass(), IDdscSdmConfigProvider.class, getDdscSdmConfigProviderFilter(), provider -> {
			supported[0] = provider.hasConfig(projectPath);
		});
		return supported[0];
	}

	@Override
	public ISdmProcessor createSdmProcessor(IPath projectPath) throws CoreException {
		IDdscSdmConfig config = getDdscSdmConfig(projectPath);
		if (config != null) {
			return new DdscSdmProcessor(config);
		}
		// Null means no provider, or the provider reports no config for this path.
		return null;
	}

	private IDdscSdmConfig getDdscSdmConfig(IPath projectPath) throws CoreException {
		IDdscSdmConfig[] config = new IDdscSdmConfig[1];
		// The consumer lambda cannot throw a checked exception, so a `CoreException` is stored
		// here and rethrown after `callOnce` returns.
		CoreException[] exception = new CoreException[1];
		ServiceCaller.callOnce(getClass(), IDdscSdmConfigProvider.class, getDdscSdmConfigProviderFilter(), provider -> {
			try {
				if (provider.hasConfig(projectPath)) {
					config[0] = provider.getConfig(projectPath);
				}
			} catch (CoreException e) {
				exception[0] = e;
			}
		});
		if (exception[0] != null) {
			throw exception[0];
		}
		return config[0];
	}

	/**
	 * Subclasses return the OSGi filter string that picks which provider service is consulted.
	 */
	protected abstract String getDdscSdmConfigProviderFilter();

}
