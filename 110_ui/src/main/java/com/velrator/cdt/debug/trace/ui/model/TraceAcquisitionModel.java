/*
 * Holds the trace acquisition settings one debug session edits, fits them to what the hardware
 * supports, pushes them to the target and persists them to a project settings file. Defaults come
 * from initData, and the getters and setters change only local fields. applySupportInfo replaces
 * values the support model rejects. applyToTarget sends each setting through the trace service
 * with its own request monitor, all counted by one shared monitor, and blocks until every reply
 * has arrived, recording which ones failed. Loading and saving run as background jobs against a
 * file under the session's settings folder.
 */
package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.adm.ITraceData.ITraceTypeSetting;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceFromLPDEnable;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceModeFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceOutputFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceType;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceTypesFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.TraceCapacity;
import com.velrator.cdt.debug.adm.ITraceData.TraceMode;
import com.velrator.cdt.debug.adm.ITraceData.TraceOutput;
import com.velrator.cdt.debug.adm.ITraceData.TraceSrc;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampDivider;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampEnable;
import com.velrator.cdt.debug.adm.ITraceData.TraceType;
import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceContext;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.jobs.TraceAcquisitionLoadJob;
import com.velrator.cdt.debug.trace.ui.jobs.TraceAcquisitionSaveJob;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * This is the model of Acquisition settings. This model contains all data that
 * might affect current acquisition settings such as trace mode, type, output,
 * timestamp or address range data.
 */
public class TraceAcquisitionModel {

	/**
	 * Only read and set locally; neither applySupportInfo nor applyToTarget touches it, so it
	 * never reaches the target.
	 */
	public enum TraceTimestampDisplayMode {
		TTS_DISP_DIFFERENCE,
		TTS_DISP_ACCUMULATE;
	};

	/*
	 * Settings applied to the target; a setting that fails to apply
	 * is reported with its item in the failed settings list.
	 */
	public enum AcquisitionSetting {
		/**
		 * UNKNOWN is recorded when setTraceType throws InvalidParameterException before any
		 * request is sent, so the failure cannot be tied to the TYPE request itself.
		 */
		MODE,
		OUTPUT,
		TYPE,
		CAPACITY,
		TIMESTAMP_DIVIDER,
		TIMESTAMP_ENABLE,
		SOFTWARE_TRACE,
		SRC_SELECT,
		SFTTRC_LPD_ENABLE,
		SFTTRACE_MODE,
		SFTTRACE_OUTPUT,
		SFTTRACE_TYPES, //Multi LPD
		UNKNOWN
	};

	public static final String VERSION_1_0 = "1.0";
	public static final String VERSION_XML = "versionXML";
	public static final String TRACE_MODE_XML_NAME = "Trace_Mode";
	public static final String TRACE_OUTPUT_XML_NAME = "Trace_Output";
	public static final String TRACE_TYPE_XML_NAME = "Trace_Type";
	public static final String TRACE_CAPACITY_XML_NAME = "Trace_Capacity";
	public static final String TRACE_TIMESTAMP_XML_NAME = "Trace_TimestampCounter";
	public static final String TRACE_TIMESTAMPENABLE_XML_NAME = "Trace_TimestampEnable";
	public static final String TRACE_TIMESTAMPDISPLAY_XML_NAME = "Trace_TimestampDisplayMode";
	public static final String TRACE_SRC_XML_NAME = "Trace_Src";
	public static final String TRACE_SOFT_TRACE_TYPES_XML_NAME = "Trace_SoftwareTraceTypes";
	public static final String TRACE_SOFT_TRACE_TYPE_XML_NAME = "Trace_SoftwareTraceType";
	public static final String TRACE_START_ADDRESS_HAS_PREFIX_XML_NAME = "Trace_StartAddressHasPrefix";
	public static final String TRACE_START_ADDRESS_XML_NAME = "Trace_StartAddress";
	public static final String TRACE_END_ADDRESS_HAS_PREFIX_XML_NAME = "Trace_EndAddressHasPrefix";
	public static final String TRACE_END_ADDRESS_XML_NAME = "Trace_EndAddress";

