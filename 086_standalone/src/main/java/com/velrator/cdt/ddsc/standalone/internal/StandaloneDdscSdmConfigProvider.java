/*
 * Loads IDDSCProject instances for the SDM API in standalone mode and is registered as an OSGi
 * component with standalone=true. A project is loaded only when the project configuration file
 * exists under the given path.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfigProvider;
import com.velrator.cdt.ddsc.sdm.data.AbstractDdscSdmConfigProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.component.annotations.Component;

/**
 * Standalone version of DDSC SDM config provider.
 *
 */
@Component(
	service=IDdscSdmConfigProvider.class,
	property="standalone=true")	//$NON-NLS-1$
public class StandaloneDdscSdmConfigProvider extends AbstractDdscSdmConfigProvider {

	/**
	 * @see com.velrator.cdt.ddsc.sdm.data.AbstractDdscSdmConfigProvider#getDdscProject(org.eclipse.core.runtime.IPath)
	 */
	@Override
	protected IDDSCProject getDdscProject(IPath ddscProjectPath) {
		try {
			IPath configFilePath = ddscProjectPath
					.append(CommonProjectUtils.getProjectConfigurationFileName());
			// A missing file, or a directory at that path, gives null rather than an exception.
			if (!configFilePath.toFile().isFile()) {
				// No configuration file, no project
				return null;
			}
			// There is a project, we need to load it
			return StandaloneUtil.getDdscProjectFromConfigFile(configFilePath);
		} catch (CoreException e) {
			// Load failures are logged and also returned as null, so callers get the same result
			// as for a missing file.
			ILog.get().error("Error getting DDSC project from config path", e); //$NON-NLS-1$
			return null;
		}
	}

}
