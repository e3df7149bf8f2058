package com.velrator.cdt.ddsc.projectwizard.init;

import java.util.Collection;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Listener that reacts to any change of an observable list by re-checking the bound property
 * against the whole list, not against the diff in the event.
 */
public class StructuredListChangeInitialiser<P, E> implements IListChangeListener<E> {

  private final ChangeInitialiserSupport<P, E> initSupport;

  /**
   * Create a new instance
   *
   * @param mapper               mapping function to map from Collection<? extends E> to
   *                             Collection<P>
   * @param initialValueFunction function which determines initial value from list
   *                             of available values
   * @param property             property which should be initialised
   */
  public StructuredListChangeInitialiser(Function<Collection<? extends E>, Collection<P>> mapper,
      Function<Collection<P>, P> initialValueFunction, IObservableValue<P> property) {
    this.initSupport = new ChangeInitialiserSupport<>(mapper, initialValueFunction, property);
  }

  @Override
  public void handleListChange(ListChangeEvent<? extends E> event) {
    // The list's own realm is used, so the property update is queued on the thread that owns the
    // list.
    this.initSupport.handleListChange(event.getObservableList().getRealm(), event.getObservableList());

  }

}