	/*
	 * Settings related to Multi LPD
	 */
	public static final String TRACE_OUTPUT_SOFT_TRACE_FROM_LPD = "Trace_OutputSoftTraceFromLPD";
	public static final String TRACE_SOFT_TRACE_LPD_ENABLE_NAME = "Trace_SoftwareTraceLPDEnable";
	public static final String TRACE_SOFT_TRACE_MODE_LPD_NAME = "Trace_SoftwareTraceModeFromLPD";
	public static final String TRACE_SOFT_TRACE_OUTPUT_LPD_NAME = "Trace_SoftwareTraceOutputFromLPD";
	public static final String TRACE_SOFT_TRACE_TYPES_LPD_NAME = "Trace_SoftwareTraceTypesLPD";
	public static final String TRACE_SOFT_TRACE_TYPE_LPD_NAME = "Trace_SoftwareTraceTypeLPD";

	private static final String TRACE_ACQUISITION_SETTINGS_FILE_NAME = "traceAcquisitionSettings.xml";
	/**
	 * Must equal the number of unconditional setter calls at the top of applyToTarget (mode,
	 * output, type, capacity, divider, timestamp enable); if they differ, the counting monitor
	 * finishes too early or never.
	 */
	private static final int NUMBER_BASE_SETTINGS = 6;
	private TraceMode traceMode;
	private TraceOutput traceOutput;
	private TraceType traceType;
	private TraceCapacity traceCapacity;
	private TraceTimestampDivider timestampDivision;
	private TraceTimestampEnable timestampEnable;
	private TraceTimestampDisplayMode timestampDisplayMode;
	/**
	 * Sent only when the support model reports DMA trace support, and forced back to TSRC_CPU by
	 * applySupportInfo otherwise.
	 */
	private TraceSrc traceSrc; //Option Setting
	private List<SoftTraceType> softTraceTypesList; //Option Setting
	private boolean isStartAddressHasPrefix; 
	/**
	 * Null after initData; both addresses are sent only inside TraceTypeSetting, which
	 * setTraceType uses for the two NODATA trace types.
	 */
	private BigInteger traceStartAddress; //Optional Setting
	private boolean isEndAddressHasPrefix; 
	private BigInteger traceEndAddress; //Optional Setting
	
	//Trace settings related to multi LPD
	private SoftTraceFromLPDEnable softTraceFromLPDEnable;
	private SoftTraceModeFromLPD softTraceModeFromLPD;
	private SoftTraceOutputFromLPD softTraceOutputFromLPD;
	private List<SoftTraceTypesFromLPD> softTraceTypesFromLPDList;

	/**
	 * Set to the negation of the applyToTarget result, so a failed apply leaves the model marked
	 * dirty and a successful one clears it.
	 */
	private boolean dirty;

	/**
	 * The model never locks on this itself; it only returns the same instance to every caller, so
	 * all of them share one monitor.
	 */
	private Object fileLock = new Object();

	/**
	 * Replaced with a new list at the start of each applyToTarget and filled by the request
	 * monitor callbacks; it reflects the most recent apply only.
	 */
	private List<AcquisitionSetting> failedSettings;
	private TraceSessionModel sessionModel;

	/**
	 * The failed list is created here so getFailedSettings returns an empty copy before any apply
	 * has run.
	 */
	public TraceAcquisitionModel(TraceSessionModel sessionModel) {
		this.sessionModel = sessionModel;
		failedSettings = new ArrayList<AcquisitionSetting>();
		initData();
	}

