package com.velrator.cdt.ddsc.projectwizard.model.data;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneZone;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.CoreEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.projectwizard.Messages;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This is a data class for holding the values Zones.
 * It converts list to a running string separated by comma.
 */
public class DdscPgZoneList {
	/**
	 * toString joins zone names with this separator. For example, zones "A" and "B" give "A, B",
	 * and an empty list gives "".
	 */
	private static final String LIST_SEPARATOR = ", "; //$NON-NLS-1$
	private final List<ICmsisZoneZone> fZones;
	private String constraintMessage;
	private static final char DOUBLE_QUOTES = '\"';

	/**
	 * Constructor
	 *
	 * @param zones
	 */
	public DdscPgZoneList(final List<ICmsisZoneZone> zones) {
		// The zone list is wrapped in an unmodifiable view, not copied, so later changes to the
		// caller's list still show through. Passing a null list fails here.
		this.fZones = Collections.unmodifiableList(zones);
	}

	@Override
	public String toString() {
		return fZones.stream().map(ICmsisZoneZone::getName)
				.collect(Collectors.joining(LIST_SEPARATOR));
	}

	/**
	 * Check whether the next zone meets the criteria.
	 *
	 * 1) It's name must not match.
	 * 2) All non-Secure zones must be after (not before) Secure zones.
	 * 3) Cores must not match (nor be duplicated across Secure/Non-Secure zones).
	 * 4) Non-Secure zones must have a matching Secure zone.
	 * 5) The selected core must satisfy the constraints of the device, given the preceding cores.
	 *
	 * @param nextZone
	 * @return status
	 */
	public IStatus validateNext(BspDevice bspDevice, DdscPgZoneList nextZone) {
		// Only the first failure is reported. Each zone in nextZone is checked against this list
		// only, not against zones earlier in nextZone.
		for (ICmsisZoneZone next : nextZone.getZones() ) {
			ICmsisZoneZone zoomedSecureZone = null;
			for (ICmsisZoneZone existing : getZones()) {
				// A duplicate name is rejected whatever the security of either zone.
				if(existing.getName().equals(next.getName())) {
					return Status.error(MessageFormat.format(Messages.DdscPgZoneList_ZoneMatches, next.getName()));
				}
				// Once any existing zone is NON_SECURE, no SECURE zone may follow it, so secure
				// zones must come first.
				if(existing.getSecurity().equals(ICmsisZoneAssignments.Security.NON_SECURE)
						&& next.getSecurity().equals(ICmsisZoneAssignments.Security.SECURE)) {
					return Status.error(MessageFormat.format(Messages.DdscPgZoneList_HasNonSecureZone, existing.getName()));
				}
				// The same core may appear twice only as a secure zone followed by a non-secure
				// zone. Any other reuse of a core is an error.
				if(existing.getCore().equals(next.getCore())) {
					if(!next.getSecurity().equals(ICmsisZoneAssignments.Security.NON_SECURE)) {
						return Status.error(MessageFormat.format(Messages.DdscPgZoneList_CoreMatches, existing.getName()));
					}
					if(existing.getSecurity().equals(ICmsisZoneAssignments.Security.SECURE)) {
						zoomedSecureZone = existing;
					}
				}
			}
			// A non-secure zone needs a secure zone on the same core, unless this list is empty,
			// in which case it is accepted as the first zone. The zone built here exists only to
			// produce the name of the missing secure zone for the message.
			if(next.getSecurity().equals(ICmsisZoneAssignments.Security.NON_SECURE)
					&& zoomedSecureZone == null && !getZones().isEmpty()) {
				ICmsisZoneZone newZone = new CmsisZoneZone(next.getCore(), ICmsisZoneAssignments.Security.SECURE);
				return Status.error(MessageFormat.format(Messages.DdscPgZoneList_NoSecureMatch, newZone.getName()));
			}
			// validation of the device's core constraints
			String precedingCores = "[" + getZones().stream().map(x -> x.getCore()).collect(Collectors.toSet())
					.stream().map(a -> getStringWithQuotes(a)).collect(Collectors.joining(",")) + "]";
		    // Constraints are checked only when a device is given and at least one zone already
		    // exists. The first zone is never checked against device constraints.
		    if (bspDevice != null && !getZones().isEmpty()) {
		    	if (!isValidCoreChain(bspDevice, getStringWithQuotes(next.getCore()), precedingCores)) {
					// constraintMessage was set by isValidCoreChain just before it returned false.
					return Status.error(constraintMessage);
				}
		    }
			
		}
		return Status.OK_STATUS;
	}
	
	
	private List<ICmsisZoneZone> getZones(){
		return fZones;
	}
	
	/**
	 * Returns true if all of the constraints of the device are satisfied,
	 * else stores the message of the first failing constraint and returns false.
	 * @param bspDevice
	 * @param selectedCore
	 * @param precedingCoresList
	 * @return whether all device constraints are satisfied
	 * 
	 */
	private boolean isValidCoreChain(BspDevice bspDevice, String selectedCore, String precedingCoresList) {
		for(SwpConstraint constraint : bspDevice.getConstraints()) {
			String exp = constraint.getExpression();
			// Placeholders are replaced by plain text, so the values must already be in the
			// evaluator's syntax. For example, cores a and b become ["a","b"], and the selected
			// core c becomes "c". precedingCores comes from a Set, so duplicate cores collapse and
			// their order is not fixed.
			exp = exp.replace("${precedingCores}", precedingCoresList);
			exp = exp.replace("${selectedCore}", selectedCore);
			if(!CoreEvaluator.getInstance().isSatisfied(exp, bspDevice.getId(), constraint.getId())) {
				// Only the first failing constraint is kept. The field is shared state and is not
				// cleared when a later check passes.
				constraintMessage = constraint.getDisplay();
				return false;
			}
		}
		return true;
	}
	
	private String getStringWithQuotes(String string) {
        return DOUBLE_QUOTES + string + DOUBLE_QUOTES;
    }
}
