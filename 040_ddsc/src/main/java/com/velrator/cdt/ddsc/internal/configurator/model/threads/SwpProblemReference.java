/*
 * A read-only pairing of an instance with a constraint; getModule returns the instance as an
 * AbstractSwpInstance, whatever its subclass.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;

public class SwpProblemReference {

	private AbstractSwpInstance fModuleInstance;
	private SwpConstraint fConstraint;

	public SwpProblemReference(AbstractSwpInstance moduleInstance, SwpConstraint constraint) {
		fModuleInstance = moduleInstance;
		fConstraint = constraint;
	}

	public AbstractSwpInstance getModule() {
		return fModuleInstance;
	}

	public SwpConstraint getConstraint() {
		return fConstraint;
	}

}
