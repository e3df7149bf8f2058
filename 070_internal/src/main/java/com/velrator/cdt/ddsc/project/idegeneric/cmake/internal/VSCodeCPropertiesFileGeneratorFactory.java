/*
 * Generates the .vscode/c_cpp_properties.json file, which holds the IntelliSense settings for the
 * C/C++ tools. The factory returns a JSON file generator: getRelativePath gives the target file
 * and getObject gives the object to write. That object is a CProperties holding one Configuration.
 * The Configuration takes its IntelliSense mode and compiler path from the toolchain generator
 * chosen for the same settings. The other values are fixed defaults, and a Browse block is nested
 * inside the Configuration.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class VSCodeCPropertiesFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {

    /**
     * Initial value of each CProperties version field, so every generated file carries 4 unless
     * setVersion changes it.
     */
    private static final int VERSION = 4;

    @Override
    public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {

        // The anonymous generator captures settings, and getObject uses them each time the file
        // content is requested.
        return new AbstractJsonIdeProjectFileGenerator(settings) {

            @Override
            public IPath getRelativePath() {
                return new Path(".vscode").append("c_cpp_properties.json"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            @Override
            protected Object getObject() {
                // A new CProperties is built on every call, so the toolchain values are read again
                // each time the file is generated.
                return new CProperties(settings);
            }
        };
    }

    /* Serialization adaption classes according to JSON schema */
    protected class CProperties {
        /**
         * Holds exactly one Configuration after construction. setConfigurations replaces it with a
         * copy, and List.copyOf throws NullPointerException on a null list or a null element.
         */
        private List<Configuration> configurations;
        private int version = VERSION;

        public CProperties(IIdeProjectGenSettings settings) {
            configurations = List.of(new Configuration(settings));
        }

        public void setConfigurations(List<Configuration> configurations) {
            this.configurations = List.copyOf(configurations);
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public List<Configuration> getConfigurations() {
            // Wrapped as unmodifiable, so callers can read the list but cannot change it.
            return Collections.unmodifiableList(this.configurations);
        }

        public int getVersion() {
            return this.version;
        }
    }

    protected class Configuration {
        /**
         * The name "Generic" and the cmake-tools provider stay as written unless a setter changes
         * them. Defines and compilerArgs start empty, and browse starts with its own defaults.
         */
        private String name = "Generic";
        private String configurationProvider = "ms-vscode.cmake-tools";
        private List<String> defines = List.of();
        private String intelliSenseMode;
        private String compilerPath;
        private List<String> compilerArgs = Collections.emptyList();
        private Browse browse = new Browse();

        public Configuration(IIdeProjectGenSettings settings) {
            // Both values come from the toolchain generator picked for these settings, so
            // switching the toolchain changes the IntelliSense mode and compiler path together.
            IToolchainCMakeGenerator tcGenerator = ToolchainCMakeGeneratorFactory.getGenerator(settings);
            intelliSenseMode = tcGenerator.getIntelliSenseMode();
            compilerPath = tcGenerator.getVSCodeCompilerPath();
        }

        public String getName() {
            return this.name;
        }

        public List<String> getDefines() {
            return Collections.unmodifiableList(this.defines);
        }

        public String getIntelliSenseMode() {
            return this.intelliSenseMode;
        }

        public List<String> getCompilerArgs() {
            return Collections.unmodifiableList(this.compilerArgs);
        }

        public Browse getBrowse() {
            return this.browse;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setConfigurationProvider(String configurationProvider) {
            this.configurationProvider = configurationProvider;
        }

        public void setDefines(List<String> defines) {
            // List.copyOf keeps this list unaffected by later changes to the caller's list, and it
            // rejects a null list or null entries.
            this.defines = List.copyOf(defines);
        }

        public void setIntelliSenseMode(String intelliSenseMode) {
            this.intelliSenseMode = intelliSenseMode;
        }

        public void setCompilerArgs(List<String> compilerArgs) {
            this.compilerArgs = List.copyOf(compilerArgs);
        }

        public void setBrowse(Browse browse) {
            this.browse = browse;
        }

        public String getConfigurationProvider() {
            return this.configurationProvider;
        }

        public String getCompilerPath() {
            return this.compilerPath;
        }

        public void setCompilerPath(String compilerPath) {
            this.compilerPath = compilerPath;
        }
    }

    /**
     * Static, unlike the two classes above, so it can be created without an enclosing factory
     * instance. By default it has an empty path and limits symbols to headers that are included.
     */
    protected static class Browse {
        private List<String> path = Collections.emptyList();
        private boolean limitSymbolsToIncludedHeaders = true;

        public List<String> getPath() {
            return Collections.unmodifiableList(this.path);
        }

        public boolean isLimitSymbolsToIncludedHeaders() {
            return this.limitSymbolsToIncludedHeaders;
        }

        public void setLimitSymbolsToIncludedHeaders(boolean limitSymbolsToIncludedHeaders) {
            this.limitSymbolsToIncludedHeaders = limitSymbolsToIncludedHeaders;
        }

        public void setPath(List<String> path) {
            // Same copy rule as the other list setters: the stored list is independent of the
            // argument, and null entries throw.
            this.path = List.copyOf(path);
        }
    }
}
