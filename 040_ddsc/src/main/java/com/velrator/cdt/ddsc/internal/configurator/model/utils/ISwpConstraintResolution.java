package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

/**
 * Resolution that can be applied for a resolvable constraint.
 *
 */
public interface ISwpConstraintResolution {
	/**
	 * @return module the resolution applies to
	 */
	public SwpModule getModule();

	/**
	 * @return user readable display string for the resolution
	 */
	public String getDisplay();

	/**
	 * @param value the value to apply for resolving the constraint
	 */
	public void applyResolution(Object value);
}
