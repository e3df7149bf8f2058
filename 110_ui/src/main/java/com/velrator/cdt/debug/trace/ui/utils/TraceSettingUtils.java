package com.velrator.cdt.debug.trace.ui.utils;

import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;

import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers that keep the per-project, per-processor trace settings in an XML file under the
 * project's plug-in working location.
 */
public class TraceSettingUtils
{
    private static final String TRACE_PREFS_NODE = "Trace"; //$NON-NLS-1$

    private static final String TRACE_SETTINGS_FILE_NAME = "TraceSettings.xml"; //$NON-NLS-1$
    private static final String TRACE_SETTINGS_DOCUMENT_NAME = "TraceSettings"; //$NON-NLS-1$
    private static final String TRACE_SETTINGS_VERSION_ATTRIBUTE = "version"; //$NON-NLS-1$
    private static final String TRACE_SETTINGS_VERSION_NUMBER_1_0 = "1.0"; //$NON-NLS-1$

    private static final String TRACE_ENABLE_SETTING = "TraceEnabled"; //$NON-NLS-1$

    // Do not instantiate this class
    private TraceSettingUtils()
    {        
    }

    /**
     * Returns <project working location>/<jtagDeviceId>, or null when the session, launch
     * configuration or location is missing or any step throws; the folder itself is not created
     * here.
     */
    public static IPath createSettingFilesLocation(String sessionId)
    {
        // If something goes wrong during the creating the location, simply log an error;
        // this may cause the loss of settings change, but should not go as far as blocking
        // the trace operation

        try
        {
            // from DSF session, get handle to launch configuration
            DsfSession session = DsfSession.getSession(sessionId);
            if (session != null)
            {
                // Every exception is caught below, so a session without a launch adapter only
                // leads to a null return.
                ILaunch launch = session.getModelAdapter(ILaunch.class);
                ILaunchConfiguration config = launch.getLaunchConfiguration();
                if (config != null)
                {
                    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(
                        config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""));  //$NON-NLS-1$ //$NON-NLS-2$

                    // With no project attribute the name is the empty string; any failure from
                    // that lands in the catch and yields null.
                    IPath traceSettingsFileLocation = project.getWorkingLocation("com.velrator.cdt.debug.trace.ui"); //$NON-NLS-1$

                    // if location exists, create a path by appending the current processor ID
                    if (traceSettingsFileLocation != null)
                    {
                        // get connected processor ID to use part of the settings file name
                        String processorID = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""); //$NON-NLS-1$ //$NON-NLS-2$
                        // An empty device ID makes this the working location itself, so all
                        // processors then share one settings file.
                        return traceSettingsFileLocation.addTrailingSeparator().append(
                            processorID);
                    }
                }
            }

        } catch (Exception e)
        {
            TracePlugin.logError(e.getMessage(), e);
        }
        
        return null;
    }

    /**
     * Reads TraceEnabled from <location>/TraceSettings.xml and returns false when the location is
     * null, the file cannot be parsed or the element is absent.
     */
    public static boolean loadTraceEnableSetting(IPath settingFilesLocation)
    {
        boolean traceEnableState = false;

        // If something goes wrong during the loading, simply log an error;
        // this produces no fault in master program and exceptions have no
        // effect on normal work even if the settings file is incorrect 

        // try looking for the file
        File traceSettingsFile = settingFilesLocation != null ? settingFilesLocation.
                addTrailingSeparator().append(TRACE_SETTINGS_FILE_NAME).toFile() : null;

        // if the settings file is there, this suggests that no data exist in the configuration file
        if ((traceSettingsFile != null) && traceSettingsFile.exists())
        {
            try
            {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // reject DOCTYPE declarations so no external entities are resolved
                docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                // Any parse failure is logged and leaves the result false, so a corrupt file
                // simply means trace disabled.
                Document doc = docBuilder.parse(traceSettingsFile);

                NodeList traceSettings = doc.getDocumentElement().getChildNodes();

                // loop through settings
                for (int settingCount = 0; settingCount < traceSettings.getLength(); settingCount++)
                {
                    Node settingNode = traceSettings.item(settingCount);

                    // Only direct children of the root are checked; if TraceEnabled appears twice,
                    // the last one wins.
                    if (TRACE_ENABLE_SETTING.equals(settingNode.getNodeName()))
                    {
                        // Boolean.valueOf is true only for "true" in any case, so text such as "1"
                        // or " true" reads as false.
                        traceEnableState = Boolean.valueOf(settingNode.getTextContent()).booleanValue();
                    }
                }

            } catch (Exception e)
            {
                TracePlugin.logError(e.getMessage(), e);
            }
        } else
        {
            // try loading from the configuration area used by older versions; the obsolete
            // settings are cleared from the configuration area afterwards.
            traceEnableState = loadTraceEnableSettingFromConfig();
        }

        return traceEnableState;
    }

    /**
     * Reads the old configuration-scope value once and then removes it, so a second call always
     * returns false.
     */
    private static boolean loadTraceEnableSettingFromConfig()
    {
        boolean traceEnableState = false;

        try
        {
            // Preferences.node creates the node when it is missing, so this lookup by itself never
            // throws for an absent node.
            Preferences preferences = ConfigurationScope.INSTANCE.getNode(TRACE_PREFS_NODE);

            // no need to check default things here, data is going to be retrieved only when
            // preferences exist
            traceEnableState = Boolean.valueOf(preferences.node(TRACE_ENABLE_SETTING).get(TRACE_ENABLE_SETTING,
                "default")).booleanValue(); //$NON-NLS-1$

            // remove obsolete settings
            preferences.node(TRACE_ENABLE_SETTING).removeNode();

            // flush: this creates changes on the filesystem
            preferences.flush();

        } catch (Exception e)
        {
            TracePlugin.logError(e.getMessage(), e);
        }

        return traceEnableState;
    }

    /**
     * Writes TraceSettings.xml with only the version attribute and TraceEnabled, replacing any
     * earlier file.
     */
    public static void saveTraceSettings(TraceSessionModel sessionModel)
    {
        // If something goes wrong during the saving, simply log an error;
        // this may cause the loss of settings change, but should not go as far as blocking
        // the trace operation

        IPath settingFilesLocation = sessionModel.getSettingFilesLocation();

        if (settingFilesLocation != null)
        {
            // Only the last folder (the processor ID) is created; when the working location itself
            // is missing nothing is written.
            File fileLocation = new File(settingFilesLocation.toOSString());

            if (fileLocation.getParentFile().exists())
            {
                // no location is present: create it
                if (!fileLocation.exists())
                {
                    // The mkdir result is ignored; if it fails, the FileWriter below throws and
                    // the error is logged.
                    fileLocation.mkdir();
                }

                // create settings file path
                IPath traceSettingsFilePath = settingFilesLocation.addTrailingSeparator().append(
                    TRACE_SETTINGS_FILE_NAME);
                File traceSettingsFile = new File(traceSettingsFilePath.toOSString());

                // create the file
                try (FileWriter fileWriter = new FileWriter(traceSettingsFile))
                {
                    // use STAX XML API to write settings
                    XMLOutputFactory xmlOutputFactory = XMLOutputFactory.newFactory();
                    XMLStreamWriter traceSettingsFileWriter = xmlOutputFactory.createXMLStreamWriter(fileWriter);

                    traceSettingsFileWriter.writeStartDocument();
                    traceSettingsFileWriter.writeStartElement(TRACE_SETTINGS_DOCUMENT_NAME);
                    traceSettingsFileWriter.writeAttribute(TRACE_SETTINGS_VERSION_ATTRIBUTE,
                        TRACE_SETTINGS_VERSION_NUMBER_1_0);

                    // trace enable setting
                    traceSettingsFileWriter.writeStartElement(TRACE_ENABLE_SETTING);
                    // CDATA keeps the value as one text node, and getTextContent returns it
                    // unchanged when it is read back.
                    traceSettingsFileWriter.writeCData(String.valueOf(sessionModel.isTraceEnabled()));
                    traceSettingsFileWriter.writeEndElement();

                    traceSettingsFileWriter.writeEndElement();
                    traceSettingsFileWriter.writeEndDocument();

                    // The stream writer is never closed; this flush pushes its buffered output
                    // into fileWriter before try-with-resources closes that.
                    traceSettingsFileWriter.flush();

                } catch (Exception e)
                {
                    TracePlugin.logError(e.getMessage(), e);
                }
            }
        }
    }
}
