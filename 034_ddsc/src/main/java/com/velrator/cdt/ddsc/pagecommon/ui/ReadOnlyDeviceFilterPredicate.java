package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;

import projgen.Device;

/**
 * Accepts every device regardless of the constructor used; both constructors ignore their
 * argument.
 */
@Deprecated
public class ReadOnlyDeviceFilterPredicate implements IDeviceFilterPredicate {

    /*
     * This class only provides stub functionality. This constructor does not have any effect.
     */
	public ReadOnlyDeviceFilterPredicate(IConfigurationSettingsProvider settingsProvider) {
	}

    public ReadOnlyDeviceFilterPredicate(String readOnlyDeviceName) {}

	/* (non-Javadoc)
	 * @see java.util.function.Predicate#test(java.lang.Object)
	 */
	@Override
	public boolean test(Device t) {
		// provide all devices even those that are not compatible
		return true;
	}

}
