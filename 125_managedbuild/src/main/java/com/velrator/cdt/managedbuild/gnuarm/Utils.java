package com.velrator.cdt.managedbuild.gnuarm;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Writes of options that must land in the configuration even when the option already holds the
 * value (the build model may skip a write of an unchanged value).
 */
public class Utils {

	/** Writes the value into the option; a missing option is left alone. */
	public static IOption setOptionForced(IConfiguration config, IHoldsOptions holder, IOption option, String value)
			throws BuildException {
		if (option == null) {
			return null;
		}
		// A different value goes first, so the second write is never one of an unchanged value.
		option = config.setOption(holder, option, "".equals(value) ? " " : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return config.setOption(holder, option, value);
	}

	/** Writes the option's current value again, so it becomes the configuration's own. */
	public static IOption forceOptionRewrite(IConfiguration config, IHoldsOptions holder, IOption option)
			throws BuildException {
		if (option == null) {
			return null;
		}
		Object value = option.getValue();
		return setOptionForced(config, holder, option, value == null ? "" : value.toString()); //$NON-NLS-1$
	}
}
