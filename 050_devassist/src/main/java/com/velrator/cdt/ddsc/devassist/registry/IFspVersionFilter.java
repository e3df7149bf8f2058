/*
 * Predicate over items carrying an FSP version range; fspVersionIsSignificant returns false unless
 * an implementation overrides it.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.apidescription.IFspVersionRange;

import java.util.function.Predicate;

@FunctionalInterface
public interface IFspVersionFilter<T extends IFspVersionRange> extends Predicate<T> {

	public default boolean fspVersionIsSignificant() { return false; }
}
