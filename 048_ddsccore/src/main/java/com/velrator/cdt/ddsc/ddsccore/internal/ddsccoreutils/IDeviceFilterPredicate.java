/*
 * Narrows Predicate to devices; its and returns a predicate that passes a device only when both
 * tests pass, skipping the second test once the first fails.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils;

import java.util.function.Predicate;

import projgen.Device;

public interface IDeviceFilterPredicate extends Predicate<Device>{
	
	default public IDeviceFilterPredicate and (IDeviceFilterPredicate other) {
		return (t) -> IDeviceFilterPredicate.this.test(t) && other.test(t);		
	}
}
