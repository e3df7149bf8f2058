/*
 * Routes a CDT project build's console output into the per-project buffer held by
 * OutputStreamManager. start must run before the stream getters, which otherwise return null, and
 * normal, info and error output all share one stream.
 */
package com.velrator.cdt.ddsc.scripting.e2;

import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;

public class BuildConsole implements IConsole {
    
    /**
     * Replaced on each start call, so one console instance writes only to the project it was most
     * recently started for.
     */
    private ConsoleOutputStream out = null;

    public BuildConsole() {
    }

    public void start(IProject project) {
        ILog.get().info("Console redirected for project build for " + project.getName());

        /*
         * Wire the ConsoleOutputStream used by the CDT build to the byte array output stream
         * kept for this project by the OutputStreamManager.
         */
        final OutputStream outputStream = OutputStreamManager.getInstance().getOutputStream(project);

        out = new ConsoleOutputStream() {

            @Override
            public synchronized void write(byte[] buf, int off, int len) throws IOException {
                outputStream.write(buf, off, len);
            }

            @Override
            public synchronized void write(int c) throws IOException {
                outputStream.write(c);
            }

            @Override
            public synchronized void write(String s) throws IOException {
                // Encodes the string with the platform default charset.
                outputStream.write(s.getBytes());
            }
        };
    }

    @Override
    public ConsoleOutputStream getOutputStream() throws CoreException {
        return out;
    }

    @Override
    public ConsoleOutputStream getInfoStream() throws CoreException {
        // Info and error reuse the output stream, so their messages interleave in the buffer in
        // the order they are written.
        return getOutputStream();
    }

    @Override
    public ConsoleOutputStream getErrorStream() throws CoreException {
        return getOutputStream();
    }
}
