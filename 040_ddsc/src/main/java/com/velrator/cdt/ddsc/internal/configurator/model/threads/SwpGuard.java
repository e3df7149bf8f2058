package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

/**
 * An SwpGuard holds the name and template used to guard a module.
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpGuard
{
    /** the name of the guard */
    private String fName;

    /** the guard template string */
    private String fTemplate;

    /** optional header of the guard */
    private String fHeader;

    /**
     * Constructor.
     *
     * @param name The name of the guard.
     * @param template The guard template string.
     */
    public SwpGuard(@JsonProperty("name") String name, @JsonProperty("template") String template)
    {
        // The header is not part of the JSON constructor; it stays empty until setHeader is
        // called.
        fTemplate = template;
        fName = name;
    }

    public String getName()
    {
        return fName;
    }

    public String getTemplate()
    {
        return fTemplate;
    }

    public Optional<String> getHeader()
    {
        // Wrapped so callers must handle a guard that has no header.
        return (Optional.ofNullable(fHeader));
    }

    public void setHeader(String header)
    {
        fHeader = header;
    }
}
