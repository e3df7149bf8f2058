package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockOption;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

/**
 * A contract-compliant wrapper for classes of the SWP clock configuration model.
 * 
 *        Access permitted only via DDSC API
 */
public class DDSCClockOption {

    public DDSCClockOption(ClockOption clockOption) {
        fClockOption = clockOption;
    }

    public String getId() {
        return fClockOption.getId();
    }

    public String getDisplay() {
        return fClockOption.getDisplayText();
    }

    /**
     * Null input nodes are skipped; each call creates new wrappers.
     */
    public Collection<DDSCClockNode> getInputNodes() {
        return Arrays.stream(fClockOption.getInputNodes())
                .filter(Objects::nonNull)
                .map(DDSCClockNode::new)
                .toList();
    }

    private final ClockOption fClockOption;
}
