package com.velrator.cdt.debug.coverage.model;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.CoverageUtils;
import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.job.CoverageFeatureSupportJob;
import com.velrator.cdt.debug.coverage.job.CoverageInitializeJob;
import com.velrator.cdt.debug.coverage.job.FileLoadWorkspaceJob;
import com.velrator.cdt.debug.coverage.job.GetCoverageBinaryJob;
import com.velrator.cdt.debug.coverage.job.JobMutexRule;
import com.velrator.cdt.debug.coverage.job.LoadSessionModelJob;
import com.velrator.cdt.debug.coverage.job.SaveSessionModelJob;
import com.velrator.cdt.debug.coverage.parsing.LineCoverageParser;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetTargetMaxAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetTargetMaxAddressInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

public class CoverageSessionModel extends ObservableModel {

    // The session ID for the the model
    private final String                       sessionID;
    // Indicates if coverage is supported for the current session
    private boolean                            supported;
    // Indicates if coverage is enabled for the current session
    private boolean                            enabled;
    // Indicates if coverage is suspended
    private boolean                            suspended;
    // Indicates if coverage data is loaded from the saved project
    private boolean                            dataLoaded;
    // The root of the current source coverage model for the session
    private CoverageModel                      sourceCoverageRoot;
    // The root of the variable coverage model for the current session
    private CoverageModel                      variableCoverageRoot;
    // Variable coverage is supported or not
    private boolean                            isDataVarCoverageSupported;
    // Is acquisition mode supported or not
    private boolean                            isAcquisitionModeSupported;
    // Indicates if a new bind is pending for data arrival
    private boolean                            isPending;
    // Acquisition mode is changed or not
    private boolean                            acquisitionModeChanged;
    // Default value of acquisition mode
    private CoverageModel.CoverageAcquisitionMode acquisitionMode = CoverageModel.CoverageAcquisitionMode.COV_CPU_PRIORITY;
    // Is fixed range supported or not for setting ranges
    private boolean                            isFixedRangeSupported;
    // Coverage range or file is changed or not
    private boolean                            rangeOrFileChanged;
    // Coverage model get support information from STARTUP or User
    private boolean                            isCheckedSupportInformation;
    // Coverage model need to load variable due to the reloading binary data
    private boolean                            isDataVariableObsoleted;
    // Map store addresses and its status.
    private Map<BigInteger, Boolean>           autoAddressRangeStatusMap;
    private Map<String, String>                addressAndFunctionMap;
    // Coverage service reference
    private IAdmAnalysisService                coverageService;
    private IAdmAnalysisService.IAdmAnalysisContext coverageContext;
    // ADM target service for this session
    private IAdmTargetService                  admTargetService;
    private CoverageInitializeJob              coverageInitializeJob;
    // connectedTargetMaxAddress is the highest address that can be accessed by
    // the target
    private String                             connectedTargetMaxAddress;
    private JobMutexRule                       accessDataVariableRule;
    //Core name of current session
    private String                             coreName;
    private IDMContext                         dataModelContext;
    // Unsupport reason message that is retrieved
    private String unsupportReasonMessage;

    /**
     * Constructor
     */
    public CoverageSessionModel(String sessionID) {
        super();
        this.sessionID = sessionID;
        supported = false;
        enabled = false;
        // A new session starts suspended, so range and file updates are shown until the first
        // resume.
        suspended = true;
        isDataVarCoverageSupported = false;
        isAcquisitionModeSupported = false;
        acquisitionModeChanged = false;
        isFixedRangeSupported = false;
        rangeOrFileChanged = false;
        // Starts obsolete so the first variable load reads the ELF file.
        isDataVariableObsoleted = true;

        sourceCoverageRoot = new CoverageModel();
        variableCoverageRoot = new CoverageModel();
        isCheckedSupportInformation = false;
        // Insertion order is kept so the auto ranges are listed and sent in the order they were
        // first seen.
        autoAddressRangeStatusMap  = new LinkedHashMap<BigInteger, Boolean>();
        accessDataVariableRule = new JobMutexRule();
        addressAndFunctionMap = new HashMap<>();
        unsupportReasonMessage = ""; //$NON-NLS-1$
    }

    /**
     * Get core name of session
     * @return core name
     */
    public String getCoreName() {
        return coreName;
    }

    /**
     * Set core name of session
     * @param coreName core name to set
     */
    public void setCoreName(String coreName) {
        this.coreName = coreName;
    }

    /**
     * Indicates if coverage is supported for the current session
     *
     * @return true if supported, false otherwise
     */
    public boolean isCoverageSupported() {
        return supported;
    }

    /**
     * Set coverage support for the current session
     *
     * @param supported
     *            the supported to set
     */
    public void setCoverageSupported(boolean supported) {
        // The support check is recorded as done whatever the result. The saved model is loaded
        // before the flag is set, and that load runs asynchronously.
        isCheckedSupportInformation = true;
        if (supported) {
            doLoad();
        }
        this.supported = supported;
        // The old value is passed as the negation of the new one so listeners always see a change,
        // even when the value is set twice.
        firePropertyChange("COVERAGE_SUPPORTED", !supported, this.supported);
    }

    /**
     * Indicates if coverage is enabled for the current session
     *
     * @return enabled
     */
    public boolean isCoverageEnabled() {
        return enabled;
    }

    /**
     * Set coverage enabled for the current session
     *
     * @param enabled
     *            the enabled to set
     */
    public void setCoverageEnabled(boolean enabled) {
        this.enabled = enabled;
        // A null old value forces the event to fire even when the state has not changed.
        firePropertyChange("COVERAGE_ENABLED", null, enabled);

        // The event fires before the target is told and the data is fetched or cleared, so
        // listeners see the new flag first.
        updateCoverageEnable(enabled);
    }

    /**
     * Indicates if coverage is suspended
     *
     * @return suspended
     */
    public boolean isCoverageSuspended() {
        return suspended;
    }

    /**
     * Set coverage suspended
     *
     * @param suspended
     *            the suspended to set
     */
    protected void setCoverageSuspended(boolean suspended) {
        // Compare 2 values suspended and this.suspended
        boolean previousState = this.suspended;
        this.suspended = suspended;
        firePropertyChange("COVERAGE_SUSPENDED", previousState, this.suspended);
    }

    /**
     * Indicates the coverage data loaded
     *
     * @return data loaded
     */
    public boolean isCoverageDataLoaded() {
        return dataLoaded;
    }

    /**
     * Set data loaded from the saved coverage model
     *
     * @param dataLoaded
     *            the data loaded to set
     */
    public void setCoverageDataLoaded(boolean dataLoaded) {
        // Compare 2 values dataLoaded and this.dataLoaded
        boolean previousState = this.dataLoaded;
        this.dataLoaded = dataLoaded;
        firePropertyChange("COVERAGE_DATA_LOADED", previousState, this.dataLoaded);
    }

