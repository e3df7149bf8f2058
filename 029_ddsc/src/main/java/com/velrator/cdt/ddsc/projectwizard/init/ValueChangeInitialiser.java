package com.velrator.cdt.ddsc.projectwizard.init;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Variant for a property that holds a whole list as its value. Every replacement of that list
 * re-initialises the target property, always using the first-element rule.
 */
public class ValueChangeInitialiser<P, E> implements IValueChangeListener<List<E>> {

  private final ChangeInitialiserSupport<P, E> initSupport;

  /**
   * Create a new instance
   *
   * @param mapper   mapping function to map from List<E> to Collection<P>
   * @param property property which should be initialised
   */
  public ValueChangeInitialiser(Function<Collection<? extends E>, Collection<P>> mapper,
      IObservableValue<P> property) {
    this.initSupport = new ChangeInitialiserSupport<>(mapper, property);
  }

  @Override
  public void handleValueChange(ValueChangeEvent<? extends List<E>> event) {
    // The new list value is passed to the mapper directly, so the mapper must handle whatever the
    // observed value holds, including null.
    this.initSupport.handleListChange(event.getObservableValue().getRealm(), event.getObservableValue().getValue());

  }

}
