package com.velrator.cdt.dialogsdk.variable;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

/**
 * Provides the bin folder path of a MinGW toolchain identified by the given version.
 * The path returned ends with a trailing separator.
 */
public class DialogSDKMinGWPathDynamicResolver implements IDynamicVariableResolver 
{
	/**
	 * Returns the bin folder path of the enabled MinGW toolchain whose version string equals the given argument,
	 * or null if the argument is null or no such toolchain exists.
	 */
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException 
	{
		if(argument != null)
		{
			// Single-element array so the lambda can store the match, since captured locals must
			// be effectively final.
			final IPath[] toolchainPath = new IPath[1];
			
			// The manager is looked up and released within this call; if no service is registered
			// the lambda never runs and null is returned.
			ServiceCaller.callOnce(
					DialogSDKMinGWPathDynamicResolver.class,
					IToolchainManager.class,
					toolchainManager ->
			{
				for(IToolchainInstance toolchainInstance : toolchainManager.getEnabledInstancesByType("mingw"))
				{
					final String instanceVersion = toolchainInstance.getVersion().getVersionString();
					
					// Exact, case-sensitive match; the first enabled instance with that version
					// wins.
					if(instanceVersion.equals(argument))
					{
						toolchainPath[0] = toolchainInstance.getPath();
						break;
					}
				}
			});
					
			if(toolchainPath[0] != null)
			{
				// Appends "bin" and a trailing separator in platform form.
				return toolchainPath[0].append("bin").addTrailingSeparator().toOSString();
			}
		}
		
		return null;
	}
}
