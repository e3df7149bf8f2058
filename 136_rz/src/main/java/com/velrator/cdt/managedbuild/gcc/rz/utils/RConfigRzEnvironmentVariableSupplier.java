/*
 * Extends the core environment supplier with a different GCC version path and one extra variable,
 * LIBGEN_COMMAND_NAME, whose value is the libgen command for the configuration's toolchain.
 * getVariable answers that name itself when a configuration is given and otherwise defers to the
 * parent, while getVariables appends it after the parent's variables.
 */
package com.velrator.cdt.managedbuild.gcc.rz.utils;

import com.velrator.cdt.managedbuild.gcc.core.utils.RConfigEnvironmentVariableSupplier;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;

public class RConfigRzEnvironmentVariableSupplier
        extends RConfigEnvironmentVariableSupplier
        {

    /**
     * The segments argument is not used; the result is the given path plus
     * libexec/gcc/arm-none-eabi/, e.g. /opt/gcc becomes /opt/gcc/libexec/gcc/arm-none-eabi/.
     */
    @Override
    protected IPath createPathForGCCVersionVariable(final IPath pathCC1,
            final String[] segments) {
        return pathCC1.addTrailingSeparator().append("libexec")
                .addTrailingSeparator().append("gcc").addTrailingSeparator()
                .append("arm-none-eabi").addTrailingSeparator();
    }

	private static class LibgenCommandNameEnvironmentVariable implements IBuildEnvironmentVariable {

		public static final String	NAME	= "LIBGEN_COMMAND_NAME";
		private String libgenCommandName;

		private LibgenCommandNameEnvironmentVariable(String commandName) {
			libgenCommandName = commandName;
		}

		/**
		 * On Windows the name matches regardless of case, so libgen_command_name also matches;
		 * elsewhere it must match exactly.
		 */
		public static boolean isVar(final String name) {
			return "win32".equals(Platform.getOS()) ? //$NON-NLS-1$
					NAME.equalsIgnoreCase(name) :
						NAME.equals(name);
		}

		@Override
		public String getDelimiter() {
			return null;
		}

		@Override
		public String getName() {
			return NAME;
		}

		@Override
		public int getOperation() {
			return IBuildEnvironmentVariable.ENVVAR_REPLACE;
		}

		@Override
		public String getValue() {
			return libgenCommandName;
		}

	}

	private @Nullable LibgenCommandNameEnvironmentVariable createLibgenCommandNameVariable(@Nullable final IConfiguration configuration) {
		if (configuration == null) {
			return null;
		}
		String commandName = null;
		IToolChain toolchain = configuration.getToolChain();
		// Toolchains whose base id starts with the aarch64 prefix get aarch64-none-elf-libgen;
		// every other toolchain gets arm-none-eabi-libgen.
		if(toolchain.getBaseId().startsWith("com.velrator.cdt.managedbuild.gcc.rz.aarch64")) {
			commandName = "aarch64-none-elf-libgen";
		} else {
			commandName = "arm-none-eabi-libgen";
		}
		return new LibgenCommandNameEnvironmentVariable(commandName);
	}

	@Override
	public IBuildEnvironmentVariable getVariable(String variableName, IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		super.getVariable(variableName, configuration, provider);
		// The libgen name is answered here only with a configuration; with null the parent's
		// result is returned instead.
		if(configuration != null && LibgenCommandNameEnvironmentVariable.isVar(variableName)) {
			return createLibgenCommandNameVariable(configuration);
		}
		return super.getVariable(variableName, configuration, provider);
	}

	@Override
	public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable[] variables = super.getVariables(configuration, provider);
		IBuildEnvironmentVariable libgenCommandName = createLibgenCommandNameVariable(configuration);
		int varSize = variables.length;
		// The array is one longer than the parent's, and with a null configuration its last slot
		// holds null.
		IBuildEnvironmentVariable[] updatedVariables = new IBuildEnvironmentVariable[varSize + 1];
		for(int i = 0; i < varSize; i++) {
			updatedVariables[i] = variables[i];
		}
		updatedVariables[varSize] = libgenCommandName;
		return updatedVariables;
	}

}
