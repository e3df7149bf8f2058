package com.velrator.cdt.ddsc.internal.configurator.model.clock;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.configurator.model.Activator;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.core.runtime.CoreException;

/**
 * Represents the data of a TableCell of the Clock Table that contains a Clock
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClockNode extends ClockCell {
    public static enum Presentation {
        FLAT, NESTED
    }

    /**
     * Global generation counter; a change to any option makes every node's cached value stale at
     * once.
     */
    private static final AtomicLong sCacheGeneration = new AtomicLong(0);

    @JsonIgnore
    private BigInteger fCachedValue;
    @JsonIgnore
    private long fCacheGen = -1;

    private ClockOption fClockSelection;
    private String fClockDefault;
    private String fId;
    private List<ClockOption> fClockOptions;
    private Set<String> fPeripherals;
    private Presentation fPresentation;

    /**
     * Id of the option whose frequency is typed in by the user and stored as its multiplier.
     */
    public static final String EDIT_ID = "_edit";

    public static void invalidateCache() {
        sCacheGeneration.incrementAndGet();
    }

    /**
     * Creates a ClockNode which represents a clock source (possibly composed from other ClockNodes)
     *
     * @param id
     *            the node id string
     */
    public ClockNode(@JsonProperty("id") final String id) {
        super();
        fId = id;
        fClockSelection = null;
        fClockDefault = null;
        fClockOptions = new ArrayList<>();
        fPeripherals = new HashSet<>();
        fPresentation = Presentation.FLAT;
    }

    /**
     * Add selectable ClockOption for this ClockNode which represents this clock node from another input node.
     *
     * @param clockOption
     *            the ClockOption to choose
     */
    public void add(final ClockOption clockOption) {
        fClockOptions.add(clockOption);
    }

    /**
     * Selects a ClockOption for this ClockNode Note: the ClockOption is not deep copied!
     *
     * @param clockOption
     *            unique ClockOption for this ClockNode
     */
    public void selectOption(final ClockOption clockOption) {
        // Checked only when assertions are enabled; the option is kept by reference, not copied.
        assert fClockOptions.contains(clockOption);
        fClockSelection = clockOption;
        invalidateCache();
    }

    /**
     * Gets the selected ClockOption
     */
    public ClockOption getSelection() {
        return fClockSelection;
    }

    /**
     * Gets the node id string
     */
    public String getId() {
        return fId;
    }

    /**
     * Gets the list of all registered ClockOptions
     */
    public List<ClockOption> getClockOptions() {
        return fClockOptions;
    }

    /**
     * Calculate the resulting frequency of this node
     *
     * @return BigInteger value to set the clock source frequency
     */
    public BigInteger calcClockValue() {
        // A cached value is valid only for the generation that was current when it was computed.
        final long gen = sCacheGeneration.get();
        if ((fCacheGen == gen) && (fCachedValue != null)) {
            return fCachedValue;
        }
        try {
            // Throws a NullPointerException if no option is selected.
            fCachedValue = fClockSelection.calcOptionValue();
            fCacheGen = gen;
            return fCachedValue;
        } catch (final CoreException e) {
            // A recursion error is logged and treated as 0, that is "off", and is cached until the
            // next invalidation.
            Activator.getDefault().getLog().error(e.getStatus().getMessage(), e);
            fCachedValue = BigInteger.ZERO;
            fCacheGen = gen;
            return BigInteger.ZERO;
        }
    }

    /**
     * Set ClockOption id string as "default" option
     *
     * @param defaultSelection
     *            the ClockOption id string (or integer number in string format if an option with edit selection is used)
     */
    public void setDefault(final String defaultSelection) {
        fClockDefault = defaultSelection;
    }

    /**
     * Replace ClockOption configuration by default value
     */
    public void restoreDefault() {
        if (fClockDefault != null) {
            // for general entries
            if ((fClockSelection == null) || !fClockSelection.getId().equals(EDIT_ID)) {
                // If no option has the default id, the current selection stays.
                for (final ClockOption option : fClockOptions) {
                    if (option.getId().equals(fClockDefault)) {
                        fClockSelection = option;
                        break;
                    }
                }
            } else {
                fClockSelection.setMultiplier(BigInteger.valueOf(Long.decode(fClockDefault)));
            }
            invalidateCache();
        }
    }

    public void addPeripheral(final String id) {
        fPeripherals.add(id);
    }

    public Set<String> getPeripherals() {
        return fPeripherals;
    }

    public void setPresentation(final Presentation presentation) {
        fPresentation = presentation;
    }

    public Presentation getPresentation() {
        return fPresentation;
    }

    public Optional<ClockOption> getOptionById(final String optionId) {
        return getClockOptions().stream().filter(option -> option.getId().equals(optionId)).findFirst();
    }
}
