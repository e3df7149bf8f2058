/*
 * Holds the performance-timer state of one debug session and one core, and keeps it in step with
 * the analysis service and with an XML settings file in the project. When the analysis service
 * becomes available, handleEvent stores the services and context, schedules a feature-support
 * check and attaches a timer event listener. loadTimers then asks for the timer count and each
 * timer's modes, builds TimerDetailsNode entries, and calls doLoad to lay stored settings over
 * them. doLoad and saveProjectSetting share saveSessionModelPath, which only getSettingFile sets,
 * so a save writes only after a load has resolved a project location. Views learn of state changes
 * through named property-change events fired via ObservableModel.
 */
package com.velrator.cdt.debug.perfanalysis.model;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerDetails.TimerType;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService.IAdmAnalysisContext;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService.IAdmAnalysisServiceAvailableEvent;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService.IAdmAnalysisServiceNotAvailableEvent;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisPlugin;
import com.velrator.cdt.debug.perfanalysis.job.CheckFeatureSupportedJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Observable model for one DSF session, identified by its session ID rather than by a held session
 * reference; services and context stay null until the analysis-service-available event arrives.
 */
@SuppressWarnings("restriction")
public class PerfAnalysisSessionModel extends ObservableModel
{    
    /**
     * RH850 Device name
     */
    public static final String RH850_DEVICE = "rh850"; //$NON-NLS-1$

    /*
     * Performance settings file constants
     */
    private static final String PERFANALYSIS_CONFIGS = "Configs"; //$NON-NLS-1$
    /**
     * Element and attribute names of the settings file: a Configs root holding versionXML, one
     * Config per core keyed by its Core attribute (each with a TimeUnit element and a
     * Timer_Settings list of Timer elements), and one EnablePerfAnalysis element carrying a Status
     * attribute.
     */
    private static final String PERFANALYSIS_CONFIG = "Config"; //$NON-NLS-1$
    private static final String PERFANALYSIS_CORE = "Core"; //$NON-NLS-1$
    private static final String PERFANALYSIS_TIME_UNIT = "TimeUnit"; //$NON-NLS-1$
    private static final String VERSION_XML = "versionXML";//$NON-NLS-1$
    /**
     * Written as the text of versionXML in new files; on save, a parsed file that has no
     * versionXML element at all is replaced by a new skeleton.
     */
    private static final String VERSION_PERFANALYSIS_SETTING = "1.1"; //$NON-NLS-1$
    /**
     * Used two ways: as an extension appended after the debug-hardware name for the primary file,
     * and as the plain file name of the project-level fallback.
     */
    private static final String PERFANALYSIS_SETTINGS_FILE_NAME = "PerfAnalysisSettings.xml"; //$NON-NLS-1$
    private static final String ENABLE_PERFANALYSIS = "EnablePerfAnalysis"; //$NON-NLS-1$
    private static final String STATUS = "Status"; //$NON-NLS-1$

    /**
     * Attributes written on each Timer element; Timer_Mode is read back with TimerType.valueOf, so
     * the string written for it must be the enum constant's name.
     */
    private static final String TIMER_SETTINGS = "Timer_Settings"; //$NON-NLS-1$
    private static final String TIMER = "Timer"; //$NON-NLS-1$
    private static final String TIMER_ID = "Timer_ID"; //$NON-NLS-1$
    private static final String TIMER_MODE = "Timer_Mode"; //$NON-NLS-1$
    private static final String TIMER_LINK_TIMER = "Link_Timer"; //$NON-NLS-1$
    private static final String TIMER_BREAK_ON_OVERFLOW = "Break_on_Overflow"; //$NON-NLS-1$
    private static final String TIMER_WRAP_ON_OVERFLOW = "Wrap_on_Overflow"; //$NON-NLS-1$
    private static final String TIMER_RUN_ONCE_ONLY = "Run_once_only"; //$NON-NLS-1$
    private static final String TIMER_RESET_BEFORE_RUN = "Reset_before_run"; //$NON-NLS-1$

    //Session model information.
    private final String sessionID;
    /**
     * Core key used both to pick the Config element in the file and as the core argument of the
     * timer queries; it is null until setCoreName is called.
     */
    private String coreName;
    private TimeUnit timeUnit;

    /**
     * Filled by loadTimers in the order the per-timer replies complete; getTimerSetting pairs the
     * N-th Timer element in the file with the N-th entry here.
     */
    private List<TimerDetailsNode> timers;
    /**
     * Set by the available-event handler; getSettingFile and getWorkSpacePath dereference it, so
     * doLoad depends on that event having arrived.
     */
    private IAdmAnalysisService analysisService;
    private IAdmTargetService targetService;
    private IAdmAnalysisContext analysisContext;
    /**
     * Hardware-specific settings path, set by getSettingFile whenever the project location
     * resolves, even when that file does not exist yet, so a later save can create it.
     */
    private String saveSessionModelPath;
    /**
     * Timer count from the last getPerformanceTimerCount reply; it bounds the per-timer mode
     * requests.
     */
    private int timerCount;
    private boolean isPerformanceAnalysisSupported; //default false
    private boolean isCoreColumnDisplayed;
    /**
     * Model-wide flag that getTimerSetting ORs with each linked timer it loads, so one linked
     * timer in the file is enough to turn it on.
     */
    private boolean linkTimers;
    /**
     * Set to true by getTimerSetting after stored timer settings have been processed; nothing in
     * this class sets it back to false.
     */
    private boolean modelChanged;
    /**
     * Created in the available-event handler and told to remove its eventpoint listener in the
     * not-available handler.
     */
    private TimerEventListener timerEventListener;
    private boolean perfAnalysisEnabled;
    private String unsupportReasonMessage;
    private IRunControl runControlService;
    /**
     * Starts as the standard total-time column label and switches to the alternative label when
     * the debug hardware name contains the RH850 device string.
     */
    private String totalColumnName;