	/**
	 * Initialize all values of setting to default value
	 */
	public void initData()
	{
		// Can be called again to reset; it replaces both lists with fresh ones but leaves dirty
		// and failedSettings unchanged.
		traceMode = TraceMode.TM_FREE;
		traceOutput = TraceOutput.TO_INTERNAL;
		traceType = TraceType.TT_BRANCH_DATA;
		traceCapacity = TraceCapacity.TC_NONE;
		timestampDivision = TraceTimestampDivider.TTS_TIME_DIV_OFF;
		timestampEnable = TraceTimestampEnable.TSE_ON;
		timestampDisplayMode = TraceTimestampDisplayMode.TTS_DISP_ACCUMULATE;
		traceSrc = TraceSrc.TSRC_CPU;
		softTraceTypesList = new ArrayList<SoftTraceType>();
		isStartAddressHasPrefix = false;
		traceStartAddress = null;
		isEndAddressHasPrefix = false;
		traceEndAddress = null;
		softTraceFromLPDEnable = SoftTraceFromLPDEnable.SFT_TRCT_LPD_OFF;
		softTraceModeFromLPD = SoftTraceModeFromLPD.SFT_TRCT_MODE_FREE;
		softTraceOutputFromLPD = SoftTraceOutputFromLPD.SFT_TRCT_OUTPUT_CPU_EXEC_PRIORITY;
		softTraceTypesFromLPDList = new ArrayList<SoftTraceTypesFromLPD>();
	}

	/**
	 * Get the current Trace Output
	 */
	public TraceOutput getTraceOutput()
	{
		return traceOutput;
	}

	public TraceTimestampEnable getTraceTimestampEnable()
	{
		return timestampEnable;
	}

	/**
	 * Get the current Trace Timestamp Display Mode
	 */
	public TraceTimestampDisplayMode getTraceTimestampDisplayMode()
	{
		return timestampDisplayMode;
	}

	/**
	 * Set the current Trace Timestamp Display Mode
	 * @param traceTimestampDisplayMode
	 */
	public void setTraceTimestampDisplayMode(TraceTimestampDisplayMode traceTimestampDisplayMode)
	{
		timestampDisplayMode = traceTimestampDisplayMode;
	}

	/**
	 * Set the current Trace Output
	 * @param traceOutput
	 */
	public void setTraceOutput(TraceOutput traceOutput)
	{
		this.traceOutput = traceOutput;
	}

	/**
	 * Set the current Trace Type
	 * @param traceType
	 */
	public void setTraceType(TraceType traceType)
	{
		this.traceType = traceType;
	}

	/**
	 * Get the current Trace Type
	 */
	public TraceType getTraceType()
	{
		return traceType;
	}

	/**
	 * Get trace mode
	 */
	public TraceMode getTraceMode()
	{
		return traceMode;
	}

	public void setTraceMode(TraceMode traceMode)
	{
		this.traceMode = traceMode;
	}

	public TraceCapacity getTraceCapacity()
	{
		return traceCapacity;
	}

	public void setTraceCapacity(TraceCapacity traceCapacity)
	{
		this.traceCapacity = traceCapacity;
	}

	public void setTraceTimestampDivider(TraceTimestampDivider timestampType)
	{
		timestampDivision = timestampType;
	}

	public TraceTimestampDivider getTraceTimestampDivider()
	{
		return timestampDivision;
	}

	public void setTraceTimestampEnable(TraceTimestampEnable timestampEnable)
	{
		this.timestampEnable = timestampEnable;
	}

	public TraceSrc getTraceSrc(){
		return this.traceSrc;
	}

	public void setTraceSrc(TraceSrc traceSrc){
		this.traceSrc = traceSrc;
	}

	public SoftTraceFromLPDEnable getSoftTraceFromLPDEnable(){
		return this.softTraceFromLPDEnable;
	}

	public SoftTraceModeFromLPD getSoftTraceModeFromLPD(){
		return this.softTraceModeFromLPD;
	}

