/*
 * Variant of the settings page that replaces the device composite with a
 * DdbDeviceSettingsComposite limited to one device family and installs a Ddb column provider for
 * the device dialog. Its attribute lookup mirrors the base class but takes an IDeviceConfiguration
 * and wraps it in DdbPGDevice. It declares its own model and attribute provider classes because
 * the base class keeps those private.
 */
package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.DdbDeviceDialogColumnProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.DdbDeviceSettingsComposite;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.IDeviceSettingsComposite;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosSelectionHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DdbCommonProjectSettingsPage extends CommonProjectSettingsPage {
	
	/**
	 * Device family handed to the Ddb device composite each time createControl builds it.
	 */
	private final @NonNull String deviceFamily;

	/**
	 * @param pageName
	 * @param toolchainTypeIds
	 * @param rtosProvider
	 * @param rtosSelectionHandler
	 * @param deviceFamily
	 * @param xmiToolchainId
	 * @param configMappingFactory
	 * @param enableCpp
	 * @param selectableCodeAssistTools
	 */
	public DdbCommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider, @Nullable IRtosSelectionHandler rtosSelectionHandler,
			@NonNull String deviceFamily, @NonNull String xmiToolchainId, @Nullable IPGBuildConfigMappingFactory configMappingFactory, boolean enableCpp,
			@NonNull Set<@NonNull String> selectableCodeAssistTools) {
		// The base constructor only stores fields and creates no composites, so the family is set
		// before createDeviceSettingsComposite can run.
		super(pageName, toolchainTypeIds, rtosProvider, rtosSelectionHandler, xmiToolchainId, configMappingFactory, enableCpp, selectableCodeAssistTools);
		this.deviceFamily = deviceFamily;
	}

	@Override
	protected IDeviceSettingsComposite createDeviceSettingsComposite(Composite grpDeviceSettings) {
		return new DdbDeviceSettingsComposite(grpDeviceSettings, SWT.NONE, false, deviceFamily, getContainer());
	}

	/**
	 * Same rules as the base version, but sets the Ddb column provider; with no tools or no
	 * project type id it sets null instead.
	 */
	@Override
	void setDeviceDialogColumnProvider(IDeviceSettingsComposite deviceSettingsComp,
			Set<@NonNull String> selectableCodeAssistTools) {
		if (selectableCodeAssistTools.isEmpty()) {
			deviceSettingsComp.setDdbDeviceDialogColumnProvider(null);
			return;
		}
		String mbsProjectTypeId = getProjectTypeId();
		if (mbsProjectTypeId == null) {
			deviceSettingsComp.setDdbDeviceDialogColumnProvider(null);
		} else {
			deviceSettingsComp.setDdbDeviceDialogColumnProvider(new DdbDeviceDialogColumnProvider(
					selectableCodeAssistTools, mbsProjectTypeId, this::getAttributesForDevice));
		}
	}
	
	private class ValidationPgModel extends AbstractManagedBuildProjectGenerationModel {
	}
	
	private class ValidationCodeAssistToolAttributeProvider
			extends AbstractCodeAssistToolAttributeProvider<DdbCommonProjectSettingsPage.ValidationPgModel> {
	}
	
	/**
	 * Snapshots the page, drops the board and substitutes the dialog's candidate configuration, so
	 * the column provider gets attributes for that device rather than the current selection.
	 */
	private @NonNull Map<@NonNull String, @NonNull Object> getAttributesForDevice(@NonNull IDeviceConfiguration device) {
		DdbCommonProjectSettingsPage.ValidationPgModel pgModel = new DdbCommonProjectSettingsPage.ValidationPgModel();
		this.saveSettings(pgModel);
		pgModel.setBoard(null);
		pgModel.setDevice(new DdbPGDevice(device));

		DdbCommonProjectSettingsPage.ValidationCodeAssistToolAttributeProvider attribProvider =
				new DdbCommonProjectSettingsPage.ValidationCodeAssistToolAttributeProvider();

		@NonNull Map<@NonNull String, @NonNull Object> attributes = new HashMap<>();
		attribProvider.populateModel(pgModel, attributes);
		return attributes;
	}
}
