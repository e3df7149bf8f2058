/*
 * Per-compiler answers about linker script and options file extensions, linker-files subfolder,
 * multiple versions per id and accepted debugger prefixes; several may return null.
 */
package com.velrator.cdt.ddsc.internal.commonutils.compilertypes;

import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.Set;

import org.eclipse.core.runtime.IPath;

public interface ICompilerTypeInfo {

    CompilerType getCompilerType();

    boolean supportsMultipleVersionsPerId();

    String getLinkerScriptExtension();

    String getLinkerOptionsFileExtension();

    IPath getRelativeLinkerFilesDir();

    Set<String> supportedDebuggerPrefixes();
}
