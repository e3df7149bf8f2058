package com.velrator.cdt.ddsc.projectwizard.init;

import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Adapts a per-element mapper into the collection mapper of the parent. For example, three
 * elements give a list of their three mapped values, in the same order.
 */
public class ListChangeInitialiser<P, E> extends StructuredListChangeInitialiser<P, E> {
  /**
   * Create a new instance
   *
   * @param mapper               mapping function to map from E to P
   * @param initialValueFunction function which determines initial value from list
   *                             of available values
   * @param property             property which should be initialised
   */
  public ListChangeInitialiser(Function<E, P> mapper, Function<Collection<P>, P> initialValueFunction,
      IObservableValue<P> property) {

    // Mapping always produces a new List, so later changes to the source list do not alter the
    // collection passed to the realm runnable.
    super(c -> c.stream().map(mapper).collect(Collectors.toList()), initialValueFunction, property);

  }

  /**
   * Create a new instance
   *
   * @param mapper   mapping function to map from E to P
   * @param property property which should be initialised
   */
  public ListChangeInitialiser(Function<E, P> mapper, IObservableValue<P> property) {

    this(mapper, ChangeInitialiserSupport.firstElemFunction(), property);

  }

}
