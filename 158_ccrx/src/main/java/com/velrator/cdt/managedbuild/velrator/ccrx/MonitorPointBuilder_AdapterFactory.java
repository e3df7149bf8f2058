/*
 * Adapter factory that supplies an IMonitorInsertionBuilder and, through it, runs builds with
 * monitor points in place. The builder first stores the given positions in VelratorBuildState,
 * then resolves the managed-build configuration and runs two build passes on it, and finally
 * clears the stored positions. Storing must come before the builds so that they can read the
 * positions. Clearing happens in a finally block, so the positions are never left over for later
 * builds, even if a build fails.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx;

import com.velrator.cdt.core.IMonitorInsertionBuilder;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.commons.source.ILabeledSourceLineLocation;
import com.velrator.commons.util.CommonUtil;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IProgressMonitor;

public class MonitorPointBuilder_AdapterFactory implements IAdapterFactory {

	@SuppressWarnings("unchecked")
	@Override
	public Class<?>[] getAdapterList() {
		return CommonUtil.array(IMonitorInsertionBuilder.class);
	}

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adapterType == IMonitorInsertionBuilder.class) {
			// adapterType was checked to be IMonitorInsertionBuilder, so the cast matches; a new
			// builder is created on each request.
			return (T) createMonitorInsertionBuilder();
		}
		// Every other adapter type gets null, since only IMonitorInsertionBuilder is listed by
		// getAdapterList.
		return null;
	}

	protected IMonitorInsertionBuilder createMonitorInsertionBuilder() {
		return new MonitorPointInsertionBuilder();
	}

	private class MonitorPointInsertionBuilder implements IMonitorInsertionBuilder {

		@Override
		public void buildWithMonitorPositions(ICConfigurationDescription buildConfig, Iterable<ILabeledSourceLineLocation> positions,
				IProgressMonitor monitor) throws CoreException {
			// A null position list builds nothing and leaves the shared build state untouched.
			if (positions != null) {
				try {
					VelratorBuildState.storeMonitorPointForBuild(positions);
					IConfiguration cfg = ManagedBuildManager.getConfigurationForDescription(buildConfig);
					// Two passes run back to back on the same configuration, the first with build
					// kind 15 and the second incremental, while the positions are stored.
					ManagedBuildManager.buildConfigurations(CommonUtil.array(cfg), null, monitor, true, 15);
					ManagedBuildManager.buildConfigurations(CommonUtil.array(cfg), null, monitor, true, IncrementalProjectBuilder.INCREMENTAL_BUILD);
				} catch (Exception ee) {
					// Failures are logged and passed on to the caller; the stored monitor point
					// data is still cleared below.
					CCRXMBPluginUtils.logException("", ee);
					throw ee;
				} finally {
					VelratorBuildState.removeMonitorPointData();
				}
			}

		}

	}
}
