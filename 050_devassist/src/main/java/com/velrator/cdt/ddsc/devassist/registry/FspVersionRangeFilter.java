/*
 * Tests whether an item's FSP version range admits the pack version of the component configured
 * for a module. It also serves as the base whose test subclasses combine with their own checks.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devassist.apidescription.IFspVersionRange;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;

public class FspVersionRangeFilter<T extends IFspVersionRange> implements IFspVersionFilter<T> {

	private final SemVersion fFspVersion;

	/**
	 * The version stays null when the module, the configuration, or the configuration's component
	 * for the module's factory is missing, and a null version lets every range pass.
	 */
	public FspVersionRangeFilter(ISwpConfiguration swpConfig, SwpModule module) {
		if (module == null) {
			this.fFspVersion = null;
		}
		else if (swpConfig == null) {
			this.fFspVersion = null;
		}
		else {
			AvailableDDSCComponent component = swpConfig.getComponent(module.getFactory());
			if (component == null) {
				this.fFspVersion = null;
			}
			else {
				this.fFspVersion = SemVersion.getValidatedVersion(component.getPackVersion());
			}
		}
	}

	@Override
	public boolean test(T range) {
		if (fspVersionIsSignificant() && !fspWithinRange(range)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean fspVersionIsSignificant() {
		return true;
	}

	/**
	 * 
	 * @return null if no version filtering
	 */
	protected SemVersion getVersion() {
		return this.fFspVersion;
	}

	private boolean fspWithinRange(T range) {
		if (this.fFspVersion == null) {
			return true;
		}

		SemVersion min = range.getMinFspVersion();
		SemVersion max = range.getMaxFspVersion();

		// A null bound is open. The range passes when isVersionEqualOrHigher returns true against
		// min and false against max, so a version it reports as equal to max is rejected while one
		// equal to min is accepted.
		if ((min == null || SemVersion.isVersionEqualOrHigher(this.fFspVersion, min))
				&&
				(max == null || SemVersion.isVersionEqualOrHigher(this.fFspVersion, max) == false)) {
			return true;
		}

		return false;
	}

}
