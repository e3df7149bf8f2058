/* Stand-in for the maker's support files of its linker script language server (the support-file
 * target com.velrator.cdt.linkerscript.lsp.lspSupportFileTarget, whose folder holds its `clangd`):
 * here `clangd` is a launcher that runs LinkerScriptLanguageServer on the Java the program runs
 * on, from the jars of the bundles the server uses. */
package com.velrator.tools.clangd;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.services.LanguageServer;
import org.osgi.framework.FrameworkUtil;

import com.google.gson.Gson;

public final class ClangdTarget {

	public static final String TARGET_ID = "com.velrator.cdt.linkerscript.lsp.lspSupportFileTarget"; //$NON-NLS-1$

	private ClangdTarget() {
	}

	/** Writes the launcher `clangd` into the folder (made where missing); a failure is logged. */
	public static void install(File folder) {
		try {
			List<String> classPath = new ArrayList<>();
			for (Class<?> c : List.of(LinkerScriptLanguageServer.class, Launcher.class, LanguageServer.class, Gson.class, EList.class, EObject.class)) {
				String jar = FileLocator.getBundleFile(FrameworkUtil.getBundle(c)).getAbsolutePath();
				if (!classPath.contains(jar)) {
					classPath.add(jar);
				}
			}
			String java = Path.of(System.getProperty("java.home"), "bin", "java").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Files.createDirectories(folder.toPath());
			Path launcher = folder.toPath().resolve("clangd"); //$NON-NLS-1$
			Files.writeString(launcher, "#!/bin/sh\nexec '" + java + "' -cp '" + String.join(File.pathSeparator, classPath) + "' " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ LinkerScriptLanguageServer.class.getName() + "\n", StandardCharsets.UTF_8); //$NON-NLS-1$
			launcher.toFile().setExecutable(true);
		} catch (IOException | RuntimeException e) {
			ILog.of(ClangdTarget.class).error("Cannot write the linker script language server's launcher in " + folder, e); //$NON-NLS-1$
		}
	}
}
