/*
 * Mirrors the ddsc page's widgets as observables, and by extending
 * ITransferablePropertiesDataModel it also carries the seven transferable values and their
 * PROPERTY_INFOS list.
 */
package com.velrator.cdt.ddsc.projectwizard.model.data;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Interface for the ddsc page's data model, strongly-reflecting the fields/widgets of the page.
 */
public interface IUserSelectionsDataModel extends ITransferablePropertiesDataModel {
	/**
	 * The three build choices the page offers; IDdscPgPrimaryInputsDataModel.getBuildArtifacts
	 * supplies the options as an observable list.
	 */
	public enum BuildArtifact {
		EXE,
		STATIC_LIB,
		EXE_USING_RA_LIB
	}

	IObservableValue<IDdscDataModel.ProjectTzType> getTzType();

	IObservableValue<BuildArtifact> getBuildArtifact();

	IObservableValue<String> getProjectName();

	IObservableValue<String> getProjectLoc();

	IObservableValue<ProjectOptionsHelper.RtosOption> getRtosObject();

	IObservableValue<String> getDebuggerId();

	IObservableValue<Boolean> getCpp();

	/**
	 * Two separate flags for whether the secure reference is a bundle or a project, and nothing in
	 * this interface makes them exclusive.
	 */
	IObservableValue<Boolean> getSecureRefIsBundle();

	IObservableValue<Boolean> getSecureRefIsProj();

	IObservableValue<Boolean> getUseRaFormatter();

	IObservableValue<IProject> getSecureProject();

	IObservableValue<IPath> getSecureBundleLoc();

	IObservableValue<String> getSecureBundleVariableLoc();

	IObservableValue<IIdeProjectType> getIdeProjType();

	IObservableValue<Boolean> getSubCoreSecureStartState();
}
