package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jackson reads and writes the private fields directly, so renaming a field changes the serialized
 * form.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpConstraint {

    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    private String fDisplay;
    private String fExpression;
    private String fId;
    private List<SwpResolution> fResolutions;

    /**
     * Constructor for a constraint with empty display and expression
     */
    public SwpConstraint() {
        // Both display and expression start as empty strings rather than null.
        this(EMPTY_STRING, EMPTY_STRING);
    }

    /**
     * Constructor that takes values
     *
     * @param display
     * @param expression
     */
    public SwpConstraint(String display, String expression) {
        fDisplay = display;
        fExpression = expression;
        // The id stays null until setId is called; callers must handle a missing id.
        fId = null;

        // Resolutions start empty and can only grow through addResolution.
        fResolutions = new ArrayList<>();
    }

    /**
     * @return the expression
     */
    public String getExpression() {
        return fExpression;
    }

    /**
     * @return the displayed string
     */
    public String getDisplay() {
        return fDisplay;
    }

    /**
     * @return the fId
     */
    public String getId() {
        return fId;
    }

    /**
     * @param expression the expression to set
     */
    public void setExpression(String expression) {
        fExpression = expression;
    }

    /**
     * @param display the displayed string to set
     */
    public void setDisplay(String display) {
        fDisplay = display;
    }

    /**
     * @param id the fId to set
     */
    public void setId(String id) {
        fId = id;
    }

    public void addResolution(SwpResolution resolution) {
        fResolutions.add(resolution);
    }

    /**
     * @return the resolutions
     */
    public List<SwpResolution> getResolutions() {
        // Read-only view over the live list, so later additions show through but callers cannot
        // modify it.
        return Collections.unmodifiableList(fResolutions);
    }

}
