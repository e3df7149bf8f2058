/*
 * Turns a predicate over one observable model value into a validation status. The ComputedValue
 * re-evaluates whenever the tracked value changes, giving OK when the predicate holds and an error
 * carrying errMessage when it fails. The value is reported as the only model and there are no
 * targets, so the provider can be added to a binding context without a UI binding.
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
 * Status provider that reports an error when the model value fails the predicate.
 *
 * @param <T> - Field value
 */
public class ModelValueStatusProvider<T> extends ValidationStatusProvider {

	private final IObservableValue<IStatus> status;
	private final IObservableList<IObservable> models;


	public ModelValueStatusProvider(IObservableValue<T> value, Predicate<T> predicate, String errMessage) {
		status = ComputedValue.create(() -> {
			return predicate.test(value.getValue()) ? ValidationStatus.ok() : ValidationStatus.error(errMessage);
		});
		// A fixed one-element list holding the validated value.
		models = Observables.staticObservableList(Arrays.asList(value));
	}


	@Override
	public IObservableValue<IStatus> getValidationStatus() {
		return status;
	}
	@Override
	public IObservableList<IObservable> getTargets() {
		// No UI targets; this status is about the model alone.
		return Observables.emptyObservableList();
	}
	@Override
	public IObservableList<IObservable> getModels() {
		return models;
	}

}
