package com.velrator.cdt.ddsc.projectwizard.init;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * helper for list change listeners
 *
 * @param <P> target property
 * @param <E> element type in observable list
 */
public class ChangeInitialiserSupport<P, E> {

  private final Function<Collection<? extends E>, Collection<P>> mapper;

  private final Function<Collection<P>, P> initialValueFunction;

  private final IObservableValue<P> property;

  /**
   * Creates a new <code>ChangeInitialiserSupport</code> instance.
   *
   * @param mapper               function to convert list of elements to list
   *                             of properties
   * @param initialValueFunction function which determines initial value from list
   *                             of available values
   * @param property             property which should be initialised
   */
  public ChangeInitialiserSupport(Function<Collection<? extends E>, Collection<P>> mapper,
      Function<Collection<P>, P> initialValueFunction, IObservableValue<P> property) {

    this.mapper = mapper;
    this.initialValueFunction = initialValueFunction;
    this.property = property;

  }

  /**
   * Creates a new <code>ChangeInitialiserSupport</code> instance.
   *
   * @param mapper   function to convert list of elements to list of properties
   * @param property property which should be initialised
   */
  public ChangeInitialiserSupport(Function<Collection<? extends E>, Collection<P>> mapper,
      IObservableValue<P> property) {
    this(mapper, firstElemFunction(), property);
  }

  /**
   * The mapper runs on the calling thread, but the property is read and written later on the
   * list's realm; the mapped collection must stay unchanged until that runnable runs.
   */
  public void handleListChange(Realm realm, List<? extends E> list) {
    Collection<P> mappedList = mapper.apply(list);
    realm.asyncExec(() -> {
      // An empty list clears the property. A current value that is still present is kept, so a
      // user's choice survives list refreshes. Otherwise the initial value function picks a new
      // one.
      if (mappedList.isEmpty()) {
        /* Clear selection */
        property.setValue(null);
      } else if (!mappedList.contains(property.getValue())) {
        property.setValue(initialValueFunction.apply(mappedList));
      }
    });

  }

  /**
   * Returns null for an empty collection. For an unordered collection the element chosen is
   * whichever the stream yields first.
   */
  public static <X> Function<Collection<X>, X> firstElemFunction() {
    return c -> c.stream().findFirst().orElse(null);
  }

}
