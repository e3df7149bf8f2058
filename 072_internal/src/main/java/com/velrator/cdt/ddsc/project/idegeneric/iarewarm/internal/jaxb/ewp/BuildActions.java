/*
 * Binds the list of build actions in a project file's settings data. Each action holds a command
 * line, a working directory and a build sequence string, plus optional output and dependency file
 * lists. JAXB reads and writes the fields directly in the propOrder given, so a field without
 * accessor methods is still read and written.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuildActions", propOrder = {
    "buildAction"
})
public class BuildActions {

    // Stays null until it is read or filled by unmarshalling; an empty list marshals as no
    // buildAction elements at all.
    protected List<BuildAction> buildAction;

    // Creates the list on the first call and returns the live list, so callers add actions to it
    // directly; it never returns null.
    public List<BuildAction> getBuildAction() {
        if (buildAction == null) {
            buildAction = new ArrayList<>();
        }
        return this.buildAction;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "cmdline",
        "workingDirectory",
        "buildSequence",
        "outputs",
        "dependencies"
    })
    public static class BuildAction {

        @XmlElement(required = true)
        protected String cmdline;
        @XmlElement(required = true)
        protected String workingDirectory;
        @XmlElement(required = true)
        protected String buildSequence;
        // Optional: left null when its element is absent, and then omitted on marshalling; the
        // same holds for dependencies.
        protected Outputs outputs;
        protected Dependencies dependencies;

        public void setCmdline(String value) {
            this.cmdline = value;
        }

        public String getBuildSequence() {
            return buildSequence;
        }

        public Outputs getOutputs() {
            return outputs;
        }

        public void setOutputs(Outputs value) {
            this.outputs = value;
        }

        public Dependencies getDependencies() {
            return dependencies;
        }

        public void setDependencies(Dependencies value) {
            this.dependencies = value;
        }

        // Dependencies and Outputs have the same shape, a list of file elements, but stay separate
        // types so each maps to its own element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "file"
        })
        public static class Dependencies {

            @XmlElement(required = true)
            protected List<File> file;

            public List<File> getFile() {
                if (file == null) {
                    file = new ArrayList<>();
                }
                return this.file;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "file"
        })
        public static class Outputs {

            @XmlElement(required = true)
            protected List<File> file;

            public List<File> getFile() {
                if (file == null) {
                    file = new ArrayList<>();
                }
                return this.file;
            }

        }

    }

}
