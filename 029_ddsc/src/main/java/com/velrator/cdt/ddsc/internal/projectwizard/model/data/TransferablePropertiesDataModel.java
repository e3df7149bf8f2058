/*
 * Holds the chosen FSP version, toolchain id and version, board id, target device, core id and
 * zone list, each as an observable value. Every field is a final WritableValue made once per
 * instance, so bindings stay attached to the same object while only its value changes.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model.data;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscPgZoneList;
import com.velrator.cdt.ddsc.projectwizard.model.data.ITransferablePropertiesDataModel;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;

public class TransferablePropertiesDataModel implements ITransferablePropertiesDataModel {

	/**
	 * Built with no arguments, so each value starts as null with no declared value type.
	 */
	private final IObservableValue<SemVersion> fspVersion = new WritableValue<>();
	private final IObservableValue<String> toolchainId = new WritableValue<>();
	private final IObservableValue<String> toolchainVer = new WritableValue<>();
	private final IObservableValue<String> boardId = new WritableValue<>();
	private final IObservableValue<String> targetDev = new WritableValue<>();
	private final IObservableValue<String> coreId = new WritableValue<>();
	private final IObservableValue<DdscPgZoneList> zones = new WritableValue<>();

	/**
	 * Declared final, so a subclass such as UserSelectionsDataModel cannot override this getter.
	 */
	@Override
	public final IObservableValue<SemVersion> getFspVersion() {
		return fspVersion;
	}

	@Override
	public IObservableValue<String> getToolchainId() {
		return toolchainId;
	}

	@Override
	public IObservableValue<String> getToolchainVersion() {
		return toolchainVer;
	}

	@Override
	public IObservableValue<String> getBoardId() {
		return boardId;
	}

	@Override
	public IObservableValue<String> getCoreId() {
		return coreId;
	}

	@Override
	public IObservableValue<DdscPgZoneList> getZones() {
		return zones;
	}

	@Override
	public IObservableValue<String> getTargetDevice() {
		return targetDev;
	}
}
