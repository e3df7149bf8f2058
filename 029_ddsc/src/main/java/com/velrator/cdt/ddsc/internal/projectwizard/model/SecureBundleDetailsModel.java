/*
 * Fills a caller's list with one detail row per transferable property, comparing a secure bundle's
 * value with the current user selection. Each row's info, value and status bean properties are
 * bound one-way from observables, so rows keep following both models. Status is computed: zone
 * lists are validated against a BSP device looked up from the selection, and any other property
 * gets a warning when the bundle value is set and differs.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscPgZoneList;
import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.ITransferablePropertiesDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.PropertyInfo;

import java.text.MessageFormat;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SecureBundleDetailsModel {

    /**
     * Read by the zone validation on each recomputation for the selection's FSP version, target
     * device and core id.
     */
    private ITransferablePropertiesDataModel userSelDataModel;

    public SecureBundleDetailsModel(ITransferablePropertiesDataModel bundleDataModel,
            ITransferablePropertiesDataModel userSelDataModel, IObservableList<DetailDataModel> details) {

        this.userSelDataModel = userSelDataModel;

        // The field must be assigned first, because the status computations built during binding
        // read it.
        bind(bundleDataModel, userSelDataModel, details);
    }

    private void bind(ITransferablePropertiesDataModel bundleDataModel,
            ITransferablePropertiesDataModel userSelDataModel, IObservableList<DetailDataModel> details) {

        DataBindingContext dbc = new DataBindingContext();

        for (PropertyInfo<?> info : ITransferablePropertiesDataModel.PROPERTY_INFOS) {

            DetailDataModel detail = new DetailDataModel();
            // Appended in PROPERTY_INFOS order, one row per entry.
            details.add(detail);
            IObservableValue<?> bundlePropertyValue = info.getModelGetter().apply(bundleDataModel);
            IObservableValue<?> userSelPropertyValue = info.getModelGetter().apply(userSelDataModel);
            // never() blocks target-to-model updates and null keeps the default model-to-target
            // direction, so the bean is only written from the models. The info source is constant.
            dbc.bindValue(BeanProperties.value(DetailDataModel.class, "info").observe(detail), Observables.constantObservableValue(info), //$NON-NLS-1$
                    UpdateValueStrategy.never(), null);
            dbc.bindValue(BeanProperties.value(DetailDataModel.class, "value").observe(detail), bundlePropertyValue, //$NON-NLS-1$
                    UpdateValueStrategy.never(), null);
            dbc.bindValue(BeanProperties.value(DetailDataModel.class, "status").observe(detail), //$NON-NLS-1$
                    createPropertyStatus(info, bundlePropertyValue, userSelPropertyValue), UpdateValueStrategy.never(),
                    null);

        }

    }

    private IObservableValue<IStatus> createPropertyStatus(PropertyInfo<?> info, IObservableValue<?> bundleValue,
            IObservableValue<?> userSelValue) {
        // A value that isn't a DdscPgZoneList in either model falls through to OK.
        if (DdscDataModelProperties.Property.ZONES_OBJECT.equals(info.getProperty())
                || DdscDataModelProperties.Property.CORE_ID.equals(info.getProperty())) {
            // Zone lists are validated against the device of the current user selection
            return ComputedValue.create(() -> {

                Object bundleObject;
                if ((bundleObject = bundleValue.getValue()) instanceof DdscPgZoneList) {
                    DdscPgZoneList bundleZones = (DdscPgZoneList) bundleObject;
                    Object userSelObject;
                    if ((userSelObject = userSelValue.getValue()) instanceof DdscPgZoneList) {
                        DdscPgZoneList userSelZone = (DdscPgZoneList) userSelObject;
                        // Read only when both values are zone lists, so only then does the status
                        // also follow these selection values.
                        SemVersion fspVersion = userSelDataModel.getFspVersion().getValue();
                        String targetDevice = userSelDataModel.getTargetDevice().getValue();
                        String core = userSelDataModel.getCoreId().getValue();

                        BspDevice bspDevice = null;
                        if (fspVersion != null && targetDevice != null) {
                            // The key is the version text, target device and core joined without
                            // separators, with an empty string when there is no core. If nothing
                            // is found, the lookup retries without the core. A null version or
                            // target skips both lookups and validates against a null device.
                            bspDevice = ConfigurationUtils
                                    .getSelectedDevice(fspVersion.toString() + targetDevice + (core != null ? core : ""));
                            if (bspDevice == null) {
                                bspDevice = ConfigurationUtils.getSelectedDevice(fspVersion.toString() + targetDevice);
                            }
                        }
                        return bundleZones.validateNext(bspDevice, userSelZone);
                    }
                }

                return Status.OK_STATUS;
            });
        } else {
            // A null bundle value gives OK. Otherwise info.equals decides, and a difference yields
            // a warning naming the property.
            return ComputedValue.create(() -> bundleValue.getValue() != null && !info.equals(bundleValue.getValue(), userSelValue.getValue())
                    ? ValidationStatus.warning(MessageFormat.format(Messages.SecureBundleDetailsModel_BundlePropertyDiffers, info.getDisplayName()))
                    : Status.OK_STATUS);
        }
    }

}