    /**
     * Returns the sourceCoverageRoot
     *
     * @return sourceCoverageRoot
     */
    public CoverageModel getSourceCoverageRoot() {
        return sourceCoverageRoot;
    }

    /**
     * Sets the source coverage root
     *
     * @param rootModel
     *            to set
     */
    public void setSourceCoverageRoot(CoverageModel rootModel) {
        this.sourceCoverageRoot = rootModel;
        firePropertyChange("SESSION_SOURCE_ROOT_CHANGED", null, rootModel);
    }

    /**
     * Returns the variableCoverageRoot
     *
     * @return variableCoverageRoot
     */
    public CoverageModel getVariableCoverageRoot() {
        return variableCoverageRoot;
    }

    /**
     * Set variable root for the project
     *
     * @param rootModel
     *            - Root of the model
     */
    public void setVariableCoverageRoot(CoverageModel rootModel) {
        this.variableCoverageRoot = rootModel;
        firePropertyChange("SESSION_VARIABLE_ROOT_CHANGED", null, rootModel);
    }

    /**
     * Indicates if coverage is supported for variables
     *
     * @return isDataVarCoverageSupported
     */
    public boolean isVariableCoverageSupported() {
        return isDataVarCoverageSupported;
    }

    /**
     * Sets whether variable coverage is supported by the target
     *
     * @param isDataVarCoverageSupported
     *            The isDataVarCoverageSupported to set
     */
    public void setVariableCoverageSupported(boolean isDataVarCoverageSupported) {
        this.isDataVarCoverageSupported = isDataVarCoverageSupported;
        // Redraw the variable model
        firePropertyChange("SESSION_VARIABLE_ROOT_CHANGED", null, variableCoverageRoot);
    }

    /**
     * Is acquisition mode supported or not
     *
     * @return the isAcquisitionModeSupported
     */
    public boolean isAcquisitionModeSupported() {
        return isAcquisitionModeSupported;
    }

    /**
     * Acquisition mode is supported or not
     *
     * @param isAcquisitionModeSupported the isAcquisitionModeSupported to set
     */
    public void setAcquisitionModeSupported(boolean isAcquisitionModeSupported) {
        this.isAcquisitionModeSupported = isAcquisitionModeSupported;
    }

    /**
     * Is acquisition changed or not
     *
     * @return acquisitionModeChanged
     */
    public boolean isAcquisitionModeChanged() {
        return acquisitionModeChanged;
    }

    /**
     * Acquisition mode is changed or not
     *
     * @param acquisitionModeChanged
     *            The acquisitionModeChanged to set
     */
    public void setAcquisitionModeChanged(boolean acquisitionModeChanged) {
        this.acquisitionModeChanged = acquisitionModeChanged;
    }

    /**
     * Get current coverage acquisition mode
     *
     * @return acquisitionMode
     */
    public CoverageModel.CoverageAcquisitionMode getCoverageAcquisitionMode() {
        return acquisitionMode;
    }

    /**
     * Set coverage acquisition mode for the current session
     *
     * @param acquisitionMode
     *            The acquisitionMode to set
     */
    public void setCoverageAcquisitionMode(CoverageModel.CoverageAcquisitionMode acquisitionMode) {
        // The changed flag is set only on a real change and stays set until the target accepts the
        // mode.
        if (acquisitionMode != this.acquisitionMode) {
            acquisitionModeChanged = true;
            this.acquisitionMode = acquisitionMode;
        }
    }

    /**
     * Is fixed range supported or not Used to set ranges and files for coverage
     *
     * @return the isFixedRangeSupported
     */
    public boolean isFixedRangeSupported() {
        return isFixedRangeSupported;
    }

    /**
     * Fixed range is supported or not
     *
     * @param isFixedRangeSupported
     *            the isFixedRangeSupported to set
     */
    public void setFixedRangeSupported(boolean isFixedRangeSupported) {
        this.isFixedRangeSupported = isFixedRangeSupported;
    }

    /**
     * Is fixed range/file changed or not
     *
     * @return rangeOrFileChanged
     */
    public boolean isRangeOrFileChanged() {
        return rangeOrFileChanged;
    }

    /**
     * Fixed range or file changed or not
     *
     * @param rangeOrFileChanged
     *            The rangeOrFileChanged to set
     */
    public void setRangeOrFileChanged(boolean rangeOrFileChanged) {
        this.rangeOrFileChanged = rangeOrFileChanged;
    }

    public void doSave() {
        SaveSessionModelJob saveSessionModel = new SaveSessionModelJob(this);
        saveSessionModel.setPriority(Job.SHORT);
        saveSessionModel.schedule();
    }

    /**
     * Load saved session model from file
     */
    private void doLoad() {
        LoadSessionModelJob loadSourceModel = new LoadSessionModelJob(this);
        loadSourceModel.setPriority(Job.SHORT);
        loadSourceModel.addJobChangeListener(new IJobChangeListener() {

            @Override
            public void sleeping(IJobChangeEvent event) {
            }

            @Override
            public void scheduled(IJobChangeEvent event) {
            }

            @Override
            public void running(IJobChangeEvent event) {
            }

            @Override
            public void done(IJobChangeEvent event) {
                // A null result from the project save falls back to the workspace file, and that
                // path also marks the data loaded.
                if (loadSourceModel.getSourceCoverageModel() != null) {
                    setSourceCoverageRoot(loadSourceModel.getSourceCoverageModel());
                    setCoverageEnabled(loadSourceModel.isCoverageEnable());
                    setCoverageDataLoaded(true);
                    firePropertyChange("LOAD_SOURCE_MODEL_DONE", null, null);
                } else {
                    loadModelInWorkspace();
                }
            }

            @Override
            public void awake(IJobChangeEvent event) {
            }

            @Override
            public void aboutToRun(IJobChangeEvent event) {
            }
        });
        loadSourceModel.schedule();
    }

