/*
 * Checks one observable model value against a predicate and reports a warning, not an error, when
 * it fails. A ComputedValue re-evaluates the predicate whenever the tracked value changes, giving
 * OK or a warning carrying warningMessage. The value is the only model and there are no targets,
 * so the status depends on model state alone.
 */
package com.velrator.cdt.ddsc.projectwizard.validation;

import java.util.Arrays;
import java.util.function.Predicate;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 *
 * Status Provider that is similar to {@link ModelValueStatusProvider}. However, a warning will be reported instead of an error.
 * @param <T> - Field value
 */
public class ModelValueWarningStatusProvider<T> extends ValidationStatusProvider {

	private final IObservableValue<IStatus> status;
	private final IObservableList<IObservable> models;


	public ModelValueWarningStatusProvider(IObservableValue<T> value, Predicate<T> predicate, String warningMessage) {
		status = ComputedValue.create(() -> {
			return predicate.test(value.getValue()) ? ValidationStatus.ok() : ValidationStatus.warning(warningMessage);
		});
		// A fixed one-element list holding the checked value.
		models = Observables.staticObservableList(Arrays.asList(value));
	}


	@Override
	public IObservableValue<IStatus> getValidationStatus() {
		return status;
	}
	@Override
	public IObservableList<IObservable> getTargets() {
		// No UI targets are exposed for this provider.
		return Observables.emptyObservableList();
	}
	@Override
	public IObservableList<IObservable> getModels() {
		return models;
	}

}
