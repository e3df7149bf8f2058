/*
 * Runs once at workbench startup: migrates older installation data, seeds two workspace build
 * environment variables if they are absent, forces pack initialisation unless a test system
 * property is set, then queues support-file extraction for two targets and opens notifications.
 * The environment helpers all read a copy of the workspace environment from CDT's user-defined
 * supplier, and a change is kept only when the whole copy is written back.
 */
package com.velrator.cdt.synergy.startup;

import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.synergycore.synergycoreutils.SynergyCoreUtils;
import com.velrator.e2studio.synergy.smartdemo.SynergyNotificationHandler;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.internal.core.envvar.EnvironmentVariableManager;
import org.eclipse.cdt.internal.core.envvar.UserDefinedEnvironmentSupplier;
import org.eclipse.cdt.utils.envvar.StorableEnvironment;
import org.eclipse.ui.IStartup;

public class SynergyStartup implements IStartup
{
	@Override
	public void earlyStartup()
	{
		SynergyCoreUtils.migrateLegacyInstallationData();
		addSynergyDefaultEnvironmentVariables();

		// Only the presence of the property counts, not its value; when it is set, the pack
		// initialisation job is not forced.
		boolean synergySspRepositoryPropertyExists = System.getProperty("com.velrator.test.synergySspRepository") != null; //$NON-NLS-1$

		if (!synergySspRepositoryPropertyExists) {
			PackIOManager.getInstance().forcePacksInitialisationJob();
		}
		SynergyCoreUtils.extractSynergySupportFilesAsync("com.velrator.ide.supportfiles.common.build.utilsSupportFileTarget");
		SynergyCoreUtils.extractSynergySupportFilesAsync("com.velrator.ide.supportfiles.synergy.build.buildSupportFileTarget");
		SynergyNotificationHandler.openSmartDemoNotifications();
	}


	/**
	 * Each variable is added only when absent, so a value already set in the workspace is kept
	 * across restarts.
	 */
	private void addSynergyDefaultEnvironmentVariables() {
		boolean existEnvVar = isExistWorkspaceEnvironmentVariable("AMS_LICENSE_PATH");
		if (existEnvVar == false)
			addWorkspaceEnvironmentVariable("AMS_LICENSE_PATH", makePlaceHolder(""));

		existEnvVar = isExistWorkspaceEnvironmentVariable("AMS_KEEP_FILE");
		if (existEnvVar == false)
			addWorkspaceEnvironmentVariable("AMS_KEEP_FILE", makePlaceHolder(""));
	}
	
	/**
	 * The name is wrapped as it stands, so the empty name passed above gives "${}".
	 */
	private static String makePlaceHolder(String variableName)
	{
		StringBuilder placeHolder = new StringBuilder("${").append(variableName).append("}");
		return placeHolder.toString();
	}

	private static boolean addWorkspaceEnvironmentVariable(String envVariable, String envValue) {
		UserDefinedEnvironmentSupplier fUserSupplier = EnvironmentVariableManager.fUserSupplier;
		// Edits go to a copy: the variable is created and the copy marked changed and dirty, and
		// only setWorkspaceEnvironment stores it. The method returns true in every case.
		StorableEnvironment vars = fUserSupplier.getWorkspaceEnvironmentCopy();
		vars.setAppendContributedEnvironment(true);
		vars.setAppendEnvironment(true);
		vars.setChanged(true);
		vars.setDirty(true);
		vars.createVariable(envVariable, envValue);
		fUserSupplier.setWorkspaceEnvironment(vars);
		return true;
	}

	/**
	 * A lookup that throws is logged and reported as absent, so the caller then tries to add the
	 * variable.
	 */
	private static boolean isExistWorkspaceEnvironmentVariable(String envVariable) {
		boolean exist = false;
		try {
		UserDefinedEnvironmentSupplier fUserSupplier = EnvironmentVariableManager.fUserSupplier;
		StorableEnvironment vars = fUserSupplier.getWorkspaceEnvironmentCopy();
		IEnvironmentVariable envVar = vars.getVariable(envVariable);
		exist = (envVar != null) ? true : false;
		} catch (Exception e)
		{
			Activator.logException(e);
			exist = false;
		} 
		return exist;
	}

	/**
	 * Returns null both when the variable is absent and when the lookup throws, so a caller cannot
	 * tell the two apart.
	 */
	public static String getWorkspaceEnvironmentVariableValue(String envVariable) {		
		try {
			UserDefinedEnvironmentSupplier fUserSupplier = EnvironmentVariableManager.fUserSupplier;
			StorableEnvironment vars = fUserSupplier.getWorkspaceEnvironmentCopy();
			IEnvironmentVariable env = vars.getVariable(envVariable);
			return (env != null) ? env.getValue() : null;
		} catch (Exception e) {
			Activator.logException(e);
			return null;
		}
	}
}
