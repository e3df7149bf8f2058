package com.velrator.cdt.ddsc.scripting.e2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * A singleton to keep the output of all project builds, so it can be read back as text
 * once a build is finished.
 */
class OutputStreamManager {

    private static OutputStreamManager instance = null;
    /**
     * Keyed by project; an entry lives from the first getOutputStream call until
     * closeOutputStream, so two builds of the same project running at once share one buffer.
     */
    private Map<IProject, ByteArrayOutputStream> outputStreamsMap = new HashMap<>();

    public static synchronized OutputStreamManager getInstance() {
        if (instance == null) {
            instance = new OutputStreamManager();
        }
        return instance;
    }

    /**
     * Returns the existing buffer when one is present, so repeated console starts during a single
     * build append to the same text.
     */
    public synchronized OutputStream getOutputStream(IProject project){
        if (!outputStreamsMap.containsKey(project)) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            outputStreamsMap.put(project, outStream);
        }
        return outputStreamsMap.get(project);
    }

    /**
     * closes the output stream of the given project and returns its output as string
     * @param project
     * @return content of output stream
     * @throws IOException
     */
    public synchronized String closeOutputStream( IProject project) throws IOException {
        // Text is read before closing and removing; a project with no buffer throws instead of
        // returning an empty string.
        ByteArrayOutputStream outStream = outputStreamsMap.get(project);
        if (outStream != null) {
            String buildOutput = outStream.toString();
            outStream.close();
            outputStreamsMap.remove(project);
            return buildOutput;
        }
        else {
            throw new IllegalArgumentException("No output stream is available for a given path");
        }
    }

    public synchronized void flushOutputStream(IProject project) throws IOException {
        OutputStream outStream = outputStreamsMap.get(project);
        if (outStream != null) {
            outStream.flush();
        }
        else {
            throw new IllegalArgumentException("No output stream is available for a given path");
        }
    }
}
