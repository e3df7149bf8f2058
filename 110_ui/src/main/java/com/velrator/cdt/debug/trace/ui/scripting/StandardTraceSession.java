package com.velrator.cdt.debug.trace.ui.scripting;

import com.velrator.cdt.debug.adm.ITraceData.TraceMode;
import com.velrator.cdt.debug.adm.ITraceData.TraceOutput;
import com.velrator.cdt.debug.adm.ITraceData.TraceType;
import com.velrator.cdt.debug.is.api.ITraceSession;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.BusTraceNode;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel.TraceTimestampDisplayMode;
import com.velrator.cdt.debug.trace.ui.model.TraceRecordColumnObject;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.core.runtime.IPath;

/**
 * This is the implementation of {@link ITraceSession} interface for Standard
 * build.
 * 
 */

@SuppressWarnings("restriction")
public class StandardTraceSession implements ITraceSession {

    /** string constant */
    private static final String EMPTY_STRING = "";

    /** string constant */
    private static final String COMMA_STRING = ",";

    /** execute job with this waiting time before scheduling */
    private static final int WAIT_BEFORE_EXECUTE_JOB = 100;

    /** Time interval for trace operation (in seconds) */
    private static final int TRACE_OPERATION_TIMEOUT = 5;

    /** trace enable/disable setting key */
    protected static final String SETTING_TRACE_ENABLE = "TraceEnable";

    /** trace mode setting key */
    protected static final String SETTING_TRACE_MODE = "TraceMode";
    /** trace mode value to fill until full */
    protected static final String SETTING_TRACE_MODE_FILL_UNTIL_FULL = "FillUntilFull";
    /** trace mode value to fill until stop */
    protected static final String SETTING_TRACE_MODE_FILL_UNTIL_STOP = "FillUntilStop";
    /** trace mode value to fill until full break */
    protected static final String SETTING_TRACE_MODE_FILL_UNTIL_FULL_BRK = "FillUntilFullBreak";

    /** trace output setting key */
    protected static final String SETTING_TRACE_OUTPUT = "TraceOutput";
    /** trace output setting value to output */
    protected static final String SETTING_TRACE_OUTPUT_OUTPUT = "TraceOutput";
    /** trace output setting value to CPU exec */
    protected static final String SETTING_TRACE_OUTPUT_CPU_EXECUTION = "CPUExecution";
    /** trace output setting value to do not output */
    protected static final String SETTING_TRACE_OUTPUT_DO_NOT_OUTPUT_EXECUTION = "DoNotOutput";

    /** trace timestamp display mode setting key */
    protected static final String SETTING_TRACE_TIMESTAMP_DISPLAY_MODE = "TraceTimestampDisplayMode";
    /** trace timestamp display mode setting value to accumulate */
    protected static final String SETTING_TRACE_TIMESTAMP_ACCUMULATE = "Accumulate";
    /** trace timestamp display mode setting value to differential */
    protected static final String SETTING_TRACE_TIMESTAMP_DIFFERENTIAL = "Differential";

    /** trace type setting key */
    protected static final String SETTING_TRACE_TYPE = "TraceType";
    /** trace type setting value to branch cause */
    protected static final String SETTING_TRACE_TYPE_BRANCH = "Branch";
    /** trace type setting value to branch data cause */
    protected static final String SETTING_TRACE_TYPE_BRANCH_DATA = "BranchDataAccess";
    /** trace type setting value to data cause */
    protected static final String SETTING_TRACE_TYPE_DATA = "DataAccess";
    /** trace type setting value to branch access nodata cause */
    protected static final String SETTING_TRACE_TYPE_BRANCH_ACCESS_NODATA = "BranchAccessNoData";
    /** trace type setting value to access nodata cause */
    protected static final String SETTING_TRACE_TYPE_ACCESS_NODATA = "AccessNoData";

    /** header name column */
    protected static final String DATA_TRACE_HEADER_COLUMN_NAME = "HeaderColumnName";

