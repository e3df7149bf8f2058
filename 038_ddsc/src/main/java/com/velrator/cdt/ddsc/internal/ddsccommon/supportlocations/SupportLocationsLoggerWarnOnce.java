/*
 * Wraps the parent logger so each distinct type, family and support type triple is logged once per
 * instance, at WARNING severity. A concurrent set records the triples already seen. The cause is
 * not part of the key, so a later exception for the same triple is dropped.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IStatus;

/**
 * Logs each distinct (type, family, supportType) combination only once, as a warning.
 */
public class SupportLocationsLoggerWarnOnce extends SupportLocationsLogger {

	/**
	 * Value key for the seen set; null fields are allowed and compare equal to null.
	 */
	private static class LoggedThing {
		private final LogEntryType type;
		private final String family;
		private final String supportType;
		public LoggedThing(LogEntryType type, String family, String supportType) {
			super();
			this.type = type;
			this.family = family;
			this.supportType = supportType;
		}
		/**
		 * Null fields hash as 0, so a triple of three nulls gives 31*(31*(31+0)+0)+0 = 29791.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((family == null) ? 0 : family.hashCode());
			result = prime * result + ((supportType == null) ? 0 : supportType.hashCode());
			result = prime * result + ((type == null) ? 0 : type.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LoggedThing other = (LoggedThing) obj;
			if (family == null) {
				if (other.family != null)
					return false;
			} else if (!family.equals(other.family))
				return false;
			if (supportType == null) {
				if (other.supportType != null)
					return false;
			} else if (!supportType.equals(other.supportType))
				return false;
			if (type != other.type)
				return false;
			return true;
		}
	}

	private final Set<LoggedThing> loggedThings = ConcurrentHashMap.newKeySet();

	public SupportLocationsLoggerWarnOnce() {
		super(IStatus.WARNING);
	}

	@Override
	public void log(LogEntryType type, String family, String supportType, Throwable e) {
		// add returns true only for the first insertion of an equal key, even under concurrent
		// calls, so just one caller logs.
		if (loggedThings.add(new LoggedThing(type, family, supportType))) {
			super.log(type, family, supportType, e);
		}
	}

}
