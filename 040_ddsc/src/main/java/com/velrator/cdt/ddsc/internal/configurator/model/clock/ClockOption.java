package com.velrator.cdt.ddsc.internal.configurator.model.clock;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.configurator.model.Activator;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Represents a selector value of a Clock Cell
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClockOption {
    /**
     * Input chains deeper than this are treated as cycles.
     */
    private static final int RECURSION_LIMIT = 15;

    @JsonIgnore
    private ClockNode[] fClockNodes;
    private BigInteger fMultiplier;
    private BigInteger fDivider;
    private BigInteger fValueMin;
    private BigInteger fValueMax;
    private String fDisplayText;
    private String fMacroName;
    private String fMacroValue;
    private String fId;
    private String[] fInputNodeIds;
    private String fRawFunction;

    /**
     * Create a ClockOption that represents the selector parameters of a slave clock, taking input multiplier and divisor
     * values from other ClockOptions.
     */
    public ClockOption(@JsonProperty("id") final String id) {
        super();
        fId = id;
        fClockNodes = new ClockNode[1];
        fInputNodeIds = new String[1];
        fMultiplier = BigInteger.ONE;
        fDivider = BigInteger.ONE;
        // By default the range is the full long range, so in practice no range check fails.
        fValueMin = BigInteger.valueOf(Long.MIN_VALUE);
        fValueMax = BigInteger.valueOf(Long.MAX_VALUE);
        fDisplayText = null;
        fMacroName = null;
        fMacroValue = null;
        fRawFunction = null;
    }

    /**
     * Store Parent node(s) references to be used for multiplier and divider calculation
     *
     * @param inputNodes
     *            the input clock nodes
     */
    public void setInputNodes(final ClockNode[] inputNodes) {
        // Only element 0 feeds the multiplier, divider and source chain; the other entries are
        // used only for function tokens.
        fClockNodes = inputNodes.clone();
    }

    /**
     * Gets the input clock nodes
     */
    public ClockNode[] getInputNodes() {
        return fClockNodes.clone();
    }

    public void setInputNodeId(final String inputIds) {
        // No trimming, so "a, b" gives " b" with a leading space.
        fInputNodeIds = inputIds.split(",");
    }

    public String[] getInputNodeIds() {
        return fInputNodeIds.clone();
    }

    /**
     * Store the default multiplier for this selection, to be used if no input node is present (or has default value of 1)
     *
     * @param multiplier
     *            the multiplier
     */
    public void setMultiplier(final BigInteger multiplier) {
        fMultiplier = multiplier;
        // A global invalidation, because every node whose chain passes through this option is
        // affected.
        ClockNode.invalidateCache();
    }

    /**
     * Gets the multiplier
     */
    public BigInteger getMultiplier() {
        return fMultiplier;
    }

    /**
     * Calculate the resulting value of this selection by recursively asking all registered Input ClockNodes.
     *
     * @return BigInteger value to set the clock source frequency
     * @throws CoreException
     *             if a probable recursion is detected
     */
    public BigInteger calcOptionValue() throws CoreException {
        BigInteger initialValue = BigInteger.ONE;

        try {
            initialValue = calcSourceNodeValue(1);
            // A raw function gives the final value directly; multiplier and divider apply only to
            // plain chains.
            if (fRawFunction == null) {
                final BigInteger multiplier = calcMultiplier(1);
                final BigInteger divisor = calcDivider(1);
                // Multiplying before dividing keeps precision; for example 8000000 × 3 / 2 =
                // 12000000. Integer division truncates, and a zero divider throws
                // ArithmeticException.
                initialValue = initialValue.multiply(multiplier).divide(divisor);
            }
        } catch (final ScriptException e) {
            // After a script error the value is 1, or whatever was computed before the failure.
            Activator.getDefault().getLog().log(
                    new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Error evaluating expression", e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return initialValue;
    }

    /**
     * Multiplies this option's multiplier with the multipliers along the first input chain
     *
     * @param rTrap
     *            the recursion trap integer
     */
    private BigInteger calcMultiplier(final int rTrap) throws CoreException {
        checkRecursion(rTrap);
        if (fRawFunction != null) {
            return BigInteger.ONE;
        }
        final ClockNode inputNode = fClockNodes[0];
        BigInteger result = fMultiplier;
        if (inputNode != null) {
            // Requires the input node to have a selection; a raw function in the chain ends the
            // product with 1.
            result = result.multiply(inputNode.getSelection().calcMultiplier((rTrap + 1)));
        }
        return result;
    }

    /**
     * Multiplies this option's divider with the dividers along the first input chain
     *
     * @param rTrap
     *            the recursion trap integer
     */
    private BigInteger calcDivider(final int rTrap) throws CoreException {
        checkRecursion(rTrap);
        if (fRawFunction != null) {
            return BigInteger.ONE;
        }
        final ClockNode inputNode = fClockNodes[0];
        BigInteger result = fDivider;
        if (inputNode != null) {
            result = result.multiply(inputNode.getSelection().calcDivider(rTrap + 1));
        }
        return result;
    }

    /**
     * Recursively find the root ClockNode and return its value
     *
     * @param rTrap
     *            the recursion trap integer
     */
    private BigInteger calcSourceNodeValue(final int rTrap) throws ScriptException, CoreException {
        checkRecursion(rTrap);
        if (fRawFunction != null) {
            final FunctionEvaluator evaluator = FunctionEvaluator.getInstance();
            final String expanded = getExpandedFunction();
            final long result = evaluator.evaluate(expanded);
            return BigInteger.valueOf(result);
        }

        final ClockNode inputNode = fClockNodes[0];
        if (inputNode == null) {
            // reached root node that has no more inputs
            return BigInteger.ONE;
        }

        // The source of a chain is its root or its first raw function; a root with no input counts
        // as 1, and multipliers scale from it.
        return inputNode.getSelection().calcSourceNodeValue(rTrap + 1);
    }

    private void checkRecursion(final int rTrap) throws CoreException {
        // Depth counts from 1 in each calc method, so a chain may have at most 15 levels.
        if (rTrap > RECURSION_LIMIT) {
            final String msg = Messages.ClockCircuit_ProbableRecursionDetected;
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", msg)); //$NON-NLS-1$
        }
    }

    /**
     * Store the default divider for this selection, to be used if no input node is present (or has default value of 1)
     *
     * @param divider
     *            the divider
     */
    public void setDivider(final BigInteger divider) {
        fDivider = divider;
        ClockNode.invalidateCache();
    }

    /**
     * Gets the divider
     */
    public BigInteger getDivider() {
        return fDivider;
    }

    /**
     * Set the Text to display for this ClockOption
     *
     * @param displayText
     *            the display text
     */
    public void setDisplayText(final String displayText) {
        fDisplayText = displayText;
    }

    public String getDisplayText() {
        return fDisplayText;
    }

    /**
     * Set the macro name to be generated for this ClockOption
     *
     * @param macroName
     *            the name of the macro
     */
    public void setMacroName(final String macroName) {
        fMacroName = macroName;
    }

    /**
     * Get the macro name to be generated for this ClockOption
     */
    public String getMacroName() {
        return fMacroName;
    }

    /**
     * Set the macro value to be generated for this ClockOption
     *
     * @param value
     *            macro value string
     */
    public void setMacroValue(final String value) {
        fMacroValue = value;
    }

    /**
     * Get the macro value to be generated for this ClockOption
     */
    public String getMacroValue() {
        return fMacroValue;
    }

    public void setValueMax(final BigInteger value) {
        fValueMax = value;
    }

    public BigInteger getValueMax() {
        return fValueMax;
    }

    public void setValueMin(final BigInteger value) {
        fValueMin = value;
    }

    public BigInteger getValueMin() {
        return fValueMin;
    }

    public String getId() {
        return fId;
    }

    public void setRawFunction(final String value) {
        fRawFunction = value;
    }

    public String getRawFunction() {
        return fRawFunction;
    }

    /**
     * Builds a suitable Javascript function string from the raw string. This will replace any references to node values
     * with the input node values.
     *
     * @return the expanded function, or null if no raw function is set
     */
    public String getExpandedFunction() {
        if (fRawFunction == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        // Reluctant match: in "${a}+${b}" each token is captured on its own.
        final Pattern p = Pattern.compile("(\\$\\{(.+?)})");
        final Matcher m = p.matcher(fRawFunction);
        while (m.find()) {
            final String inputId = m.group(2);
            final ClockNode inputNode = getInputNode(inputId);
            if (inputNode != null) {
                // A token naming no input node is left unreplaced in the output text. The node's
                // value is computed recursively, without the depth trap.
                m.appendReplacement(sb, inputNode.calcClockValue()
                        .toString());
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private ClockNode getInputNode(final String inputId) {
        for (final ClockNode n : fClockNodes) {
            // Requires every input slot to hold a node; the default single null slot throws here.
            if (n.getId().equals(inputId)) {
                return n;
            }
        }
        return null;
    }
}
