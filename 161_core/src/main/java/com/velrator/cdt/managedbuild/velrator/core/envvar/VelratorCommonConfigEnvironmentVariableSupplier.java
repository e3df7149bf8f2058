/*
 * Supplies build environment variables for a configuration and places an ArtifactName variable
 * ahead of the parent supplier's defaults. A name lookup for ArtifactName is answered here, and
 * every other name goes to the parent. The variable's value is the configuration's artifact name
 * after placeholder parsing. It is wrapped in a small fixed variable class whose list delimiter
 * follows the host OS.
 */
package com.velrator.cdt.managedbuild.velrator.core.envvar;

import com.velrator.cdt.managedbuild.envvar.AbstractRConfigEnvironmentVariableSupplier2;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;

public class VelratorCommonConfigEnvironmentVariableSupplier extends AbstractRConfigEnvironmentVariableSupplier2{
	
	public static final String ARTIFACTNAME = "ArtifactName";

	/**
	 * Appends "bin" with trailing separators to the toolchain path, so a toolchain at /opt/tc
	 * gives "/opt/tc/bin/" in OS form; it returns null when no toolchain path is found.
	 */
	protected String getToolchainBinPath(@NonNull IConfiguration config) {
		//Return value
		String pathString = null;
		
		//Get toolchain path
		IPath path = getToolchainPathForConfig(config);
		if (path != null) {
			path = path.addTrailingSeparator().append("bin").addTrailingSeparator();
			pathString = path.toOSString();
		}
		return pathString;
	}
	
	/**
	 * Returns null for a null configuration; otherwise the name, value and operation code pass
	 * through unchanged.
	 */
	protected BaseEnvironmentVariable createBaseEnviromentVariable (IConfiguration config, String name, String path, int envarType){
		if (config == null) {
			return null;
		}
		return new BaseEnvironmentVariable(name, path, envarType);
	}
	
	private static class BaseEnvironmentVariable implements IBuildEnvironmentVariable {
		private  String name;
		private String path;
		private int envarType;
		
		private BaseEnvironmentVariable(String name, String path, int envarType){
			this.path = path;
			this.name = name;
			this.envarType = envarType;
		}

		@Override
		public String getDelimiter() {
			 // Semicolon on win32 hosts, colon on every other OS.
			 return "win32".equals(Platform.getOS()) ? ";" : ":";
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public int getOperation() {
			return envarType;
		}

		@Override
		public String getValue() {
			return path;
		}

	}
	@Override
	public IBuildEnvironmentVariable getVariable(String variableName, IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		
		// Matches the name ignoring case, so "artifactname" also resolves, but the returned
		// variable is always named "ArtifactName" and carries operation code 3.
		if(ARTIFACTNAME.equalsIgnoreCase(variableName)) {
			return createBaseEnviromentVariable(configuration, ARTIFACTNAME, getProjectPath(configuration), 3);
		}
		return super.getVariable(variableName, configuration, provider);
	}

	/**
	 * Returns the ArtifactName variable followed by the default variables.
	 */
	@Override
	public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration, IEnvironmentVariableProvider provider) {
		List<IBuildEnvironmentVariable> listVariables = new ArrayList<IBuildEnvironmentVariable>();
		IBuildEnvironmentVariable[] listDefaultVariables = super.getVariables(configuration, provider);

		// Added first, so ArtifactName comes before the parent's variables in the returned array.
		listVariables.add(createBaseEnviromentVariable(configuration, ARTIFACTNAME, getProjectPath(configuration), 3));
		listVariables.addAll(Arrays.asList(listDefaultVariables));
		return listVariables.toArray(new IBuildEnvironmentVariable[listVariables.size()]);
	}
	
	/**
	 * Despite its name, this yields the configuration's artifact name with placeholders resolved,
	 * not a project path.
	 */
	private String getProjectPath(IConfiguration config) {
		return VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
	}
}
