/*
 * Declares the DSF service for measuring current consumption on the target: sampling mode,
 * acquisition and trigger conditions, monitor points, and retrieval of recorded data. Nested
 * interfaces are value holders passed into setters or delivered through DataRequestMonitor
 * callbacks. ITimestampRange selects the window for results, events and analysis. The
 * WithErrorHandler variants report an ICurrentConsumptionSetting.TriggerSettingStatus where their
 * plain counterparts report a Boolean. Of the service methods, only the availability check returns
 * directly, and several that take caller-built settings or ranges declare
 * InvalidParameterException.
 */
package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.InvalidParameterException;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IAdmCurrentMonitorService extends IDsfService {

    public interface IAdmCurrentMonitorServiceAvailableEvent extends
        IAdmServiceEvent<IAdmCurrentMonitorContext> {
    }

    public interface IAdmCurrentMonitorServiceNotAvailableEvent extends
        IAdmServiceEvent<IAdmCurrentMonitorContext> {
    }

    public interface IAdmCurrentMonitorContext extends IAdmService.IAdmContext {
    }

    /**
     * Pairs a sampling mode enum with an int sampling rate; it is set and read back through the
     * service's sampling mode methods.
     */
    public interface ICurrentMonitorSamplingMode {
        public int getSamplingRate();

        public ICurrentConsumptionSetting.SamplingMode getSamplingMode();
    }

    /**
     * Defines what is acquired: a signal channel and signal type, plus a start and end monitor
     * point ID.
     */
    public interface ICurrentAcquisitionCondition {

        public ICurrentConsumptionSetting.SignalChannel getSignalChannel();

        public int getStartMonitorPointID();

        public int getEndMonitorPointID();

        public ICurrentConsumptionSetting.SignalType getSignalType();

    }

    /**
     * Mutable trigger description; unlike the other nested holders, its setters take the
     * sub-conditions and declare InvalidParameterException for rejected values.
     */
    public interface ITriggerCondition {
        /**
         * Threshold type with start and end current values as ints.
         */
        public interface IThresholdCondition {
            public ICurrentConsumptionSetting.ThresholdType getThresholdType();

            public int getStartCurrentValue();

            public int getEndCurrentValue();
        }

        /**
         * Detection type with start and end widths as ints.
         */
        public interface IDetectionWidthCondition {
            public ICurrentConsumptionSetting.DetectionType getDetectionType();

            public int getStartDetectionWidth();

            public int getEndDetectionWidth();
        }

        /**
         * Output signal used by a trigger action: signal type, channel and a long pulse width.
         */
        public interface IOutputSignalSetting {
            public ICurrentConsumptionSetting.SignalType getSignalType();

            public ICurrentConsumptionSetting.SignalChannel getSignalChannel();

            public long getPulseWidth();
        }

        public void setThresholdCondition(
            ITriggerCondition.IThresholdCondition value) throws InvalidParameterException;

        public void setDetectionWidth(
            ITriggerCondition.IDetectionWidthCondition value) throws InvalidParameterException;

        /**
         * The action and its output signal setting are set together in one call, and read back
         * through separate getters.
         */
        public void setTriggerAction(ICurrentConsumptionSetting.TriggerAction action,
            ITriggerCondition.IOutputSignalSetting value) throws InvalidParameterException;

        public ITriggerCondition.IThresholdCondition getThresholdCondition();

        public ITriggerCondition.IDetectionWidthCondition getDetectionWidthCondition();

        public ICurrentConsumptionSetting.TriggerAction getTriggerAction();

        public IOutputSignalSetting getOutputSignalSetting();
    }

    /**
     * Summary delivered by getAnalyzeCurrentConsumption for a timestamp range, with all four
     * figures as longs.
     */
    public interface IAnalyzedCurrentConsumption {
        public long getMaximumCurrent();

        public long getMinimumCurrent();

        public long getTotalTimespan();

        public long getTotalCurrent();
    }

    /**
     * Window of start and end timestamps, both longs, used to select results, events and analysis
     * data.
     */
    public interface ITimestampRange {

        public long getStartTimestamp();

        public long getEndTimestamp();

    }

    public interface IModuleDetails {
        public int getModuleId();

        public String getModuleName();

        public void print();
    }

    /**
     * Current of one module as a float, keyed by a String module ID, whereas IModuleDetails uses
     * an int ID.
     */
    public interface IModuleCurrentConsumption {

        public String getModuleId();

        public float getCurrentConsumption();
    }

    /**
     * One BigInteger time value paired with a list of per-module readings.
     */
    public interface ICurrentConsumption {

        public BigInteger getTime();

        public List<IModuleCurrentConsumption> getData();

        public void print();
    }

    public interface ICurrentConsumptionDetails {

        public int getFrameCount();

        public float getMaxCurrent();

        public float getAverageCurrent();

        public void print();
    }

    /**
     * Timestamps and currents come as separate Long lists, while the total current and timespan
     * are doubles, unlike the long figures in IAnalyzedCurrentConsumption.
     */
    public interface ICurrentConsumptionResult {
        public List<Long> getTimestamps();

        public List<Long> getCurrents();

        public long getMaximumCurrent();

        public long getMinimumCurrent();

        public double getTotalCurrent();

        double getTotalTimespan();
    }

    /**
     * Groups occurred monitor events by address; each node holds an address and a list of
     * timestamps.
     */
    public interface IMonitorEventInformation {

        public interface IMonitorEventInformationNode {

            public Address getAddress();

            public List<Long> getTimestamps();
        }

        public List<IMonitorEventInformationNode> getEventInformation();
    }

    public interface IMonitorEvents {
        List<Address> getMonitorEvents();
    }

    public void clearCurrentConsumptionData(IAdmCurrentMonitorContext ctx, RequestMonitor rm);

    public void isCurrentMonitorSupported(IAdmCurrentMonitorContext context,
        DataRequestMonitor<Boolean> rm);

    public void setMonitorCurrentConsumptionEnable(IAdmCurrentMonitorContext context,
        boolean isEnable, RequestMonitor rm);

    public void getCurrentConsumptionDetails(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<ICurrentConsumptionDetails> rm);

    /**
     * Delivers an array of ICurrentConsumption for the int start and end bounds.
     */
    public void getCurrentConsumption(IAdmCurrentMonitorContext ctx, int start, int end,
        DataRequestMonitor<ICurrentConsumption[]> rm);

    public void getCurrentConsumptionModules(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<IModuleDetails[]> rm);

    public void getCurrentConsumptionTimestampRange(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<ITimestampRange> aTimestampRange);

    /**
     * Like the method above, but the kind of range is chosen by a TimestampRangeType.
     */
    public void getCurrentConsumptionTimestampRangeByType(IAdmCurrentMonitorContext ctx,
        ICurrentConsumptionSetting.TimestampRangeType timestampType,
        DataRequestMonitor<ITimestampRange> rm);

    /**
     * Both return results for a timestamp range capped by maxPoints; the ForDraw variant has the
     * same signature and result type.
     */
    public void getCurrentConsumptionResult(IAdmCurrentMonitorContext ctx, ITimestampRange range,
        int maxPoints, DataRequestMonitor<ICurrentConsumptionResult> rm)
        throws InvalidParameterException;

    public void getCurrentConsumptionResultForDraw(IAdmCurrentMonitorContext ctx,
        ITimestampRange range, int maxPoints,
        DataRequestMonitor<ICurrentConsumptionResult> rm) throws InvalidParameterException;

    public void setCurrentMonitorSamplingMode(IAdmCurrentMonitorContext ctx,
        ICurrentMonitorSamplingMode samplingInfo, DataRequestMonitor<Boolean> rm)
        throws InvalidParameterException;

    public void getCurrentMonitorSamplingMode(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<ICurrentMonitorSamplingMode> rm);

    public void setCurrentAcquisitionCondition(IAdmCurrentMonitorContext ctx,
        ICurrentAcquisitionCondition range, DataRequestMonitor<Boolean> rm)
        throws InvalidParameterException;

    /**
     * Same inputs as setCurrentAcquisitionCondition, but the monitor receives a
     * TriggerSettingStatus instead of a Boolean.
     */
    public void setCurrentAcquisitionConditionWithErrorHandler(IAdmCurrentMonitorContext ctx,
        ICurrentAcquisitionCondition range,
        DataRequestMonitor<ICurrentConsumptionSetting.TriggerSettingStatus> rm)
        throws InvalidParameterException;

    public void getCurrentAcquisitionCondition(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<ICurrentAcquisitionCondition> rm);

    public void setTriggerCondition(IAdmCurrentMonitorContext ctx, ITriggerCondition value,
        DataRequestMonitor<Boolean> rm);

    public void setTriggerConditionWithErrorHandler(IAdmCurrentMonitorContext ctx,
        ITriggerCondition value,
        DataRequestMonitor<ICurrentConsumptionSetting.TriggerSettingStatus> rm);

    public void getTriggerCondition(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<ITriggerCondition> rm);

    public void getOccurredMonitorEvents(IAdmCurrentMonitorContext ctx, ITimestampRange range,
        DataRequestMonitor<IMonitorEventInformation> rm);

    public void getMonitorEvents(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<IMonitorEvents> rm);

    public void getMonitorPoint(IAdmCurrentMonitorContext ctx, int monitorId,
        DataRequestMonitor<String> rm) throws InvalidParameterException;

    /**
     * Results come as a map from an Integer key to a list of Long values for the given timestamp
     * range.
     */
    public void getMonitorPointResult(IAdmCurrentMonitorContext ctx, ITimestampRange range,
        DataRequestMonitor<Map<Integer, List<Long>>> rm) throws InvalidParameterException;

    /**
     * Prepare and finish both report a Boolean through their monitors.
     */
    public void prepareCurrentMonitorMeasurement(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<Boolean> rm);

    public void finishCurrentMonitorMeasurement(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<Boolean> rm);

    public void clearMonitorPoints(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<Boolean> rm);

    public void getMaxCountMonitorPoint(IAdmCurrentMonitorContext ctx,
        DataRequestMonitor<Integer> rm);

    public void getAnalyzeCurrentConsumption(IAdmCurrentMonitorContext ctx, ITimestampRange range,
        DataRequestMonitor<IAnalyzedCurrentConsumption> rm) throws InvalidParameterException;

    public boolean isServiceAvailableForCoreAndSession(String coreId, IAdmCurrentMonitorContext context);

}
