package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.devassist.apidescription.ISspVersionRange;

import java.util.function.Predicate;

/**
 * Predicate over items with an SSP version range. It decides whether the configured SSP version
 * must fall inside each item's range.
 */
@FunctionalInterface
public interface ISspVersionFilter<T extends ISspVersionRange> extends Predicate<T> 
{
    // If true, be sure to override the test() method, and remember to also
    //  call the super.test() method.
    public default boolean sspVersionIsSignificant() { return false; }
}
