package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.clock.ClockOption;
import com.velrator.cdt.synergy.scripting.BundleUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Script view of one clock node, identified by its id.
 */
public class SynergyClockNode {

    private ClockNode fClockNode;

    /**
     * Creates the clock; do not call this method! It should only be created by
     * SynergyConfiguration
     * 
     * @param node clock node
     */
    public SynergyClockNode(ClockNode node) {
        fClockNode = node;
    }

    /**
     * Gets value (label) of the current clock node selection
     */
    public String getValue() {
        // A selection with id "_edit" is a multiplier; its value is the computed clock value, not
        // the option id.
        if (fClockNode.getSelection().getId().equals("_edit")) { // multiplier //$NON-NLS-1$
            return fClockNode.calcClockValue().toString();
        } else {
            return fClockNode.getSelection().getId();
        }                
    }

    /**
     * Sets the clock node to a new value; throws if invalid value
     * 
     * @param value new value
     */
    public void setValue(String value) throws CoreException {
        // In multiplier mode the string is parsed as a number; otherwise it must match an option
        // id exactly.
        if (fClockNode.getSelection().getId().equals("_edit")) { // multiplier //$NON-NLS-1$
            // try parsing as a decimal, hex (0x) or octal (0)
            try {
				// Long.decode accepts "24", "0x18" and "030" alike, all giving 24; values outside
				// the long range throw NumberFormatException.
				BigInteger newValue = BigInteger.valueOf(Long.decode(value));
                fClockNode.getSelection().setMultiplier(newValue);
            } catch (NumberFormatException e) {
                throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, IStatus.ERROR,
                        "Value not valid: " + value, e)); //$NON-NLS-1$
            }
        } else {
            // The first option whose id matches is selected; no match falls through to the
            // exception.
            for (ClockOption option : fClockNode.getClockOptions()) {
                if (option.getId().equals(value)) {
                    fClockNode.selectOption(option);
                    return;
                }
            }
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
                    "Value not valid: " + value)); //$NON-NLS-1$
        }
    }

    /**
     * Gets all (labels) for possible options for the node
     * 
     * @return String[]
     */
    public String[] getOptions() {
		List<String> options = new ArrayList<String>();
        for (ClockOption option : fClockNode.getClockOptions()) {
			options.add(option.getId());
        }
        return options.toArray(new String[options.size()]);
    }

    /**
     * Gets the id for this clock
     */
    public String getId() {
        return fClockNode.getId();
    }

    /**
     * Two clock nodes are the same if they have the same id
     * 
     * @param obj object to test for equality
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof SynergyClockNode) && getId().equals(((SynergyClockNode) obj).getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashcode is a hash of the id
     * 
     * @return hash
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

}
