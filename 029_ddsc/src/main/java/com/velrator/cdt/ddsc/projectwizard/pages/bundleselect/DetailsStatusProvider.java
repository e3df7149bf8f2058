/*
 * Exposes, as one validation status, the most severe status among a list of detail models. Each
 * model's "status" bean property is observed through the list. ComputedValue recalculates when the
 * list or any observed status changes. There are no targets, and the observed status list is the
 * only model.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.bundleselect;

import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Provides the most severe status of the observed details.
 *
 */
public class DetailsStatusProvider extends ValidationStatusProvider {

    private final IObservableValue<IStatus> status;
    private final IObservableList<IStatus> statuses;

    /**
     * Instantiates a new details status provider.
     *
     * @param details
     *            the details
     */
    public DetailsStatusProvider(final IObservableList<DetailDataModel> details) {
        // Follows both changes to the details list and changes to each element's status property.
        this.statuses = BeanProperties.value("status", IStatus.class).observeDetail(details);
        // Sorts by severity in descending order and takes the first. For example, OK (0), WARNING
        // (2) and ERROR (4) yield the ERROR status. An empty list yields OK_STATUS.
        this.status = ComputedValue
                .create(() -> this.statuses.stream().sorted(Comparator.comparing(IStatus::getSeverity).reversed())
                        .findFirst().orElse(Status.OK_STATUS));
    }

    @Override
    public IObservableValue<IStatus> getValidationStatus() {
        return this.status;
    }

    @Override
    public IObservableList<IObservable> getTargets() {
        // No UI-side targets, so nothing is bound on the target side.
        return Observables.<IObservable> emptyObservableList();
    }

    @Override
    public IObservableList<IObservable> getModels() {
        // A fixed one-element list holding the observed statuses.
        return Observables.staticObservableList(Arrays.asList(this.statuses));
    }

}