    /** trace view model */
    private TraceViewModel viewModel;

    /**
     * Constructor function
     * 
     * @param viewModel
     */
    public StandardTraceSession(TraceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getTraceSettings() {
        Set<String> settings = new HashSet<String>();

        // Adds requesting keys to request all trace settings
        settings.add(SETTING_TRACE_ENABLE);
        settings.add(SETTING_TRACE_MODE);
        settings.add(SETTING_TRACE_OUTPUT);
        settings.add(SETTING_TRACE_TIMESTAMP_DISPLAY_MODE);
        settings.add(SETTING_TRACE_TYPE);

        return getTraceSettings(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getTraceSettings(Set<String> settings) {
        Map<String, String> result = new HashMap<String, String>();
        for (String setting : settings) {
            switch (setting) {
            case SETTING_TRACE_ENABLE:
                // Stored as "true" or "false", which Boolean.parseBoolean in setTraceSettings
                // reads back.
                result.put(SETTING_TRACE_ENABLE, String.valueOf(TraceController.getInstance()
                    .isTraceEnabled(viewModel)));
                break;

            case SETTING_TRACE_MODE:
                if (TraceController.getInstance().isTraceEnabled(viewModel)) {
                    List<TraceMode> supportedTraceModes = TraceController.getInstance()
                        .getSupportModel(viewModel)
                        .getSupportedTraceModes();
                    // When the target lists no modes, the key is omitted rather than reporting the
                    // model's default.
                    if (!supportedTraceModes.isEmpty()) {
                        TraceMode traceMode =
                            TraceController.getInstance().getAcquisitionModel(viewModel).getTraceMode();
                        String traceModeString = getTraceModeString(traceMode);
                        if (traceModeString != null) {
                            result.put(SETTING_TRACE_MODE, traceModeString);
                        }
                    }
                }

                break;

            case SETTING_TRACE_OUTPUT:
                if (TraceController.getInstance().isTraceEnabled(viewModel)) {
                    TraceOutput traceOutput =
                        TraceController.getInstance().getAcquisitionModel(viewModel).getTraceOutput();
                    String traceOutputString = getTraceOutputString(traceOutput);
                    if (traceOutputString != null) {
                        result.put(SETTING_TRACE_OUTPUT, traceOutputString);
                    }
                }

                break;

            case SETTING_TRACE_TIMESTAMP_DISPLAY_MODE:
                // Timestamp mode is reported only when the target supports timestamps, which
                // matches the rule in setTraceTimestampDisplayMode.
                if (TraceController.getInstance().isTraceEnabled(viewModel)
                    && TraceController.getInstance().getSupportModel(viewModel).isTraceTimestampSupported()) {
                    TraceTimestampDisplayMode traceTimestampDisplayMode =
                        TraceController.getInstance()
                            .getAcquisitionModel(viewModel)
                            .getTraceTimestampDisplayMode();
                    String timestampDisplayModeString = getTraceTimestampDisplayModeString(traceTimestampDisplayMode);
                    if (timestampDisplayModeString != null) {
                        result.put(SETTING_TRACE_TIMESTAMP_DISPLAY_MODE, timestampDisplayModeString);
                    }
                }

                break;

            case SETTING_TRACE_TYPE:
                if (TraceController.getInstance().isTraceEnabled(viewModel)) {
                    List<TraceType> supportedTraceTypes = TraceController.getInstance()
                        .getSupportModel(viewModel)
                        .getSupportedTraceTypes();

                    if (!supportedTraceTypes.isEmpty()) {
                        TraceType traceType =
                            TraceController.getInstance().getAcquisitionModel(viewModel).getTraceType();
                        String traceTypeString = getTraceTypeString(traceType);
                        if (traceTypeString != null) {
                            result.put(SETTING_TRACE_TYPE, traceTypeString);
                        }
                    }
                }

                break;

            default:
                // skip unknown settings
                break;
            }

        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean setTraceSettings(Map<String, String> settings) {
        // Trace enable is handled apart from the other keys because every other setter in this
        // class only acts while trace is enabled. The order of steps below keeps that rule in both
        // directions.
        boolean result = true;

        if (settings.containsKey(SETTING_TRACE_ENABLE)) {
            boolean traceEnable = Boolean.parseBoolean(settings.get(SETTING_TRACE_ENABLE));
            // Enabling has to come first. If it ran after the other settings, each of them would
            // be refused, because trace would still be off when they are applied.
            if (traceEnable) {
                // setting enabling trace
                result &= setTraceEnableSetting(true);

                // remove trace enable key to avoid key conflict in setting for
                // other settings
                settings.remove(SETTING_TRACE_ENABLE);

                result &= setOtherTraceSettings(settings);
            }
            else {
                // remove trace enable key to avoid key conflict in setting for
                // other settings
                settings.remove(SETTING_TRACE_ENABLE);

                result &= setOtherTraceSettings(settings);

                // setting disabling trace must be done at last
                result &= setTraceEnableSetting(false);
            }
        }
        else {
            // Without an enable key, the other settings only take effect if trace is already
            // enabled.
            result &= setOtherTraceSettings(settings);
        }

        return result;
    }

    /**
     * Sets other trace settings.
     * 
     * @param settings
     *            list of trace settings
     * @return <b>true</b> if successful, <b>false</b> otherwise
     */
    private Boolean setOtherTraceSettings(Map<String, String> settings) {
        boolean result = true;
        boolean anySettingChanged = false;

        // Entries are visited in the map's own iteration order. For a HashMap that order is not
        // fixed, which matters for the RH850 mode and output check below.
        for (Entry<String, String> setting : settings.entrySet()) {
            boolean isSettingChanged = false;

            switch (setting.getKey()) {
            case SETTING_TRACE_MODE:
                TraceMode traceMode = getTraceMode(setting.getValue());
                if (traceMode != null) {
                    isSettingChanged = setTraceMode(traceMode);
                }

                break;

            case SETTING_TRACE_OUTPUT:
                TraceOutput traceOutput = getTraceOutput(setting.getValue());
                if (traceOutput != null) {
                    isSettingChanged = setTraceOutput(traceOutput);
                }

                break;

            case SETTING_TRACE_TIMESTAMP_DISPLAY_MODE:
                TraceTimestampDisplayMode traceTimestampDisplayMode = getTraceTimestampDisplayMode(setting.getValue());
                if (traceTimestampDisplayMode != null) {
                    isSettingChanged = setTraceTimestampDisplayMode(traceTimestampDisplayMode);
                }

                break;

            case SETTING_TRACE_TYPE:
                TraceType traceType = getTraceType(setting.getValue());
                if (traceType != null) {
                    isSettingChanged = setTraceType(traceType);
                }

                break;

            default:
                // skip unknown settings
                break;
            }

            // A key this class does not know about leaves isSettingChanged false, so it makes the
            // whole call report failure.
            result &= isSettingChanged;

            anySettingChanged |= isSettingChanged;
        }

        // apply settings to target.
        if (TraceController.getInstance().isTraceEnabled(viewModel) && anySettingChanged) {
            result &= TraceController.getInstance().getAcquisitionModel(viewModel).applyToTarget(true);
        }

        return result;
    }

    /**
     * Sets new enable state of trace on target
     * 
     * @param enable
     *            the enable stated to be set to
     * @return <b>true</b> if successful, <b>false</b> otherwise
     */
    private boolean setTraceEnableSetting(boolean enable) {
        if (TraceController.getInstance().isTraceEnabled(viewModel) == enable) {
            // enable flag is the same, return
            return true;
        }

        // The state is only changed while the target is stopped. A running target falls through to
        // return false.
        if (!TraceController.getInstance().isTargetRunning(viewModel)) {
            final CountDownLatch enableStateChangedSignal = new CountDownLatch(1);

            PropertyChangeListener listener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    if ("TRACE_ENABLE_CHANGED".equals(event.getPropertyName())) {
                        enableStateChangedSignal.countDown();
                    }
                }
            };

            // The listener is added before setTraceEnabled is called, so a change event fired
            // during that call is still counted.
            try {
                viewModel.addPropertyChangeListener(listener);
                TraceController.getInstance().setTraceEnabled(viewModel, enable);

                // wait for trace enable state be set to be same as we expect
                return enableStateChangedSignal.await(TRACE_OPERATION_TIMEOUT, TimeUnit.SECONDS);
            }
            catch (Exception e) {
                TracePlugin.logError(e.getMessage(), e);
            }
            finally {
                // The listener is removed on every path, including timeout and exception, so it
                // never stays registered on the view model.
                viewModel.removePropertyChangeListener(listener);
            }
        }

        return false;
    }

    /**
     * Sets new trace mode
     * 
     * @param traceMode
     *            the trace mode to be set to
     * @return <b>true</b> if successful, <b>false</b> otherwise
     */
    private boolean setTraceMode(TraceMode traceMode) {
        if (TraceController.getInstance().isTraceEnabled(viewModel)) {
            List<TraceMode> supportedTraceModes = TraceController.getInstance()
                .getSupportModel(viewModel)
                .getSupportedTraceModes();
            if (supportedTraceModes.contains(traceMode)) {
                // for RH850 targets: check traceOutput is TO_OUTPUT_PRIORITY
                if (TraceController.getInstance().isRH850Target(viewModel)) {
                    TraceOutput traceOutput =
                        TraceController.getInstance().getAcquisitionModel(viewModel).getTraceOutput();
                    if (traceOutput == TraceOutput.TO_OUTPUT_PRIORITY && traceMode == TraceMode.TM_FULL) {
                        return false;
                    }
                }

                // The mode is stored in the acquisition model only. It reaches the target when
                // setOtherTraceSettings calls applyToTarget.
                TraceController.getInstance().getAcquisitionModel(viewModel).setTraceMode(traceMode);
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the trace mode setting as string from the corresponding
     * {@link TraceMode}.
     * 
     * @param traceMode
     *            the specified trace mode
     * @return the trace mode setting as string, or <b>null</b> if cannot find
     *         the trace mode setting string
     */
    private String getTraceModeString(TraceMode traceMode) {
        String traceModeString = null;

        // A null traceMode makes this switch throw NullPointerException rather than return null.
        switch (traceMode) {
        case TM_FULL:
            traceModeString = SETTING_TRACE_MODE_FILL_UNTIL_FULL;
            break;

        case TM_FREE:
            traceModeString = SETTING_TRACE_MODE_FILL_UNTIL_STOP;
            break;

        case TM_FULL_BRK:
            traceModeString = SETTING_TRACE_MODE_FILL_UNTIL_FULL_BRK;
            break;

        default:
            // return null
            break;
        }

        return traceModeString;
    }

    /**
     * Gets the {@link TraceMode} setting from the corresponding string.
     * 
     * @param traceModeString
     *            the specified trace mode string
     * @return the trace mode setting, or <b>null</b> if cannot find the trace
     *         mode setting
     */
    private TraceMode getTraceMode(String traceModeString) {
        TraceMode traceMode = null;

        // A null string makes this switch throw NullPointerException. Matching is case-sensitive,
        // so "fillUntilFull" gives null.
        switch (traceModeString) {
        case SETTING_TRACE_MODE_FILL_UNTIL_FULL:
            traceMode = TraceMode.TM_FULL;
            break;

        case SETTING_TRACE_MODE_FILL_UNTIL_STOP:
            traceMode = TraceMode.TM_FREE;
            break;

        case SETTING_TRACE_MODE_FILL_UNTIL_FULL_BRK:
            traceMode = TraceMode.TM_FULL_BRK;
            break;

        default:
            // return null
            break;
        }

        return traceMode;
    }

    /**
     * Sets new trace output
     * 
     * @param traceOutput
     *            the trace output to be set to
     * @return <b>true</b> if successful, <b>false</b> otherwise
     */
    private boolean setTraceOutput(TraceOutput traceOutput) {
        if (TraceController.getInstance().isTraceEnabled(viewModel)) {
            List<TraceOutput> supportedTraceOutputs = TraceController.getInstance()
                .getSupportModel(viewModel)
                .getSupportedTraceOutputs();
            if (supportedTraceOutputs.contains(traceOutput)) {
                // for RH850 targets: check traceMode is TM_FULL
                if (TraceController.getInstance().isRH850Target(viewModel)) {
                    TraceMode traceMode =
                        TraceController.getInstance().getAcquisitionModel(viewModel).getTraceMode();
                    if (traceOutput == TraceOutput.TO_OUTPUT_PRIORITY && traceMode == TraceMode.TM_FULL) {
                        return false;
                    }
                }

                TraceController.getInstance().getAcquisitionModel(viewModel).setTraceOutput(traceOutput);
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the trace output setting as string from the corresponding
     * {@link TraceOutput}.
     * 
     * @param traceOutput
     *            the specified trace output
     * @return the trace output setting as string, or <b>null</b> if cannot find
     *         the trace output setting string
     */
    private String getTraceOutputString(TraceOutput traceOutput) {
        String traceOutputString = null;

        switch (traceOutput) {
        case TO_OUTPUT_PRIORITY:
            // The value string is the same text as the setting key SETTING_TRACE_OUTPUT
            // ("TraceOutput").
            traceOutputString = SETTING_TRACE_OUTPUT_OUTPUT;
            break;

        case TO_CPU_EXEC_PRIORITY:
            traceOutputString = SETTING_TRACE_OUTPUT_CPU_EXECUTION;
            break;

        case TO_INTERNAL:
            traceOutputString = SETTING_TRACE_OUTPUT_DO_NOT_OUTPUT_EXECUTION;
            break;

        default:
            // return null
            break;
        }

        return traceOutputString;
    }

    /**
     * Gets the {@link TraceOutput} setting from the corresponding string.
     * 
     * @param traceOutputString
     *            the specified trace output string
     * @return the trace output setting, or <b>null</b> if cannot find the trace
     *         output setting
     */
    private TraceOutput getTraceOutput(String traceOutputString) {
        TraceOutput traceOutput = null;

        // A null string makes this switch throw NullPointerException. Unknown text gives null, and
        // the entry then counts as failed.
        switch (traceOutputString) {
        case SETTING_TRACE_OUTPUT_OUTPUT:
            traceOutput = TraceOutput.TO_OUTPUT_PRIORITY;
            break;

        case SETTING_TRACE_OUTPUT_CPU_EXECUTION:
            traceOutput = TraceOutput.TO_CPU_EXEC_PRIORITY;
            break;

        case SETTING_TRACE_OUTPUT_DO_NOT_OUTPUT_EXECUTION:
            traceOutput = TraceOutput.TO_INTERNAL;
            break;

        default:
            // return null
            break;
        }

        return traceOutput;
    }

    /**
     * Sets new trace timestamp display mode
     * 
     * @param timestampDisplayMode
     *            the trace timestamp display mode to be set to
     * @return <b>true</b> if successful, <b>false</b> otherwise
     */
    private boolean setTraceTimestampDisplayMode(TraceTimestampDisplayMode timestampDisplayMode) {
        if (TraceController.getInstance().isTraceEnabled(viewModel)
            && TraceController.getInstance().getSupportModel(viewModel).isTraceTimestampSupported()) {
            TraceController.getInstance()
                .getAcquisitionModel(viewModel)
                .setTraceTimestampDisplayMode(timestampDisplayMode);
            return true;
        }

        return false;
    }

    /**
     * Gets the trace timestamp display mode setting as string from the
     * corresponding {@link TraceTimestampDisplayMode}.
     * 
     * @param timestampDisplayMode
     *            the specified trace timestamp display mode
     * @return the trace timestamp display mode setting as string, or
     *         <b>null</b> if cannot find the trace timestamp display mode
     *         setting string
     */
    private String getTraceTimestampDisplayModeString(TraceTimestampDisplayMode timestampDisplayMode) {
        String timestampDisplayModeString = null;

        switch (timestampDisplayMode) {
        case TTS_DISP_DIFFERENCE:
            timestampDisplayModeString = SETTING_TRACE_TIMESTAMP_DIFFERENTIAL;
            break;

        case TTS_DISP_ACCUMULATE:
            timestampDisplayModeString = SETTING_TRACE_TIMESTAMP_ACCUMULATE;
            break;

        default:
            // return null
            break;
        }

        return timestampDisplayModeString;
    }

    /**
     * Gets the {@link TraceTimestampDisplayMode} setting from the corresponding
     * string.
     * 
     * @param timestampDisplayModeString
     *            the specified trace timestamp display mode string
     * @return the trace timestamp display mode, or <b>null</b> if cannot find
     *         the trace timestamp display mode
     */
    private TraceTimestampDisplayMode getTraceTimestampDisplayMode(String timestampDisplayModeString) {
        TraceTimestampDisplayMode timestampDisplayMode = null;

        // A null string makes this switch throw NullPointerException. Unknown text gives null.
        switch (timestampDisplayModeString) {
        case SETTING_TRACE_TIMESTAMP_DIFFERENTIAL:
            timestampDisplayMode = TraceTimestampDisplayMode.TTS_DISP_DIFFERENCE;
            break;

        case SETTING_TRACE_TIMESTAMP_ACCUMULATE:
            timestampDisplayMode = TraceTimestampDisplayMode.TTS_DISP_ACCUMULATE;
            break;

        default:
            // return null
            break;
        }

        return timestampDisplayMode;
    }

    /**
     * Sets new trace type
     * 
     * @param traceType
     *            the trace type to be set to
     * @return <b>true</b> if successful, <b>false</b> otherwise
     */
    private boolean setTraceType(TraceType traceType) {
        if (TraceController.getInstance().isTraceEnabled(viewModel)) {
            List<TraceType> supportedTraceTypes = TraceController.getInstance()
                .getSupportModel(viewModel)
                .getSupportedTraceTypes();
            // Refused when trace is disabled or when the type is not in the support model's list.
            if (supportedTraceTypes.contains(traceType)) {
                // no-data trace types are rejected when traceOutput is TO_INTERNAL
                TraceOutput traceOutput =
                    TraceController.getInstance().getAcquisitionModel(viewModel).getTraceOutput();

                // The two no-data types cannot be combined with TO_INTERNAL. The current output
                // stored in the model decides, so the same iteration-order caveat as the RH850
                // rule applies.
                if (traceOutput == TraceOutput.TO_INTERNAL
                    && (traceType == TraceType.TT_BRANCH_ACCESS_NODATA || traceType == TraceType.TT_ACCESS_NODATA)) {
                    return false;
                }

                TraceController.getInstance().getAcquisitionModel(viewModel).setTraceType(traceType);
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the {@link TraceType} setting from the corresponding string.
     * 
     * @param traceTypeString
     *            the specified trace type string
     * @return the trace type, or <b>null</b> if cannot find the trace type
     * 
     */
    private TraceType getTraceType(String traceTypeString) {
        TraceType traceType = null;

        // A null string makes this switch throw NullPointerException. Unknown text gives null.
        switch (traceTypeString) {
        case SETTING_TRACE_TYPE_BRANCH:
            traceType = TraceType.TT_BRANCH;
            break;

        case SETTING_TRACE_TYPE_BRANCH_DATA:
            traceType = TraceType.TT_BRANCH_DATA;
            break;

        case SETTING_TRACE_TYPE_DATA:
            traceType = TraceType.TT_DATA;
            break;

        case SETTING_TRACE_TYPE_BRANCH_ACCESS_NODATA:
            traceType = TraceType.TT_BRANCH_ACCESS_NODATA;
            break;

        case SETTING_TRACE_TYPE_ACCESS_NODATA:
            traceType = TraceType.TT_ACCESS_NODATA;
            break;

        default:
            // return null
            break;
        }

        return traceType;
    }

    /**
     * Gets the trace type setting as string from the corresponding
     * {@link TraceType}.
     * 
     * @param traceType
     *            the specified trace type
     * @return the trace type setting as string, or <b>null</b> if cannot find
     *         the trace type
     */
    private String getTraceTypeString(TraceType traceType) {
        String traceTypeString = null;

        switch (traceType) {
        case TT_BRANCH:
            traceTypeString = SETTING_TRACE_TYPE_BRANCH;
            break;

        case TT_BRANCH_DATA:
            traceTypeString = SETTING_TRACE_TYPE_BRANCH_DATA;
            break;

        case TT_DATA:
            traceTypeString = SETTING_TRACE_TYPE_DATA;
            break;

        case TT_BRANCH_ACCESS_NODATA:
            traceTypeString = SETTING_TRACE_TYPE_BRANCH_ACCESS_NODATA;
            break;

        case TT_ACCESS_NODATA:
            traceTypeString = SETTING_TRACE_TYPE_ACCESS_NODATA;
            break;

        default:
            // return null
            break;
        }

        return traceTypeString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getTraceData(long recordCount) {
        // not implemented
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getTraceRecordCount() {
        // The count is 0 while trace is disabled.
        int recordCount = 0;
        if (TraceController.getInstance().isTraceEnabled(viewModel)) {
            recordCount = TraceController.getInstance().getRecordCount(viewModel, true);
        }

        // Negative counts from the controller are clamped. For example, -1 is reported as 0.
        return (long) Math.max(recordCount, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getTraceDataByCount(final long startIndex, final long count, Map<String, String> settings) {
        // While trace is disabled, the result is this empty list, not null.
        List<String> dataList = new ArrayList<String>();

        if (TraceController.getInstance().isTraceEnabled(viewModel)) {
            /**
             * true: add header column name string into data list false:
             * otherwise
             */
            boolean addHeaderColumnName = false;

            boolean validSettings = true;

            // An empty settings map is valid and produces data without a header row.
            for (Entry<String, String> setting : settings.entrySet()) {

                switch (setting.getKey()) {
                case DATA_TRACE_HEADER_COLUMN_NAME:
                    // Only "true" or "false" (in any case) are accepted. Any other value, or any
                    // other key, makes the whole call return null.
                    if ("true".equalsIgnoreCase(setting.getValue())) {
                        addHeaderColumnName = true;
                    }
                    else if ("false".equalsIgnoreCase(setting.getValue())) {
                        addHeaderColumnName = false;
                    }
                    else {
                        validSettings = false;
                    }

                    break;

                default:
                    validSettings = false;
                    break;
                }
            }

            if (!validSettings) {
                // invalid settings, return null
                return null;
            }

            /**
             * The trace records are retrieved through a {@link Query} run on
             * the {@link ImmediateExecutor}.
             */
            dataList = retrieveTraceData(startIndex, count, addHeaderColumnName);
        }

        return dataList;
    }

    /**
     * Retrieves Trace data from execution agent.
     * 
     * @param startIndex
     *            start index of record to start
     * @param count
     *            the number of record counts to get
     * @param addHeaderColumnName
     *            true: add header column name string into data list false:
     *            otherwise
     * @return List of trace data string
     */
    private List<String> retrieveTraceData(final long startIndex, final long count, final boolean addHeaderColumnName) {
        List<String> dataList = new ArrayList<String>();

        Query<List<String>> query = new Query<List<String>>() {
            @Override
            protected void execute(final DataRequestMonitor<List<String>> drm) {
                // Indices are narrowed to int, and the end is passed as startIndex plus count. For
                // example, start 10 and count 5 pass 10 and 15.
                TraceController.getInstance().retrieveTraceData(viewModel, (int) startIndex,
                    (int) (startIndex + count), WAIT_BEFORE_EXECUTE_JOB,
                    new DataRequestMonitor<Map<Integer, ITraceNode>>(ImmediateExecutor.getInstance(), null) {

                        @Override
                        protected void handleCompleted() {
                            // A failed or cancelled retrieval has no records: its status fails
                            // the query, so query.get() below throws instead of waiting.
                            if (!isSuccess()) {
                                drm.done(getStatus());
                                return;
                            }
                            // The caller decides the record order, because values are taken in the
                            // map's own iteration order.
                            Map<Integer, ITraceNode> busNodes = getData();
                            List<String> resultList = new ArrayList<String>();

                            // add header column name if required
                            if (addHeaderColumnName) {
                                List<String> columnNameList = TraceController.getInstance().getColumnNameList(
                                    viewModel);
                                StringBuilder columnHeaderString = new StringBuilder();
                                for (String columnName : columnNameList) {
                                    // If the current timestamp is disabled
                                    // then we must not add the Timestamp
                                    // column name to the string.
                                    if (TraceMessages.TraceView_Timestamp_Column_Name.equalsIgnoreCase(columnName)
                                        && !TraceController.getInstance().needDisplayTimestamp(viewModel)) {
                                        // Timestamp is disabled, do not add
                                        continue;
                                    }
                                    columnHeaderString.append(columnName);
                                    columnHeaderString.append(COMMA_STRING);
                                }
                                // remove last comma character
                                resultList.add(columnHeaderString.deleteCharAt(columnHeaderString.length() - 1)
                                    .toString());
                            }

                            for (ITraceNode busNode : busNodes.values()) {
                                // Every node is cast to BusTraceNode. Nodes with no columns give
                                // null and are left out of the result.
                                String busString = busNodeToString((BusTraceNode) busNode);
                                if (busString != null) {
                                    resultList.add(busString);
                                }
                            }

                            // Setting the data and calling done completes the Query, which
                            // releases query.get() below.
                            drm.setData(resultList);
                            drm.done();
                        }
                    });
            }
        };

        try {
            // ImmediateExecutor runs the query on this thread. query.get() then waits for the
            // request monitor to be completed.
            ImmediateExecutor.getInstance().execute(query);
            dataList = query.get();
        }
        catch (Exception e) {
            // log error
            TracePlugin.logError("An error occurred during getting Trace records", e);
        }

        return dataList;
    }

    /**
     * Converts bus trace node into formatted string.
     * 
     * @param busNode
     *            the specified bus node
     * @return the string if <b>busNode</b> is a valid node, otherwise
     *         <b>null</b>
     */
    private String busNodeToString(BusTraceNode busNode) {
        if (!busNode.getColumnObjects().isEmpty()) {
            StringBuilder recordString = new StringBuilder();

            assert (busNode.isConfigured());

            for (TraceRecordColumnObject object : busNode.getColumnObjects()) {
                // If one column object is Timestamp and the Timestamp display
                // is disabled then we must not add its string representation.
                if (TraceMessages.TraceView_Timestamp_Column_Name.equalsIgnoreCase(object.getColumnName())
                    && !TraceController.getInstance().needDisplayTimestamp(viewModel)) {
                    // Timestamp is disabled, do not add
                    continue;
                }
                // A missing value is written as an empty field, so the column count still matches
                // the header. For example, values A, null and C give "A,,C".
                recordString.append(object != null && object.getData() != null ? object.getData() : EMPTY_STRING);
                recordString.append(COMMA_STRING);
            }

            // remove last comma character
            return recordString.deleteCharAt(recordString.length() - 1).toString();
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean saveTraceData(long recordCount, IPath filePath, boolean append) {
        // not implemented
        return null;
    }

}
