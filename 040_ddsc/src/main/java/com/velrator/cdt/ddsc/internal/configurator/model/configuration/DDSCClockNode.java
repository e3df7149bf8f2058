/*
 * Lets callers read and set a clock node's value as a string and list its options. A selection
 * whose id is "_edit" marks a free-entry node, whose value is the computed clock number and where
 * writing a value changes the selection's multiplier. Any other selection is an option choice,
 * which is read and written by option id.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockOption;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A contract-compliant wrapper for classes of the SWP clock configuration model.
 * 
 *        Access permitted only via DDSC API
 */
public class DDSCClockNode {

    public DDSCClockNode(ClockNode clockNode) {
        fClockNode = clockNode;
    }

    public String getValue() {
        // For "_edit" the number is returned, not the id "_edit" itself.
        if (fClockNode.getSelection().getId().equals("_edit")) {
            return fClockNode.calcClockValue().toString();
        } else {
            return fClockNode.getSelection().getId();
        }
    }

    public void setValue(String value) throws CoreException {
        if (fClockNode.getSelection().getId().equals("_edit")) {
            try {
                // Long.decode accepts decimal, 0x or # hex and leading-zero octal, so "0x10" and
                // "16" both set 16, while "010" sets 8.
                BigInteger v = BigInteger.valueOf(Long.decode(value));
                fClockNode.getSelection().setMultiplier(v);
                return;
            } catch (NumberFormatException e) {
                throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", IStatus.ERROR, "Value not valid: " + value, e));
            }
        } else {
            for (ClockOption option : fClockNode.getClockOptions()) {
                // The first option whose id matches is selected, and an id that matches none falls
                // through to the exception below.
                if (option.getId().equals(value)) {
                    fClockNode.selectOption(option);
                    return;
                }
            }
        }

        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Value not valid: " + value));
    }

    public String[] getOptions() {

        List<String> options = new ArrayList<String>();

        // Ids come in the node's option order, matching what setValue accepts for nodes that are
        // not "_edit".
        for (ClockOption cs : fClockNode.getClockOptions()) {
            options.add(cs.getId());
        }

        return options.toArray(new String[options.size()]);
    }

    public DDSCClockOption[] getDisplayOptions() {

        List<DDSCClockOption> options = new ArrayList<DDSCClockOption>();

        for (ClockOption cs : fClockNode.getClockOptions()) {
            options.add(new DDSCClockOption(cs));
        }

        return options.toArray(new DDSCClockOption[options.size()]);
    }

    public String getId() {
        return fClockNode.getId();
    }

    @Override
    public boolean equals(Object obj) {
        // Nodes compare equal by id alone.
        return obj instanceof DDSCClockNode clock && getId().equals(clock.getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    private ClockNode fClockNode;
}
