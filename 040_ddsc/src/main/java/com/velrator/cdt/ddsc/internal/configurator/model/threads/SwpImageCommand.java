/*
 * Holds a command and an image path, which only the constructor sets. Jackson fills it from the
 * "command" and "imagePath" keys. A module factory keeps one of these for its secure side and one
 * for its non-secure side.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Object holding the image command and image path of a module.
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpImageCommand
{
    private String fCommand;
    private String fImagePath;


    public SwpImageCommand(@JsonProperty("command") String command, @JsonProperty("imagePath") String imagePath)
    {
        fCommand = command;
        fImagePath = imagePath;
    }


    public String getCommand()
    {
        return fCommand;
    }


    public String getImagePath()
    {
        return fImagePath;
    }
}
