/*
 * Holds the clock table's nodes, labels and constraint expressions, and checks the current clock
 * selections against them. Nodes and labels are added one by one, and getClockCells merges them
 * into one fresh list, nodes first. calcProblemClockNodes is the main check: it reads each node's
 * frequency and selected option id, flags values outside the selection's min/max range, then
 * substitutes those values, selection ids and matching module properties into every constraint
 * expression and evaluates it. setBspConfig must be called before that check, since the device
 * name and module configs come from it. Node selections can be reset to defaults or copied from
 * another circuit by node id.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.clock;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.velrator.cdt.ddsc.internal.configurator.controller.ClockGenController;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.CachedConstraintEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reference data for Clock Generation (Table rows, columns, constraints etc.)
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClockCircuit {

    /**
     * Clock nodes in insertion order; getClockNodes hands out this live list, so a caller adding
     * to it changes the circuit.
     */
    private List<ClockNode> fClockNodes;

    private List<ClockLabel> fClockLabels;

    /**
     * Constraint expressions checked by calcProblemClockNodes; each may hold ${value:nodeId},
     * ${nodeId} and ${propertyName} tokens.
     */
    private List<SwpConstraint> fConstraints;

    // runtime state, not serialized
    @JsonIgnore
    private BspConfiguration bspConfig;

    /**
     * Excluded from JSON; the no-argument constructor creates it, so a deserialized circuit gets
     * one as well.
     */
    @JsonIgnore
    private CachedConstraintEvaluator fClockCircuitConstraintEvaluator;

    /**
     * Matches a ${...} token whose body has no braces; group 1 is the body, e.g. clock_src in
     * ${clock_src}.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("\\$\\{([^{}]*)\\}");

    /**
     * Creates definition for the Clock Circuit
     */
    public ClockCircuit() {
        this.fClockNodes = new ArrayList<>();
        this.fClockLabels = new ArrayList<>();
        this.fConstraints = new ArrayList<>();
        this.fClockCircuitConstraintEvaluator = new CachedConstraintEvaluator(100);
    }

    /**
     * Adds the clock node.
     *
     * @param clockNode
     *            the clock node
     */
    public void addClockNode(ClockNode clockNode) {
        this.fClockNodes.add(clockNode);
    }

    /**
     * Adds the clock label.
     *
     * @param clockLabel
     *            the clock label
     */
    public void addClockLabel(ClockLabel clockLabel) {
        this.fClockLabels.add(clockLabel);
    }

    /**
     * Gets the clock cells.
     *
     * @return the clock cells
     */
    public List<ClockCell> getClockCells() {
        // Builds a new list on each call, nodes before labels, so changing it leaves the circuit
        // untouched.
        final List<ClockCell> cells = new ArrayList<>();
        cells.addAll(fClockNodes);
        cells.addAll(fClockLabels);
        return cells;
    }

    /**
     * Gets the clock nodes.
     *
     * @return the clock nodes
     */
    public List<ClockNode> getClockNodes() {
        return fClockNodes;
    }

    /**
     * Adds the constraint.
     *
     * @param constraint
     *            the constraint
     */
    public void addConstraint(SwpConstraint constraint) {
        this.fConstraints.add(constraint);
    }

    /**
     * Gets the constraints.
     *
     * @return the constraints
     */
    public List<SwpConstraint> getConstraints() {
        return fConstraints;
    }

    /**
     * Assigns default values for all clock nodes.
     */
    public void restoreDefaults() {
        for (final ClockNode clockNode : fClockNodes) {
            clockNode.restoreDefault();
        }
    }

    /**
     * Copies the node selections from <b>value</b> to this object. Calls ClockNode.selectOption()
     *
     * @param value
     *            the source value
     */
    public void copySelections(ClockCircuit value) {
        // Nodes are matched by id with a nested scan; source nodes without a counterpart here are
        // ignored, and if the source repeats an id, each copy runs in turn and the last one wins.
        for (final ClockNode thisNode : fClockNodes) {
            for (final ClockNode otherNode : value.getClockNodes()) {
                if (thisNode.getId().equals(otherNode.getId())) {
                    copySelection(thisNode, otherNode);
                }
            }
        }
    }

    /**
     * Copies the selection of one node from the matching source node; unknown options are skipped.
     *
     * @param thisNode
     *            the thisNode
     * @param otherNode
     *            the otherNode
     */
    private void copySelection(ClockNode thisNode, ClockNode otherNode) {
        // The source's selected option id is looked up among this node's own options, so the
        // selection points at this node's option object; an id this node lacks leaves its
        // selection unchanged.
        final String otherNodeId = otherNode.getSelection().getId();
        thisNode.getOptionById(otherNodeId).ifPresent(option -> {
            thisNode.selectOption(option);
            // The edit option carries its value in the multiplier, so that is copied too; for
            // other options only the choice itself is copied.
            if (otherNodeId.equals(ClockNode.EDIT_ID)) {
                thisNode.getSelection().setMultiplier(otherNode.getSelection().getMultiplier());
            }
        });
    }

    /**
     * Sets the bsp configuration.
     *
     * @param bspConfig
     *            the bsp configuration
     */
    public void setBspConfig(BspConfiguration bspConfig) {
        this.bspConfig = bspConfig;
    }

    /**
     * Calculates the problems for internal Constraints and Min-Max ranges.
     *
     * @return the problem clock nodes with their corresponding constraint(s).
     */
    public Map<ClockNode, Set<SwpConstraint>> calcProblemClockNodes() {
        // constraint parts are expected to be replaced with the values of the corresponding clock nodes
        final Map<ClockNode, Set<SwpConstraint>> problemNodes = new HashMap<>();
        final Map<ClockNode, BigInteger> nodeValuesMap = new HashMap<>();
        final Map<ClockNode, String> nodeSelectionsMap = new HashMap<>();

        // The selected board's device name decides which module configs may fill property tokens
        // below.
        final String deviceName = bspConfig.getSelectedBoard().getDevice().getDeviceName();

        // prepare the Clock Node specific values:
        for (final ClockNode node : getClockNodes()) {
            // Each node's frequency is taken once here and reused by every constraint instead of
            // being recomputed.
            nodeValuesMap.put(node, node.calcClockValue());
            if (node.getSelection() != null) {
                nodeSelectionsMap.put(node, node.getSelection().getId());
            }

            // min max constraints
            checkMinMaxConstraints(problemNodes, node);
        }

        // check the values against the expected constraint expressions:
        for (final SwpConstraint constraint : getConstraints()) {
            final Set<ClockNode> referencedNodes = new HashSet<>();
            String expression = constraint.getExpression();
            // Replaces ${value:nodeId} with the node's frequency and marks the node as referenced
            // whenever the text changed; e.g. ${value:PLL} > 0 with PLL at 120000000 becomes
            // 120000000 > 0.
            for (final Map.Entry<ClockNode, BigInteger> e : nodeValuesMap.entrySet()) {
                final String originalExpr = expression;
                expression = expression.replaceAll("\\$\\{value:" + e.getKey().getId() + "\\}", e.getValue()
                        .toString());
                if (!expression.equals(originalExpr)) {
                    referencedNodes.add(e.getKey());
                }
            }
            // Next, ${nodeId} becomes the selected option id, unquoted; the value tokens are
            // already gone, so the two forms cannot clash.
            for (final Map.Entry<ClockNode, String> e : nodeSelectionsMap.entrySet()) {
                final String originalExpr = expression;
                expression = expression.replaceAll("\\$\\{" + e.getKey().getId() + "\\}", e.getValue());
                if (!expression.equals(originalExpr)) {
                    referencedNodes.add(e.getKey());
                }
            }
            // Remaining ${name} tokens are filled from each module config whose id contains the
            // device name; once one config resolves a token it is no longer a token, so the first
            // resolving config wins.
            for (final SwpModuleConfig moduleConfig : bspConfig.getModuleConfigs()) {
                if (matchesDevice(moduleConfig, deviceName)) {
                    expression = replaceProperties(expression, moduleConfig);
                }
            }

            final boolean isSatisfied = fClockCircuitConstraintEvaluator.isSatisfied(expression, "_clocks", constraint
                    .getId());

            // A failed constraint is attached to every node it referenced; a failed constraint
            // that referenced no node leaves no trace in the result.
            if (!isSatisfied) {
                // add an entry for every found clock node
                for (final ClockNode affectedNode : referencedNodes) {
                    final Set<SwpConstraint> problemsForNode = problemNodes.computeIfAbsent(affectedNode,
                            v -> new HashSet<>());
                    problemsForNode.add(constraint);
                }
            }
        }
        // Nodes without problems are absent from the map, so an empty map means every check
        // passed.
        return problemNodes;
    }

    private boolean matchesDevice(final SwpModuleConfig moduleConfig, final String deviceName) {
        // Case-insensitive substring test: a module id board_XYZ1_cfg matches device xyz1; a null
        // on either side never matches.
        return (moduleConfig.getId() != null) && (deviceName != null)
                && moduleConfig.getId().toLowerCase(Locale.ENGLISH).contains(deviceName.toLowerCase(Locale.ENGLISH));
    }

    private String replaceProperties(final String expression, final SwpModuleConfig moduleConfig) {
        // Text without a $ holds no tokens, so the regex pass is skipped; null is returned as
        // null.
        if ((expression == null) || (expression.indexOf('$') < 0)) {
            return expression;
        }
        final Matcher matcher = TOKEN_PATTERN.matcher(expression);
        final StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            final String token = matcher.group(0);
            final String inner = matcher.group(1);
            String replacement = token;

            // ${value:...} tokens belong to the node-value pass and are kept; any other body is
            // looked up as a property name.
            if (!inner.startsWith("value:")) { //$NON-NLS-1$
                final SwpProperty prop = moduleConfig.getProperty(inner);
                if (prop != null) {
                    final SwpPropertyOption opt = findOptionById(prop, prop.getValue());
                    if (opt != null) {
                        // The property's current value is an option id; the token becomes that
                        // option's value in double quotes, e.g. "PLL". Unknown properties or
                        // option ids keep the token unchanged.
                        replacement = '"' + opt.getValue() + '"';
                    }
                }
            }
            // quoteReplacement keeps any $ or backslash in the replacement literal rather than
            // being read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private SwpPropertyOption findOptionById(final SwpProperty prop, final String propValue) {
        // Null when the property has no value or when no option id equals it.
        if (propValue == null) {
            return null;
        }
        for (final SwpPropertyOption o : prop.getOptions()) {
            if (propValue.equals(o.getId())) {
                return o;
            }
        }
        return null;
    }

    protected void checkMinMaxConstraints(final Map<ClockNode, Set<SwpConstraint>> problemNodes,
            final ClockNode cn) {
        // Zero means the node is switched off, and off nodes get no range check.
        final BigInteger value = cn.calcClockValue();
        if (value.equals(BigInteger.ZERO)) { // off selection
            return;
        }

        // ClockOption starts these at Long.MIN_VALUE and Long.MAX_VALUE, so the checks below only
        // bite once a narrower range was set.
        final BigInteger minValue = cn.getSelection().getValueMin();
        final BigInteger maxValue = cn.getSelection().getValueMax();

        SwpConstraint rangeConstraint = null;
        // Below-minimum takes precedence over above-maximum, so at most one range constraint is
        // made per node; it carries only a display message naming the limit and the actual
        // frequency.
        if ((minValue != null) && (value.compareTo(minValue) < 0)) {
            rangeConstraint = new SwpConstraint();
            final String msg = MessageFormat.format(Messages.ClockCircuit_ValueAtLeast, getNormalisedFrequency(
                    minValue), getNormalisedFrequency(value));
            rangeConstraint.setDisplay(msg);
        } else if ((maxValue != null) && (value.compareTo(maxValue) > 0)) {
            rangeConstraint = new SwpConstraint();
            final String msg = MessageFormat.format(Messages.ClockCircuit_ValueAtMost, getNormalisedFrequency(
                    maxValue), getNormalisedFrequency(value));
            rangeConstraint.setDisplay(msg);
        }

        if (rangeConstraint != null) {
            final Set<SwpConstraint> problemsForNode = problemNodes.computeIfAbsent(cn, v -> new HashSet<>());
            problemsForNode.add(rangeConstraint);
        }
    }

    protected String getNormalisedFrequency(final BigInteger value) {
        // Appends Hz to ClockGenController.valueToString's text for the value, formatted with the
        // default locale.
        return String.format(Locale.getDefault(), "%sHz", ClockGenController.valueToString(value)); //$NON-NLS-1$
    }
}
