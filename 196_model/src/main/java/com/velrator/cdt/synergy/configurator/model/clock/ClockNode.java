/*
 * Models one clock node: its selectable options, one current selection, an optional default id and
 * a set of peripheral names. The node's clock value is the selection's accumulated multiplier
 * divided by its accumulated divider. The special edit option holds a user-entered multiplier.
 * restoreDefault resets that multiplier from the default string instead of switching options.
 */
package com.velrator.cdt.synergy.configurator.model.clock;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClockNode extends ClockCell {

    public static final String EDIT_ID = "_edit"; //$NON-NLS-1$

    private List<ClockOption> fClockOptions;
    private Set<String> fPeripherals;
    private ClockOption fClockSelection;
    private String fClockDefault;
    private String fId;

    public ClockNode(String id) {
        fId = id;

        fClockSelection = null;
        fClockDefault = null;
        fClockOptions = new ArrayList<>();
        fPeripherals = new HashSet<>();
    }

    public void add(ClockOption clockOption) {
        fClockOptions.add(clockOption);
    }

    public void selectOption(ClockOption clockOption) {
        // Checked only when assertions are enabled; otherwise any option, even one not in the
        // list, is accepted.
        assert (fClockOptions.contains(clockOption) == true);

        fClockSelection = clockOption;
    }

    public ClockOption getSelection() {
        return fClockSelection;
    }

    public String getId() {
        return fId;
    }

    public List<ClockOption> getClockOptions() {
        return fClockOptions;
    }

    public BigInteger calcClockValue() {

        // Integer division truncates: a multiplier of 24000000 over a divider of 7 gives 3428571.
        // This fails if no option is selected.
        return fClockSelection.calcMultiplier().divide(fClockSelection.calcDivider());
    }

    public void setDefault(String clockDefault) {
        fClockDefault = clockDefault;
    }

    /**
     * Does nothing without a default; without a selection the default option is selected.
     */
    public void restoreDefault() {

        if (fClockDefault != null) {
            // With the edit option selected, the default is read as a number rather than as an
            // option id.
            if ((fClockSelection == null) || !fClockSelection.getId().equals(EDIT_ID)) {
                // If no option has the default id, the selection stays unchanged.
                for (ClockOption clockOption : fClockOptions) {
                    if (clockOption.getId().equals(fClockDefault)) {
                        fClockSelection = clockOption;
                        break;
                    }
                }
            } else {
                // Long.decode accepts forms such as 16 or 0x10; a non-numeric default throws
                // NumberFormatException.
                BigInteger defaultValue = BigInteger.valueOf(Long.decode(fClockDefault));
                fClockSelection.setMultiplier(defaultValue);
            }
        }
    }

    public void addPeripheral(String peripheralInstanceName) {
        fPeripherals.add(peripheralInstanceName);
    }

    public Set<String> getPeripherals() {
        return fPeripherals;
    }

}
