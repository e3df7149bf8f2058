/*
 * Adds to the inherited observable values the remaining wizard choices: Tz type, build artifact,
 * project name and location, debugger, C++ flag, RTOS, formatter use, and the secure project or
 * bundle reference. Every value is a final WritableValue created with the object, so each getter
 * always returns the same observable. Values without a stated default start as null; the Boolean
 * ones start with fixed defaults given on their fields.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model.data;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class UserSelectionsDataModel extends TransferablePropertiesDataModel implements IUserSelectionsDataModel {

	/**
	 * Starts null like the other values without a default, so readers must handle an unset Tz type
	 * before the user chooses one.
	 */
	private final IObservableValue<IDdscDataModel.ProjectTzType> tzType = new WritableValue<>();
	private final IObservableValue<IUserSelectionsDataModel.BuildArtifact> buildArtifact = new WritableValue<>();
	private final IObservableValue< String> projectName = new WritableValue<>();
	private final IObservableValue< String> projectLoc = new WritableValue<>();
	private final IObservableValue< String> debuggerId = new WritableValue<>();
	/**
	 * Starts false with Boolean as its value type, so a reader gets a non-null answer before any
	 * user choice.
	 */
	private final IObservableValue< Boolean> langCpp  = new WritableValue<>(false,Boolean.class);
	private final IObservableValue< ProjectOptionsHelper.RtosOption> rtosObject = new WritableValue<>();
	/**
	 * Both secure-reference flags start false and are independent observables, each with its own
	 * listeners.
	 */
	private final IObservableValue<Boolean> secureRefIsBundle  = new WritableValue<>(false,Boolean.class);
	private final IObservableValue<Boolean> secureRefIsProject  = new WritableValue<>(false,Boolean.class);
	/**
	 * Starts true, unlike the C++ and secure-reference flags.
	 */
	private final IObservableValue<Boolean> useRaFormatter  = new WritableValue<>(true,Boolean.class);
	private final IObservableValue< IProject> secureProject = new WritableValue<>();
	private final IObservableValue< IPath> secureBundleLoc = new WritableValue<>();
	private final IObservableValue< String> secureBundleVariableLoc = new WritableValue<>();
	private final IObservableValue<IIdeProjectType> ideProjType = new WritableValue<>();
	/**
	 * Starts true with Boolean as its value type, the same default as the formatter flag.
	 */
	private final IObservableValue<Boolean> subCoreSecureStartState  = new WritableValue<>(true,Boolean.class);

	@Override
	public IObservableValue<IDdscDataModel.ProjectTzType> getTzType() {
		return tzType;
	}

	@Override
	public IObservableValue<IUserSelectionsDataModel.BuildArtifact> getBuildArtifact() {
		return buildArtifact;
	}

	@Override
	public IObservableValue<String> getProjectName() {
		return projectName;
	}

	@Override
	public IObservableValue<String> getProjectLoc() {
		return projectLoc;
	}

	@Override
	public IObservableValue<String> getDebuggerId() {
		return debuggerId;
	}

	@Override
	public IObservableValue<Boolean> getCpp() {
		return langCpp;
	}

	@Override
	public IObservableValue<ProjectOptionsHelper.RtosOption> getRtosObject() {
		return rtosObject;
	}

	@Override
	public IObservableValue<Boolean> getSecureRefIsBundle() {
		return secureRefIsBundle;
	}

	@Override
	public IObservableValue<Boolean> getSecureRefIsProj() {
		return secureRefIsProject;
	}

	@Override
	public IObservableValue<Boolean> getUseRaFormatter() {
		return useRaFormatter;
	}

	@Override
	public IObservableValue<IProject> getSecureProject() {
		return secureProject;
	}

	@Override
	public IObservableValue<IPath> getSecureBundleLoc() {
		return secureBundleLoc;
	}

	@Override
	public IObservableValue<String> getSecureBundleVariableLoc() {
		return secureBundleVariableLoc;
	}

	@Override
	public IObservableValue<IIdeProjectType> getIdeProjType() {
		return ideProjType;
	}

	@Override
	public IObservableValue<Boolean> getSubCoreSecureStartState() {
		return subCoreSecureStartState;
	}
}
