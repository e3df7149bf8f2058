/*
 * Holds a project type's id, name, default flag and file types. Every other IIdeProjectType query
 * is forwarded unchanged to the IIdeProjectTypeInfo given at construction, so this class adds
 * naming and file-type data on top of that info object.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IdeProjectType implements IIdeProjectType {
	private final String fId;
	private final String fName;
	private final boolean fIsDefault;
	/**
	 * Not checked for null; each delegating method dereferences it, so a null info fails only when
	 * one of those methods is called.
	 */
	private final IIdeProjectTypeInfo fProjectTypeInfo;
	private final List<IIdeProjectFileType> fFileTypes;

	public IdeProjectType(String id, String name, boolean isDefault, IIdeProjectTypeInfo info,
			List<IIdeProjectFileType> fileTypes) {
		this.fId = id;
		this.fName = name;
		this.fIsDefault = isDefault;
		this.fProjectTypeInfo = info;
		// Copying means later changes to the caller's list do not reach this object, and a null
		// list throws NullPointerException here.
		this.fFileTypes = new ArrayList<>(fileTypes);
	}


	@Override
	public Map<String, String> getToolchainIds() {
		return this.fProjectTypeInfo.getToolchainIds();
	}


	@Override
	public String getName() {
		return this.fName;
	}


	@Override
	public String getId() {
		return this.fId;
	}

	@Override
	public boolean isDefault() {
		return this.fIsDefault;
	}

	@Override
	public List<IIdeProjectFileType> getFileTypes() {
		// Read-only view of the internal copy; any attempt to modify it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(this.fFileTypes);
	}


	@Override
	public String getDeviceId(String deviceCommand, String deviceName, String coreId) {
		return this.fProjectTypeInfo.getDeviceId(deviceCommand, deviceName, coreId);
	}


	@Override
	public boolean isAvailableOnIde() {
		return this.fProjectTypeInfo.isAvailableOnIde();
	}


	@Override
	public boolean isAvailableOnStandalone() {
		return this.fProjectTypeInfo.isAvailableOnStandalone();
	}


	@Override
	public IdeProjectFamilyType getIdeProjectFamily() {
		return this.fProjectTypeInfo.getIdeProjectFamily();
	}


	@Override
	public String getDefaultBuildOutputFolder() {
		return this.fProjectTypeInfo.getDefaultBuildOutputFolder();
	}


	@Override
	public List<String> getBuildConfigurations() {
		return this.fProjectTypeInfo.getBuildConfigurations();
	}


	@Override
	public String getBuildOutputFolder(String configurationName) {
		return this.fProjectTypeInfo.getBuildOutputFolder(configurationName);
	}


	@Override
	public String getSmartBundlePath(String path, String buildConfigName) {
		return this.fProjectTypeInfo.getSmartBundlePath(path, buildConfigName);
	}

}
