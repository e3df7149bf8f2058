package com.velrator.toolchain.management.utility;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.FileSystems;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * This class is responsible for copying target files
 * 
 */
@Deprecated(forRemoval=true)
public class FileProcess {
    /** Constant string for system property for file seperator */
    private static final String FILE_SEPARATOR = "file.separator";

    /**
     * This function will copy the file content from one place to another. This
     * function copies files from the target folder to eclipse base installation
     * folder
     */
    public void copyTargetFiles() {
        
    	RCCorePlugin activator = RCCorePlugin.getDefault();
    	String targetFilesPath =  activator.getPluginFolder().toString();
        try {
            String ideInstallLocation = getInstallationDirectory();
            
            File dubugCompDir = new File(targetFilesPath + File.separatorChar + "DebugComp");
            File internalDir = new File(targetFilesPath + File.separatorChar + "internal");
            File kpitEclItilsDir = new File(targetFilesPath + File.separatorChar + "Utilities");
            // Copying happens only when all three source folders exist; otherwise nothing is
            // copied and no error is reported.
            if (dubugCompDir.exists() && internalDir.exists() && kpitEclItilsDir.exists()) 
            {
                // All three trees are merged into the same "eclipse" target folder, so files with
                // equal names overwrite each other.
                copyDirectory(dubugCompDir, new File(ideInstallLocation
                        + File.separatorChar + "eclipse"));
                copyDirectory(internalDir, new File(ideInstallLocation
                        + File.separatorChar + "eclipse"));
                copyDirectory(kpitEclItilsDir, new File(ideInstallLocation
                		+ File.separatorChar + "eclipse"));
                
            }

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    private IPath getPlatformPath() {
        URL platformInstallationURL = Platform.getInstallLocation().getURL();
        String platformInstallationPath = platformInstallationURL.getPath();
        return new Path(platformInstallationPath);
    }

    public String getInstallationDirectory() {
        IPath newInstallationPath = getPlatformPath();
        // Drops the last path segment, so an install location of "/opt/ide/eclipse/" gives
        // "/opt/ide".
        IPath installationDirectory = newInstallationPath.removeLastSegments(1);
        return installationDirectory.toPortableString();
    }

    /**
     * Recursively copies directory tree
     * @param sourceDir source directory
     * @param destinationDir destination Directory
     * @throws IOException
     */
    public void copyDirectory(File sourceDir, File destinationDir) throws IOException {
        if (sourceDir.exists()) {
            if (sourceDir.isDirectory()) {
                // Subdirectories are copied into a matching subfolder of destinationDir, keeping
                // the tree shape. listFiles returns null on an I/O error, which would throw here.
                for (File element : sourceDir.listFiles()) {
                    if (element.isDirectory()) {
                        copyFile(element, new File(destinationDir, element.getName()));
                    } else {
                        copyFile(element, new File(destinationDir
                                + FileSystems.getDefault().getSeparator()
                                + element.getName()));

                    }

                }

            } else {
                copyFile(sourceDir, destinationDir);

            }
        }
    }

/**
 * Copies file to destination
 */

    public void copyFile(File src, File dest) {
        // A missing or unreadable source is only printed and still falls through to the copy
        // attempt below, whose failure is thrown as an UncheckedIOException.
        if (!src.exists()) {
            try {
                throw new IOException(Messages.FileProcess_CanNotFindSource_Msg + src.getAbsolutePath()
                        + ".");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!src.canRead()) {
            try {
                throw new IOException(Messages.FileProcess_NoRightToSources_Msg
                        + src.getAbsolutePath() + ".");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // if source path is a directory, we will recursively call
        // copyFile until a file is found.
        if (src.isDirectory()) { // directory is encountered

            // we want a dir. Dest doesn't show it.
            if (!dest.exists()) {
                if (!dest.mkdirs()) {
                    try {
                        try {
                            throw new IOException(
                                    Messages.FileProcess_CouldNotCreatDirectory_Msg
                                    + dest.getAbsolutePath() + ".");

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            // recursively call the function until a file is encountered
            String list[] = src.list();
            // src.list can return null on an I/O error, which would throw here.
            for (String element : list) {
                File dest1 = new File(dest, element);
                File src1 = new File(src, element);
                copyFile(src1, dest1);
            }
        } else {
            FileInputStream fin = null;
            FileOutputStream fout = null;
            byte[] buffer = new byte[4096];
            int bytesRead;
            try {
                try {
                    fin = new FileInputStream(src);
                    fout = new FileOutputStream(dest);
                    // read returns -1 at end of stream; a 0-byte read keeps looping without
                    // writing.
                    while ((bytesRead = fin.read(buffer)) >= 0) {
                        fout.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {

                    IOException wrapper = new IOException(
                            Messages.FileProcess_UnableToCopyError_Msg1 + src.getAbsolutePath()
                            + Messages.FileProcess_UnableToCopyError_Msg2 + dest.getAbsolutePath()
                            + ".");
                    // The wrapper keeps the original exception as its cause and reuses its stack
                    // so the message names both paths without losing the origin.
                    wrapper.initCause(e);
                    wrapper.setStackTrace(e.getStackTrace());

                    throw wrapper;
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                // Each stream is closed separately so a failure closing the input still lets the
                // output be closed.
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