    /**
     * Display units for timer values; each unit carries its localized label, a scale and a short
     * symbol.
     */
    public static enum TimeUnit
    {
        /**
         * Scope is the number of units in one second: 1e9 for nanoseconds, 1e3 for milliseconds,
         * and about 1/60 for minutes.
         */
        NANOSECONDS(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_UnitTime_Nanosecond, 1e9, "ns"), //$NON-NLS-1$
        MICROSECONDS(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_UnitTime_Microsecond,1e6, "us"), //$NON-NLS-1$
        MILLISECONDS(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_UnitTime_Millisecond,1e3, "ms"), //$NON-NLS-1$
        SECONDS(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_UnitTime_Second,1,"s"), //$NON-NLS-1$
        MINUTES(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_UnitTime_Minute,0.0166666666666666666,"m");//$NON-NLS-1$

        private String text;
        private double scope;
        private String symbol;

        private TimeUnit(String text, double scope, String symbol)
        {
            this.text = text;
            this.scope = scope;
            this.symbol = symbol;
        }

        public String getText()
        {
            return this.text;
        }

        public double getScope()
        {
            return scope;
        }

        public String getSymbol()
        {
            return symbol;
        }

        public static TimeUnit getDefault()
        {
            return NANOSECONDS;
        }

        /**
         * Matches the stored label against each unit's localized text, not against the constant
         * name; an unknown or absent label yields nanoseconds, so a label saved under another text
         * loads as the default.
         */
        public static TimeUnit getTimeUnit(String name)
        {
            TimeUnit[] timeUnits = TimeUnit.values();
            for (TimeUnit tu : timeUnits)
            {
                if (tu.getText().equals(name))
                    return tu;
            }
            return getDefault();
        }

    }

    /**
     * Only the session ID is kept; the session must be non-null here, and it is looked up again on
     * demand by getDSFSession.
     */
    public PerfAnalysisSessionModel(DsfSession session)
    {
        sessionID = session.getId();
        timeUnit = TimeUnit.getDefault();
        this.isPerformanceAnalysisSupported = false;
        timers = new ArrayList<TimerDetailsNode>();
        this.perfAnalysisEnabled = false;
        this.unsupportReasonMessage = ""; //$NON-NLS-1$
        this.totalColumnName = PerfAnalysisMessages.PerfAnalysisView_TotalTime_Column;
    }

    /**
     * @return the timeUnit
     */
    public TimeUnit getTimeUnit()
    {
        return timeUnit;
    }

    /**
     * @param timeUnit sets timeUnit
     */
    public void setTimeUnit(TimeUnit timeUnit)
    {
        // Fires only on an actual change; the null old value makes listeners reformat times with
        // the new unit.
        if (!this.timeUnit.equals(timeUnit))
        {
            this.timeUnit = timeUnit;
            //force refresh format time
            firePropertyChange("TIME_UNIT_CHANGED", null, timeUnit); //$NON-NLS-1$
        }
    }
    
    /**
     * @return {@link ILaunchConfiguration}
     */
    public ILaunchConfiguration getLaunchConfiguration()
    {
        ILaunch launch = getLaunch();
        ILaunchConfiguration lauchConfiguration = null;
        if(launch != null)
        {
            lauchConfiguration = launch.getLaunchConfiguration();
        }
        return lauchConfiguration;
    }

    /**
     * @return {@link ILaunch}
     * */
    public ILaunch getLaunch()
    {
        // Each call looks the session up again by ID, so this returns null once the session is no
        // longer registered.
        if( getDSFSession() != null)
        {
            return getDSFSession().getModelAdapter(ILaunch.class);
        }
        return null;
    }
    
