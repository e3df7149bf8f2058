/*
 * Holds a clock tree as lists of nodes, labels and constraints, and works on the options selected
 * in its nodes. The add methods fill the lists, and getClockCells merges nodes and labels into one
 * list with nodes first. restoreDefaults and copySelections reset or copy each node's chosen
 * option. calcProblemClockNodes computes every node's clock value and puts those values into each
 * constraint expression. It then maps each node named in an unsatisfied constraint to the
 * constraints that node breaks.
 */
package com.velrator.cdt.synergy.configurator.model.clock;

import com.velrator.cdt.synergy.configurator.model.properties.ConstraintEvaluator;
import com.velrator.cdt.synergy.configurator.model.properties.SwpConstraint;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClockCircuit {

    private List<ClockNode> fClockNodes;
    private List<ClockLabel> fClockLabels;
    private List<SwpConstraint> fConstraints;

    public ClockCircuit() {
        fClockNodes = new ArrayList<>();
        fClockLabels = new ArrayList<>();
        fConstraints = new ArrayList<>();
    }

    public void addClockNode(ClockNode clockNode) {
        fClockNodes.add(clockNode);
    }

    public void addClockLabel(ClockLabel clockLabel) {
        fClockLabels.add(clockLabel);
    }

    /**
     * Builds a new list on every call, so adding to the result does not change the circuit's own
     * node or label lists.
     */
    public List<ClockCell> getClockCells() {
        List<ClockCell> clockCells = new ArrayList<>();
        clockCells.addAll(fClockNodes);
        clockCells.addAll(fClockLabels);
        return clockCells;
    }

    public List<ClockNode> getClockNodes() {
        return fClockNodes;
    }

    public void addConstraint(SwpConstraint constraint) {
        fConstraints.add(constraint);
    }

    public List<SwpConstraint> getConstraints() {
        return fConstraints;
    }

    public void restoreDefaults() {

        for (ClockNode clockNode : fClockNodes) {
            clockNode.restoreDefault();
        }
    }

    /**
     * Pairs nodes by equal id with the source circuit's nodes. For each pair it selects the local
     * option whose id matches the source's selected option id. Nodes with no same-id counterpart,
     * or with no matching option, keep their current selection. Each same-id source node must have
     * a selection, or the getId call fails.
     */
    public void copySelections(ClockCircuit sourceClockCircuit) {

        for (ClockNode clockNode : fClockNodes) {
            for (ClockNode sourceClockNode : sourceClockCircuit.getClockNodes()) {
                if (clockNode.getId().equals(sourceClockNode.getId())) {
                    String sourceSelectedOptionId = sourceClockNode.getSelection().getId();
                    for (ClockOption clockOption : clockNode.getClockOptions()) {
                        if (clockOption.getId().equals(sourceSelectedOptionId)) {
                            clockNode.selectOption(clockOption);
                            // For the edit option the user value is carried over too. The value
                            // copied is the source's calcMultiplier, which already includes the
                            // factor of any input node.
                            if (sourceSelectedOptionId.equals(ClockNode.EDIT_ID)) {
                                BigInteger multiplier = sourceClockNode.getSelection().calcMultiplier();
                                clockNode.getSelection().setMultiplier(multiplier);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns only nodes that take part in at least one failed constraint, so an empty map means
     * every constraint holds.
     */
    public Map<ClockNode, Set<SwpConstraint>> calcProblemClockNodes() {
        Map<ClockNode, Set<SwpConstraint>> problemNodes = new HashMap<>();
        Map<ClockNode, BigInteger> nodeValueMap = new HashMap<>();

        // All values are computed once before any constraint is checked, so every constraint sees
        // the same snapshot; each node needs a selection here.
        for (ClockNode clockNode : getClockNodes()) {
            nodeValueMap.put(clockNode, clockNode.calcClockValue());
        }

        for (SwpConstraint constraint : getConstraints()) {
            Set<ClockNode> currentClockNodes = new HashSet<>();

            String expression = constraint.getExpression();

            for (Map.Entry<ClockNode, BigInteger> nodeValue : nodeValueMap.entrySet()) {
                // Replaces each placeholder of the form ${value:ID} with the node's value as a
                // decimal string. For example, with a node PLL worth 120, "${value:PLL} > 100"
                // becomes "120 > 100".
                String newExpression = expression.replaceAll(new StringBuilder().append("\\$\\{value:").append(nodeValue.getKey().getId()).append("\\}").toString(), nodeValue.getValue().toString());

                // A node is recorded only if its placeholder actually occurred, so a failing
                // constraint is blamed only on the nodes it names.
                if (!newExpression.equals(expression)) {
                    currentClockNodes.add(nodeValue.getKey());
                    expression = newExpression;
                }
            }

            final boolean isSatisfied = ConstraintEvaluator.getInstance().isSatisfied(expression);

            if (!isSatisfied) {
                for (ClockNode node : currentClockNodes) {
                    // Creates the set on a node's first failure; a node that fails several
                    // constraints collects all of them.
                    if (problemNodes.get(node) == null) {
                        problemNodes.put(node, new HashSet<SwpConstraint>());
                    }
                    problemNodes.get(node).add(constraint);
                }
            }

        }

        return problemNodes;
    }

}
