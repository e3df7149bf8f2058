/*
 * Carries a clock node's display text, tooltip and problem messages; nothing changes them after
 * construction.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.clock;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ClockNodePresentation {
    private String tooltip;
    private String displayText;
    private Set<String> problems;

    public ClockNodePresentation(final String displayText, final String tooltip, final Set<String> problems) {
        this.tooltip = tooltip;
        this.displayText = displayText;
        // A null set becomes an empty one so hasProblem never sees null; otherwise the set is
        // copied, keeping its iteration order.
        if (problems == null) {
            this.problems = Collections.emptySet();
        } else {
            this.problems = new LinkedHashSet<>(problems);
        }
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * @return true if problems to display, false otherwise
     */
    public boolean hasProblem() {
        return !problems.isEmpty();
    }

    public String getDisplayText() {
        return displayText;
    }

    public Set<String> getProblems() {
        // Read-only view, so callers cannot add or remove problems.
        return Collections.unmodifiableSet(problems);
    }
}
