/*
 * Holds the candidate values the wizard's pages offer for selection, such as IDE project types,
 * toolchains, FSP versions, devices, cores, boards, RTOS options, debuggers, secure projects,
 * TrustZone types and build artifacts. Most entries are IObservableLists, so element additions and
 * removals can be observed. Each setter takes a whole observable rather than its elements.
 */
package com.velrator.cdt.ddsc.projectwizard.model.data;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;

import projgen.CpuType;

public interface IDdscPgPrimaryInputsDataModel {
	IObservableList<IIdeProjectType> getIdeProjectTypes();
	void setIdeProjectTypes(IObservableList<IIdeProjectType> ideProjectTypes);

	IObservableList<ToolchainInfo> getToolchains();
	void setToolchains(IObservableList<ToolchainInfo> toolchains);

	IObservableList<String> getToolchainVersions();
	void setToolchainVersions(IObservableList<String> toolchainVersions);

	IObservableList<SemVersion> getFspVersions();
	void setFspVersions(IObservableList<SemVersion> fspVersions);

	/**
	 * Devices are one IObservableValue holding a List, not an IObservableList, so a change is seen
	 * only when a new list is set, not when elements of the current list change.
	 */
	IObservableValue<List<CpuType>> getDevices();
	void setDevices(IObservableValue<List<CpuType>> devices);

	IObservableList<ICmsisZoneDeviceCore> getDeviceCores();
	void setDeviceCores(IObservableList<ICmsisZoneDeviceCore> deviceCores);

	IObservableList<BspBoard> getBoards();
	void setBoards(IObservableList<BspBoard> boards);

	/**
	 * Like devices, this is a single value, so a change is observed only when a new map is set.
	 */
	IObservableValue<Map<String, String>> getBoardIdToComponentKeyMap();
	void setBoardIdToComponentKeyMap(IObservableValue<Map<String, String>> map);

	IObservableList<ProjectOptionsHelper.RtosOption> getRtoses();
	void setRtoses(IObservableList<ProjectOptionsHelper.RtosOption> rtoses);

	IObservableList<GDBServerContribution> getDebuggers();
	void setDebuggers(IObservableList<GDBServerContribution> debuggers);

	IObservableList<IProject> getSecureProjects();
	void setSecureProjects(final IObservableList<IProject> secureProjects);

	/**
	 * The element types here come from IDdscDataModel.ProjectTzType and
	 * IUserSelectionsDataModel.BuildArtifact.
	 */
	IObservableList<IDdscDataModel.ProjectTzType> getProjectTzTypes();
	void setProjectTzTypes(final IObservableList<IDdscDataModel.ProjectTzType> projectTzTypes);

	IObservableList<IUserSelectionsDataModel.BuildArtifact> getBuildArtifacts();
	void setBuildArtifacts(final IObservableList<IUserSelectionsDataModel.BuildArtifact> buildArtifacts);

	/**
	 * A single Boolean value rather than a list of options.
	 */
	IObservableValue<Boolean> getSubCoreStartState();
	void setSubCoreStartState(IObservableValue<Boolean> subCoreStartState);
}
