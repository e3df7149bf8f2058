/*
 * Loads a project's persisted project generation model and fills it with values taken from the
 * live project. getPgModel is the main path. It reads the model through the JAXB helper, and can
 * fall back to a default instance from a public no-arg constructor. It then adds the active code
 * assist tool ids and the MBS project type base id. If a default configuration exists, it also
 * adds the toolchain instance. Subclasses supply the adapter factory and may override the
 * toolchain lookup or setNonPersitentModelValues.
 */
package com.velrator.cdt.managedbuild.ui.projectsettingmigration;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.internal.utils.JAXBHelper;
import com.velrator.cdt.core.ui.projectsettingmigration.IProjectSettingMigration;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract base class for all project setting migrations (for direct MBS based projects).
 */
public abstract class AbstractMBProjectSettingMigration<T extends IManagedBuildProjectGenerationModel> implements IProjectSettingMigration {

	protected @NonNull IProject fProject;

	private @NonNull Class<T> fPgModelClass;

	/**
	 * Built from the model class in the constructor; used both to load the model and to check
	 * whether the class is annotated.
	 */
	private JAXBHelper<T> fJaxbHelper;

	protected AbstractMBProjectSettingMigration(@NonNull IProject project, @NonNull Class<T> pgModelClass) {
		this.fProject = project;
		this.fPgModelClass = pgModelClass;
		fJaxbHelper = new JAXBHelper<>(pgModelClass);
	}

	protected @Nullable T readPgModel(@NonNull IProject proj) {
		return fJaxbHelper.loadModel(proj);
	}

	/**
	 * getConstructors returns only public constructors, so a class whose sole no-arg constructor
	 * is private gives false and no default model is made.
	 */
	private boolean hasNoArgsPublicConstructor(Class<?> clazz) {
		for (Constructor<?> constructor : clazz.getConstructors()) {
			if (constructor.getParameterCount() == 0) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Leaves the model unchanged when it is null or the project is inaccessible. Otherwise it
	 * replaces the tool list with the ids of every registered tool active on the project, an empty
	 * array if none is.
	 */
	private void addCodeAssistToolsModel(@Nullable T pgModel) {
		if (pgModel == null || !fProject.isAccessible()) {
			return;
		}
		List<@NonNull String> ids = new ArrayList<>();
		for (ICodeAssistToolExtension tool : CodeAssistToolManager.getInstance().getToolExtensions()) {
			if (tool.isActiveOnProject(fProject)) {
				ids.add(tool.getId());
			}
		}
		pgModel.setCodeAssistTools(ids.toArray(new String[0]));
		return;
	}

	protected @Nullable T getPgModel(boolean loadDefaultIfMissing) {
		// A class without the annotation the helper checks for is never read from the project, so
		// it can only get a default model.
		@Nullable T pgModel = fJaxbHelper.isClassAnnotated()
				? readPgModel(fProject)
				: null;
		// A default is made only when the caller asks for one, nothing was loaded and a public
		// no-arg constructor exists. If instantiation fails, the error is logged and pgModel stays
		// null.
		if (loadDefaultIfMissing && pgModel == null && hasNoArgsPublicConstructor(fPgModelClass)) {
			// There is no persisted value, so create a default model for the class.
			try {
				pgModel = fPgModelClass.getDeclaredConstructor().newInstance();
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
					| NoSuchMethodException | SecurityException e) {
				RCMbUiPluginUtils.logException("Error instantiating PG model", e);
			}
		}
		
		// Both enrichment steps return early on a null model, so they need no guard here.
		addCodeAssistToolsModel(pgModel);
		addMbsPType(pgModel);
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(fProject);
		// With no build info there is no default configuration, and the toolchain instance is left
		// unset.
		IConfiguration config = buildInfo != null ? buildInfo.getDefaultConfiguration() : null;
		if (pgModel != null && config != null) {
			setNonPersitentModelValues(config, pgModel);
		}
		return pgModel;
	}

	/**
	 * Inserts the MBS Project type id for code assist usage.
	 * 
	 * @param pgModel the model to update
	 */
	private void addMbsPType(@Nullable T pgModel) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(fProject);
		if (buildInfo == null || pgModel == null) {
			return;
		}
		IProjectType pType = buildInfo.getManagedProject().getProjectType();
		// The type id is set only when the managed project has a project type.
		if (pType != null) {
			pgModel.setMbsProjectTypeId(pType.getBaseId());
		}
		
	}

    protected abstract @NonNull IManagedBuildProjectGenerationModelAdapterFactory<T> getPGAdapterFactory();

	/**
	 * Hook for subclasses to add more values that are not persisted; the default sets only the
	 * toolchain.
	 */
	protected void setNonPersitentModelValues(@NonNull IConfiguration config, @NonNull T pgModel) {
		// Add code assist values not present for upgraded project
		pgModel.setToolchainInstance(getToolchainInstance(config));
	}

	protected @Nullable IToolchainInstance getToolchainInstance(@NonNull IConfiguration config) {
		// Looks up the toolchain stored for this configuration; the result may be null.
		return ToolchainInfoStore.getToolchainInfo(config);
	}


}
