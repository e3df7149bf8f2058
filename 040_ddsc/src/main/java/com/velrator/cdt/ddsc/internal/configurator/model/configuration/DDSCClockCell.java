/*
 * Presents one cell of the clock model to the application, either a ClockNode, whose text,
 * frequency and inputs come from its current selection, or a ClockLabel, which has only fixed
 * display text. The public methods branch on the runtime type of the wrapped cell and give labels
 * neutral results, such as an empty id, no inputs and LABEL presentation. Node text is built by
 * putting the computed clock value into the selection's template and cutting the result to its
 * last category segment. On request, a frequency suffix is then normalised to whole hertz.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockCell;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockLabel;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Application-facing public wrapper for the SWP clock model.
 */
public class DDSCClockCell {

    /**
     * Public so that clients can check the presentation type and know what
     * kind/direction of Combo makes sense.
     */
    public record DDSCClockCellPresentation(DDSCClockCellPresentationType type, int x, int y) {
        /**
         * LABEL is for labels, TREE for nested nodes, LIST for nodes with several options and TEXT
         * otherwise, as chosen in getPresentationType.
         */
        public static enum DDSCClockCellPresentationType { LABEL, LIST, TEXT, TREE }
    }

    /**
     * One possible input source of a node, with selected set to true when the current selection
     * uses it.
     */
    public static record ClockInput(String source, boolean selected){ }

    private ClockCell fCell;

    //
    // constants
    //

    private static final String EMPTY_STRING = "";
    private static final String HZ = "Hz";

    /**
     * Scale factors applied to the number in front of an upper-case G, M or K in a frequency that
     * ends in Hz.
     */
    private static final int HZ_MULTIPLIER = 1;
    private static final int GHZ_MULTIPLIER = 1000000000;
    private static final int MHZ_MULTIPLIER = 1000000;
    private static final int KHZ_MULTIPLIER = 1000;

    /**
     * Separates category levels in display text, and only the part after the last separator is
     * shown.
     */
    private static final String CATEGORY_SEPARATOR = "|";

    public DDSCClockCell(ClockCell cell) { this.fCell = cell; }

    public boolean isActive() {

        // A node counts as inactive when its computed clock value is zero, while labels are always
        // active.
        if (fCell instanceof ClockNode node) {
            return !node.calcClockValue().equals(BigInteger.ZERO);
        }

        return true;
    }

    public String getDisplay() {
        return getDisplay(false, false);
    }

    public ClockNode getClockNode() {

        // Stays null when the cell is a label.
        ClockNode node = null;
        if (fCell instanceof ClockNode) { node = (ClockNode) fCell; }

        return node;
    }

    public String getTooltip() {
        return Optional.ofNullable(fCell.getTooltip()).orElse(EMPTY_STRING);
    }

    // utility method.
    public String getDisplay(boolean withFrequencyPostfix, boolean numericOnly) {

        String optionDisplay = EMPTY_STRING;

        if (fCell instanceof ClockNode node) {
            String text = node.getSelection().getDisplayText();
            // The selection's template may contain ${value}, which is replaced by the node's
            // computed clock value before any cutting.
            optionDisplay = text.replace("${value}", node.calcClockValue().toString());

            if (withFrequencyPostfix) {
                optionDisplay = normalisedDisplayFrequency(getLastSegment(optionDisplay), numericOnly);
            } else {
                optionDisplay = getLastSegment(optionDisplay);
            }
        } else if (fCell instanceof ClockLabel label) {
            optionDisplay = label.getDisplay();
        }

        return optionDisplay;
    }

