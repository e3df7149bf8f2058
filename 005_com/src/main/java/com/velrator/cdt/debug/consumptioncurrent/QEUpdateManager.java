package com.velrator.cdt.debug.consumptioncurrent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Lazily created singleton that looks up a plug-in's update URL in lib/settings.ini and opens it
 * in the system browser.
 */
@SuppressWarnings("restriction")
public class QEUpdateManager {

    private static QEUpdateManager instance;

    private static final String EXTENSION_FOR_FIND_HTML_PROGRAM = "html";
    private static final String EXTENSION_FOR_FIND_HTM_PROGRAM = "htm";

    private Properties iniFileProperty;
    private Map<String, String> pluginIdToUrlMap;

    private static final String PLUGIN_ID_QE_POWER = "com.velrator.cdt.debug.consumptioncurrent";

    private static final String KEY_URL_QE_POWER = "UrlPOWER";
    private static final String KEY_URL_QE = "UrlQE";

    private static final String MESSAGE_DIALOG_TITLE_QE = "QE";
    private static final String MESSAGE_FAILED_TO_LAUNCH_BROWSER = "Failed to launch browser.";

    private QEUpdateManager() {
        // do nothing
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static QEUpdateManager getInstance() {
        if (instance == null) {
            instance = new QEUpdateManager();
        }
        return instance;
    }

    /**
     * Opens an update information of a plug-in.
     *
     * @param pluginId
     *            ID of the plug-in whose update information is to be opened.
     * @param pluginVersion
     *            version of the plug-in whose update information
     *            is to be opened.
     * @param programId
     *            function name of the plug-in whose update information
     *            is to be opened.
     */
    public void openUpdateInformation(final String pluginId,
            String pluginVersion, final String programId) {
        if (null == pluginId || pluginId.isEmpty()) {
            return;
        }

        // The campaign value is "QE" plus the version only when no programId is given; otherwise
        // it stays empty.
        String programName = QEUpdateManager.MESSAGE_DIALOG_TITLE_QE;
        String tmpCampaignParam = "";
        try {
            if (programId == null || programId.isEmpty()) {
                if (pluginVersion != null) {
                    programName += pluginVersion;
                }
                tmpCampaignParam = programName;
            }
            String url = getUpdateInformationURL(pluginId, null);
            // Example: for version "1.0" and no programId, the text appended to the URL is
            // ?campaign="QE1.0".
            tmpCampaignParam = "?campaign=\"" + tmpCampaignParam + "\"";
            // A null URL means the ini file or the key could not be read, so nothing is opened.
            if (url != null) {
                openBrowserWithJob(url + tmpCampaignParam);
            }

        } catch (Exception exception) {
            Activator.logError(exception.getMessage(), exception);
        }
    }

    /**
     * JOB of opening browser
     *
     * @param url
     *            address of page will be opened
     */
    public void openBrowserWithJob(final String url) {
        try {
            // Show dialog asynchronously with Job
            Job openDialogJob = new Job("Open Browser") {
                protected IStatus run(IProgressMonitor monitor) {
                    IStatus rc;
                    boolean isOpened = getProgram(url);
                    if (isOpened) {
                        rc = Status.OK_STATUS;
                    } else {
                        // Display a message in a dialog to notify the error
                        final String message = QEUpdateManager.MESSAGE_FAILED_TO_LAUNCH_BROWSER;
                        // This runs on the Job's worker thread, not the UI thread. It also assumes
                        // an active workbench window exists.
                        MessageDialog
                                .openError(
                                        PlatformUI.getWorkbench()
                                                .getActiveWorkbenchWindow()
                                                .getShell(),
                                        QEUpdateManager.MESSAGE_DIALOG_TITLE_QE,
                                        message);
                        rc = new Status(IStatus.ERROR,
                                PLUGIN_ID_QE_POWER, message);
                    }

                    return rc;
                }
            };
            openDialogJob.schedule();

        } catch (Exception exception) {
            Activator.logError(exception.getMessage(), exception);
        }
    }

    /**
     * Opens a browser with specified address.
     *
     * @param url
     *            address of the page to be opened.
     * @return true if success, false if fail.
     */
    private boolean getProgram(final String url) {
        boolean methodResult = false;
        try {
            // Looks up the program for .html first and falls back to .htm. If neither is found,
            // the method returns false.
            Program program = Program
                    .findProgram(EXTENSION_FOR_FIND_HTML_PROGRAM);
            if (program == null) {
                program = Program.findProgram(EXTENSION_FOR_FIND_HTM_PROGRAM);
            }
            if (program != null) {
                methodResult = program.execute(url);
            }
        } catch (Exception exception) {
            Activator.logError(exception.getMessage(), exception);
        }
        return methodResult;
    }

    /**
     * Gets the update information URL for the specified Plug-in.
     *
     * @param pluginId
     *            ID of the plug-in whose URL is to be obtained.
     * @param fwType
     *            prefix of the settings key
     * @return An URL of the update information for the specified Plug-in.
     */
    private String getUpdateInformationURL(final String pluginId,
            final String fwType) throws IOException {
        try {
            File iniFile = getIniFile();
            try (BufferedReader reader = new BufferedReader(new FileReader(iniFile))) {
                // The properties are loaded only on the first call and cached afterward. Later
                // calls still open the file but do not read it again.
                if (iniFileProperty == null) {
                    iniFileProperty = new Properties();
                    iniFileProperty.load(reader);
                }
                String key = getPluginIdToUrlMap().get(pluginId);
                // Plug-ins that have no mapping use the generic QE URL key.
                if (key == null) {
                    key = QEUpdateManager.KEY_URL_QE;
                }
                if (fwType != null) {
                    // A non-null fwType is added as a prefix to the key; for example, "X" with
                    // "UrlQE" gives "XUrlQE".
                    key = fwType + key;
                }
                return iniFileProperty.getProperty(key);
            }
        } catch (Exception exception) {
            Activator.logError(exception.getMessage(), exception);
            return null;
        }
    }

    /**
     * Gets the file "settings.ini".
     *
     * @return An instance of the file "settings.ini".
     */
    private File getIniFile() {
        File methodResult = null;
        try {
            final Bundle bundle = Activator.getDefault().getBundle();
            final IPath path = Path.fromPortableString("lib/settings.ini");

            final URL entry = FileLocator.find(bundle, path, null);
            URL iniFile = null;
            // toFileURL extracts the entry to disk if the bundle is packaged, so a File can be
            // built from it. If the entry is not found, the error is logged and null is returned.
            iniFile = FileLocator.toFileURL(entry);
            URI iniFileURI;
            iniFileURI = URIUtil.toURI(iniFile);

            methodResult = new File(iniFileURI);

        } catch (IOException ioException) {
            Activator.logError(ioException.getMessage(), ioException);
        } catch (URISyntaxException exception) {
            Activator.logError(exception.getMessage(), exception);
        }
        return methodResult;
    }

    private Map<String, String> getPluginIdToUrlMap() {
        if (pluginIdToUrlMap == null) {
            pluginIdToUrlMap = new HashMap<>();
            pluginIdToUrlMap.put(PLUGIN_ID_QE_POWER, KEY_URL_QE_POWER);
        }
        return pluginIdToUrlMap;
    }

}
