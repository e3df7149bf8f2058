package com.velrator.cdt.ddsc.projectwizard.validation;

import java.util.Objects;

import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Status provider used for validation of if an observable value is not null
 *
 * @param <T> Generic value type for observable
 */
public class NonNullModelValueStatusProvider<T> extends ModelValueStatusProvider<T> {

	public NonNullModelValueStatusProvider(IObservableValue<T> value, String errMessage) {
		// Passes when the value is not null; any non-null value, including an empty string, is
		// accepted.
		super(value, Objects::nonNull, errMessage);
	}

}
