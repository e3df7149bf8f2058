package com.velrator.cdt.synergy.devassist.internal;

/**
 * Marker for a thread node that is a HAL thread; it adds no methods.
 */
public interface ISynergyHalThreadNode extends ISynergyThreadNode {

	/* No extra functionality yet */
}
