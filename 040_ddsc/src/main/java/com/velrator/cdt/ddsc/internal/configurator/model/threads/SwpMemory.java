/*
 * Pairs an accumulator name with an expression, and module factories hold a list of these as their
 * memory expressions. Jackson builds it from the "accumulator" and "expression" JSON keys through
 * the constructor, and may read the fields directly.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpMemory
{
    private String fAccumulator;
    private String fExpression;

    public SwpMemory(
            @JsonProperty("accumulator") String accumulator,
            @JsonProperty("expression") String expression)
    {
        fAccumulator = accumulator;
        fExpression = expression;
    }

    public String getAccumulator()
    {
        return fAccumulator;
    }

    public String getExpression()
    {
        return fExpression;
    }

}