    /**
     * 
     * load model in workspace if empty
     */
    public void loadModelInWorkspace() {
        FileLoadWorkspaceJob loadWorkSpaceJob = new FileLoadWorkspaceJob(this);
        loadWorkSpaceJob.setPriority(Job.SHORT);
        loadWorkSpaceJob.addJobChangeListener(new IJobChangeListener() {

            @Override
            public void sleeping(IJobChangeEvent event) {
            }

            @Override
            public void scheduled(IJobChangeEvent event) {
            }

            @Override
            public void running(IJobChangeEvent event) {
            }

            @Override
            public void done(IJobChangeEvent event) {
                if (loadWorkSpaceJob.getCoverageSourceModel() != null) {
                    setSourceCoverageRoot(loadWorkSpaceJob.getCoverageSourceModel());
                    setCoverageEnabled(loadWorkSpaceJob.isCoverageEnabled());
                } else {
                    firePropertyChange("SESSION_SOURCE_ROOT_CHANGED", null, sourceCoverageRoot);
                    firePropertyChange("COVERAGE_ENABLED", null, enabled);
                    updateCoverageEnable(enabled);
                }
                setCoverageDataLoaded(true);
                firePropertyChange("LOAD_SOURCE_MODEL_DONE", null, null);
            }

            @Override
            public void awake(IJobChangeEvent event) {
            }

            @Override
            public void aboutToRun(IJobChangeEvent event) {
            }
        });
        loadWorkSpaceJob.schedule();
    }

    /**
     * Get session ID
     *
     * @return returns the sessionID
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * Remap the source coverage model
     */
    public void remapWithViewModel() {
        firePropertyChange("SESSION_REMAP", null, this);
        if (enabled) {
            // Map the source coverage to mark the source file
            List<CoverageBinary> binaries = this.sourceCoverageRoot.getBinariesFromRoot();
            for (CoverageBinary binary : binaries) {
                CoverageUtils.displayMarkerOnFile(binary);
            }
        }
    }

    @DsfServiceEventHandler
    public void handleEvent(IAdmAnalysisService.IAdmAnalysisServiceNotAvailableEvent event) {
        // Save the source coverage model
        doSave();
    }

    /**
     * Coverage model get support information from STARTUP or User
     *
     * @return isCheckedSupportInformation
     */
    public boolean isCheckedSupportInformation() {
        return isCheckedSupportInformation;
    }