	public void setSoftTraceModeFromLPD(SoftTraceModeFromLPD softTraceModeFromLPD){
		this.softTraceModeFromLPD = softTraceModeFromLPD;
	}

	public SoftTraceOutputFromLPD getSoftTraceOutputFromLPD(){
		return this.softTraceOutputFromLPD;
	}

	public void setSoftTraceOutputFromLPD(SoftTraceOutputFromLPD softTraceOutputFromLPD){
		this.softTraceOutputFromLPD = softTraceOutputFromLPD;
	}

	public List<SoftTraceTypesFromLPD> getSoftTraceTypesFromLPDList(){
		// Returns a copy, so changes the caller makes to the list do not reach the model; the
		// setters copy likewise, and a null argument throws from the ArrayList constructor.
		return new ArrayList<SoftTraceTypesFromLPD>(softTraceTypesFromLPDList);
	}

	public void setSoftTraceTypesFromLPDList(List<SoftTraceTypesFromLPD> softTraceTypesFromLPDList){
		this.softTraceTypesFromLPDList = new ArrayList<SoftTraceTypesFromLPD>(softTraceTypesFromLPDList);
	}

	public void setSoftTraceFromLPDEnable(SoftTraceFromLPDEnable softTraceFromLPDEnable){
		this.softTraceFromLPDEnable = softTraceFromLPDEnable;
	}

	public List<SoftTraceType> getSoftTraceTypes(){
		return new ArrayList<SoftTraceType>(softTraceTypesList);
	}

	public void setSoftTraceTypes(List<SoftTraceType> softTraceTypes){
		this.softTraceTypesList = new ArrayList<SoftTraceType>(softTraceTypes);
	}

	public boolean getStartAddressHasPrefix(){
		return this.isStartAddressHasPrefix;
	}

	public void setStartAddressHasPrefix(boolean value){
		this.isStartAddressHasPrefix = value;
	}

	public boolean getEndAddressHasPrefix(){
		return this.isEndAddressHasPrefix;
	}

	public void setEndAddressHasPrefix(boolean value){
		this.isEndAddressHasPrefix = value;
	}

	public void setStartAddress(BigInteger startAddress){
		traceStartAddress = startAddress;
	}

	public void setEndAddress(BigInteger endAddress){
		traceEndAddress = endAddress;
	}

	/**
	 * Non-static inner class that reads the outer fields at each call, so it reflects the current
	 * type and addresses rather than a snapshot taken at construction.
	 */
	private class TraceTypeSetting implements ITraceTypeSetting{

		@Override
		public TraceType getTraceType() {
			return traceType;
		}

		@Override
		public BigInteger getStartAddress() {
			return traceStartAddress;
		}

		@Override
		public BigInteger getEndAddress() {
			return traceEndAddress;
		}

	}

	public ITraceTypeSetting getTraceTypeSetting(){
		// Each call returns a new view over the live fields, not a copy of the current values.
		return new TraceTypeSetting();
	}

	public void setDirty(boolean dirty){
		this.dirty = dirty;
	}

	public boolean isDirty(){
		return dirty;
	}

	/**
	 * Load acquisition settings from project. This method will call an async job which would
	 * load settings from a XML file given by the session model.
	 * @param jobChangeAdapter
	 */
	public void loadFromProject(JobChangeAdapter jobChangeAdapter){
		// With no settings location nothing is scheduled and the supplied listener is never
		// notified, so callers waiting on it must not rely on a callback.
		IPath settingFilesLocation = sessionModel.getSettingFilesLocation();

		if (settingFilesLocation != null){
			TraceAcquisitionLoadJob loadJob = new TraceAcquisitionLoadJob(this,
					settingFilesLocation.addTrailingSeparator().append(TRACE_ACQUISITION_SETTINGS_FILE_NAME));

			// SHORT priority and setUser(false) run the load as a background system job; the
			// listener is added before schedule so it cannot miss the job's events.
			loadJob.setPriority(Job.SHORT);
			loadJob.setUser(false);
			loadJob.addJobChangeListener(jobChangeAdapter);
			loadJob.schedule();
		}
	}

