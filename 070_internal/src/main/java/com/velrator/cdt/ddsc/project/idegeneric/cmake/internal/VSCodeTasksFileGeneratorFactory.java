/*
 * Generates .vscode/tasks.json with three fixed tasks, in this order: a prebuild shell step that
 * runs cmake/prebuild.cmake, a CMake configure task, and a CMake build task. The task classes
 * carry only constant fields, and their annotations give the JSON keys. The settings are not read
 * for the task content.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Generator factory to generate .vscode/tasks.json
 * file.
 * 
 */
public class VSCodeTasksFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {

    /* Serialization adaption classes according to JSON schema */
    private static class FSPPrebuildTask {
        @SerializedName("type")
        private String type = "shell"; //$NON-NLS-1$
        @SerializedName("command")
        private String command = "cmake -P cmake/prebuild.cmake"; //$NON-NLS-1$
        @SerializedName("group")
        private String group = "none"; //$NON-NLS-1$
        /**
         * The labels come from localized messages, so the task names follow the message bundle.
         */
        @SerializedName("label")
        private String taskName = Messages.VSCodeTasksFileGeneratorFactory_prebuildTaskLabel;
    }

    private static class ConfigureTask {
        @SerializedName("type")
        private String type = "cmake"; //$NON-NLS-1$
        @SerializedName("command")
        private String command = "configure"; //$NON-NLS-1$
        @SerializedName("group")
        private String group = "none"; //$NON-NLS-1$
        @SerializedName("label")
        private String taskName = Messages.VSCodeTasksFileGeneratorFactory_configureTaskLabel;
    }

    private static class BuildTask {
        @SerializedName("type")
        private String type = "cmake"; //$NON-NLS-1$
        @SerializedName("command")
        private String command = "build"; //$NON-NLS-1$
        @SerializedName("group")
        private String group = "build"; //$NON-NLS-1$
        @SerializedName("label")
        private String taskName = Messages.VSCodeTasksFileGeneratorFactory_buildTaskLabel;
        @SerializedName("dependsOn") //$NON-NLS-1$
        private List<String> dependsOn = List.of(Messages.VSCodeTasksFileGeneratorFactory_configureTaskLabel);
    }

    @Override
    public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
        return new AbstractJsonIdeProjectFileGenerator(settings) {

            @Override
            public IPath getRelativePath() {
                return new Path(".vscode").append("tasks.json"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            @Override
            protected Object getObject() {
                // The task list keeps the order prebuild, configure, build. Map.of does not fix
                // the order of the top-level keys.
                return Map.of("version", "2.0.0", "tasks", List.of(new FSPPrebuildTask(), new ConfigureTask(), new BuildTask())); //$NON-NLS-1$ //$NON-NLS-2$
            }
        };
    }
}
