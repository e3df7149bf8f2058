package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A symbol a factory declares: its id and the name template that instances expand with their
 * property values.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpSymbol
{
    private String fId;
    private String fName;

    public SwpSymbol(@JsonProperty("id") String id, @JsonProperty("name") String name)
    {
        fId = id;
        fName = name;
    }

    public String getId()
    {
        return fId;
    }

    public String getName()
    {
        return fName;
    }
}
