/*
 * Runs a two-step device migration as a progress-reporting job: it first generates files through a
 * FreeMarker-based generator driven by a file-node tree, then can write build option values into
 * one managed-build configuration. The constructor captures everything both steps need, and run
 * calls them in order, giving each one unit of a two-unit progress total. The adapter factory
 * supplies both the FreeMarker model provider and the build settings calculator for the model, and
 * a step is skipped when its provider is null. A CoreException from either step reaches the caller
 * wrapped in an InvocationTargetException.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.managedbuild.core.internal.utils.MBSHelper;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.PgFileContentProvider.IPgFileNode;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.generator.DeviceMigrationFMGenerator;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.generator.DeviceMigrationFileCalculator;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Class that will generate files that are selected by the user as well as set
 * build settings
 * 
 * @deprecated Part of the wizard-based device migration
 */
@Deprecated
public class DeviceMigrationProcess<T extends IManagedBuildProjectGenerationModel> implements IRunnableWithProgress{
	
	/**
	 * Root of the file-node tree, handed to the file calculator that the generator is built with.
	 */
	private @NonNull IPgFileNode fFileRootNode;
	private @NonNull IManagedBuildProjectGenerationModelAdapterFactory<T> fAdapterFactory;
	private @NonNull IProject fProject;
	private @NonNull T fPgModel;
	private @NonNull IConfiguration fConfig;
	/**
	 * When false, run skips the build-settings step even if a settings calculator is available.
	 */
	private boolean fSetBuildOptions;
	
	public DeviceMigrationProcess(@NonNull IManagedBuildProjectGenerationModelAdapterFactory<T> adapterFactory,
			@NonNull IProject project, @NonNull IConfiguration config, @NonNull T pgModel, @NonNull IPgFileNode fileRootNode,
			boolean buildOptions) {
		fProject = project;
		fFileRootNode = fileRootNode;
		fAdapterFactory = adapterFactory;
		fPgModel = pgModel;
		fConfig = config;
		fSetBuildOptions = buildOptions;
	}
	
	/**
	 * Files are generated only when the factory returns a FreeMarker model provider for the model,
	 * and the template data then holds just the project name under "projectName". The file tree
	 * comes from the field, not from a parameter. The monitor is marked done either way, so the
	 * caller's share of progress completes even when nothing is generated.
	 */
	protected void generateFiles(@NonNull IProject project, @NonNull T pgModel, SubMonitor mon) throws CoreException {
		
		Assert.isNotNull(mon);
		
		DeviceMigrationFileCalculator<T> fileCalc = new DeviceMigrationFileCalculator<T>(fFileRootNode);
		@Nullable IFreemarkerModelProvider<T> freemarkerProvider = fAdapterFactory.getFreemarkerModelProvider(pgModel);
		if (freemarkerProvider != null) {
			Map<String, @Nullable Object> map = new HashMap<String, @Nullable Object>();
			map.put("projectName", project.getName());
			
			DeviceMigrationFMGenerator<T> generator = new DeviceMigrationFMGenerator<T>(pgModel, fileCalc, freemarkerProvider);
			generator.generate(map, mon);
		}
		mon.done();
	}
	
	/**
	 * Fetches the settings for a mapping built from the configuration's base id and name, then
	 * applies each string, string-list or boolean setting to the configuration by its base id. A
	 * setting of any other type, or a boolean with a null value, leaves modified false and so also
	 * ends the loop with a CoreException.
	 */
	private void setSettingsForConfig(@NonNull IProjectGenerationBuildSettingsCalculator<T> settingsCalculator,
			IConfiguration config, SubMonitor mon) throws CoreException {
		Assert.isNotNull(mon);
		
		// create a mapping for the configuration
		String baseId = config.getBaseId();
		Assert.isNotNull(baseId);
		IBuildConfigurationMapping mapping = new MBSBuildConfigMapping(baseId, config.getName(), null);
		
		@NonNull
		IPGBuildSetting<?>[] settings;
		try {
			settings = settingsCalculator.getBuildSettingsForConfig(fPgModel, mapping);
			
			// The work total is the number of settings, and each applied setting reports one unit.
			mon.beginTask("Setting build settings...", settings.length);
			IPGBuildSetting<?>[] buildSettingsForConfig = settingsCalculator.getBuildSettingsForConfig(fPgModel, mapping);
			int length = buildSettingsForConfig.length;
			
			for(int i = 0; i<length; ++i) {
				IPGBuildSetting<?> setting = buildSettingsForConfig[i];
				boolean modified;
				
				modified = false;
				
				if(setting instanceof MbsStringPGBuildSetting) {
					String value = ((MbsStringPGBuildSetting)setting).getValue();
					modified = MBSHelper.setOptionForConfig(setting.getBaseId(), value, config);
				} else if(setting instanceof MbsStringListPGBuildSetting) {
					String[] value = ((MbsStringListPGBuildSetting)setting).getValue();
					modified = MBSHelper.setOptionForConfig(setting.getBaseId(), value, config);
				} else if(setting instanceof MbsBooleanPGBuildSetting) {
					Boolean value = ((MbsBooleanPGBuildSetting)setting).getValue();
					if(value != null) {
						modified = MBSHelper.setOptionForConfig(setting.getBaseId(), value.booleanValue(), config);
					}
				}
				
				// Processing stops at the first setting that is not modified, and settings applied
				// before it stay on the configuration; the error names the option base id and the
				// configuration id.
				if(!modified) {
					throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core",
							MessageFormat.format("Failed to set option {0} on config {1}", setting.getBaseId(),
									config.getId())));
				}
				mon.worked(1);
			}
		}catch (BuildException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Failed to set options", e));
		}
		mon.done();
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		SubMonitor subMon = SubMonitor.convert(monitor);
		// Two units are used, one for file generation and one for build settings, each taken
		// through newChild(1).
		subMon.beginTask("Migrating device...", 2);
		Assert.isNotNull(subMon);
		
		// generate files. Take half of the progress
		try {
			generateFiles(fProject, fPgModel, subMon.newChild(1));
		} catch (CoreException e) {
			throw new InvocationTargetException(e, "Error generating files");
		}
		
		// The calculator is fetched even when fSetBuildOptions is false; if the step is skipped,
		// its unit is left for subMon.done() to complete.
		IProjectGenerationBuildSettingsCalculator<T> settingsCalc = fAdapterFactory.getBuildSettingsCalculator(fPgModel);
		if(fSetBuildOptions && settingsCalc != null) {
			try {
				setSettingsForConfig(settingsCalc, fConfig, subMon.newChild(1));
			} catch (CoreException e) {
				throw new InvocationTargetException(e, "Error generating files");
			}
		}
		
		subMon.done();
	}

}
