package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.apidescription.IFspVersionRange;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

/**
 * Accepts an operand only when both the module-specific check and the FSP version range check
 * pass.
 */
public abstract class AbstractFilterModule<T extends IFspVersionRange> extends FspVersionRangeFilter<T> {

	private final String fModuleId;

	public AbstractFilterModule(ISwpConfiguration swpConfig, SwpModule module) {
		super(swpConfig, module);
		// A null module leaves the id null, which subclasses treat as "no module filtering".
		fModuleId = (module == null) ? null : module.getFactory().getId();
	}

	@Override
	public final boolean test(final T operand) {

		// The module check runs first, so the version range check is skipped for operands of
		// another module.
		if (test2(operand) && super.test(operand)) {
			return true;
		}
		return false;
	}

	/**
	 * sub-filter class dependent test based on moduleId
	 * 
	 * @param operand
	 * @return true if operand matches the moduleId
	 */
	protected abstract boolean test2(T operand);

	/**
	 * 
	 * @return null if no moduleId version filtering
	 */
	protected String getModuleId() {
		return this.fModuleId;
	}

}
