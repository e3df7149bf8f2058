/*
 * Holds one device family's settings, filled by chained setters that each return this and read
 * back through the interface getters. Setters store values as given, null included, with two
 * exceptions: the supplementary debug support string is split into a list, and the IDE project
 * family set is wrapped read-only. Nothing is validated, so a string field whose setter was never
 * called reads as null.
 */
package com.velrator.cdt.ddsc.devicefamilycontext.context.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DeviceFamilyContext implements IDeviceFamilyContext {

	private String familyId;
	private String familyTag;
	private String familyDisplayName;
	private String natureId;
	private String targetId;
	private String supportUrl;
	private String informationUrl;
	private String softwarePlatformId;
	private String softwarePlatformCompanionId;
	private String softwarePlatformDisplayName;
	private String familyRootName;
	private String familyDebugPathFolder;
	/**
	 * Both collection fields start empty and immutable, so their getters return empty collections
	 * when the setters are never called.
	 */
	private List<String> supplementaryDebugSupport = Collections.emptyList();
	private Set<IdeProjectFamilyType> ideProjectFamilyTypes = Collections.emptySet();
	private String familyHwSecurityName;

	public DeviceFamilyContext setFamilyId(String familyId) {
		this.familyId = familyId;
		return this;
	}

	public DeviceFamilyContext setFamilyTag(String familyTag) {
		this.familyTag = familyTag;
		return this;
	}

	public DeviceFamilyContext setFamilyDisplayName(String familyDisplayName) {
		this.familyDisplayName = familyDisplayName;
		return this;
	}

	public DeviceFamilyContext setNatureId(String natureId) {
		this.natureId = natureId;
		return this;
	}

	public DeviceFamilyContext setTargetId(String targetId) {
		this.targetId = targetId;
		return this;
	}

	public DeviceFamilyContext setSupportUrl(String supportUrl) {
		this.supportUrl = supportUrl;
		return this;
	}

	public DeviceFamilyContext setInformationUrl(String informationUrl) {
		this.informationUrl = informationUrl;
		return this;
	}

	public DeviceFamilyContext setSoftwarePlatformId(String softwarePlatformId) {
		this.softwarePlatformId = softwarePlatformId;
		return this;
	}

	public DeviceFamilyContext setSoftwarePlatformCompanionId(String softwarePlatformCompanionId) {
		this.softwarePlatformCompanionId = softwarePlatformCompanionId;
		return this;
	}

	public DeviceFamilyContext setSoftwarePlatformDisplayName(String softwarePlatformDisplayName) {
		this.softwarePlatformDisplayName = softwarePlatformDisplayName;
		return this;
	}

	public DeviceFamilyContext setFamilyRootName(String familyRootName) {
		this.familyRootName = familyRootName;
		return this;
	}

	public DeviceFamilyContext setFamilyDebugPathFolder(String familyDebugPathFolder) {
		this.familyDebugPathFolder = familyDebugPathFolder;
		return this;
	}

	/**
	 * A null argument keeps the current list instead of clearing it. The regex "\\," matches a
	 * literal comma. Parts are not trimmed, and String.split drops trailing empty parts, so "a,
	 * b," gives ["a", " b"].
	 */
	public DeviceFamilyContext setSupplementaryDebugSupport(String supplementaryDebugSupport) {
		if (supplementaryDebugSupport != null) {
			//Split list
			this.supplementaryDebugSupport = Arrays.asList(supplementaryDebugSupport.split("\\,")); //$NON-NLS-1$
		}
		return this;
	}

	/**
	 * Wraps rather than copies the caller's set, so later changes to that set show through. A null
	 * set makes unmodifiableSet throw NullPointerException.
	 */
	public DeviceFamilyContext setIdeProjectFamilyTypes(Set<IdeProjectFamilyType> ideProjectFamilyTypes) {
		this.ideProjectFamilyTypes = Collections.unmodifiableSet(ideProjectFamilyTypes);
		return this;
	}

	public DeviceFamilyContext setFamilyHwSecurityName(String familyHwSecurityName) {
		this.familyHwSecurityName = familyHwSecurityName;
		return this;
	}

	@Override
	public String getFamilyId() {
		return familyId;
	}

	@Override
	public String getFamilyTag() {
		return familyTag;
	}

	@Override
	public String getFamilyDisplayName() {
		return familyDisplayName;
	}

	@Override
	public String getNatureId() {
		return natureId;
	}

	@Override
	public String getTargetId() {
		return targetId;
	}

	@Override
	public String getSupportUrl() {
		return supportUrl;
	}

	/**
	 * Overrides the interface default, so an unset value reads as null rather than an empty
	 * string; the same holds for getFamilyHwSecurityName.
	 */
	@Override
	public String getInformationUrl() {
		return informationUrl;
	}

	@Override
	public String getSoftwarePlatformId() {
		return softwarePlatformId;
	}

	@Override
	public String getSoftwarePlatformCompanionId() {
		return softwarePlatformCompanionId;
	}

	@Override
	public String getSoftwarePlatformDisplayName() {
		return softwarePlatformDisplayName;
	}

	@Override
	public String getFamilyRootName() {
		return familyRootName;
	}

	@Override
	public String getFamilyDebugPathFolder() {
		return familyDebugPathFolder;
	}

	/**
	 * Wraps on each call, since the list from Arrays.asList would otherwise let callers replace
	 * elements.
	 */
	@Override
	public List<String> getSupplementaryDebugSupport() {
		return Collections.unmodifiableList(supplementaryDebugSupport);
	}

	/**
	 * The stored set is already read-only; this adds one more read-only view.
	 */
	@Override
	public Set<IdeProjectFamilyType> getSupportedIdeProjectFamilies() {
		return Collections.unmodifiableSet(ideProjectFamilyTypes);
	}

	@Override
	public String getFamilyHwSecurityName() {
		return this.familyHwSecurityName;
	}
}