    private String normalisedDisplayFrequency(String preNormalisedText, boolean numericOnly) {

        // Example: "Out 48MHz" splits into [Out, 48MHz], and the last word ends in Hz, leaving
        // "48M". Its final M sets the multiplier to 1000000 and is stripped to give "48". With
        // numericOnly the result is "48000000", otherwise it is "Out 48000000Hz".
        List<String> displayList = Arrays.asList(preNormalisedText.split(" "));
        int hzIndex = displayList.size() - 1;
        if (displayList.get(hzIndex).endsWith(HZ)) {
            String fullFrequency = displayList.get(hzIndex);
            String hzNumber = fullFrequency.substring(0, fullFrequency.length() - HZ.length());

            Character multiplierChar = hzNumber.charAt(hzNumber.length() - 1);
            String frequency = hzNumber;
            // A plain number such as "125Hz" keeps all its digits and falls to the default
            // multiplier of 1.
            if (!Character.isDigit(multiplierChar)) {
                frequency = frequency.substring(0, frequency.length() - 1);
            }

            int multiplier;
            switch (multiplierChar) {
            case 'G':
                multiplier = GHZ_MULTIPLIER;
                break;
            case 'M':
                multiplier = MHZ_MULTIPLIER;
                break;
            case 'K':
                multiplier = KHZ_MULTIPLIER;
                break;
            default:
                multiplier = HZ_MULTIPLIER;
                break;
            }

            if (numericOnly) {
                return String.valueOf(Long.parseLong(frequency) * multiplier);
            } else {
                displayList.set(hzIndex, String.valueOf(Long.parseLong(frequency) * multiplier));
                return displayList.stream().collect(Collectors.joining(" ")) + HZ;
            }
        } else if (numericOnly && (displayList.contains("Mul") || displayList.contains("Div")) && fCell instanceof ClockNode node) {
            return node.getSelection().getMultiplier() + "," + node.getSelection().getDivider();
        } else if (numericOnly && displayList.contains("Src:") && fCell instanceof ClockNode node) {
            return node.getSelection().getId();
        }
        return preNormalisedText;
    }

    /**
     * For ClockLabel (which has no Id) this returns an empty string.
     */
    public String getId() {
        return fCell instanceof ClockNode node ? node.getId() : EMPTY_STRING;
    }

    /**
     * Public so that clients can check the presentation type and know what
     * kind/direction of Combo makes sense.
     */
    public DDSCClockCellPresentation getPresentationHints() {

        return new DDSCClockCellPresentation(getPresentationType(), fCell.getHintX(), fCell.getHintY());
    }

    private DDSCClockCellPresentation.DDSCClockCellPresentationType getPresentationType() {
        if (fCell instanceof ClockNode node) {

            // Nesting takes priority over the option count.
            if (ClockNode.Presentation.NESTED.equals(node.getPresentation())) {
                return DDSCClockCellPresentation.DDSCClockCellPresentationType.TREE;
            } else if (1 < node.getClockOptions().size()) {
                return DDSCClockCellPresentation.DDSCClockCellPresentationType.LIST;
            } else {
                return DDSCClockCellPresentation.DDSCClockCellPresentationType.TEXT;
            }

        } else {
            return DDSCClockCellPresentation.DDSCClockCellPresentationType.LABEL;
        }
    }

    private String getLastSegment(String text) {
        // With no separator, lastIndexOf gives -1 and the whole text is returned, while
        // "Bus|Core|100" gives "100".
        int lastIndex = text.lastIndexOf(CATEGORY_SEPARATOR);
        return text.substring(lastIndex + 1);
    }

    private static final Predicate<String> isInputZero = (input) -> "0".equals(input);

    public Collection<ClockInput> getClockInputs() {

        if (fCell instanceof ClockNode node) {

            // The ids used by the current selection, with nulls removed, mark each input as
            // selected or not.
            List<String> selectedInputs = Arrays.asList(node.getSelection().getInputNodeIds()).stream()
                    .filter(Objects::nonNull)
                    .toList();

            // Example: options with inputs [A, B] and [B, 0] give A then B, because "0" is dropped
            // and the second B is merged into the first. If the selection's inputs are [B], A is
            // unselected and B is selected.
            return node.getClockOptions().stream()
                    .flatMap(opts -> Arrays.asList(opts.getInputNodeIds()).stream())
                    .filter(Objects::nonNull)
                    .filter(Predicate.not(isInputZero))
                    .map(id -> new ClockInput(id, selectedInputs.contains(id)))
                    .collect(Collectors.toMap(ClockInput::source, Function.identity(), (c1, c2) -> c1, LinkedHashMap::new))
                    .values();

        }

        // Labels have no inputs.
        return Collections.emptySet();
    }
}
