/*
 * Resolves a dynamic variable whose argument is a workspace project name to a toolchain path
 * stored in that project's preferences. resolveValue finds the open project, gets the toolchain
 * name from getToolchainName, derives a preference key from it and reads that key; a missing
 * project, name or key yields null.
 */
package com.velrator.cdt.dialogsdk.variable;

import com.velrator.cdt.dialogsdk.DialogSDKPlugin;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

public class DialogSDKToolchainPathDynamicResolver implements IDynamicVariableResolver
{
	/**
	 * The placeholder is filled with the absolute hash of the trimmed toolchain name.
	 */
	private static final String TOOLCHAIN_PATH_KEY = "toolchain.path.%d"; //$NON-NLS-1$
	
	@Override 
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException 
	{
		if(argument != null)
		{
			final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(argument);
			
			// getProject returns a handle even for a nonexistent project, and such a project is
			// never open, so this check also filters unknown names.
			if(project.isOpen())
			{
				final IEclipsePreferences projectPreferences = new ProjectScope(project).getNode("org.eclipse.embedcdt.managedbuild.cross.arm.core"); //$NON-NLS-1$
				final String toolchainName = getToolchainName(project);
				
				if(toolchainName != null)
				{
					// The preference key is derived from the hash of the toolchain name
					final int hashCode = toolchainName.trim().hashCode();
					// For example, a trimmed name whose hash is -12345 gives the key
					// "toolchain.path.12345".
					final String key = String.format(TOOLCHAIN_PATH_KEY, Integer.valueOf(Math.abs(hashCode)));
					
					return projectPreferences.get(key, null);
				}
			}
		}
		
		return null;
	}


	/**
	 * Scans the managed build configurations in order and returns the toolchain name option value
	 * of the first configuration that has one and can read it.
	 */
	private String getToolchainName(IProject project)
	{
		final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		final IManagedProject managedProject = (buildInfo != null) ? buildInfo.getManagedProject() : null;
		final IConfiguration configurations[] = (managedProject != null) ? managedProject.getConfigurations() : null;
		
		if(configurations != null)
		{
			for(IConfiguration configuration : configurations)
			{
				IToolChain toolChain = configuration.getToolChain();
				IOption optionBySuperClassId = (toolChain != null) ?
						toolChain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.toolchain.name") : null;
				
				if(optionBySuperClassId != null)
				{
					try
					{
						return optionBySuperClassId.getStringValue();
					}
					catch(BuildException ex)
					{
						// A failed read is logged and the loop moves on to the next configuration.
						DialogSDKPlugin.logException("Error getting toolchain name", ex); //$NON-NLS-1$
					}
				}
			}
		}		

		return null;
	}
}
