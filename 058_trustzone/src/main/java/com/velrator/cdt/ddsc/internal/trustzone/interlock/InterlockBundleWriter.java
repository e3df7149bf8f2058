/*
 * Writes a zip archive to the given file one entry at a time, and close finishes and releases it.
 */
package com.velrator.cdt.ddsc.internal.trustzone.interlock;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IPath;

public class InterlockBundleWriter implements AutoCloseable
{
    private final ZipOutputStream fStream;


    public InterlockBundleWriter(final IPath file) throws FileNotFoundException
    {
        fStream = new ZipOutputStream(new FileOutputStream(file.toFile()));
    }


    public OutputStream getEntryStream(final IPath path) throws IOException
    {
        final var entry = new ZipEntry(path.toString());
        fStream.putNextEntry(entry);
        // The returned stream is the shared zip stream itself. Data written to it goes into this
        // entry until the next call, and closing it closes the whole archive.
        return fStream;
    }


    @Override
    public void close() throws IOException
    {
        fStream.finish();
        fStream.close();
    }
}