    /**
     * Reads the CDT project attribute from the launch configuration; a missing attribute or a
     * CoreException (which is logged) leaves the result as an empty string.
     */
    private String getProjectName(ILaunchConfiguration  launchConfig) {
        String projectName = ""; //$NON-NLS-1$
        if (launchConfig != null ) {
            try {
                projectName = launchConfig.getAttribute( "org.eclipse.cdt.launch.PROJECT_ATTR", projectName); //$NON-NLS-1$
            } catch (CoreException e) {
                PerfAnalysisPlugin.logError( e.getMessage(), e);
            }
        }
        return projectName;
    }

    
    /**
     * @return projectName of {@link ILaunchConfiguration}
     */
    public String getProjectName()
    {
        // Returns an empty string when there is no session, no launch or no launch configuration,
        // so callers test for emptiness rather than null.
        String prjName = ""; //$NON-NLS-1$
        if ( getDSFSession() != null) 
        {
            ILaunchConfiguration lauchConfiguration = getLaunchConfiguration();
            if (lauchConfiguration != null) 
            {
                prjName = getProjectName(lauchConfiguration);
            }
        }
        return prjName;
    }

    
    /**
     * @return the projectPath of this active documents
     */
    private IPath getProjectLocation()
    {
        // Resolves the project's preference-scope location through ProjectScope; an empty project
        // name or any exception (which is logged) yields null, which makes getSettingFile return
        // null too.
        IPath path = null;
        try
        {
            String prjName = getProjectName ();
            if( !prjName.isEmpty())
            {
                path = new ProjectScope(ResourcesPlugin.getWorkspace().getRoot().getProject(prjName)).getLocation();
            }
        }
        catch (Exception e)
        {
            PerfAnalysisPlugin.logError(e.getMessage(), e);
        }
        return path;
    }
    
    
    /**
     * @return the setting file
     */
    private File getSettingFile()
    {
        // Looks for the hardware-specific file first, then the project-level one; for example,
        // hardware reported as "HW" gives <location>/HW.PerfAnalysisSettings.xml and falls back to
        // <location>/PerfAnalysisSettings.xml, and null is returned when neither exists.
        IPath path = getProjectLocation();
        if (path != null)
        {
                // Stores the hardware-specific path as the save target before checking existence,
                // so saving always writes there even when loading used the fallback file.
                saveSessionModelPath = path.addTrailingSeparator().append( analysisService.getDebugHardware( analysisContext)).addFileExtension(PERFANALYSIS_SETTINGS_FILE_NAME).toOSString();
                File file = new File(saveSessionModelPath);

                if (!file.exists())
                {
                    file = new File(path.addTrailingSeparator().append(PERFANALYSIS_SETTINGS_FILE_NAME).toOSString());               
                    if (!file.exists())
                    {
                        return null;
                    }
           }
            return file;
        }
        return null;
    }
    
    /**
     * @return the plug-in working location of the project for the debug hardware
     */
    private IPath getWorkSpacePath()
    {
        // Builds the plug-in's per-project working location followed by the debug-hardware name;
        // TimerSettingsModel receives this path for loading from the workspace.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject( getProjectName());
        IPath filePath = project.getWorkingLocation("com.velrator.cdt.debug.perfanalysis"); //$NON-NLS-1$
        if (filePath != null)
        {
            return filePath.addTrailingSeparator().append( analysisService.getDebugHardware( analysisContext));
        }
       return null;
    }

