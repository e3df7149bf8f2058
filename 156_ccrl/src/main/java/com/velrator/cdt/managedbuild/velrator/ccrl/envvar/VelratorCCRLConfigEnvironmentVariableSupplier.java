/*
 * Supplies build environment variables for a configuration on top of the common supplier. It adds
 * CONFIGDIR, which points at a per-configuration folder under the project, and HLNK_TMP, which
 * points at the JVM temp directory. It rewrites PATH so the bin folders of the newest enabled
 * assembler toolchains come first and the resolved CcConvertor location comes last. getVariable
 * answers for one name, and getVariables builds the full list, applying the same PATH rule.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.envvar;

import com.velrator.cdt.managedbuild.velrator.core.envvar.VelratorCommonConfigEnvironmentVariableSupplier;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.variables.VariablesPlugin;

public class VelratorCCRLConfigEnvironmentVariableSupplier extends VelratorCommonConfigEnvironmentVariableSupplier {
	public static final String CONFIGDIR_KEY = "CONFIGDIR";
	public static final String HLNK_TMP_KEY = "HLNK_TMP";

	private static final String WORKSPACELOC_VAR = "workspace_loc";
	private static final String PROJECTNAME_VAR = "ProjName";
	private static final String PATH_VAR = "PATH";
	/**
	 * The order here sets the PATH order, because each entry is prepended in turn.
	 */
	private static final List<String> TOOLCHAIN_TYPE_LIST = Collections
			.unmodifiableList(Arrays.asList("velrator.smsasm", "velrator.dspasm"));

	@Override
	public IBuildEnvironmentVariable getVariable(String variableName, IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		switch (variableName) {
		case CONFIGDIR_KEY:
			return createBaseEnviromentVariable(configuration, CONFIGDIR_KEY, setConfigDirValue(configuration),
					IBuildEnvironmentVariable.ENVVAR_REPLACE);
		case HLNK_TMP_KEY:
			return createBaseEnviromentVariable(configuration, HLNK_TMP_KEY, System.getProperty("java.io.tmpdir"),
					IBuildEnvironmentVariable.ENVVAR_REPLACE);
		case PATH_VAR:
			// If the parent defines no PATH, nothing is added for these tools.
			IBuildEnvironmentVariable pathVar = super.getVariable(variableName, configuration, provider);
			if (pathVar == null) {
				return null;
			}
			StringBuilder pathStrBld = new StringBuilder(pathVar.getValue());
			// Each found toolchain is inserted at the front, so the last type in the list ends up
			// first in PATH.
			for (String tcType : TOOLCHAIN_TYPE_LIST) {
				IPath tcPath = getAsmToolchainPath(tcType);
				if (tcPath != null) {
					pathStrBld.insert(0, tcPath.addTrailingSeparator().append("bin").toOSString() + File.pathSeparator);
				}
			}

			String ccConvertorPath = getCcConvertorPath();
			// A null path, meaning the substitution failed, leaves PATH without the convertor
			// entry. For example, base "/usr/bin" with smsasm at /a and dspasm at /b becomes
			// "/b/bin:/a/bin:/usr/bin:<convertor>" on Unix.
			if (ccConvertorPath != null) {
				pathStrBld.append(File.pathSeparator).append(ccConvertorPath);
			}
			// Keeps the parent's variable name and operation and changes only the value.
			return createBaseEnviromentVariable(configuration, pathVar.getName(), pathStrBld.toString(),
					pathVar.getOperation());

		default:
			return super.getVariable(variableName, configuration, provider);
		}
	}
	
	/**
	 * Returns the path of the highest-versioned enabled instance of the type. It returns null when
	 * none is enabled or the ToolchainManager service is unavailable, because callOnce then skips
	 * the callback. The one-slot array carries the result out of the lambda.
	 */
	private IPath getAsmToolchainPath(String tcType) {
		IPath[] latestEnabledToolchainPath = new IPath[1];
		ServiceCaller.callOnce(VelratorCCRLConfigEnvironmentVariableSupplier.class, ToolchainManager.class, sr -> {
			IToolchainInstance[] instances = sr.getEnabledInstancesByType(tcType);
			if (instances != null && instances.length > 0) {
				ArrayList<IToolchainInstance> versions = new ArrayList<>(Arrays.asList(instances));
				if (!versions.isEmpty()) {
					Collections.sort(versions, (o1, o2) -> {
						// Compares o2 to o1, which sorts in descending order, so index 0 holds the
						// newest version.
						return o2.getVersion().compareTo(o1.getVersion());
					});

					latestEnabledToolchainPath[0] = versions.get(0).getPath();
				}
			}
		});
		return (latestEnabledToolchainPath[0] != null ? latestEnabledToolchainPath[0] : null);
	}

	@Override
	public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable[] listDefaultVariables = super.getVariables(configuration, provider);
		// Add CONFIGDIR and HLNK_TMP env var and modify PATH to include CCConvert
		// locate in plug-in
		List<IBuildEnvironmentVariable> listVariables = new ArrayList<IBuildEnvironmentVariable>();
		listVariables.addAll(Arrays.asList(listDefaultVariables));
		// Added after the parent's variables. No check is made for an existing entry with the same
		// name.
		listVariables.add(createBaseEnviromentVariable(configuration, CONFIGDIR_KEY, setConfigDirValue(configuration),
				IBuildEnvironmentVariable.ENVVAR_REPLACE));
		listVariables.add(createBaseEnviromentVariable(configuration, HLNK_TMP_KEY,
				System.getProperty("java.io.tmpdir"), IBuildEnvironmentVariable.ENVVAR_REPLACE));

		// The copy is what gets edited, so the list being iterated is never changed while it is
		// walked.
		List<IBuildEnvironmentVariable> clonelistVariables = new ArrayList<IBuildEnvironmentVariable>(listVariables);

		for (Iterator<IBuildEnvironmentVariable> iterator = listVariables.iterator(); iterator.hasNext();) {

			IBuildEnvironmentVariable pathVar = iterator.next();
			// Unlike getVariable, which matches "PATH" exactly, this match ignores case. Only the
			// first PATH entry is handled, because of the break.
			if (pathVar != null && PATH_VAR.equalsIgnoreCase(pathVar.getName())) {

				StringBuilder pathStrBld = new StringBuilder(pathVar.getValue());

				String ccConvertorPath = getCcConvertorPath();
				if (ccConvertorPath != null) {
					pathStrBld.append(File.pathSeparator).append(ccConvertorPath);
				}
				// Appending the convertor first and prepending afterwards gives the same final
				// order as getVariable.
				for (String tcType : TOOLCHAIN_TYPE_LIST) {
					IPath tcPath = getAsmToolchainPath(tcType);
					if (tcPath != null) {
						pathStrBld.insert(0, tcPath.addTrailingSeparator().append("bin").toOSString() + File.pathSeparator);
					}
				}
				// The rewritten PATH is moved to the end of the returned array.
				clonelistVariables.remove(pathVar);
				clonelistVariables.add(createBaseEnviromentVariable(configuration, pathVar.getName(),
						pathStrBld.toString(), pathVar.getOperation()));

				break;
			}
		}

		return clonelistVariables.toArray(new IBuildEnvironmentVariable[clonelistVariables.size()]);
	}

	/**
	 * Builds an unresolved expression of the form ${workspace_loc:/${ProjName}...}. The leading
	 * slash comes from makeAbsolute, and the workspace root's project-relative path is appended in
	 * between.
	 */
	private static String getProjPathMacro() {
		IPath projectpathvar = new Path(VariablesPlugin.getDefault().getStringVariableManager()
				.generateVariableExpression(PROJECTNAME_VAR, null));
		return VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(WORKSPACELOC_VAR,
				((projectpathvar.append(ResourcesPlugin.getWorkspace().getRoot().getProjectRelativePath())))
						.makeAbsolute().toString());
	}

	/**
	 * For a configuration named "Debug", this gives the project macro, then the file separator,
	 * then "Debug". A null configuration gives an empty string.
	 */
	public static String setConfigDirValue(IConfiguration configuration) {
		if (configuration != null) {
			return getProjPathMacro() + File.separator + configuration.getName();
		}
		return "";
	}

	/**
	 * Resolves the rl78-ccrl-build location through the velrator.support.targetLoc variable. A
	 * CoreException is logged and turned into null.
	 */
	private String getCcConvertorPath() {
		String locationVar = VariablesPlugin.getDefault().getStringVariableManager()
				.generateVariableExpression("velrator.support.targetLoc", "rl78-ccrl-build");
		try {
			return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(locationVar);
		} catch (CoreException e) {
			ILog.of(VelratorCCRLConfigEnvironmentVariableSupplier.class).error("Cannot get CcConvertor path", e);
			return null;
		}
	}

}