	/**
	 * Save acquisition settings to project. This method will call an async job which would
	 * save settings to a XML file given by the session model.
	 */
	public void saveToProject(){
		IPath settingFilesLocation = sessionModel.getSettingFilesLocation();

		if (settingFilesLocation != null){

			// The settings location is treated as a directory; if its parent does not exist
			// nothing is saved and no error is logged.
			File file = new File(settingFilesLocation.toString());
			File parentfile = file.getParentFile();
			if (parentfile.exists()){
				if (!file.exists()){
					// mkdir creates one level only, which is why the parent must already exist.
					file.mkdir();
				}
				IPath workingPath = settingFilesLocation.addTrailingSeparator().append(TRACE_ACQUISITION_SETTINGS_FILE_NAME);
				// The save job also receives the support model along with this model and the
				// target file path.
				TraceAcquisitionSaveJob saveJob = new TraceAcquisitionSaveJob(this,sessionModel.getSupportModel(),workingPath);
				saveJob.setPriority(Job.SHORT);
				saveJob.setUser(false);
				saveJob.schedule();
			}
		}

	}

	public void deleteSettingFile(){
		try{
			// File.delete returns false when the file is absent as well as when removal fails, so
			// both cases end up in the same log message.
			if(!sessionModel.getSettingFilesLocation().addTrailingSeparator().append(TRACE_ACQUISITION_SETTINGS_FILE_NAME).toFile().delete()){
				TracePlugin.logError("Unable to delete trace acquisition settings file");
			}
		}
		catch(SecurityException ex){
			TracePlugin.logError("Unable to delete trace acquisition settings file", ex);
		}
	}

	/**
	 * Apply compatible values to settings so that these values are compatible with current hardware
	 */
	public void applySupportInfo() {

		// Runs first so that trace mode and output are settled before type, capacity, timestamp
		// and source are checked.
		adjustTraceModeTraceOutputRelation();

		TraceSupportModel supportModel = sessionModel.getSupportModel();

		List<TraceType> supportedTraceTypes = supportModel.getSupportedTraceTypes();
		// An empty supported list is taken as no restriction, and the current value is kept;
		// otherwise an unsupported value falls back to the first entry, e.g. supported [A, B] with
		// current C gives A.
		if (!supportedTraceTypes.isEmpty()) {
			if (!supportedTraceTypes.contains(traceType)) {
				traceType = supportedTraceTypes.get(0);
			}
		}

		List<TraceCapacity> supportedTraceCapacities = supportModel.getSupportedTraceCapacities();
		if (!supportedTraceCapacities.isEmpty()) {
			if (!supportedTraceCapacities.contains(traceCapacity)) {
				traceCapacity = supportedTraceCapacities.get(0);
			}
		}

		// Only turns timestamps off when unsupported; it never turns them back on when support
		// returns.
		if (!supportModel.isTraceTimestampSupported()) {
			timestampEnable = TraceTimestampEnable.TSE_OFF;
		}

		if (!supportModel.isDMATraceSupported()){
			this.traceSrc = TraceSrc.TSRC_CPU;
		}
	}