    @DsfServiceEventHandler
    public void handleEvent(IAdmAnalysisService.IAdmAnalysisServiceAvailableEvent event) {
        // The services are looked up once when the service becomes available, and the tracker is
        // disposed right away. The references kept here are not tracked afterwards.
        coverageContext = event.getContext();
        DsfServicesTracker servicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(), sessionID);
        coverageService = servicesTracker.getService(IAdmAnalysisService.class);
        admTargetService = servicesTracker.getService(IAdmTargetService.class);
        servicesTracker.dispose();
        // Creating this job is what allows initialiseWithTargetInfo to run; before this event that
        // method does nothing.
        coverageInitializeJob = new CoverageInitializeJob(this);
        coverageInitializeJob.schedule();
    }

    /**
     * Clear source data
     *
     */
    public void clearSourceData() {
        clearDataInGDBServer();
        clearSourceModelData();
        firePropertyChange("SESSION_SOURCE_ROOT_CHANGED", null, sourceCoverageRoot);
    }

    /**
     * Clear variable data
     *
     */
    public void clearVariableData() {
        // get variable and set to zero.
        clearVariableModelData();
        firePropertyChange("SESSION_VARIABLE_ROOT_CHANGED", null, variableCoverageRoot);
    }

    /**
     * clears the data from the GDB server
     */
    private void clearDataInGDBServer() {
        if (coverageService != null) {
            // Zero bounds are passed with the clear-all mode, and the result is not checked.
            coverageService.clearCoverageData(coverageContext, IAnalysisData.CoverageClearMode.COV_ALL_CLEAR, 0, 0,
                    new RequestMonitor(ImmediateExecutor.getInstance(), null));
        }
    }

    /**
     * Sets the coverage results of binaries and address ranges to 0
     */
    private void clearSourceModelData() {
        // The counts, function data and markers are reset, but the enabled flags and mappings are
        // kept.
        Iterator<CoverageBinary> binaryIterator = getCoverageBinary().iterator();
        while (binaryIterator.hasNext()) {
            CoverageBinary itemCoverageBinary = binaryIterator.next();
            itemCoverageBinary.setColumnHeaderResults(0.0);
            itemCoverageBinary.setNumberOfHitLines(0);
            itemCoverageBinary.clearFunctionsData();
            itemCoverageBinary.getMarkerMap().clear();
        }
        // Delete data of coverage address ranges.
        Iterator<CoverageAddressRange> addressIterator = getCoverageAddressRanges().iterator();
        while (addressIterator.hasNext()) {
            CoverageAddressRange itemCoverageAddress = addressIterator.next();
            itemCoverageAddress.setColumnHeaderResults(0.0);
            itemCoverageAddress.setNumberOfHitLines(0);
            // Address ranges also reset their line total, unlike binaries, whose line counts are
            // kept.
            itemCoverageAddress.setNumberOfLines(0);
        }
        LineCoverageParser.deleteMarkersFromWorkspace();
    }

    /**
     * Get coverage binary
     *
     * @return binaries of the project's binaries folder, or an empty list
     */
    public List<CoverageBinary> getCoverageBinary() {
        Iterator<CoverageModel> nodeProjectCoverageIterator = getCoverageProjectFolderNode();
        if (nodeProjectCoverageIterator != null) {
            while (nodeProjectCoverageIterator.hasNext()) {
                CoverageModel nodeCoverageModel = nodeProjectCoverageIterator.next();
                // The folder types are matched case-insensitively, and the first match wins.
                if (nodeCoverageModel.getFolderType().equalsIgnoreCase("binaries")) {
                    return nodeCoverageModel.getBinaries();
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Get coverage address range
     *
     * @return address ranges of the project's addresses folder, or an empty list
     */
    public List<CoverageAddressRange> getCoverageAddressRanges() {
        Iterator<CoverageModel> nodeProjectCoverageIterator = getCoverageProjectFolderNode();
        if (nodeProjectCoverageIterator != null) {
            while (nodeProjectCoverageIterator.hasNext()) {
                CoverageModel nodeCoverageModel = nodeProjectCoverageIterator.next();
                if (nodeCoverageModel.getFolderType().equalsIgnoreCase("addresses")) {
                    return nodeCoverageModel.getAddressRanges();
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Only the first top-level project is examined. Null means there is no root or the first node
     * is not a project, and the callers then return an empty list.
     */
    private Iterator<CoverageModel> getCoverageProjectFolderNode() {
        if (sourceCoverageRoot != null) {
            Iterator<CoverageModel> iterator = sourceCoverageRoot.getProjects().iterator();
            if (iterator.hasNext()) {
                CoverageModel cm = iterator.next();
                if (cm.getFolderType().equalsIgnoreCase("project")) {
                    return cm.getProjects().iterator();
                }
            }
        }
        return null;
    }

    /**
     * Sets the values of variables to 0
     */
    private void clearVariableModelData() {
        if (variableCoverageRoot != null) {
            ArrayList<CoverageDataVariable> list = variableCoverageRoot.getDataVariables();
            Iterator<CoverageDataVariable> it = list.iterator();
            while (it.hasNext()) {
                CoverageDataVariable item = it.next();
                item.setWriteCount(0);
                item.setBytesRead(0);
                item.setBytesWritten(0);
                item.setCount(0);
                item.setFetches(0);
                item.setCurrentReadCount(0);
                item.setCurrentWriteCount(0);
                item.setReadCount(0);
            }
        }
    }

    public Map<BigInteger, Boolean> getAutoAddressRangeStatusMap() {
        return autoAddressRangeStatusMap;
    }

    public void setAutoAddressRangeStatusMap(Map<BigInteger, Boolean> autoAddressRangeStatusMap) {
        this.autoAddressRangeStatusMap = autoAddressRangeStatusMap;
    }

    /**
     * The ranges are removed from the auto-range map before the binaries are disabled, using the
     * full lists from the current root.
     */
    public void removeFixedRangesForFiles(List<CoverageBinary> selectedBinaries) {
        CoverageModel covModel = getSourceCoverageRoot();
        List<CoverageBinary> allBinaries = covModel.getBinariesFromRoot();
        List<CoverageAddressRange> allRanges = covModel.getAddressRangesFromRoot();

        CoverageUtils.removeFileFromSessionAutoRangeMap(selectedBinaries, allBinaries, allRanges,
                getAutoAddressRangeStatusMap());

        for (CoverageBinary selectedBinary : selectedBinaries) {
            selectedBinary.setIsEnabled(false);
        }
    }

    public void setAddressAndFunctionMap(Map<String, String> addressAndFunctionMap) {
        // A null map is ignored so getAddressesAndFunctions never iterates null.
        if (addressAndFunctionMap != null) {
            this.addressAndFunctionMap = addressAndFunctionMap;
        }
    }

    public String[] getAddressesAndFunctions() {
        List<String> functionsAndAddresses = new ArrayList<>();
        for (Map.Entry<String, String> entry : addressAndFunctionMap.entrySet()) {
            // Each entry is rendered as the key, the separator message, then the value, in HashMap
            // iteration order.
            functionsAndAddresses.add(entry.getKey()
                    + com.velrator.cdt.debug.coverage.dialog.Messages.AddNewRangeDialog_26 + entry.getValue());
        }
        return functionsAndAddresses.toArray(new String[functionsAndAddresses.size()]);
    }

    public void removeFixedRangesForAddressRanges(List<CoverageAddressRange> selectedRanges) {
        CoverageModel covModel = getSourceCoverageRoot();
        List<CoverageBinary> allBinaries = covModel.getBinariesFromRoot();
        List<CoverageAddressRange> allRanges = covModel.getAddressRangesFromRoot();

        CoverageUtils.removeRangesFromSessionAutoRangeMap(selectedRanges, allBinaries, allRanges,
                getAutoAddressRangeStatusMap());

        for (CoverageAddressRange selectedAddressRange : selectedRanges) {
            selectedAddressRange.setIsEnabled(false);
        }

    }

    /**
     * @param binaries
     *            selected binary files.
     * @param ranges
     *            selected address ranges.
     * @return validation status.
     */

    public boolean checkValidEnableRange(List<CoverageBinary> binaries, List<CoverageAddressRange> ranges) {
        for (CoverageBinary selectedBinary : binaries) {
            selectedBinary.setIsEnabled(true);
        }
        for (CoverageAddressRange selectedAddressRange : ranges) {
            selectedAddressRange.setIsEnabled(true);
        }
        // The selection is enabled only for the duration of the calculation so it counts as if
        // already added, then restored to disabled below. The calculation also stores the
        // resulting auto ranges on the source root as a side effect.
        List<AutoAddressRange> autoAddressRanges = calculateAuto4MAddressRanges(binaries, ranges);

        for (CoverageBinary selectedBinary : binaries) {
            selectedBinary.setIsEnabled(false);
        }
        for (CoverageAddressRange selectedAddressRange : ranges) {
            selectedAddressRange.setIsEnabled(false);
        }

        // Any auto range that comes back disabled means the selection would not fit within the
        // enabled auto ranges, so the whole selection is rejected.
        for (AutoAddressRange item : autoAddressRanges) {
            if (!item.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    public boolean checkValidAddFile(List<CoverageBinary> binaries) {
        List<AutoAddressRange> autoAddressRanges = calculateAuto4MAddressRanges(binaries, new ArrayList<>());
        for (AutoAddressRange item : autoAddressRanges) {
            if (!item.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    public boolean validateModifiedRanges(CoverageAddressRange model, String startAddressStr, String endAddressStr) {
        CoverageModel coverageModel = getSourceCoverageRoot();
        List<CoverageAddressRange> oldAddressRanges = coverageModel.getAddressRangesFromRoot();
        List<CoverageAddressRange> newAddressRanges = new ArrayList<>();

        CoverageAddressRange newAddressRange;
        if (model != null) {
            // When an existing range is edited, its old entry is dropped by name so it is not
            // counted twice alongside its replacement.
            for (CoverageAddressRange oldAddressRange : oldAddressRanges) {
                if (!model.getAddressRange().equals(oldAddressRange.getAddressRange())) {
                    newAddressRanges.add(oldAddressRange);
                }
            }
            newAddressRange = new CoverageAddressRange(model.getAddressRange(), startAddressStr, endAddressStr,
                    model.getTotalLines(), model.getHitLines(), model.getColumnHeaderResults(),
                    model.getIsEnabled());
        } else {
            for (CoverageAddressRange oldAddressRange : oldAddressRanges) {
                newAddressRanges.add(oldAddressRange);
            }
            // A new range's name is built from the start text, the separator message and the end
            // text, and it starts with zero lines and hits and is enabled.
            newAddressRange = new CoverageAddressRange(
                    startAddressStr + com.velrator.cdt.debug.coverage.dialog.Messages.AddNewRangeDialog_33
                            + endAddressStr, startAddressStr, endAddressStr, 0,
                    0, 0.0, true);
        }
        newAddressRanges.add(newAddressRange);

        // Only ranges are checked here; the binaries come in through the existing model inside the
        // calculation.
        List<AutoAddressRange> autoAddressRanges = calculateAuto4MAddressRanges(new ArrayList<>(), newAddressRanges);
        for (AutoAddressRange item : autoAddressRanges) {
            if (!item.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calculate auto address ranges for an adding binary file and/or address
     * range
     */
    public List<AutoAddressRange> calculateAuto4MAddressRanges(List<CoverageBinary> binaries,
            List<CoverageAddressRange> ranges) {

        // get all enabled auto address range for current selected binary
        Map<BigInteger, Boolean> disabledAutoRangeMap = new LinkedHashMap<BigInteger, Boolean>();
        // The existing binaries and address ranges are folded into the shared status map first,
        // and the candidates afterwards. The ranges that do not fit are collected in
        // disabledAutoRangeMap. The shared map is mutated here, so even a validation-only call
        // changes the session state.
        CoverageUtils.calculateAutoFileAddressRanges(sourceCoverageRoot.getBinariesFromRoot().iterator(),
                getAutoAddressRangeStatusMap(), disabledAutoRangeMap);
        CoverageUtils.calculateAutoAddressRanges(sourceCoverageRoot.getAddressRangesFromRoot().iterator(),
                getAutoAddressRangeStatusMap(), disabledAutoRangeMap);

        // add calculate auto address range for adding binaries file and address
        // range
        CoverageUtils.calculateAutoFileAddressRanges(binaries.iterator(), autoAddressRangeStatusMap,
                disabledAutoRangeMap);
        CoverageUtils.calculateAutoAddressRanges(ranges.iterator(), autoAddressRangeStatusMap, disabledAutoRangeMap);
        List<AutoAddressRange> autoAddressRanges = CoverageUtils
                .convertToAutoRangeList(getAutoAddressRangeStatusMap(), Boolean.TRUE);
        List<AutoAddressRange> disabledAutoAddressRanges = CoverageUtils
                .convertToAutoRangeList(disabledAutoRangeMap, Boolean.FALSE);
        // Only the enabled ranges are stored on the root; the returned list has the enabled ranges
        // first, then the disabled ones.
        sourceCoverageRoot.setAutoAddressRanges(autoAddressRanges);
        List<AutoAddressRange> result = new ArrayList<>();
        result.addAll(autoAddressRanges);
        result.addAll(disabledAutoAddressRanges);
        return result;
    }

    /**
     * get project name from DSF service
     *
     * @return project name
     */
    public String getProjectNameFromDSFService() {
        DsfSession dsfSession = DsfSession.getSession(sessionID);
        DSFCoverageServicesManager dsfCoverageServicesManager = DSFCoverageServicesManager.getInstance();
        return dsfCoverageServicesManager.getProjectName(dsfSession);
    }


    @DsfServiceEventHandler
    public void handleEvent (ITargetGroupDownloadDoneDMEvent event) {
        // Check if event is for current session
        if (CoverageController.getInstance()
                .isCurrentSession(event.getDMContext().getSessionId())) {
            // The variables are marked obsolete so the next loadVariables rebuilds them from the
            // ELF file instead of refreshing their values.
            isDataVariableObsoleted = true;
            //need to get variable type for all variables regardless of their coverage enable
            Job downloadDoneJob = new Job(Messages.LoadCoverageVariables) {
                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    firePropertyChange("SESSION_DOWNLOAD_COMPLETED", null, null);
                    resetMap();
                    clearSourceData();
                    // After a download the source data is always cleared. The variables are
                    // reloaded only when the session does not reset after a reload; otherwise the
                    // reload is expected on suspend.
                    if (!DSFCoverageServicesManager.getInstance()
                            .isResetAfterReload(DsfSession.getSession(event.getDMContext().getSessionId()))) {
                        loadVariables();
                    }
                    return Status.OK_STATUS;
                }

            };
            // All variable-loading jobs share one mutex rule, so they never run concurrently with
            // each other or with the feature-support check.
            downloadDoneJob.setRule(accessDataVariableRule);
            downloadDoneJob.schedule();
        }
    }

    /**
     * loads variables
     */
    public void loadVariables() {
        // The obsolete flag is cleared before the rebuild, so concurrent callers fall through to
        // refreshing the values instead of rebuilding twice.
        if (coverageService != null) {
            if (isCoverageEnabled()) {
                if (isVariableCoverageSupported()) {
                    if (isDataVariableObsoleted) {
                        isDataVariableObsoleted = false;
                        DsfSession session = DsfSession.getSession(sessionID);
                        DSFCoverageServicesManager dsfCoverageServicesManager = DSFCoverageServicesManager
                                .getInstance();
                        dsfCoverageServicesManager.getInfoFunctions(session);
                        // The list is cleared and refilled under the root's lock so readers
                        // synchronizing on it never see a half-built list.
                        synchronized (variableCoverageRoot) {
                            variableCoverageRoot.clearVariables();
                            loadVariablesFromElfFile();
                        }
                    } else {
                        loadMinMaxVariableValue();
                    }
                }
            } else {
                // When coverage is disabled the variables are cleared, but the change event still
                // fires below.
                if (variableCoverageRoot != null) {
                    variableCoverageRoot.clearVariables();
                }
            }
            firePropertyChange("SESSION_VARIABLE_ROOT_CHANGED", null, variableCoverageRoot);
        }
    }


    /**
     * check, get the min/max value for variable and save to session
     */
    private void loadMinMaxVariableValue() {

        for (CoverageDataVariable coverageDataVariable : variableCoverageRoot.getDataVariables()) {
            DSFCoverageServicesManager.getInstance().getExpression(coverageDataVariable,
                    DsfSession.getSession(sessionID));
        }
    }

    /**
     * Add a data variable to the variable model for each variable symbol
     */
    private void loadVariablesForSymbols(IBinaryParser.ISymbol[] fileSymbols) {

        for (int i = 0; i < fileSymbols.length; i++) {
            IBinaryParser.ISymbol symbol = fileSymbols[i];
            if (symbol.getType() == IBinaryParser.ISymbol.VARIABLE) {
                String varName = symbol.getName();
                // Only the text up to and including the first underscore is removed, so "__x"
                // becomes "_x".
                if (varName.startsWith("_")) { //$NON-NLS-1$
                    varName = varName.substring(varName.indexOf('_') + 1, varName.length());
                }
                String varAddress = symbol.getAddress().toHexAddressString();
                String endAddress = symbol.getAddress().toHexAddressString();
                String varType = "-"; //$NON-NLS-1$
                long varSize = symbol.getSize();
                // The end address is inclusive: a 4-byte symbol at 0x1000 ends at 0x1003. A size
                // of zero or less leaves the end equal to the start.
                if (symbol.getSize() > 0) {
                    endAddress = symbol.getAddress().add(varSize - 1).toHexAddressString();
                }
                CoverageDataVariable variable = new CoverageDataVariable(varName, varType, "-", "-", varAddress, //$NON-NLS-1$ //$NON-NLS-2$
                        endAddress, varSize, 0, 0, 0.0, null);
                variableCoverageRoot.add(variable);
            }
        }
    }

    /**
     * Read variables from the session's ELF file
     */
    public void loadVariablesFromElfFile() {
        DsfSession session = DsfSession.getSession(sessionID);
        if (session != null) {
            IBinaryParser.ISymbol[] fileSymbols = ElfFileContents.getInstance().getElf(sessionID).getSymbols();
            if (fileSymbols != null) {
                loadVariablesForSymbols(fileSymbols);
                getVariablesType(session);
                // A sentinel row named "!!!TotalModel!!!" is appended last. getVariablesType
                // filters it out by the same name, so both strings must stay identical.
                variableCoverageRoot.add(new CoverageDataVariable("!!!TotalModel!!!", "-", "-", "-", "0", //$NON-NLS-1$ //$NON-NLS-2$
                        "0", 0, 0, 0, 0.0, null)); //$NON-NLS-1$
            }
        }
    }

    /**
     *
     * Get variable type/size for all variables
     */
    public void getVariablesType(DsfSession session) {
        // The table is refreshed only when the service reports that the types changed.
        DataRequestMonitor<Boolean> refreshVariablesTableRm = new DataRequestMonitor<Boolean>(session.getExecutor(),
                new RequestMonitor(session.getExecutor(), null)) {
            @Override
            protected void handleCompleted() {
                Boolean needRefreshVariablesTable = getData();
                if (needRefreshVariablesTable != null && needRefreshVariablesTable) {
                    firePropertyChange("SESSION_VARIABLE_ROOT_CHANGED", null, variableCoverageRoot);
                }
            }
        };

        // get list of all variables except total
        DSFCoverageServicesManager.getInstance().getVariableType(refreshVariablesTableRm, session,
                variableCoverageRoot.getDataVariables().stream()
                        .filter(item -> !"!!!TotalModel!!!".equals(item.getTitle()))
                        .collect(Collectors.toList()),
                dataModelContext);

    }


    /**
     * Reset mapping for all enabled binaries and address ranges
     */
    public void resetMap() {
        Iterator<CoverageBinary> binaryIterator = getCoverageBinary().iterator();
        while (binaryIterator.hasNext()) {
            CoverageBinary itemCoverageBinary = binaryIterator.next();
            // Only enabled items lose their mappings; disabled ones keep theirs.
            if (itemCoverageBinary.getIsEnabled()) {
                itemCoverageBinary.clearMap();
                itemCoverageBinary.setMapComplete(false);
            }
        }
        Iterator<CoverageAddressRange> addressIterator = getCoverageAddressRanges().iterator();
        while (addressIterator.hasNext()) {
            CoverageAddressRange itemCoverageAddress = addressIterator.next();
            if (itemCoverageAddress.getIsEnabled()) {
                itemCoverageAddress.clearMap();
                itemCoverageAddress.setMapComplete(false);
            }
        }
    }

    @DsfServiceEventHandler
    public void handleEvent(GdbCommandMonitor.IAboutToResumeDMEvent event) {
        targetAboutToResume();
    }

    /**
     * When the target is about to be run, notify listeners and send changed
     * coverage settings to the target before the next run
     */
    public void targetAboutToResume() {
        if (isCoverageSupported() && isCoverageEnabled()) {
            firePropertyChange("PRE_ABOUT_TO_RESUME", null, null);
            enable64MCoverage(false);
        }
        // Suspended is cleared even when coverage is off or unsupported, so the address-range and
        // source-file change events are suppressed while running.
        setCoverageSuspended(false);
        validateDataPending();
    }

    /**
     * Validate for bind pending
     */
    public void validateDataPending() {
        // Validate if coverage session is current and view part is opened
        boolean isCurrentSession = CoverageController.getInstance().isCurrentSession(sessionID);

        // The event counts as handled only if this session's view model is registered as a
        // listener.
        boolean isEventHandled = containPropertyChangeListener(
                CoverageController.getInstance().getCoverageViewModel(sessionID));

        // A bind stays pending if this session is not the current one or its view model is not
        // listening.
        isPending = !isCurrentSession || !isEventHandled;

    }

    /**
     * Returns the bind status as bind is pending or not
     *
     * @return the isBindPending
     */
    public boolean isPending() {
        // Pending is reported only while the target is suspended, even if the last resume left
        // isPending set.
        if (isPending && suspended) {
            return true;
        }
        return false;
    }

    /**
     * send collected ranges to gdb server disassemble and the get the actual
     * address ranges with instructions
     */
    public void enable64MCoverage(boolean forceSettings) {
        if (coverageService == null) {
            return;
        }

        // The acquisition mode is resent only when the target supports it. The change flag is
        // cleared later, and only by a successful reply in sendAcquisitionMode.
        if ((isAcquisitionModeChanged() || forceSettings) && isAcquisitionModeSupported()) {
            sendAcquisitionMode();
        }

        // The change flag is cleared before the ranges are sent, so a failure while sending is not
        // retried on the next resume unless forceSettings is set.
        if (isRangeOrFileChanged() || forceSettings) {
            if (isFixedRangeSupported) {
                setRangeOrFileChanged(false);
                // disassemble addresses to get actual address ranges with
                // instructions.
                DSFCoverageServicesManager.getInstance()
                        .collectAndMapDisassembleAddress(getCoverageBinary(), getSessionID());

                // Empty candidate lists make this recompute the auto ranges from the current model
                // alone. Only the enabled results go to the target, and the disabled ones just
                // trigger the warning.
                List<AutoAddressRange> autoAddressRangesResult = calculateAuto4MAddressRanges(new ArrayList<>(),
                        new ArrayList<>());
                sendAutoRangesToADM(coverageService,
                        autoAddressRangesResult.stream().filter(item -> item.isEnabled()).collect(Collectors.toList()));
                List<AutoAddressRange> disabledAutoAddressRanges = autoAddressRangesResult.stream()
                        .filter(item -> !item.isEnabled()).collect(Collectors.toList());
                // calculateAuto4MAddressRanges() already update
                // autoAddressRangeStatusMap. Just need to update disabledAutoAddressRanges.
                if (!disabledAutoAddressRanges.isEmpty()) {
                    showFixedRangeWarning(getSourceCoverageRoot(), disabledAutoAddressRanges);
                    firePropertyChange("SESSION_SOURCE_ROOT_CHANGED", null, sourceCoverageRoot);
                }
            }
        }
    }

    /** show warning message dialog when enabled ranges are out of enabled auto ranges
     *
     * @param coverageModel
     * @param disabledAutoRanges
     */

    public void showFixedRangeWarning(CoverageModel coverageModel, List<AutoAddressRange> disabledAutoRanges) {
        boolean isAutoRangeWarning = coverageModel.isAutoRangeWarning();
        // The warning is shown at most once per model, because the flag is set after the first
        // display.
        if (!isAutoRangeWarning) {
            List<AutoAddressRange> autoAddressRanges = coverageModel.getAutoAddressRanges();

            StringBuilder mSb = new StringBuilder();

            List<AutoAddressRange> enabledAutoRanges = autoAddressRanges.stream().filter(item -> item.isEnabled()).collect(Collectors.toList());

            // The ranges are formatted as "[start-end]" joined with ", ", for example
            // "[1000-1FFF], [3000-3FFF]".
            if (!enabledAutoRanges.isEmpty()) {
                mSb.append(String.format("[%s-%s]", enabledAutoRanges.get(0).getStartAddress(), enabledAutoRanges.get(0).getEndAddress())); //$NON-NLS-1$
                for (int i = 1; i < enabledAutoRanges.size(); i++) {
                    mSb.append(String.format(", [%s-%s]", enabledAutoRanges.get(i).getStartAddress(), enabledAutoRanges.get(i).getEndAddress())); //$NON-NLS-1$
                }
            }
            String enabledRangesMsg = mSb.toString();
            mSb = new StringBuilder();

            if (!disabledAutoRanges.isEmpty()) {
                mSb.append(String.format("[%s-%s]", disabledAutoRanges.get(0).getStartAddress(), disabledAutoRanges.get(0).getEndAddress())); //$NON-NLS-1$
                for (int i = 1; i < disabledAutoRanges.size(); i++) {
                    mSb.append(String.format(", [%s-%s]", disabledAutoRanges.get(i).getStartAddress(), disabledAutoRanges.get(i).getEndAddress())); //$NON-NLS-1$
                }
            }

            String fMessage = String.format(
                    com.velrator.cdt.debug.coverage.view.Messages.Coverageview_DialogWarningOutOfAutoRange,
                    enabledRangesMsg, mSb.toString());
            CoverageUtils.displayDialog("Warning",
                    com.velrator.cdt.debug.coverage.view.Messages.Coverageview_DialogWarningOutOfAutoRange_Title,
                    fMessage, "Async");  //$NON-NLS-1$  //$NON-NLS-2$
            coverageModel.setAutoRangeWarning(true);
        }
    }

    /**
     * Send coverage ranges to ADM service
     *
     * @param coverageService
     *            : target.coverage
     * @param ranges
     */
    public void sendAutoRangesToADM(IAdmAnalysisService coverageService, List<AutoAddressRange> ranges) {

        int rangeSize = ranges.size();
        int count = 0;
        String firstStartAddress = ""; //$NON-NLS-1$
        String firstEndAddress   = ""; //$NON-NLS-1$
        String secondEndAddress  = ""; //$NON-NLS-1$
        String secondStartAddress = ""; //$NON-NLS-1$
        String thirdEndAddress = ""; //$NON-NLS-1$
        String thirdStartAddress = ""; //$NON-NLS-1$
        String fourthStartAddress = ""; //$NON-NLS-1$
        String fourthEndAddress = ""; //$NON-NLS-1$
        boolean firstEnabled = false;
        boolean secondEnabled = false;
        boolean thirdEnabled = false;
        boolean fourthEnabled = false;
        // Each block consumes the next range only if one remains, so a list of two fills the first
        // and second slots and leaves the third and fourth empty.
        if (count < rangeSize) {
            firstStartAddress = ranges.get(count).getStartAddress();
            firstEndAddress = ranges.get(count).getEndAddress();
            firstEnabled = ranges.get(count).isEnabled();
            count++;
        }
        if (count < rangeSize) {
            secondStartAddress = ranges.get(count).getStartAddress();
            secondEndAddress = ranges.get(count).getEndAddress();
            secondEnabled = ranges.get(count).isEnabled();
            count++;
        }
        if (count < rangeSize) {
            thirdStartAddress = ranges.get(count).getStartAddress();
            thirdEndAddress = ranges.get(count).getEndAddress();
            thirdEnabled = ranges.get(count).isEnabled();
            count++;
        }
        if (count < rangeSize) {
            fourthStartAddress = ranges.get(count).getStartAddress();
            fourthEndAddress = ranges.get(count).getEndAddress();
            fourthEnabled = ranges.get(count).isEnabled();
        }
        // Always passes exactly four start/end/enabled triples plus the real list size; unused
        // slots stay as empty strings and false. Ranges past the fourth are never sent, so a list
        // of six sends the first four with a count of 6.
        coverageService.setCoverageRanges(coverageContext, ranges.size(), firstStartAddress, firstEndAddress,
                firstEnabled, secondStartAddress, secondEndAddress, secondEnabled, thirdStartAddress, thirdEndAddress,
                thirdEnabled, fourthStartAddress, fourthEndAddress, fourthEnabled,
                new RequestMonitor(ImmediateExecutor.getInstance(), null));
    }
    /**
     * Set Acquisition Mode
     */
    public void sendAcquisitionMode() {
        RequestMonitor rm = new RequestMonitor(ImmediateExecutor.getInstance(), null) {
            @Override
            protected void handleCompleted() {
                if (getStatus().isOK()) {
                    setAcquisitionModeChanged(false);
                }
            }
        };
        // Any mode other than trace priority is sent as CPU priority.
        if (acquisitionMode.equals(CoverageModel.CoverageAcquisitionMode.COV_TRACE_PRIORITY)) {
            coverageService.setCoverageMode(coverageContext, IAnalysisData.CoverageMode.COV_TRACE_PRIORITY, rm);
        } else {
            coverageService.setCoverageMode(coverageContext, IAnalysisData.CoverageMode.COV_CPU_PRIORITY, rm);
        }
    }

    /**
     *
     * @return IAdmAnalysisService
     */
    public IAdmAnalysisService getCoverageService() {
        return coverageService;
    }

    /**
     *
     * @return IAdmAnalysisContext
     */
    public IAdmAnalysisService.IAdmAnalysisContext getCoverageContext() {
        return coverageContext;
    }

    /**
     * Is RX600 E20 hardware debug
     *
     * @return true - RX600 E20
     */
    public boolean isRX600E20Target() {
        if (coverageService != null) {
            // A null hardware string counts as not RX600 E20.
            if (coverageService.getDebugHardware(coverageContext) != null && coverageService
                    .getDebugHardware(coverageContext).contains("hardwaredebug.rx.e20")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notify suspend Data Model Event
     *
     * @param e
     */
    public void notifySuspendDMEvent(IRunControl.ISuspendedDMEvent e) {
        firePropertyChange("COVERAGE_DATA_AVAILABLE", null, e);
    }



    /**
     * initialise coverage job
     */
    public void initialiseWithTargetInfo() {
        if (coverageInitializeJob != null) {
            // The support check shares the variable mutex rule so it does not overlap with the
            // variable loads.
            CoverageFeatureSupportJob checkCoverageJob = new CoverageFeatureSupportJob(this);
            checkCoverageJob.setRule(accessDataVariableRule);
            checkCoverageJob.schedule();
        }
    }

    /**
     * pass coverageEnabled state to Coverage Service
     *
     * @param coverageEnabled
     *            - coverage enabled state
     */
    public void sendCoverageEnableMessageToADM(boolean coverageEnabled) {
        if (coverageService != null) {
            RequestMonitor rm = new RequestMonitor(ImmediateExecutor.getInstance(), null) {

                @Override
                protected void handleError() {
                    CoveragePlugin.logError(getStatus().getMessage() + " calling target.coverageEnable()", null); //$NON-NLS-1$
                }

            };
            coverageService.setCoverageEnable(coverageContext, coverageEnabled, rm);
        }
    }

    /**
     * updates the enable state of the coverage information to GDB server
     *
     * @param enabled
     *            the coverage enabled state
     */
    public void updateCoverageEnable(boolean enabled) {
        sendCoverageEnableMessageToADM(enabled);
        if (enabled) {
            // The binaries are fetched and the settings are forced to the target on every enable,
            // whether or not anything changed.
            List<CoverageBinary> enableBinaries =getCoverageBinary().stream().filter(CoverageBinary::getIsEnabled).toList();
            GetCoverageBinaryJob getCoverageNewBinaryJob = new GetCoverageBinaryJob(
                    com.velrator.cdt.debug.coverage.dialog.Messages.Coverageview_124, this, enableBinaries);
            getCoverageNewBinaryJob.setUser(true);
            getCoverageNewBinaryJob.schedule();
            enable64MCoverage(true);
            if (isVariableCoverageSupported()) {
                //need to get variable type for all variables regardless of their coverage enable
                Job enableCoverageJob = new Job(Messages.LoadCoverageVariables) {
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        loadVariables();
                        return Status.OK_STATUS;
                    }

                };
                enableCoverageJob.setRule(accessDataVariableRule);
                enableCoverageJob.schedule();
            }
        } else {
            // On disable, the target's collected data is also cleared, not only the local model.
            clearSourceData();
            clearVariableData();
        }
    }

    /**
     * send a request to target to get the target max address
     *
     * @param rm
     *            is a request monitor
     */
    public void sendTargetMaxAddressRetrievalRequest(RequestMonitor rm) {

        DsfServicesTracker servicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(), sessionID);
        ICommandControlService fCommandControl = (ICommandControlService) servicesTracker
                .getService(ICommandControl.class);
        servicesTracker.dispose();

        if (fCommandControl != null) {
            CLIMonitorGetTargetMaxAddress targetMaxAddress = new CLIMonitorGetTargetMaxAddress(
                    fCommandControl.getContext());

            // On success with null data, rm is never completed, so the caller's monitor is left
            // waiting. On failure the cached max address is reset to null.
            fCommandControl.queueCommand(targetMaxAddress,
                    new DataRequestMonitor<CLIMonitorGetTargetMaxAddressInfo>(getExecutor(), rm) {
                        @Override
                        protected void handleSuccess() {
                            CLIMonitorGetTargetMaxAddressInfo maxAddressInfo = getData();

                            if (maxAddressInfo != null) {
                                // The address is stored as lowercase hex without a prefix, for
                                // example 1048575 becomes "fffff".
                                connectedTargetMaxAddress = Long.toHexString(maxAddressInfo.getAddress());
                                rm.done();
                            }
                        }

                        @Override
                        protected void handleFailure() {
                            connectedTargetMaxAddress = null;
                            rm.done();

                        }
                    }
            );
        }
    }

    /**
     * returns the target address
     *
     * @return connectedTargetMaxAddress
     */
    public String getConnectedTargetMaxAddress() {
        return connectedTargetMaxAddress;
    }

    /**
     * Get the execution for the current context
     * @return DsfExecutor
     */
    public DsfExecutor getExecutor() {
        // Returns null when the session is gone, so a monitor built on it has no executor.
        if(sessionID != null && DsfSession.getSession(sessionID) != null) {
            return DsfSession.getSession(sessionID).getExecutor();
        }
        return null;
    }

    /**
     * Get the DSF session
     * @return DsfSession
     */
    public DsfSession getDSFSession() {
        if(sessionID != null) {
            return DsfSession.getSession(sessionID);
        }
        return null;
    }

    /**
     * Update the source collected coverage result to model
     * @param models
     */
    public void updateSourceCoverageData(List<com.velrator.cdt.debug.coverage.model.Model> models) {
        // Fire the property change
        firePropertyChange("SOURCE_DATA_CHANGED", null, models);
    }

    /**
     * Handle IRunControl.ISuspendedDMEvent
     * @param e
     */
    @DsfServiceEventHandler
    public void handleEvent(IRunControl.ISuspendedDMEvent e) {
        // The context of the latest suspend is kept for the variable type queries in
        // getVariablesType.
        dataModelContext = e.getDMContext();
        Job reloadVariable = new Job(Messages.LoadCoverageVariables) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                loadVariables();
                return Status.OK_STATUS;
            }
        };
        reloadVariable.setRule(accessDataVariableRule);
        reloadVariable.schedule();
        // The suspended state and the data-available event follow the scheduling of the reload, so
        // the reload may still be running when listeners react.
        setCoverageSuspended(true);
        notifySuspendDMEvent(e);
    }

    /**
     * Trigger update to the address range
     * @param oldRangeName
     * @param addressRange
     */
    public void updateAddressRangeCoverageResult(String oldRangeName, CoverageAddressRange addressRange) {
        // Updates that arrive while the target is running are dropped, not queued.
        if (suspended) {
            firePropertyChange("ADDRESS_RANGE_CHANGED", oldRangeName, addressRange);
        }
    }

    /**
     * Push project to source view model
     * @param newBinany
     */
    public void updateSourceFileCoverageResult(CoverageBinary newBinany) {
        if (suspended) {
            firePropertyChange("SOURCE_FILE_CHANGED", null, newBinany);
        }
    }

    /**
     * get Unsupport Reason Message
     * @return String
     */
    public String getUnsupportReasonMessage() {
        return unsupportReasonMessage;
    }

    /**
     * set Unsupport Reason Message
     * @param unsupportedMessage Message need to set
     */
    public void setUnsupportReasonMessage(String unsupportedMessage) {
        String oldMessage = unsupportReasonMessage;
        unsupportReasonMessage = unsupportedMessage;
        firePropertyChange("UNSUPPORTED_MESSAGE_CHANGED", oldMessage, unsupportedMessage);
    }

    /**
     * Get the ADM target service
     * @return IAdmTargetService
     */
    public IAdmTargetService getAdmTargetService() {
        return admTargetService;
    }

}
