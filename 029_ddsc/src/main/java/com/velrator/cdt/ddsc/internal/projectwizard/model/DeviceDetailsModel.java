/*
 * Derives display rows for hardware security, pin count and processor from the observed FSP
 * version, device name and selected core id. It writes those rows into a list owned by the caller.
 * A chain of computed observables looks up the device and its cores through the inputs provider,
 * then resolves the selected core's type by name. A ComputedList assembles the rows, and a one-way
 * list binding copies them into the output list. The constructor binds at once, so the output is
 * filled on construction and refreshed whenever a value read inside the computations changes.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties;
import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.PropertyInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

import projgen.Cpu;
import projgen.Device;
import projgen.PinCountRZTC;

/**
 * Device details model. Observes the device-related primary inputs and updates the details.
 */
public class DeviceDetailsModel {

	private final IDdscPgInputsProvider inputsProvider;
	private final IObservableValue<SemVersion> fspVersion;
	private final IObservableValue<String> deviceName;
	private final IObservableValue<String> coreId;
	/**
	 * The output list is written only by the binding set up in bind, and rows flow into it from
	 * the computed list.
	 */
	private final IObservableList<DetailDataModel> details;

	/**
	 * @param inputsProvider-
	 *            provider of the inputs data for PG algorithms
	 * @param fspVersion-
	 *            FSP version
	 * @param deviceName-
	 *            device
	 * @param coreId-
	 *            core ID (name of the zone CPU)
	 * @param details-
	 *            the details observable list for the model output
	 */
	public DeviceDetailsModel(final IDdscPgInputsProvider inputsProvider,
			final IObservableValue<SemVersion> fspVersion, final IObservableValue<String> deviceName,
			final IObservableValue<String> coreId, final IObservableList<DetailDataModel> details) {
		this.inputsProvider = inputsProvider;
		this.fspVersion = fspVersion;
		this.deviceName = deviceName;
		this.coreId = coreId;
		this.details = details;

		bind();
	}

	private void bind() {

		final DataBindingContext dbc = new DataBindingContext();

		// Recomputed whenever fspVersion or deviceName changes; the result may be null, which
		// calculate checks.
		final IObservableValue<Device> device = ComputedValue.create(
				() -> inputsProvider.getDevice(fspVersion.getValue(), deviceName.getValue()));
		final IObservableValue<List<ICmsisZoneDeviceCore>> cores = ComputedValue
				.create(() -> inputsProvider.getDeviceCores(fspVersion.getValue(), deviceName.getValue()));
		// Picks the first core whose name equals the selected coreId and yields its core type.
		// With no match or a null coreId the result is null, which means "use the Cpu ancestors"
		// below.
		final IObservableValue<String> core = ComputedValue.create(() -> cores.getValue().stream()
				.filter(
						c -> c.getName().equals(coreId.getValue()))
				.findFirst().map(ICmsisZoneDeviceCore::getCore).orElse(null));

		final IObservableList<DetailDataModel> computedDetails = new ComputedList<DetailDataModel>() {

			@Override
			protected List<DetailDataModel> calculate() {
				// Without a device there are no rows, and no capability or container lookups are
				// made.
				if (device.getValue() == null) {
					return Collections.emptyList();
				}

				final List<DetailDataModel> detailsList = new ArrayList<>();

				// The hardware security row always comes first, its label formatted with the
				// family's security name.
				detailsList.add(createDetail(
						MessageFormat.format(Messages.DeviceDetailsModel_HwSecurity,
								inputsProvider.getFamilyContext().getFamilyHwSecurityName()),
						getTrustZoneDetailText(device)));

				final String coreValue = core.getValue();

				// Walks the EMF container chain from the device up to the root. For example, a
				// device inside a PinCountRZTC inside a Cpu, with no core selected, gives rows for
				// security, then Pins, then Processor.
				for (EObject container = device.getValue().eContainer(); container != null; container = container
						.eContainer()) {
					if (container instanceof PinCountRZTC) {
						detailsList
								.add(createDetail(Messages.DeviceDetailsModel_Pins,
										((PinCountRZTC) container).getPinNumber()));
					}

					// Cpu ancestors supply Processor rows only when no core type was resolved;
					// otherwise the selected core's type takes their place.
					if (coreValue == null && container instanceof Cpu) {
						detailsList
								.add(createDetail(Messages.DeviceDetailsModel_Processor,
										((Cpu) container).getCompilerCpuType(),
										DdscDataModelProperties.Property.DEVICE_ARCH));
					}
				}
				// The resolved core type is added last and tagged DEVICE_ARCH, so a DEVICE_ARCH
				// label provider can format it.
				if (coreValue != null) {
					detailsList
							.add(createDetail(Messages.DeviceDetailsModel_Processor,
									coreValue, DdscDataModelProperties.Property.DEVICE_ARCH));
				}

				return detailsList;
			}

			private String getTrustZoneDetailText(final IObservableValue<Device> device) {
				final IDDSCDeviceCapabilityDescriptor capabilityDescriptor = inputsProvider
						.getCapabilityDescriptor(device.getValue());

				// Yes requires TrustZone support that is not flat-only; no support and flat-only
				// support both show No.
				if (!capabilityDescriptor.getTrustZoneSupport()) {
					return Messages.DeviceDetailsModel_No;
				}
				if (capabilityDescriptor.isTrustZoneFlatOnly()) {
					return Messages.DeviceDetailsModel_No;
				}
				return Messages.DeviceDetailsModel_Yes;
			}
		};

		// never() blocks changes to details from flowing back; the null model-to-target strategy
		// uses the default, so computedDetails, including its initial value, is copied into
		// details.
		dbc.bindList(details, computedDetails, UpdateListStrategy.never(), null);
	}

	/**
	 * Rows made this way carry no data model property.
	 */
	private static DetailDataModel createDetail(final String displayName,
			final String value) {
		return createDetail(displayName, value, null);
	}

	private static DetailDataModel createDetail(final String displayName,
			final String value,
			final DdscDataModelProperties.Property property) {
		final DetailDataModel detail = new DetailDataModel();

		// Each row is described as a String-typed property with the given display name; the
		// property stays null for plain rows.
		detail.setInfo(new PropertyInfo<>(String.class, property, displayName, null));

		detail.setValue(value);
		// Every detail row is reported with OK status.
		detail.setStatus(Status.OK_STATUS);

		return detail;
	}
}
