/*
 * Gcc toolchain that behaves as GCCToolChain except that it reports only the ELF binary parser, so
 * build outputs are read as ELF files.
 */
package com.velrator.cdt.dialogsdk.internal.toolchain;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.cdt.build.gcc.core.GCCToolChain;
import org.eclipse.cdt.core.build.IToolChainProvider;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;

public class DAToolchain extends GCCToolChain{

	public DAToolchain(IToolChainProvider provider, Path pathToToolChain, String arch,
			IEnvironmentVariable[] toolConfiguration) {
		// All toolchain setup is left to GCCToolChain.
		super(provider, pathToToolChain, arch, toolConfiguration);
	}

	// binary parser id = org.eclipse.cdt.core.ELF
	@Override
	public List<String> getBinaryParserIds() {
		return List.of("org.eclipse.cdt.core.ELF"); //$NON-NLS-1$
	}

}