	/**
	 * Replace trace mode and trace output with supported ones; on RH850 with priority output,
	 * full trace mode is replaced by another supported mode.
	 */
	private void adjustTraceModeTraceOutputRelation() {

		TraceSupportModel supportModel = sessionModel.getSupportModel();
		List<TraceMode> supportedTraceModes = supportModel.getSupportedTraceModes();
		// As with the other lists, an empty supported list leaves the mode untouched.
		if (!supportedTraceModes.isEmpty()) {
			if (!supportedTraceModes.contains(traceMode)) {
				// An unsupported full mode is swapped for its break or non-break counterpart when
				// that one is supported; any other unsupported mode becomes TM_FREE, without
				// checking that TM_FREE is in the list.
				if (traceMode == TraceMode.TM_FULL &&
					supportedTraceModes.contains(TraceMode.TM_FULL_BRK)) {
					traceMode = TraceMode.TM_FULL_BRK;
				}
				else if (traceMode == TraceMode.TM_FULL_BRK &&
						supportedTraceModes.contains(TraceMode.TM_FULL)) {
					traceMode = TraceMode.TM_FULL;
				}
				else {
					traceMode = TraceMode.TM_FREE;
				}
			}
		}

		// Output is fitted after mode, so the RH850 check below sees the adjusted output.
		List<TraceOutput> supportedTraceOutputs = supportModel.getSupportedTraceOutputs();
		if (!supportedTraceOutputs.isEmpty()) {
			if (!supportedTraceOutputs.contains(traceOutput)) {
				traceOutput = supportedTraceOutputs.get(0);
			}
		}

		// On RH850 with priority output, TM_FULL is replaced by the first supported mode that is
		// not TM_FULL; e.g. supported [TM_FULL, TM_FREE] gives TM_FREE, while if TM_FULL is the
		// only supported mode it stays.
		if(sessionModel.isRH850Target()){
			if(traceOutput == TraceOutput.TO_OUTPUT_PRIORITY){
				if(traceMode == TraceMode.TM_FULL){
					for(TraceMode mode : supportedTraceModes){
						if(mode != TraceMode.TM_FULL){
							traceMode = mode;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * This method would be used to apply all settings to target. It is a synchronous method, it will not return until all apply requests finish
	 * If there are any error occured, the return value would be false.
	 * After this function, failedSettings list would include AcquisitionSettings that error happened in applying them
	 * @param needNotifyAcqSettingChanged: Notify the session model of the changed acquisition settings when all settings are applied
	 * @return: false if there is any settings cannot apply to target, true otherwise
	 */
	public boolean applyToTarget(boolean needNotifyAcqSettingChanged){
		//Renew the list
		failedSettings = new ArrayList<AcquisitionSetting>();

		// Released by the counting monitor's handleCompleted, which runs once the done count is
		// reached whether or not individual requests failed.
		final CountDownLatch applyToTargetSignal = new CountDownLatch(1);
		// ImmediateExecutor runs the callbacks on whichever thread completes each request, so
		// replies may arrive before setDoneCount; CountingRequestMonitor tallies done calls and
		// completes once the count set later has been reached.
		CountingRequestMonitor countingRm = new CountingRequestMonitor(ImmediateExecutor.getInstance(), null){
			@Override
			public void handleCompleted() {
				applyToTargetSignal.countDown();
			}
		};

		/*
		 * Adjust the count based on what conditional settings have been set
		 */
		int count = NUMBER_BASE_SETTINGS;

		setTraceMode(countingRm);
		setTraceOutput(countingRm);
		setTraceType(countingRm);
		setTraceCapacity(countingRm);
		setTraceTimestampFrequencyDivider(countingRm);
		setTraceTimestampEnable(countingRm);

		// Each optional setting adds one to the count only when it is actually sent; e.g. software
		// trace supported, DMA unsupported, LPD output supported and enabled gives 6 + 1 + 1 + 3 =
		// 11.
		if (sessionModel.getSupportModel().isSoftwareTraceSupported()){
			setSoftTraceTypes(countingRm);
			count++;
		}

		if (sessionModel.getSupportModel().isDMATraceSupported()){
			setTraceSrcSelect(countingRm);
			count++;
		}

		if (sessionModel.getSupportModel().isOutputSoftTraceFromLPDSupported())	{
			setSoftTraceFromLPDEnable(countingRm);
			count++;

			// The three LPD sub-settings are sent only when the enable value is ON, and they are
			// counted only in that case.
			if (softTraceFromLPDEnable == SoftTraceFromLPDEnable.SFT_TRCT_LPD_ON) {

				//All these 3 settings need SoftTraceFromLPDEnable = ON
				setSoftwareTraceModeFromLPD(countingRm);
				setSoftwareTraceOutputFromLPD(countingRm);
				setSoftwareTraceTypesFromLPD(countingRm);
				count += 3;
			}
		}

		// Set after every request has been issued, so the final number covers exactly the calls
		// made above.
		countingRm.setDoneCount(count);

		// Sent outside the counting monitor with its own monitor, so its outcome neither delays
		// the await nor adds to failedSettings.
		sessionModel.getTraceService().enableTraceMonitoring(
				sessionModel.getTraceContext(),
				traceMode == TraceMode.TM_FULL,
				new RequestMonitor(ImmediateExecutor.getInstance(), null));

		boolean result = true;
		try
		{
			// Blocks the caller until every counted request has called done; an interrupt lands in
			// the catch and the apply is reported as failed.
			applyToTargetSignal.await();
			result = failedSettings.isEmpty();
		}
		catch(Exception e)
		{
			result = false;
			TracePlugin.logError(e.getMessage(), e);
		}

		//failed if result is not true.
		dirty = !result;

		// The session is notified only when the caller asks for it and every setting was applied.
		if (needNotifyAcqSettingChanged && result)
		{
			sessionModel.notifyAcquisitionSettingChanged();
		}
		return result;
	}

	/**
	 * Each helper below follows the same pattern: on error it records its own AcquisitionSetting
	 * value, and on both success and error it calls done on the counting monitor exactly once,
	 * which applyToTarget needs for its count to be reached.
	 */
	private void setTraceMode(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setTraceMode(
				sessionModel.getTraceContext(),
				traceMode,
				new RequestMonitor(ImmediateExecutor.getInstance(),
						countingRm) {

					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.MODE);
						countingRm.done();
					}
				});
	}

	/**
	 * Sends the whole software trace type list in one request; only called when the support model
	 * reports software trace support.
	 */
	private void setSoftTraceTypes(CountingRequestMonitor countingRm){
		sessionModel.getTraceService().setSoftwareTraceType(sessionModel.getTraceContext(),
				softTraceTypesList,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.SOFTWARE_TRACE);
						countingRm.done();
					}
				});
	}

	private void setTraceOutput(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setTraceOutput(
				sessionModel.getTraceContext(),
				traceOutput,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.OUTPUT);
						countingRm.done();
					}
				});
	}

	/**
	 * The two NODATA types are sent with the TraceTypeSetting view so the start and end addresses
	 * go along; every other type is sent as the bare enum value.
	 */
	private void setTraceType(CountingRequestMonitor countingRm) {
		try {
			IAdmTraceContext traceContext = sessionModel.getTraceContext();
			if (traceType == TraceType.TT_BRANCH_ACCESS_NODATA
					|| traceType == TraceType.TT_ACCESS_NODATA) {
				sessionModel.getTraceService().setTraceType(
						traceContext,
						new TraceTypeSetting(),
						new RequestMonitor(ImmediateExecutor.getInstance(),
								countingRm) {

							@Override
							protected void handleSuccess() {
								countingRm.done();
							}

							@Override
							protected void handleError() {
								failedSettings.add(AcquisitionSetting.TYPE);
								countingRm.done();
							}
						});
			} else {
				sessionModel.getTraceService().setTraceType(
						traceContext,
						traceType,
						new RequestMonitor(ImmediateExecutor.getInstance(),
								countingRm) {

							@Override
							protected void handleSuccess() {
								countingRm.done();
							}

							@Override
							protected void handleError() {
								failedSettings.add(AcquisitionSetting.TYPE);
								countingRm.done();
							}
						});
			}
		} catch (InvalidParameterException e) {
			// No request was issued on this path, so done is called here directly; without it the
			// count would never be reached and applyToTarget would wait forever.
			TracePlugin.logError(e.getMessage(), e);
			failedSettings.add(AcquisitionSetting.UNKNOWN);
			countingRm.done();
		}
	}

	private void setTraceCapacity(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setTraceCapacity(
				sessionModel.getTraceContext(),
				traceCapacity,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.CAPACITY);
						countingRm.done();
					}
				});
	}

	/**
	 * Sends the divider value stored by setTraceTimestampDivider; applySupportInfo does not check
	 * it against hardware support.
	 */
	private void setTraceTimestampFrequencyDivider(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setTraceTimestampFrequencyDivider(
				sessionModel.getTraceContext(),
				timestampDivision,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.TIMESTAMP_DIVIDER);
						countingRm.done();
					}
				});
	}

	/**
	 * The value sent here may already have been forced to TSE_OFF by applySupportInfo when
	 * timestamps are unsupported.
	 */
	private void setTraceTimestampEnable(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setTraceTimestampEnable(
				sessionModel.getTraceContext(),
				timestampEnable,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.TIMESTAMP_ENABLE);
						countingRm.done();
					}
				});
	}

	/**
	 * Only called when DMA trace is supported, matching the TSRC_CPU fallback in applySupportInfo.
	 */
	private void setTraceSrcSelect(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setTraceSrcSelect(
				sessionModel.getTraceContext(),
				traceSrc,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.SRC_SELECT);
						countingRm.done();
					}
				});
	}

	/**
	 * This and the next two helpers run only after the LPD enable request has been issued with the
	 * value ON.
	 */
	private void setSoftwareTraceModeFromLPD(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setSoftTraceFromLPDMode(
				sessionModel.getTraceContext(),
				softTraceModeFromLPD,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.SFTTRACE_MODE);
						countingRm.done();
					}
				});
	}

	private void setSoftwareTraceOutputFromLPD(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setSoftTraceFromLPDOutput(
				sessionModel.getTraceContext(),
				softTraceOutputFromLPD,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.SFTTRACE_OUTPUT);
						countingRm.done();
					}
				});
	}

	/**
	 * The stored list is passed as held, not copied, so it must not be replaced while the request
	 * is pending.
	 */
	private void setSoftwareTraceTypesFromLPD(CountingRequestMonitor countingRm) {
		sessionModel.getTraceService().setSoftTraceFromLPDTypes(
				sessionModel.getTraceContext(),
				softTraceTypesFromLPDList,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.SFTTRACE_TYPES);
						countingRm.done();
					}
				});
	}

	/**
	 * Issued whenever LPD output is supported, whether the value is ON or OFF; the three
	 * sub-settings depend on it being ON.
	 */
	private void setSoftTraceFromLPDEnable(CountingRequestMonitor countingRm){
		sessionModel.getTraceService().setSoftTraceFromLPDEnable(
				sessionModel.getTraceContext(),
				softTraceFromLPDEnable,
				new RequestMonitor(ImmediateExecutor.getInstance(), countingRm) {
					@Override
					protected void handleSuccess() {
						countingRm.done();
					}

					@Override
					protected void handleError() {
						failedSettings.add(AcquisitionSetting.SFTTRC_LPD_ENABLE);
						countingRm.done();
					}
				});
	}

	/**
	 * Get all failed settings in the process to apply settings to target
	 * @return failedSettings list of failed settings
	 */
	public List<AcquisitionSetting> getFailedSettings() {
		// Returns a copy, so callers cannot change the list that the callbacks of a later apply
		// write into.
		return new ArrayList<AcquisitionSetting>(failedSettings);
	}

	public Object getFileLock() {
		return fileLock;
	}

	/**
	 * Whether the session model is able to show timestamps
	 * @return timestamp display availability
	 */
	public boolean isAbleToShowTimeStamp()
	{
		// Delegates entirely to the session model; this model keeps no timestamp availability
		// state of its own.
		return sessionModel.isAbleToShowTimeStamp();
	}
}
