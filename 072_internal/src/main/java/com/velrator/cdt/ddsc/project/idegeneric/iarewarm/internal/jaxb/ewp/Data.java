/*
 * Binds the data block of one settings group: optional integer flags, the options list, nested
 * build actions, and pre-build and post-build command strings. Integer fields stay null when their
 * element is absent and are then left out on marshalling.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Data", propOrder = {
    "version",
    "wantNonLocal",
    "debug",
    "option",
    "extensions",
    "cmdline",
    "hasPrio",
    "buildSequence",
    "buildActions",
    "prebuild",
    "postbuild"
})
public class Data {

    protected Integer version;
    protected Integer wantNonLocal;
    protected Integer debug;
    protected List<Option> option;
    // Typed as Object, so the element's content is kept without being bound to a specific class;
    // the same holds for cmdline.
    protected Object extensions;
    protected Object cmdline;
    protected Integer hasPrio;
    protected String buildSequence;
    // A data block can hold several buildActions elements, each with its own list of actions.
    protected List<BuildActions> buildActions;
    protected String prebuild;
    protected String postbuild;

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer value) {
        this.version = value;
    }

    public Integer getDebug() {
        return debug;
    }

    // Creates the list on the first call and returns it live; options keep document order, and
    // changes to the list are what gets marshalled.
    public List<Option> getOption() {
        if (option == null) {
            option = new ArrayList<>();
        }
        return this.option;
    }

    public Object getExtensions() {
        return extensions;
    }

    public void setCmdline(Object value) {
        this.cmdline = value;
    }

    public String getBuildSequence() {
        return buildSequence;
    }

    public List<BuildActions> getBuildActions() {
        if (buildActions == null) {
            buildActions = new ArrayList<>();
        }
        return this.buildActions;
    }

    public String getPrebuild() {
        return prebuild;
    }

    public void setPrebuild(String value) {
        this.prebuild = value;
    }

    public String getPostbuild() {
        return postbuild;
    }

    public void setPostbuild(String value) {
        this.postbuild = value;
    }

}