    public void doLoad()
    {
        // Created before the file check because both branches may call loadFromWorkspace on it:
        // here when there is no file, and in getTimerSetting when the Config holds no Timer
        // elements.
        TimerSettingsModel timerSettingsModel = new TimerSettingsModel(getWorkSpacePath(), this);
        
        // Calling getSettingFile also fixes saveSessionModelPath for the later save in
        // saveProjectSetting.
        File xmlFile = getSettingFile();
        if (xmlFile != null)
        {
            try
            {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                docBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
                docBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, ""); //$NON-NLS-1$
                DocumentBuilder documentBuilder = docBuilderFactory.newDocumentBuilder();
                Document doc = documentBuilder.parse(xmlFile);

                // Goes through the setter, so a stored enable state that differs from the current
                // one also sends the new state to ADM and fires PERF_ANALYSIS_ENABLED.
                setPerfAnalysisEnabled( getNodeEnablePerfAnalysis( doc));

                NodeList nodeList = doc.getElementsByTagName(PERFANALYSIS_CONFIG);
                if (nodeList != null)
                {
                    // Only the Config whose Core attribute equals coreName is applied; if none
                    // matches, the time unit and timers stay unchanged and no remap is fired.
                    Element coreConfig = getCoreConfig(nodeList, coreName);
                    if (coreConfig != null)
                    {
                        // Assigned directly rather than through setTimeUnit, so the
                        // TIME_UNIT_CHANGED event comes from remapWithView just after.
                        timeUnit = getTimeUnitSetting(coreConfig);
                        getTimerSetting(coreConfig, timerSettingsModel);
                        remapWithView();
                    }
                }
            } catch (Exception e)
            {
                // Any parse or apply failure is only logged; settings applied before the failure
                // stay in the model.
                PerfAnalysisPlugin.logError( e.getMessage(), e);
            } 
        } else {
            timerSettingsModel.loadFromWorkspace();
        }
    }
    
    
    /**
     * Save project setting
     */
    public void saveProjectSetting()
    {
        // Nothing is written until doLoad has resolved a project location, because only
        // getSettingFile sets this path.
        if ( saveSessionModelPath != null)
        {
            try
            {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
                dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, ""); //$NON-NLS-1$
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, ""); //$NON-NLS-1$
                transformerFactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
                
                Transformer trans = transformerFactory.newTransformer();
                trans.setOutputProperty(OutputKeys.INDENT, "yes");//$NON-NLS-1$
                trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$

                Document doc = null;
                File xmlFile = new File(saveSessionModelPath);
                // An existing file is edited in place so Config elements of other cores survive;
                // only this core's Config and the enable element are replaced.
                if (xmlFile.exists())
                {
                    doc = dBuilder.parse(xmlFile);
                    
                    // Remove the old configure node
                    NodeList configNodes = doc.getElementsByTagName(PERFANALYSIS_CONFIG);
                    // getCoreConfig returns the last matching Config, so only that one is removed
                    // if several share this core name.
                    removeOldConfigNode(doc, configNodes);
                    
                    // Remove the old enable node
                    NodeList enableNodes = doc.getElementsByTagName( ENABLE_PERFANALYSIS);
                    // Only the first EnablePerfAnalysis element is removed; a fresh one is
                    // appended after the new Config below.
                    removeOldEnableNode(doc, enableNodes);

                    // Remove the empty line in elements 
                    NodeList configsNodes = doc.getElementsByTagName(PERFANALYSIS_CONFIGS);
                    if (configsNodes != null)
                    {
                        // Assumes the first Configs element is the root that the new nodes are
                        // appended to.
                        Element e = ((Element) configsNodes.item(0));
                        // Strips whitespace text between the kept elements so the indenting
                        // transformer does not pile up blank lines on each save.
                        removeEmptyLineInElement(e);
                    }                    
                    
                } else {      // The setting file doesn't exist
                    
                    doc = createPerfAnalysisSettingXMLFormat( dBuilder);
                }
                
                // A document without versionXML, whether parsed or unreadable as the expected
                // format, is replaced by a new skeleton, so any Config elements it held are not
                // written back.
                if ( doc.getElementsByTagName(VERSION_XML).getLength() == 0)
                {
                    doc = createPerfAnalysisSettingXMLFormat(dBuilder);
                }
                
                // The new Config is built from the current time unit and timers, tagged with
                // coreName and appended to the root, which is the document's first child.
                Element newCoreConfig = (Element) getNodeXML(doc);
                newCoreConfig.setAttribute( PERFANALYSIS_CORE, coreName);
                doc.getFirstChild().appendChild( newCoreConfig);
                // Save status of enable/disable PerfAnalysis
                doc.getFirstChild().appendChild( (Element) createNodeEnablePerfAnalysis( doc, perfAnalysisEnabled));

                // Overwrites the file at saveSessionModelPath; errors from parsing, building or
                // writing are logged and leave the file as it was on disk up to that point.
                DOMSource source = new DOMSource(doc);
                StreamResult file = new StreamResult(new File( saveSessionModelPath));

                // This replaces the earlier value of 4, so the written file is indented by two
                // spaces.
                trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
                trans.transform(source, file);
            }catch (Exception e)
            {   
                PerfAnalysisPlugin.logError(e.getMessage(), e);
            }
        }
    }

    /**
     * Looks up this core's Config with the same last-match rule as loading, and detaches it from
     * the root element.
     */
    private void removeOldConfigNode(Document doc, NodeList configNodes)
    {
        Element coreConfig = getCoreConfig(configNodes, this.coreName);
        if( coreConfig != null)
        {
            doc.getFirstChild().removeChild(coreConfig);
        }
    }

    /**
     * Assumes the enable element is a direct child of the root, as the save step writes it;
     * removeChild needs that parent relation.
     */
    private void removeOldEnableNode(Document doc, NodeList enableNodes)
    {
        if( enableNodes.getLength() > 0)
        {
            doc.getFirstChild().removeChild( enableNodes.item(0));
        }
    }

    /**
     * The Configs root is appended before versionXML so that getFirstChild returns the root for
     * the later appends.
     */
    private Document createPerfAnalysisSettingXMLFormat(DocumentBuilder dBuilder)
    {
        Document doc = dBuilder.newDocument();
        
        Element versionXml = doc.createElement(VERSION_XML);
        versionXml.setTextContent(VERSION_PERFANALYSIS_SETTING);
        Element rootConfig = doc.createElement(PERFANALYSIS_CONFIGS);
        doc.appendChild(rootConfig);
        doc.getFirstChild().appendChild(versionXml);
        return doc;
    }
    
    /**
     * Get Node XML value
     * @param doc The document
     * @return the node value
     */
    private Node getNodeXML(Document doc)
    {
        // Layout of one core's Config: a TimeUnit element first, then a Timer_Settings element
        // holding one Timer per model timer.
        Element config;        
        //Create the elements config
        config = doc.createElement(PERFANALYSIS_CONFIG);
        
        //Create the elements time unit
        config.appendChild( getNodeTimeUnitPerfAnalysis( doc));         
        
        //Create the elements timer settings
        getNodeTimerSettingsPerfAnalysis(config, doc);
        
        return config;
    }
    
    /**
     * Get Node TimeUnit
     * @param doc The document
     * @return The Node
     */
    private Node getNodeTimeUnitPerfAnalysis(Document doc)
    {
        Element timeUnitElement = doc.createElement( PERFANALYSIS_TIME_UNIT);
        // Stores the unit's localized display text, which TimeUnit.getTimeUnit matches on when
        // loading.
        timeUnitElement.setAttribute( PERFANALYSIS_TIME_UNIT, timeUnit.getText());
        return timeUnitElement;
    }
    
    /**
     * Get Node setting timers
     * @param config The node
     * @param doc The document
     */
    private void getNodeTimerSettingsPerfAnalysis(Element config, Document doc)
    {
        // Timers are written in list order, which is the order getTimerSetting relies on to pair
        // them back by position.
        Element timerSettingElement = doc.createElement( TIMER_SETTINGS);
        
        //Create the elements timer
        for( TimerDetailsNode timer : timers)
        {
            Element timerElement = doc.createElement( TIMER);
            
            ITimerDetails timerDetails = timer.getTimerDetails();
            
            Attr attrTimerID = doc.createAttribute( TIMER_ID);
            attrTimerID.setValue( timerDetails.getTimerID());            
            timerElement.setAttributeNode( attrTimerID);
            
            Attr attrTimerMode = doc.createAttribute( TIMER_MODE);
            // Written via toString and read back via TimerType.valueOf, so the two must agree on
            // the constant name.
            attrTimerMode.setValue( timerDetails.getTimerType().toString());
            timerElement.setAttributeNode( attrTimerMode);
            
            Attr attrLinkTimer = doc.createAttribute( TIMER_LINK_TIMER);
            attrLinkTimer.setValue( Boolean.toString( timerDetails.isLinkTimer()));
            timerElement.setAttributeNode( attrLinkTimer);
            
            Attr attrBreakOnOverflow = doc.createAttribute( TIMER_BREAK_ON_OVERFLOW);
            attrBreakOnOverflow.setValue( Boolean.toString( timerDetails.isBrkOnOFlow()));
            timerElement.setAttributeNode( attrBreakOnOverflow);
            
            Attr attrWrapOnOverflow = doc.createAttribute( TIMER_WRAP_ON_OVERFLOW);
            attrWrapOnOverflow.setValue( Boolean.toString( timerDetails.isWrpOnOFlow()));
            timerElement.setAttributeNode( attrWrapOnOverflow);
            
            Attr attrRunOnceOnly = doc.createAttribute( TIMER_RUN_ONCE_ONLY);
            attrRunOnceOnly.setValue( Boolean.toString( timerDetails.isRunOnceOnly()));
            timerElement.setAttributeNode( attrRunOnceOnly);
            
            Attr attrResetBeforeRun = doc.createAttribute( TIMER_RESET_BEFORE_RUN);
            // The reset flag comes from the node, not from the timer details as the other flags
            // do.
            attrResetBeforeRun.setValue( Boolean.toString( timer.isResetBeforeRun()));
            timerElement.setAttributeNode( attrResetBeforeRun);
            
            timerSettingElement.appendChild( timerElement);   
        }
                
        config.appendChild( timerSettingElement);
    }
    
    /**
     * Get {@link Node} element  PERFANALYSIS_CONFIG
     * @param nodeList
     * @param coreName
     * @return the last config element of the given core, or null
     */
    private Element getCoreConfig(NodeList nodeList, String coreName)
    {
        // Scans every element in the list and keeps overwriting the match, so the last Config with
        // this core name wins; a null coreName never matches.
        Element coreConfig = null;
        for( int i=0; i<nodeList.getLength(); i++)
        {
            Node n = nodeList.item( i);
            if ( n.getNodeType() == Node.ELEMENT_NODE)
            {
                Element config = (Element) nodeList.item(i);                    
                if (config.getAttribute( PERFANALYSIS_CORE) != null && config.getAttribute( PERFANALYSIS_CORE).equals(coreName))
                {
                    coreConfig = config;
                }
            }
        }
        return coreConfig;
    }
    
    /**
     * Get time unit setting from coreConfig
     * @param element the core config element
     * @return the stored time unit, or the default one
     */
    private TimeUnit getTimeUnitSetting(Element element)
    {
        // Uses the first TimeUnit descendant; a Config without one falls back to the default unit.
        NodeList nodeList = element.getElementsByTagName( PERFANALYSIS_TIME_UNIT);
        if( nodeList.getLength() > 0)
        {
            Element e = (Element) nodeList.item(0);
            return TimeUnit.getTimeUnit( e.getAttribute( PERFANALYSIS_TIME_UNIT));
        }
        return TimeUnit.getDefault();
    }
    
    /**
     * Get timer settings from coreConfig
     * @param element the core config element
     * @param timerSettingsModel used when no timer is stored
     */
    private void getTimerSetting(Element element, TimerSettingsModel timerSettingsModel)
    {
        // Matches only elements named exactly Timer, not the Timer_Settings wrapper.
        NodeList nodeList = element.getElementsByTagName( TIMER);
        if( nodeList.getLength() > 0)
        {
            for (int timerIndex = 0; timerIndex < nodeList.getLength(); timerIndex++)
            {
                Node timerXMLNode = nodeList.item( timerIndex);
                
                // Find timer node is mapping with element
                Element eElement = (Element) timerXMLNode;
                
                // Pairs XML and model timers by position, and applies the stored values only when
                // their timer IDs agree; a mismatched pair is skipped.
                TimerDetailsNode timerNode = timers.get( timerIndex);
    
                if (timerNode.getTimerDetails().getTimerID()
                                .equals(eElement.getAttribute(TIMER_ID)))
                {
    
                    // Timers fixed to PERF_RUN_BREAK by loadTimers keep that type; any other timer
                    // takes the stored mode.
                    if (!TimerType.PERF_RUN_BREAK.equals(timerNode.getTimerDetails()
                                    .getTimerType()))
                    {
                        timerNode.getTimerDetails().setTimerType(
                                        TimerType.valueOf(eElement.getAttribute(TIMER_MODE)));
                    }
    
                    if( timerNode.getTimerDetails().isLinkTimerSup()) {
                        boolean usingLinkTimer = Boolean.parseBoolean((eElement.getAttribute(
                                        TIMER_LINK_TIMER)));
                        timerNode.getTimerDetails().setLinkTimer( usingLinkTimer );
                        // ORs into the model-wide flag, so a link flag already set by an earlier
                        // timer is never cleared here.
                        setLinkTimers(
                                        usingLinkTimer || isLinkTimers());
                    }
    
                    // Break, wrap and run-once flags are applied only where the timer reports
                    // support; any stored text other than "true", ignoring case, becomes false.
                    if( timerNode.getTimerDetails().isBrkOnOFlowSup())
                    {
                        timerNode.getTimerDetails().setBrkOnOFlow(Boolean.valueOf(eElement.getAttribute(
                                        TIMER_BREAK_ON_OVERFLOW)));
                    }
    
                    if( timerNode.getTimerDetails().isWrpOnOFlowSup())
                    {
                        timerNode.getTimerDetails()
                                        .setWrpOnOFlow(Boolean.valueOf(eElement.getAttribute(
                                                        TIMER_WRAP_ON_OVERFLOW)));
                    }
    
                    if( timerNode.getTimerDetails().isRunOnceSup())
                    {
                        timerNode.getTimerDetails()
                                        .setRunOnceOnly(Boolean.valueOf(eElement.getAttribute(
                                                        TIMER_RUN_ONCE_ONLY)));
                    }
    
                    // Checked after the mode has been updated, so a timer whose stored mode is
                    // PERF_RUN_BREAK does not take the reset flag.
                    if (!TimerType.PERF_RUN_BREAK.equals(
                                    timerNode.getTimerDetails().getTimerType()))
                    {
                        timerNode.setResetBeforeRun(Boolean.valueOf(eElement.getAttribute(
                                        TIMER_RESET_BEFORE_RUN)));
                    }
    
                }
    
            }
        } else {
            // With no stored timers for this core, timer settings come from the workspace model
            // instead.
            timerSettingsModel.loadFromWorkspace();
        }
        // Set on both branches, including when no pair of timer IDs matched.
        setModelChanged( true);
    }
    
    /**
     * Remove empty line within element
     * @param element
     */
    private void removeEmptyLineInElement(Element element)
    {
        // The position advances only when a node is kept, because removing a child shifts the
        // following ones down into the same index.
        for (int position = 0;element.getChildNodes().getLength() > position;)
        {
            Node node = element.getChildNodes().item(position);
            
            // In DOM only element nodes return an attribute map, so this removes text, comment and
            // similar children and keeps the elements.
            if (node != null && node.getAttributes() == null)
            {
                element.removeChild(node);
            } else {
                position ++;                    
            }
        }        
    }
    
    public void remapWithView()
    {
        // Re-announces the whole current state with null old values so a view can resynchronise
        // after a load.
        firePropertyChange("TIME_UNIT_CHANGED", null, timeUnit); //$NON-NLS-1$
        firePropertyChange("SESSION_SUPPORTED_CHANGED", null, isPerformanceAnalysisSupported); //$NON-NLS-1$
        firePropertyChange( "DISPLAY_CORE_COLUMN", null, isCoreColumnDisplayed); //$NON-NLS-1$
        firePropertyChange( "PERF_ANALYSIS_ENABLED", null, perfAnalysisEnabled); //$NON-NLS-1$
        firePropertyChange( "CHANGE_TOTAL_COLUMN_NAME", null, totalColumnName); //$NON-NLS-1$
    }
    
    @DsfServiceEventHandler
    public void handleEvent(IAdmAnalysisServiceAvailableEvent event)
    {
        // Stores the analysis context first; the other methods pass it to every analysis-service
        // call.
        analysisContext = event.getContext();
        // service tracker
        DsfServicesTracker servicesTracker = new DsfServicesTracker(
                        PerfAnalysisPlugin.getBundleContext(), sessionID);

        analysisService = servicesTracker.getService(IAdmAnalysisService.class);
        // The hardware name must contain the lowercase RH850 string for the alternative
        // total-column label to be used.
        if (analysisService.getDebugHardware(analysisContext).contains(RH850_DEVICE))
        {
            //Update value when is RH850
            totalColumnName = PerfAnalysisMessages.PerfAnalysisView_TotalNewTime_Column;
        }

        targetService = servicesTracker.getService(IAdmTargetService.class);
        // get run control service
        runControlService = servicesTracker.getService( IRunControl.class);        
        // The tracker is disposed once the three services have been fetched; the model keeps its
        // own references to them.
        servicesTracker.dispose();
        // Check Performance Analysis feature supported
        CheckFeatureSupportedJob checkFeatureSupportedJob = new CheckFeatureSupportedJob(this);
        // The support check runs as a short-priority job that receives this model and is scheduled
        // after the service fields have been set.
        checkFeatureSupportedJob.setPriority(Job.SHORT);
        checkFeatureSupportedJob.schedule();
        
        // Add event listener
        timerEventListener = new TimerEventListener( this);
    }
    
    @DsfServiceEventHandler
    public void handleEvent(IAdmAnalysisServiceNotAvailableEvent event)
    {
        //save project settings when session stopped
        saveProjectSetting();
        // Saving happens before the listener is removed; this handler expects the available event
        // to have created the listener.
        timerEventListener.removeEventpointListener();
    }

    public String getCoreName()
    {
        return coreName;
    }

    public void setCoreName(String coreName)
    {
        this.coreName = coreName;
    }

    public List<TimerDetailsNode> getTimers()
    {
        // Returns a copy, so callers cannot change the list itself, although the TimerDetailsNode
        // objects in it are shared.
        return new ArrayList<TimerDetailsNode>(this.timers);
    }

    public void addTimers(TimerDetailsNode timerDetailsNode)
    {
        this.timers.add( timerDetailsNode);
    }

    public boolean isLinkTimers()
    {
        return linkTimers;
    }

    public void setLinkTimers(boolean linkTimers)
    {
        this.linkTimers = linkTimers;
    }

    /**
     * {@code true} if performance setting has been changed
     * @return {@code true} if performance setting has been changed
     */
    public boolean isModelChanged()
    {
        return modelChanged;
    }

    public void setModelChanged(boolean modelChanged)
    {
        this.modelChanged = modelChanged;
    }

    /**
     * @return the first timer that supports link timers, or null
     */
    public TimerDetailsNode getLinkableTimer()
    {
        // Returns the first timer in list order whose details report link-timer support, or null
        // when none do.
        Iterator<TimerDetailsNode> iterator = timers.iterator();
        while (iterator.hasNext())
        {
            TimerDetailsNode timer = iterator.next();
            if (timer.getTimerDetails().isLinkTimerSup())
            {
                return timer;
            }
        }
        return null;
    }

    public void clearTimers()
    {
        this.timers.clear();
    }

    public IAdmAnalysisService getAnalysisService()
    {
        return analysisService;
    }

    public IAdmAnalysisContext getAnalysisContext()
    {
        return analysisContext;
    }

    public IAdmTargetService getTargetService()
    {
        return targetService;
    }

    /**
     * To get running service for the model
     * @return {@link IRunControl}
     */
    public IRunControl getRunControlService()
    {
        return runControlService;
    }

    /**
     * @return the sessionID of this session model
     */
    public String getSessionID()
    {
        return sessionID;
    }

    /**
     * @return the DSFSession of this session model
     */
    public DsfSession getDSFSession()
    {
        // A fresh lookup on each call; it returns null after the session has ended.
        return DsfSession.getSession( this.sessionID);
    }

    /**
     * loading timers from adm attach target
     */
    public synchronized void loadTimers()
    {
        // Returns at once when timers are already loaded, so repeated calls do not add duplicates;
        // clearTimers must be called first to reload.
        if ( !getTimers().isEmpty()){
            return;
        }
        
        // Call API IAdmAnalysisService#getPerformanceTimerCount
        this.analysisService.getPerformanceTimerCount(analysisContext, coreName, 
                new DataRequestMonitor<Integer>(ImmediateExecutor.getInstance(), null)
                {
                    @Override
                    public void handleCompleted()
                    {
                        // Get number of Timers; a failed request brings none
                        if (getData() == null) {
                            return;
                        }
                        // A failed count request brings no data and ends the load there, with no
                        // timers, no doLoad and no UPDATED_TIMER event.
                        int nTimers = this.getData().intValue();
                        timerCount = nTimers;
                        
                        
                        // Call API again IAdmAnalysisService#getPerformanceTimerModes
                        int timerIndex = 0;                        
                        // Fires UPDATED_TIMER once all per-timer replies have called done, after
                        // the expected count has been set below.
                        CountingRequestMonitor crm = new CountingRequestMonitor(ImmediateExecutor.getInstance(), null)
                        {
                            @Override
                            public void handleCompleted()
                            {
                                firePropertyChange( "UPDATED_TIMER", null, timers); //$NON-NLS-1$
                            }
                        };
                        
                        // Issues one mode request per timer index from zero to timerCount minus
                        // one; each reply adds its node and calls done.
                        for (timerIndex = 0; timerIndex < timerCount; timerIndex++)
                        {
                            // Call API IAdmAnalysisService#getPerformanceTimerModes
                            analysisService.getPerformanceTimerModes( analysisContext, coreName, timerIndex,
                                            new DataRequestMonitor<ITimerDetails>(ImmediateExecutor.getInstance(), null)
                            {
                                @Override
                                public void handleCompleted()
                                {
                                    ITimerDetails timerDetails = getData();
                                    // A failed request brings no timer, but is still counted
                                    if (timerDetails == null) {
                                        crm.done();
                                        return;
                                    }
                                    
                                    // Wrap a TimerDetails model around data returned
                                    TimerDetailsNode timerDetailsNode = new TimerDetailsNode(
                                                    timerDetails.getTimerNo(), timerDetails, 0);
                                    
                                    // Timers that support several modes start PERF_OFF;
                                    // single-mode timers are fixed to PERF_RUN_BREAK, which
                                    // getTimerSetting then leaves unchanged.
                                    if (timerDetails.isMultipleTimerModesSup()){
                                        timerDetails.setTimerType(TimerType.PERF_OFF);   
                                    } else {
                                        timerDetails.setTimerType(TimerType.PERF_RUN_BREAK);
                                    }
                                    // Add to model
                                    addTimers(timerDetailsNode);
                                    // Called on both the success and failure paths so the counting
                                    // monitor can still reach its target.
                                    crm.done();
                                }
                            });
                        
                        }
                       //To load timer settings
                       doLoad();
                       // After the loop timerIndex equals timerCount; for example 4 timers set a
                       // done count of 4, matching the four replies.
                       crm.setDoneCount(timerIndex);
                    }
                });
    }
    
     
    /**
     * To check project support for performance analysis
     * @return <code>true</code> if support
     */    
    public boolean isPerfAnalysisSupported()
    {
        return this.isPerformanceAnalysisSupported;
    }    
    
    /**
     * To set project support status for performance analysis
     * @param isSupported
     */    
    public void setPerfAnalysisSupported(boolean isSupported)
    {
        // The old value is passed so that listeners see a real transition; the enabled state is
        // re-announced as well, since its display depends on support.
        boolean oldValue = this.isPerformanceAnalysisSupported;
        this.isPerformanceAnalysisSupported = isSupported;
        //update Value for this debug session                
        firePropertyChange( "SESSION_SUPPORTED_CHANGED", oldValue, isSupported); //$NON-NLS-1$
        firePropertyChange( "PERF_ANALYSIS_ENABLED", null, perfAnalysisEnabled); //$NON-NLS-1$
    }

    /**
     * To set Core column is displayed
     * @param isDisplayed
     */    
    public void displayCoreColumn(boolean isDisplayed)
    {
        // Fires only when the displayed state actually changes.
        if ((isDisplayed != this.isCoreColumnDisplayed))
        {
            this.isCoreColumnDisplayed = isDisplayed;        
            firePropertyChange( "DISPLAY_CORE_COLUMN", null, isDisplayed); //$NON-NLS-1$
        }
    }
    
    /**
     * @param timerID the ID of the timer that need to determine
     * @return true if timer is not PERF_OFF
     */
    public boolean isTimerEnabled(String timerID)
    {
        // True only when a timer with this ID exists and its type is not PERF_OFF; an unknown ID
        // returns false.
        for (TimerDetailsNode timerDetailsNode : timers){
            if (timerID.equals(timerDetailsNode.getTimerDetails().getTimerID()) && 
                            timerDetailsNode.getTimerDetails().getTimerType() != TimerType.PERF_OFF){
                return true;                
            }
        }
        return false;
    }

    public boolean isPerfAnalysisEnabled()
    {
        return perfAnalysisEnabled;
    }
    
    /**
     * Enable or disable PerfAnalysis and notify ADM when the state changes
     * @param enabled
     */
    public void setPerfAnalysisEnabled( boolean enabled)
    {
        // Does nothing when the state is unchanged; otherwise ADM is told before listeners are
        // notified.
        if( perfAnalysisEnabled != enabled)
        {
            this.perfAnalysisEnabled = enabled;
            
            // Notify ADM of the new state
            sendPerfAnalysisEnableMessageToADM( this.perfAnalysisEnabled);
            
            firePropertyChange( "PERF_ANALYSIS_ENABLED", null, perfAnalysisEnabled); //$NON-NLS-1$
        }
    }
    
    private Node createNodeEnablePerfAnalysis( Document doc, boolean enabled)
    {
        Element enablePerfAnalysis = doc.createElement( ENABLE_PERFANALYSIS);
        enablePerfAnalysis.setAttribute( STATUS, Boolean.toString( enabled));
        return enablePerfAnalysis;
    }
    
    private boolean getNodeEnablePerfAnalysis(final Document doc)
    {
        NodeList nodeList = doc.getElementsByTagName( ENABLE_PERFANALYSIS);
        if( nodeList.getLength() > 0)
        {
            Element ele = (Element)nodeList.item( 0);
            return Boolean.parseBoolean( ele.getAttribute( STATUS));            
        }
        
        return false;
    }
    
    /**
     * Send message to ADM when PerfAnalysis enable/disable
     * @param perfAnalysisEnabled
     */
    public void sendPerfAnalysisEnableMessageToADM( final boolean perfAnalysisEnabled)
    {
        // Skipped while the analysis service is unset, so a state set before the available event
        // is not sent to ADM.
        if( analysisService != null)
        {
            // Send message to ADM when the analysis service is available
            RequestMonitor rm = new RequestMonitor( ImmediateExecutor.getInstance(), null) {
                @Override
                protected void handleError()
                {
                    PerfAnalysisPlugin.logError(getStatus().getMessage() + " calling target.perfAnalysisEnable()", null); //$NON-NLS-1$
                }
            };
            
            // Errors are only logged by the monitor; the local enabled flag has already changed
            // and is not rolled back.
            analysisService.setPerformanceAnalysisEnabled(analysisContext, perfAnalysisEnabled, rm);
        }        
    }

    public String getUnsupportReasonMessage()
    {
        return unsupportReasonMessage;
    }
    
    public void setUnsupportReasonMessage( String unSupportMessage)
    {
        // Fires with the old message, so listeners are notified only when the text differs.
        String oldMessage = this.unsupportReasonMessage;
        this.unsupportReasonMessage  = unSupportMessage;
        firePropertyChange( "PERF_UNSUPPORTED_MESSAGE_CHANGED", oldMessage, unSupportMessage); //$NON-NLS-1$
    }
}
