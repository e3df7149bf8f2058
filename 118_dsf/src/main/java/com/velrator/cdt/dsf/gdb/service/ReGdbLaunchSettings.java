/*
 * Holds the program path, C project and optional build configuration for a GDB launch, all fixed
 * at construction. The nested reader builds an instance from a launch configuration by resolving
 * each value through CDT debug utilities. The project is looked up twice, once directly and again
 * inside the build-config step.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.commons.util.CommonUtil;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ReGdbLaunchSettings {
	
	protected final IPath programPath;
	protected final ICProject cproject;
	protected final ICConfigurationDescription buildConfig;
	
	public ReGdbLaunchSettings(IPath programPath, ICProject project, ICConfigurationDescription buildConfig) {
		super();
		this.programPath = CommonUtil.assertNotNull(programPath);
		this.cproject = CommonUtil.assertNotNull(project);
		// Unlike the other two values, this is not passed through assertNotNull, so null is kept
		// as is.
		this.buildConfig = buildConfig;
	}

	public ICProject getCProject() {
		return cproject; 
	}
	
	/**
	 * may return null
	 */
	public ICConfigurationDescription getBuildConfiguration() {
		return buildConfig;
	}
	
	public IPath getProgramPath() {
		return programPath;
	}
	
	public static class DebugLaunchSettingsReader {
		
		public ReGdbLaunchSettings readFrom(ILaunchConfiguration lc) throws CoreException {
			// Each getter is protected, so a subclass can change how one value is read without
			// touching the others.
			ICProject project = getCProject(lc); 
			IPath programPath = getProgramPath(lc);
			ICConfigurationDescription buildConfig = getBuildConfig(lc);
			return new ReGdbLaunchSettings(programPath, project, buildConfig);
		}
		
		protected ICProject getCProject(ILaunchConfiguration lc) throws CoreException {
			return CDebugUtils.getCProject(lc);
		}
		
		protected IPath getProgramPath(ILaunchConfiguration lc) throws CoreException {
			IPath programPath = CDebugUtils.getProgramPath(lc);
			
			// An absolute path is returned as is; a null or relative path goes to
			// verifyProgramPath.
			if (programPath != null && programPath.isAbsolute()) {
				return programPath;
			} 
			return CDebugUtils.verifyProgramPath(lc); //resolve the relative program path
		}

		/**
		 * may return null
		 */
		protected ICConfigurationDescription getBuildConfig(ILaunchConfiguration lc) throws CoreException {
			
			ICProject cproject = getCProject(lc);
			// Without a project there is nothing to look up a configuration in, so the result is
			// null.
			if (cproject == null) {
				return null;
			}
			IProject project = cproject.getProject();		
			// The empty default, used when the attribute is absent, is turned into null, so both
			// cases skip the lookup.
			String buildConfigID = lc.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_BUILD_CONFIG_ID, "");
			if (buildConfigID.isEmpty())
				buildConfigID = null;
			if (buildConfigID != null) {
				// Passing false requests a non-writable project description.
				ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
				// The result is null if there is no project description or no configuration with
				// this ID.
				if (desc != null && desc.getConfigurationById(buildConfigID) != null)
					return desc.getConfigurationById(buildConfigID);
			}
			return null;
		}
	}

}
