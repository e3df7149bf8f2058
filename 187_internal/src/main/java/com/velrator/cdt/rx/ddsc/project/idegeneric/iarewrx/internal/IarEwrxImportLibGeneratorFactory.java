/*
 * Supplies a generator that emits a zero-byte file named secure.o. The generator is enabled only
 * when the settings mark the project non-secure. Each getGenerator call wraps the given settings
 * in a new Generator.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class IarEwrxImportLibGeneratorFactory implements IIdeProjectFileGeneratorFactory
{
    private static class Generator implements IIdeProjectFileGenerator
    {
        private final IIdeProjectGenSettings fSettings;

        public Generator(IIdeProjectGenSettings settings)
        {
            fSettings = settings;
        }

        @Override
        public InputStream getInputStream(IProgressMonitor monitor) throws CoreException
        {
            // The content is always empty, so the only result of generation is a zero-length file
            // at the relative path.
            return InputStream.nullInputStream();
        }

        @Override
        public IPath getRelativePath()
        {
            // The path is fixed and does not depend on the settings or the project name.
            return new Path("secure.o");
        }

        @Override
        public boolean enabled()
        {
            // Read from the settings on every call rather than captured at construction.
            return fSettings.isNonSecure();
        }

    }

    @Override
    public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings)
    {
        return new Generator(settings);
    }
}
