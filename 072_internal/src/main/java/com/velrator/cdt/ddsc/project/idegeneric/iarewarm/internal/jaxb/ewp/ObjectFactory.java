/*
 * Registry that JAXB uses to find and create the bound classes of this package, including the
 * nested types that have no top-level declaration.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * Passing this class to JAXBContext lets the context reach every type that the create methods
 * return.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Project createProject () {
        return new Project();
    }

    public BuildActions createBuildActions () {
        return new BuildActions();
    }

    /**
     * Nested classes are created through their outer class names, so each method name spells the
     * nesting path; for example, BuildActions.BuildAction.Outputs comes from
     * createBuildActionsBuildActionOutputs.
     */
    public BuildActions.BuildAction createBuildActionsBuildAction () {
        return new BuildActions.BuildAction();
    }

    public Project.Configuration createProjectConfiguration() {
        return new Project.Configuration();
    }

    public FileGroup createFileGroup () {
        return new FileGroup();
    }

    public File createFile() {
        return new File();
    }

    public Settings createSettings () {
        return new Settings();
    }

    public Data createData () {
        return new Data();
    }

    public Option createOption () {
        return new Option();
    }

    public DebuggerPlugins createDebuggerPlugins() {
        return new DebuggerPlugins();
    }

    public DebuggerPlugin createDebuggerPlugin() {
        return new DebuggerPlugin();
    }

    public BuildActions.BuildAction.Outputs createBuildActionsBuildActionOutputs() {
        return new BuildActions.BuildAction.Outputs();
    }

    public BuildActions.BuildAction.Dependencies createBuildActionsBuildActionDependencies() {
        return new BuildActions.BuildAction.Dependencies();
    }

    public Project.Configuration.Toolchain createProjectConfigurationToolchain() {
        return new Project.Configuration.Toolchain();
    }
}
