package com.velrator.cdt.managedbuild.velrator.ccrl;

import com.velrator.cdt.core.IMonitorInsertionBuilder;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.commons.source.ILabeledSourceLineLocation;
import com.velrator.commons.util.CommonUtil;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adapts any registered object to an IMonitorInsertionBuilder; every other adapter type yields
 * null.
 */
public class MonitorPointBuilder_AdapterFactory implements IAdapterFactory
{

	@Override
	public Class<?>[] getAdapterList()
	{
		return CommonUtil.array(IMonitorInsertionBuilder.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType)
	{
		if(adapterType == IMonitorInsertionBuilder.class)
		{
			// A new builder is created per request, so no state is shared between callers.
			return (T) createMonitorInsertionBuilder();
		}
		return null;
	}

	protected IMonitorInsertionBuilder createMonitorInsertionBuilder()
	{
		return new MonitorPointInsertionBuilder();
	}

	private class MonitorPointInsertionBuilder implements IMonitorInsertionBuilder
	{
		@Override
		public void buildWithMonitorPositions(ICConfigurationDescription buildConfig,
				Iterable<ILabeledSourceLineLocation> positions, IProgressMonitor monitor) throws CoreException
		{
			// A null position list builds nothing and leaves the stored monitor-point data
			// untouched.
			if(positions != null)
			{
				try
				{
					// store the monitor points so the following builds can pick them up
					VelratorBuildState.storeMonitorPointForBuild(positions);
					IConfiguration cfg = ManagedBuildManager.getConfigurationForDescription(buildConfig);
					// Runs a kind 15 build of the configuration, then a kind 10 build; the two
					// steps run in that order on each call.
					ManagedBuildManager.buildConfigurations(CommonUtil.array(cfg), null, monitor, true,
							15);

					ManagedBuildManager.buildConfigurations(CommonUtil.array(cfg), null, monitor, true,
							10);
				}
				catch (CoreException e)
				{
					// A failed build is logged, the stored positions are removed and the caller
					// receives the exception.
					CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
					VelratorBuildState.removeMonitorPointData();
					throw e;
				}
				catch (Exception e)
				{
					// Other failures are only logged, so the cleanup below still runs and the
					// caller sees no exception.
					CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
				}
				// Cleanup runs after success or a logged failure, so later builds do not pick up
				// these positions.
				VelratorBuildState.removeMonitorPointData();
			}
		}
	}

}
