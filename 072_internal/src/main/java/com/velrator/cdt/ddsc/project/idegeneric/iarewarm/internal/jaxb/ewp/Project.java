/*
 * Binds the root project element of a project file: a file format version, the build
 * configurations, and the top-level file groups and files. Each configuration names a toolchain,
 * carries a debug flag and lists settings groups, each naming its tool and holding its data. JAXB
 * fills all of these through the fields.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The only class here with a root element, so unmarshalling a whole project file starts from it;
 * the empty type name makes its type anonymous.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileVersion",
    "configuration",
    "group",
    "file"
})
@XmlRootElement(name = "project")
public class Project {

    // Primitive int: a missing element reads as 0, and the value is always written back.
    protected int fileVersion;
    @XmlElement(required = true)
    protected List<Project.Configuration> configuration;
    protected List<FileGroup> group;
    protected List<File> file;

    public List<Project.Configuration> getConfiguration() {
        if (configuration == null) {
            configuration = new ArrayList<>();
        }
        return this.configuration;
    }

    public List<FileGroup> getGroup() {
        if (group == null) {
            group = new ArrayList<>();
        }
        return this.group;
    }

    public List<File> getFile() {
        if (file == null) {
            file = new ArrayList<>();
        }
        return this.file;
    }


    // An anonymous nested type. Toolchain and debuggerPlugins have no accessors, so JAXB reaches
    // them only through their fields.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "name",
        "toolchain",
        "debug",
        "settings",
        "debuggerPlugins"
    })
    public static class Configuration {

        @XmlElement(required = true)
        protected String name;
        @XmlElement(required = true)
        protected Project.Configuration.Toolchain toolchain;
        protected int debug;
        @XmlElement(required = true)
        protected List<Settings> settings;
        protected DebuggerPlugins debuggerPlugins;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public int getDebug() {
            return debug;
        }

        // Returns the live list, created on the first call; each entry is one settings group of
        // this configuration.
        public List<Settings> getSettings() {
            if (settings == null) {
                settings = new ArrayList<>();
            }
            return this.settings;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name"
        })
        public static class Toolchain {

            @XmlElement(required = true)
            protected String name;

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

        }

    }

}
