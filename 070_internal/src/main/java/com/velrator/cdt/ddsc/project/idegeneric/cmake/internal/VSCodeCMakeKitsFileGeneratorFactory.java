/*
 * Produces the .vscode/cmake-kits.json content as a list of Kit objects, one for each generator in
 * DEFAULT_GENERATORS, all for the project's compiler type. Each Kit fills in the placeholders in
 * its name, toolchain file and path variable from the compiler's short name from
 * CMakeProjectTypeInfo and its TOOLCHAIN_SPECS entry. The JSON keys come from the Gson
 * @SerializedName annotations on the Kit fields.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * IDE-specific file generator factory. This class generates cmake-kits.json
 * file for VSCode IDE.
 */
public class VSCodeCMakeKitsFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {

	/**
	 * This order is the order of the kits in the file.
	 */
	private static final List<String> DEFAULT_GENERATORS = List.of("Ninja", "MinGW Makefiles", "Unix Makefiles"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Holds one entry per compiler type. toolchainPathVariableName keeps the {toolchain}
     * placeholder until a Kit fills it in, which is why that field is not final.
     */
    private static final class ToolchainInfo {
        private final String cpuName;               // e.g., "ARM", "RH850"
        private final String cmakeSettingKey;       // e.g., "ARM_TOOLCHAIN_PATH"
        private String toolchainPathVariableName;   // e.g., "ARM_GCC_TOOLCHAIN_PATH" (can be initially templated)

        ToolchainInfo(String cpuName, String cmakeSettingKey, String toolchainPathVariableName) {
            this.cpuName = cpuName;
            this.cmakeSettingKey = cmakeSettingKey;
            this.toolchainPathVariableName = toolchainPathVariableName;
        }
    }

    /**
     * The map cannot change, but its ToolchainInfo values are shared by all kits and changed by
     * Kit. A compiler type with no entry uses its enum name as the cpu and gets empty
     * cmakeSettings.
     */
    private static final java.util.Map<CompilerType, ToolchainInfo> TOOLCHAIN_SPECS = java.util.Map.of(
        CompilerType.GCC,
            new ToolchainInfo("ARM", "ARM_TOOLCHAIN_PATH", "ARM_{toolchain}_TOOLCHAIN_PATH"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        CompilerType.LLVMARM,
            new ToolchainInfo("ARM", "ARM_TOOLCHAIN_PATH", "ARM_{toolchain}_TOOLCHAIN_PATH"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        CompilerType.CCRH,
            new ToolchainInfo("RH850", "RH850_TOOLCHAIN_PATH", "RH850_{toolchain}_TOOLCHAIN_PATH"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        CompilerType.IAR,
            new ToolchainInfo("ARM", "ARM_TOOLCHAIN_PATH", "ARM_{toolchain}_TOOLCHAIN_PATH"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        CompilerType.IAR_RH850,
            new ToolchainInfo("RH850", "RH850_TOOLCHAIN_PATH", "RH850_{toolchain}_TOOLCHAIN_PATH") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    );

    private static class Kit
	{
		private static final String CPU_PLACEHOLDER = "{cpu}";
		private static final String TOOLCHAIN_PLACEHOLDER = "{toolchain}";
		private static final String GENERATOR_PLACEHOLDER = "{generator}";
		@SerializedName("name")
		private String name = CPU_PLACEHOLDER + " " + TOOLCHAIN_PLACEHOLDER + " - " + GENERATOR_PLACEHOLDER;
        @SerializedName("description")
        private String description = "Kit with toolchain file and toolchain path in environment"; //$NON-NLS-1$
        @SerializedName("toolchainFile") //$NON-NLS-1$
		private String toolchainFile = "${workspaceFolder}/cmake/{toolchain}.cmake";

		@SerializedName("cmakeSettings") //$NON-NLS-1$
		private Map<String, String> cmakeSettings;

		@SerializedName("preferredGenerator") //$NON-NLS-1$
		private Map<String, String> preferredGenerator;

		@SerializedName("isTrusted") //$NON-NLS-1$
		private boolean isTrusted = true;

		/**
		 * Example for GCC with short name S and generator Ninja: name "ARM S - Ninja",
		 * toolchainFile "${workspaceFolder}/cmake/s.cmake", cmakeSettings ARM_TOOLCHAIN_PATH
		 * mapped to "${env:ARM_S_TOOLCHAIN_PATH}", and preferredGenerator name "Ninja".
		 */
		public Kit(CompilerType compilerType, String generator) {
            String tcShort = CMakeProjectTypeInfo.getCompilerTypeShortName(compilerType);
            ToolchainInfo tcInfo = TOOLCHAIN_SPECS.get(compilerType);
            if (tcInfo != null) {
                // Writes into the shared static entry. Once the placeholder is gone, later replace
                // calls find nothing to change, and the value stays as first set.
                tcInfo.toolchainPathVariableName = tcInfo.toolchainPathVariableName.replace(TOOLCHAIN_PLACEHOLDER, tcShort);
            }
            String cpu = (tcInfo != null) ? tcInfo.cpuName : compilerType.name();

            String toolchainLower = tcShort.toLowerCase(Locale.ENGLISH);

            name = name.replace(CPU_PLACEHOLDER, cpu)
                       .replace(TOOLCHAIN_PLACEHOLDER, tcShort)
                       .replace(GENERATOR_PLACEHOLDER, generator);
            // Only the file path uses the lower-cased short name, while the kit name and the path
            // variable keep its case.
            toolchainFile = toolchainFile.replace(TOOLCHAIN_PLACEHOLDER, toolchainLower);
			
            if (tcInfo != null) {
                cmakeSettings = Map.of(tcInfo.cmakeSettingKey, "${env:" + tcInfo.toolchainPathVariableName + "}");
            } else {
                cmakeSettings = Collections.emptyMap();
            }
			preferredGenerator = Map.of("name", generator); //$NON-NLS-1$
		}
	}

	@Override
	public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
		return new AbstractJsonIdeProjectFileGenerator(settings) {

			@Override
			public IPath getRelativePath() {
				return new Path(".vscode") //$NON-NLS-1$
						.append("cmake-kits.json"); //$NON-NLS-1$
			}

			@Override
			protected Object getObject() {
				final List<Kit> kits = new ArrayList<>();
                // The compiler type is read once, and all three kits use it, differing only in
                // generator.
                CompilerType tc = ideProjectGenSettings.getDdscProject().getCompilerType();
				for (String gen : DEFAULT_GENERATORS)
				{
					kits.add(new Kit(tc, gen));
				}
				return kits;
			}
		};
	}

}
