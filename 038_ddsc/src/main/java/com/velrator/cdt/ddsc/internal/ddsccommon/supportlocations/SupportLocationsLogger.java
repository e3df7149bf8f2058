/*
 * Turns a support-location problem into an Eclipse status with a fixed severity, tagged with this
 * bundle's symbolic name, and passes it to doLogging. Subclasses can override doLogging, or choose
 * another severity through the protected constructor.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations;

import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportLocationsLogger implements ISupportLocationsLogger {

	/** OSGi bundle id, grabbed via {@link FrameworkUtil} */
	private static final String BUNDLE_ID = FrameworkUtil.getBundle(SupportLocationsLogger.class).getSymbolicName();

	/** Plug-in own logger */
	private static final Logger logger = LoggerFactory.getLogger(SupportLocationsLogger.class);

	/**
	 * Status severity for every entry; the public constructor uses ERROR.
	 */
	private final int severity;

	public SupportLocationsLogger() {
		this(IStatus.ERROR);
	}

	protected SupportLocationsLogger(int severity) {
		this.severity = severity;
	}

	@Override
	public void log(LogEntryType type, String family, String supportType) {
		// Dispatches through this.log, so an override of the four-argument form also handles calls
		// made without a cause.
		this.log(type, family, supportType, null);
	}

	@Override
	public void log(LogEntryType type, String family, String supportType, Throwable e) {
		doLogging(new Status(severity, BUNDLE_ID, getMessage(type, family, supportType), e));
	}

	protected void doLogging(IStatus status) {
		PlatformUtils.logStatus(status, logger);
	}

	/**
	 * Formats with supportType as argument 0 and family as argument 1; since the enum has only two
	 * constants, only a null type reaches the generic fallback.
	 */
	private static String getMessage(LogEntryType type, String family, String supportType) {
		if (type==LogEntryType.LOCATION_INVALID) {
			return MessageFormat.format(Messages.SupportLocationsLogger_UnableToGetLocation,
					supportType, family);
		} else if (type==LogEntryType.UNRESOLVABLE_VARIABLES) {
			return MessageFormat.format(Messages.SupportLocationsLogger_UnableToResolveLocation,
					supportType, family);
		}
		// fall back
		return Messages.SupportLocationsLogger_GenericStatus;
	}
}
