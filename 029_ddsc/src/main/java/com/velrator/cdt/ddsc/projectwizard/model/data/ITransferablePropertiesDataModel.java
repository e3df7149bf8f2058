/*
 * Declares seven observable values that can move between models, and PROPERTY_INFOS, an
 * unmodifiable list that pairs each value with its DdscDataModelProperties.Property, a display
 * message and a getter reference. Code holding any implementation can walk the list and call each
 * getter on it instead of naming the seven methods, in the list's order from FSP version to zones.
 */
package com.velrator.cdt.ddsc.projectwizard.model.data;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.projectwizard.Messages;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Defines the list of transferable properties for usage by different models.
 */
public interface ITransferablePropertiesDataModel {
	/**
	 * List of properties supported by FSP selection and persistence
	 */
	public static final List<PropertyInfo<?>> PROPERTY_INFOS = Collections.unmodifiableList(Arrays.asList(
			new PropertyInfo<>(
					SemVersion.class, DdscDataModelProperties.Property.FSP_VERSION, Messages.ITransferablePropertiesDataModel_FspVer,
					ITransferablePropertiesDataModel::getFspVersion, SemVersion::isVersionEqual),
			new PropertyInfo<>(
					String.class, DdscDataModelProperties.Property.TOOLCHAIN_ID, Messages.ITransferablePropertiesDataModel_Toolchain,
					ITransferablePropertiesDataModel::getToolchainId),
			new PropertyInfo<>(
					String.class, DdscDataModelProperties.Property.TOOLCHAIN_VER, Messages.ITransferablePropertiesDataModel_ToolchainVer,
					ITransferablePropertiesDataModel::getToolchainVersion),
			new PropertyInfo<>(
					String.class, DdscDataModelProperties.Property.BOARD_ID, Messages.ITransferablePropertiesDataModel_Board,
					ITransferablePropertiesDataModel::getBoardId),
			new PropertyInfo<>(
					String.class, DdscDataModelProperties.Property.TARGET_DEVICE, Messages.ITransferablePropertiesDataModel_Device,
					ITransferablePropertiesDataModel::getTargetDevice),
			new PropertyInfo<>(
					String.class, DdscDataModelProperties.Property.CORE_ID, Messages.ITransferablePropertiesDataModel_Core,
					ITransferablePropertiesDataModel::getCoreId),
			new PropertyInfo<>(
					DdscPgZoneList.class, DdscDataModelProperties.Property.ZONES_OBJECT, Messages.ITransferablePropertiesDataModel_Zones,
					ITransferablePropertiesDataModel::getZones)
	));

	/**
	 * The FSP version is a SemVersion here, and its PropertyInfo is the only one that supplies a
	 * comparer, SemVersion::isVersionEqual; the other six entries pass only the getter.
	 */
	IObservableValue<SemVersion> getFspVersion();

	IObservableValue<String> getToolchainId();

	IObservableValue<String> getToolchainVersion();

	IObservableValue<String> getBoardId();

	IObservableValue<String> getCoreId();

	/**
	 * DdscPgZoneList's toString joins zone names with ", ", so two zones named A and B print as
	 * "A, B".
	 */
	IObservableValue<DdscPgZoneList> getZones();

	/**
	 * Listed in PROPERTY_INFOS under TARGET_DEVICE, fifth in order after the board.
	 */
	IObservableValue<String> getTargetDevice();
}
