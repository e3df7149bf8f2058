/*
 * Holds the option lists and values that the project wizard offers, each as a databinding
 * observable that callers create and pass in through the setters. Each setter stores the given
 * reference as it is, so the getter later returns that same observable and anything bound to it
 * sees its changes. Until its setter runs, a getter returns null, while the toolchain-update flag
 * starts as FALSE. updateToolchainsCache reads the selected project type, asks the input provider
 * to refresh its toolchain cache for it, then raises that flag.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model.data;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectwizard.model.DdscPgInputsProvider;
import com.velrator.cdt.ddsc.internal.projectwizard.model.IDdscPgInputsProvider;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscPgPrimaryInputsDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.resources.IProject;

import projgen.CpuType;

public class DdscPgPrimaryInputsDataModel implements IDdscPgPrimaryInputsDataModel {

	/**
	 * The full list of offered project types, kept apart from ideProjectType, which holds the
	 * chosen one and has only a setter here.
	 */
	private IObservableList<IIdeProjectType> ideProjectTypes;
	private IObservableValue<IIdeProjectType> ideProjectType;

	private IObservableList<ToolchainInfo> toolchains;
	private IObservableList<String> toolchainVersions;
	private IObservableList<SemVersion> fspVersions;

	/**
	 * One observable value whose content is a whole list, so listeners see the list replaced as a
	 * single value rather than element by element.
	 */
	private IObservableValue<List<CpuType>> devices;
	private IObservableList<ICmsisZoneDeviceCore> deviceCores;
	private IObservableList<BspBoard> boards;
	private IObservableValue<Map<String,String>> boardIdToComponentKeyMap;
	private IObservableList<ProjectOptionsHelper.RtosOption> rtoses;
	private IObservableList<GDBServerContribution> debuggers;
	private IObservableList<IProject> secureProjects;

	private IObservableList<IDdscDataModel.ProjectTzType> projectTzTypes;
	private IObservableList<IUserSelectionsDataModel.BuildArtifact> buildArtifacts;
	private IObservableValue<Boolean> subCoreStartState;
	/**
	 * Set only by the one-argument constructor; updateToolchainsCache casts it to
	 * DdscPgInputsProvider to reach that class's cache method.
	 */
	private IDdscPgInputsProvider inputProvider;
	/**
	 * Created holding FALSE with Boolean as its value type, so it is not null before the first
	 * cache update.
	 */
	private IObservableValue<Boolean> needsToolchainUpdate = new WritableValue(Boolean.FALSE, Boolean.class);


	/**
	 * Leaves the input provider null, so a model built this way cannot run updateToolchainsCache.
	 */
	public DdscPgPrimaryInputsDataModel() {
		//Empty Constructor
	}

	/**
	 * Keeps the provider whose toolchain cache updateToolchainsCache refreshes; the observables
	 * are still null until their setters run.
	 */
	public DdscPgPrimaryInputsDataModel(IDdscPgInputsProvider inputProvider) {
		this.inputProvider = inputProvider;
	}

	@Override
	public IObservableList<IIdeProjectType> getIdeProjectTypes() {
		return ideProjectTypes;
	}

	@Override
	public void setIdeProjectTypes(IObservableList<IIdeProjectType> projectTypes) {
		ideProjectTypes = projectTypes;
	}

	@Override
	public IObservableList<ToolchainInfo> getToolchains() {
		return toolchains;
	}

	@Override
	public void setToolchains(IObservableList<ToolchainInfo> toolchains) {
		this.toolchains = toolchains;
	}
	@Override
	public IObservableList<String> getToolchainVersions() {
		return toolchainVersions;
	}

	@Override
	public void setToolchainVersions(IObservableList<String> tcVersions) {
		toolchainVersions = tcVersions;
	}

	@Override
	public IObservableList<SemVersion> getFspVersions() {
		return fspVersions;
	}

	@Override
	public void setFspVersions(IObservableList<SemVersion> fspVersions) {
		this.fspVersions = fspVersions;
	}

	@Override
	public IObservableValue<List<CpuType>> getDevices() {
		return devices;
	}

	@Override
	public void setDevices(IObservableValue<List<CpuType>> devices) {
		this.devices = devices;
	}

	@Override
	public IObservableList<ICmsisZoneDeviceCore> getDeviceCores() {
		return deviceCores;
	}

	@Override
	public void setDeviceCores(IObservableList<ICmsisZoneDeviceCore> deviceCores) {
		this.deviceCores = deviceCores;
	}

	@Override
	public IObservableList<BspBoard> getBoards() {
		return boards;
	}

	@Override
	public void setBoards(IObservableList<BspBoard> boards) {
		this.boards = boards;
	}

	@Override
	public IObservableValue<Map<String, String>> getBoardIdToComponentKeyMap() {
		return boardIdToComponentKeyMap;
	}

	@Override
	public void setBoardIdToComponentKeyMap(IObservableValue<Map<String, String>> boardIdToComponentKeyMap) {
		this.boardIdToComponentKeyMap = boardIdToComponentKeyMap;
	}

	@Override
	public IObservableList<ProjectOptionsHelper.RtosOption> getRtoses() {
		return rtoses;
	}

	@Override
	public void setRtoses(IObservableList<ProjectOptionsHelper.RtosOption> rtoses) {
		this.rtoses = rtoses;
	}

	@Override
	public IObservableList<GDBServerContribution> getDebuggers() {
		return debuggers;
	}

	@Override
	public void setDebuggers(IObservableList<GDBServerContribution> debuggers) {
		this.debuggers = debuggers;
	}

	@Override
	public IObservableList<IProject> getSecureProjects() {
		return secureProjects;
	}

	@Override
	public void setSecureProjects(IObservableList<IProject> secureProjects) {
		this.secureProjects = secureProjects;
	}

	@Override
	public IObservableList<IDdscDataModel.ProjectTzType> getProjectTzTypes() {
		return projectTzTypes;
	}

	@Override
	public void setProjectTzTypes(IObservableList<IDdscDataModel.ProjectTzType> projectTzTypes) {
		this.projectTzTypes = projectTzTypes;
	}

	@Override
	public IObservableList<IUserSelectionsDataModel.BuildArtifact> getBuildArtifacts() {
		return buildArtifacts;
	}

	@Override
	public void setBuildArtifacts(IObservableList<IUserSelectionsDataModel.BuildArtifact> buildArtifacts) {
		this.buildArtifacts = buildArtifacts;
	}

	@Override
	public IObservableValue<Boolean> getSubCoreStartState() {
		return subCoreStartState;
	}

	@Override
	public void setSubCoreStartState(IObservableValue<Boolean> subCoreStartState) {
		this.subCoreStartState = subCoreStartState;
	}

	/**
	 * Stores the observable that updateToolchainsCache reads, so it has to be set before that
	 * method is called.
	 */
	public void setIdeProjectType(IObservableValue<IIdeProjectType> ideProjectType) {
		this.ideProjectType = ideProjectType;
	}

	/**
	 * Returns the same observable each time, so a listener added once sees every later change to
	 * the flag.
	 */
	public IObservableValue<Boolean> needsToolchainUpdate() {
		return needsToolchainUpdate;
	}

	/**
	 * Needs both the provider from the constructor and the observable from setIdeProjectType, and
	 * passes only the type that observable currently holds, not the whole list of types.
	 */
	public void updateToolchainsCache() {
		// Update the map with only for selected active projectType
		((DdscPgInputsProvider) inputProvider).updateToolchainsCache(ideProjectType.getValue());
		// Set after the provider call returns, so listeners on this flag act on a cache already
		// refreshed for the chosen type.
		needsToolchainUpdate.setValue(Boolean.TRUE);
	}
}
