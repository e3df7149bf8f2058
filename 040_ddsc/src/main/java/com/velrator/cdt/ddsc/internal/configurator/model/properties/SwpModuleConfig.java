/*
 * A container that holds a module's configuration path, macro and content strings, plus a version.
 * Jackson reads its fields directly and uses the fId property as object identity, so repeated
 * references to the same config are serialized as that id after the first full copy.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "fId")
public class SwpModuleConfig extends AbstractSwpContainer {
    private String fConfigPath;
    private String fConfigMacro;
    private String fConfigContent;
    private String fVersion;

    public SwpModuleConfig(@JsonProperty("id") String id, @JsonProperty("version") String version,
            @JsonProperty("parent") AbstractSwpContainer parent) {
        super(id, parent);

        // Path, macro and content start as empty strings rather than null, so their getters return
        // non-null values until a setter passes null.
        fConfigPath = new String();
        fConfigMacro = new String();
        fConfigContent = new String();
        fVersion = version;
    }

    public void setConfigPath(String path) {
        fConfigPath = path;
    }

    public String getConfigPath() {
        return fConfigPath;
    }

    public void setConfigMacro(String macro) {
        fConfigMacro = macro;
    }

    public String getConfigMacro() {
        return fConfigMacro;
    }

    public void setConfigContent(String content) {
        fConfigContent = content;
    }

    public String getConfigContent() {
        return fConfigContent;
    }

    /**
     * A module config has no display text of its own, so this always returns null instead of any
     * value the container supplies.
     */
    @Override
    public String getDisplay() {
        return null;
    }

    public String getVersion() {
        return fVersion;
    }

}
