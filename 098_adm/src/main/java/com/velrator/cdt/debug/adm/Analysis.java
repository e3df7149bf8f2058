/*
 * Exposes ADM analysis features for one session through the base class built from an IADM, helper
 * and session name: profiling, code coverage, performance timers, PMU settings and function
 * profiling. Most methods follow one pattern. They build a message object from this instance, a
 * function name string and the arguments, then call send(). They return the message's result only
 * when getSendError() is 0, and otherwise a fallback such as false, 0, null or an empty list.
 * Setter-style methods send and return without checking the send error, so only a thrown
 * TargetTimeoutException reports trouble there. Several core-specific methods first compare the
 * ADM version with a threshold from IADMVersions and throw NotSupportedException when the version
 * is null or lower. Coverage reads may go through the shared coverageDataManager field instead of
 * a direct message, and clearing coverage clears that manager as well.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.ClearCoverageDataMessage;
import com.velrator.cdt.debug.adm.messages.ClearFunctionsMessage;
import com.velrator.cdt.debug.adm.messages.GetCoverageDataBlockMessage;
import com.velrator.cdt.debug.adm.messages.GetCoverageDataMessage;
import com.velrator.cdt.debug.adm.messages.GetFunctionMessage;
import com.velrator.cdt.debug.adm.messages.GetPerformanceEventIDMessage;
import com.velrator.cdt.debug.adm.messages.GetPerformanceTimerCountMessage;
import com.velrator.cdt.debug.adm.messages.GetPerformanceTimerModesMessage;
import com.velrator.cdt.debug.adm.messages.GetPerformanceTimerResultMessage;
import com.velrator.cdt.debug.adm.messages.QueryFeatureSupportCoverageMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportAnalysisMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportAnalysisWithCoreMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportCoverageMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportCoverageWithCoreMessage;
import com.velrator.cdt.debug.adm.messages.RemoveTimerResultsMessage;
import com.velrator.cdt.debug.adm.messages.SendFunctionsMessage;
import com.velrator.cdt.debug.adm.messages.SetCoverageModeMessage;
import com.velrator.cdt.debug.adm.messages.SetEnableMessage;
import com.velrator.cdt.debug.adm.messages.SetPMUSettingMessage;
import com.velrator.cdt.debug.adm.messages.SetPerformanceEventIDMessage;
import com.velrator.cdt.debug.adm.messages.SetTimerDetailsMessage;
import com.velrator.cdt.debug.adm.messages.info.CoverageDataInfo;
import com.velrator.cdt.debug.adm.messages.setRangesMessage;

import java.util.Collections;
import java.util.List;

import org.osgi.framework.Version;

/**
 * This class implements IAnalysis and is meant to be used for Analysis
 * functionality offered by ADM
 * 
 */
public class Analysis extends AdmUtils implements IAnalysis {

    /**
     * Message text for every NotSupportedException thrown by the version checks below, so callers
     * see the same text whichever feature was refused.
     */
    private static final String UNSUPPORTED_ADM_MESSAGE = "The ADM version doesn't support the message"; //$NON-NLS-1$

    /**
     * 
     * constructor
     * 
     * @param adm
     * @param helper
     * @param session
     */
    Analysis(IADM adm, IAdmHelper helper, String session) {
        super(adm, helper, session);
        // Assigned after super(...) returns, so this value replaces whatever the base constructor
        // left in the inherited field; the coverageDataManager field initializer has already run
        // by this point.
        isSupportedFunctionName = "isAvailableForCoreAndSessionAnalysis"; //$NON-NLS-1$
    }

    /**
     * profileEnable, coverageEnable, performanceAnalysisEnable and setPmuEnable all send a
     * SetEnableMessage and differ only in the function name string; none checks getSendError, so a
     * rejected request goes unreported and only a timeout surfaces.
     */
    @Override
    public void profileEnable(boolean enable) throws TargetTimeoutException {
        String functionName = "profileEnable"; //$NON-NLS-1$
        SetEnableMessage call = new SetEnableMessage(this, functionName,
                enable);
        call.send();
    }

    @Override
    public void coverageEnable(boolean enable) throws TargetTimeoutException {
        String functionName = "coverageEnable"; //$NON-NLS-1$
        SetEnableMessage call = new SetEnableMessage(this, functionName,
                enable);
        call.send();
    }

    @Override
    public void performanceAnalysisEnable(boolean enable)
            throws TargetTimeoutException {
        String functionName = "performanceAnalysisEnable"; //$NON-NLS-1$
        SetEnableMessage call = new SetEnableMessage(this, functionName,
                enable);
        call.send();
    }

    /**
     * A send error makes this return false, the same value as a target that answers no, so callers
     * cannot tell an unsupported target from a failed query.
     */
    @Override
    public boolean querySupportCoverage() throws NotSupportedException,
            TargetTimeoutException, NotReadyException {
        String functionName = "querySupportCoverage"; //$NON-NLS-1$
        QuerySupportCoverageMessage call = new QuerySupportCoverageMessage(
                this, functionName);

        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }

        return false;
    }

    /**
     * Uses the same function name as the coreless overload; the core is carried by the WithCore
     * message class instead.
     */
    @Override
    public boolean querySupportCoverage(String coreName)
            throws NotSupportedException, TargetTimeoutException,
            NotReadyException {
        String functionName = "querySupportCoverage"; //$NON-NLS-1$
        QuerySupportCoverageWithCoreMessage call = new QuerySupportCoverageWithCoreMessage(
                this, functionName, coreName);

        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }

        return false;
    }

    /**
     * Returns true when the send reports no error; no result is read from the message, so true
     * means the request went through rather than a confirmed mode.
     */
    @Override
    public boolean setCoverageMode(IAnalysisData.CoverageMode coverageMode)
            throws NotSupportedException, TargetTimeoutException,
            NotReadyException {
        String functionName = "setCoverageMode"; //$NON-NLS-1$
        SetCoverageModeMessage call = new SetCoverageModeMessage(this,
                functionName, coverageMode);

        call.send();

        if (call.getSendError() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Reads go through the shared coverageDataManager rather than sending a message here;
     * getCoverageDataSimple below is the direct path, sending one GetCoverageDataMessage per call.
     */
    @Override
    public IAnalysisData.ICoverageData getCoverageData(long startAddress, long endAddress,
            IAnalysisData.CoverageDataType coverageDataRequestType, IAnalysisData.CoverageByteSize byteSize)
            throws NotSupportedException, TargetTimeoutException,
            NotReadyException {

        return coverageDataManager.getCoverageData(startAddress, endAddress,
                coverageDataRequestType, byteSize);
    }

    @Override
    public IAnalysisData.ICoverageData getCoverageDataSimple(long startAddress,
            long endAddress, IAnalysisData.CoverageDataType coverageDataRequestType,
            IAnalysisData.CoverageByteSize byteSize) throws NotSupportedException,
            TargetTimeoutException, NotReadyException {
        String functionName = "getCoverageData"; //$NON-NLS-1$
        GetCoverageDataMessage call = new GetCoverageDataMessage(this,
                functionName, startAddress, endAddress, coverageDataRequestType,
                byteSize);

        call.send();

        // On a send error the caller gets null, not an empty ICoverageData, so results must be
        // null-checked.
        if (call.getSendError() == 0) {
            return call.Result();
        }

        return null;
    }

    /**
     * Returns the raw CoverageDataInfo for the address range from Result(), or null when the send
     * reports an error.
     */
    @Override
    public CoverageDataInfo getCoverageDataBlock(long startAddress,
            long endAddress) throws NotSupportedException,
            TargetTimeoutException, NotReadyException {
        String functionName = "getCoverageDataBlock"; //$NON-NLS-1$
        GetCoverageDataBlockMessage call = new GetCoverageDataBlockMessage(
                this, functionName, startAddress, endAddress);

        call.send();

        if (call.getSendError() == 0) {
            return call.Result();
        }

        return null;
    }

    @Override
    public boolean clearCoverageData(IAnalysisData.CoverageClearMode coverageClearMode,
            long startAddress, long endAddress) throws NotSupportedException,
            TargetTimeoutException, NotReadyException {

        // The manager is cleared before the message is sent, so it is emptied even when the send
        // then fails or throws TargetTimeoutException.
        coverageDataManager.clear();

        String functionName = "clearCoverageData"; //$NON-NLS-1$
        ClearCoverageDataMessage call = new ClearCoverageDataMessage(this,
                functionName, coverageClearMode, startAddress, endAddress);

        call.send();

        if (call.getSendError() == 0) {
            return true;
        }

        return false;
    }

    /**
     * The feature name goes where other methods pass a function name, so it is sent as the query's
     * function name; isProfileSupported() is this same call with "querySupportProfile".
     */
    @Override
    public boolean isFeatureSupported(String featureName)
            throws NotSupportedException, TargetTimeoutException,
            NotReadyException {
        QuerySupportAnalysisMessage call = new QuerySupportAnalysisMessage(
                this, featureName);
        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }

        return false;
    }

    /**
     * Core-specific form; as in the coreless one, false covers both a negative answer and a send
     * error.
     */
    @Override
    public boolean isFeatureSupported(String featureName, String coreName)
            throws NotSupportedException, TargetTimeoutException,
            NotReadyException {
        QuerySupportAnalysisWithCoreMessage call = new QuerySupportAnalysisWithCoreMessage(
                this, featureName, coreName);
        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }

        return false;
    }

    /**
     * A send error yields 0, the same value as a target that reports no timers.
     */
    @Override
    public int getPerformanceTimerCount() throws NotSupportedException,
            NotReadyException, TargetTimeoutException {
        String functionName = "getPerformanceTimerCount"; //$NON-NLS-1$
        GetPerformanceTimerCountMessage call = new GetPerformanceTimerCountMessage(
                this, functionName);
        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }
        return 0;
    }

    /**
     * Returns null on a send error; getPerformanceTimerModes below behaves the same way for the
     * timer's mode settings.
     */
    @Override
    public ITimerResult getPerformanceTimerResult(int timerNo)
            throws NotSupportedException, NotReadyException,
            TargetTimeoutException {
        String functionName = "getPerformanceTimerResult"; //$NON-NLS-1$
        GetPerformanceTimerResultMessage call = new GetPerformanceTimerResultMessage(
                this, functionName, timerNo);
        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }
        return null;
    }

    @Override
    public ITimerDetails getPerformanceTimerModes(int timerNo)
            throws NotSupportedException, NotReadyException,
            TargetTimeoutException {
        String functionName = "getPerformanceTimerModes"; //$NON-NLS-1$
        GetPerformanceTimerModesMessage call = new GetPerformanceTimerModesMessage(
                this, functionName, timerNo);
        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }
        return null;
    }

    @Override
    public void setPerformanceTimerMode(ITimerDetails timerDetails)
            throws TargetTimeoutException {
        // Sends the whole ITimerDetails as given under the name setPerformanceTimerMode; the send
        // error is not checked.
        SetTimerDetailsMessage call = new SetTimerDetailsMessage(this,
                "setPerformanceTimerMode", timerDetails); //$NON-NLS-1$
        call.send();
    }

    @Override
    public void clearPerformanceTimer(int timerNo) {
        RemoveTimerResultsMessage call = new RemoveTimerResultsMessage(
                this, "clearPerformanceTimer", timerNo); //$NON-NLS-1$
        // A timeout is caught and its stack trace printed here, so this method declares no checked
        // exception and the caller gets no sign that the clear did not reach the target.
        try {
            call.send();
        } catch (TargetTimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string sent as function name differs from the Java method name: setFunctions sends
     * "setFunctionProfile", getFunction sends "getFunctionProfileAnalysisResult" and
     * clearFunctions sends "clearProfilingFunctions".
     */
    @Override
    public void setFunctions(List<IFunctionProfileData> functionData)
            throws TargetTimeoutException {
        String functionName = "setFunctionProfile"; //$NON-NLS-1$
        SendFunctionsMessage call = new SendFunctionsMessage(this, functionName,
                functionData);
        call.send();
    }

    /**
     * The function passed in is sent as the request; the reply comes back as an
     * IFunctionProfileData from getResult(), or as null when the send reports an error.
     */
    @Override
    public IFunctionProfileData getFunction(IFunctionProfileData function)
            throws TargetTimeoutException, NotReadyException {
        String functionName = "getFunctionProfileAnalysisResult"; //$NON-NLS-1$
        GetFunctionMessage call = new GetFunctionMessage(this, functionName,
                function);
        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }
        return null;
    }

    @Override
    public void clearFunctions(boolean clear) throws TargetTimeoutException,
            NotReadyException {
        String functionName = "clearProfilingFunctions"; //$NON-NLS-1$
        ClearFunctionsMessage call = new ClearFunctionsMessage(this,
                functionName, clear);
        call.send();
    }

    @Override
    public void setCoverageRanges(int num_of_ranges, String firstStartAddress,
            String firstEndAddress, boolean firstEnabled,
            String secondStartAddress, String secondEndAddress,
            boolean secondEnabled, String thirdStartAddress,
            String thirdEndAddress, boolean thirdEnabled,
            String fourthStartAddress, String fourthEndAddress,
            boolean fourthEnabled) throws TargetTimeoutException {

        // All four range slots are passed to the message whatever num_of_ranges is, with addresses
        // as the strings supplied and each slot's enabled flag alongside.
        String functionName = "setCoverageRanges"; //$NON-NLS-1$
        setRangesMessage call = new setRangesMessage(this, functionName,
                num_of_ranges, firstStartAddress, firstEndAddress,
                firstEnabled, secondStartAddress, secondEndAddress,
                secondEnabled, thirdStartAddress, thirdEndAddress,
                thirdEnabled, fourthStartAddress, fourthEndAddress,
                fourthEnabled);
        call.send();
    }

    /**
     * Created with this instance during construction, right after the base constructor returns;
     * getCoverageData delegates to it, clearCoverageData clears it and resetCoverageManager resets
     * it.
     */
    CoverageDataManager coverageDataManager = new CoverageDataManager(this);

    @Override
    public void resetCoverageManager() {
        coverageDataManager.reset();
    }

    @Override
    public boolean isRX64CoverageSupport() {
        // Decided locally from the family string, with no message to the target; startsWith is
        // case-sensitive, so a family beginning with "RX" gives true and one beginning with "rx"
        // gives false.
        return getFamily().startsWith("RX"); //$NON-NLS-1$
    }

    @Override
    public boolean isProfileSupported() throws TraceEOFException,
            NotSupportedException, TargetTimeoutException, NotReadyException {
        // Same as isFeatureSupported("querySupportProfile"): the constant goes into the
        // feature-name slot of QuerySupportAnalysisMessage.
        String functionName = "querySupportProfile"; //$NON-NLS-1$
        QuerySupportAnalysisMessage call = new QuerySupportAnalysisMessage(
                this, functionName);
        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }
        return false;
    }

    @Override
    public boolean isProfileSupported(String coreName) throws TraceEOFException,
            NotSupportedException, TargetTimeoutException, NotReadyException {
        // Core-specific form of the same query, equal to isFeatureSupported("querySupportProfile",
        // coreName).
        String functionName = "querySupportProfile"; //$NON-NLS-1$
        QuerySupportAnalysisWithCoreMessage call = new QuerySupportAnalysisWithCoreMessage(
                this, functionName, coreName);
        call.send();

        if (call.getSendError() == 0) {
            return call.getResult();
        }
        return false;
    }

    @Override
    public int getPerformanceTimerCount(String coreName)
            throws NotSupportedException, NotReadyException,
            TargetTimeoutException {
        String functionName = "getPerformanceTimerCount"; //$NON-NLS-1$
        // message only supported on version 8.4.0 or later
        Version currentAdmVersion = getADM().getAdmVersion();
        // A null ADM version is refused like an old one. Version.compareTo orders major, minor and
        // micro numerically, so an ADM reporting 8.3.9 gives a negative result and
        // NotSupportedException, while 8.4.0 or 8.4.1 gives zero or more and the message is sent.
        if (currentAdmVersion != null && currentAdmVersion
                .compareTo(IADMVersions.V8_4_0) >= 0) {
            GetPerformanceTimerCountMessage call = new GetPerformanceTimerCountMessage(
                    this, functionName, coreName);
            call.send();

            if (call.getSendError() == 0) {
                return call.getResult();
            }
            // Past the version check, a send error still yields 0 rather than an exception.
            return 0;
        } else {
            // Thrown before anything is sent, so an ADM below the threshold never receives the
            // core-specific request.
            throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
        }
    }

    @Override
    public ITimerResult getPerformanceTimerResult(String coreName, int timerNo)
            throws NotSupportedException, NotReadyException,
            TargetTimeoutException {
        String functionName = "getPerformanceTimerResult"; //$NON-NLS-1$
        // message only supported on version 8.4.0 or later
        Version currentAdmVersion = getADM().getAdmVersion();
        if (currentAdmVersion != null && currentAdmVersion
                .compareTo(IADMVersions.V8_4_0) >= 0) {
            GetPerformanceTimerResultMessage call = new GetPerformanceTimerResultMessage(
                    this, functionName, coreName, timerNo);
            call.send();

            if (call.getSendError() == 0) {
                return call.getResult();
            }
            // null here means the send failed on a supported ADM, while an unsupported ADM raises
            // NotSupportedException instead, so callers can tell the two apart.
            return null;
        } else {
            throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
        }
    }

    @Override
    public ITimerDetails getPerformanceTimerModes(String coreName, int timerNo)
            throws NotSupportedException, NotReadyException,
            TargetTimeoutException {
        String functionName = "getPerformanceTimerModes"; //$NON-NLS-1$
        // message only supported on version 8.4.0 or later
        Version currentAdmVersion = getADM().getAdmVersion();
        if (currentAdmVersion != null && currentAdmVersion
                .compareTo(IADMVersions.V8_4_0) >= 0) {
            GetPerformanceTimerModesMessage call = new GetPerformanceTimerModesMessage(
                    this, functionName, coreName, timerNo);
            call.send();

            if (call.getSendError() == 0) {
                return call.getResult();
            }
            return null;
        } else {
            throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
        }
    }

    @Override
    public boolean queryFeatureCoverageSupport(String coreName, IAnalysisData.CoverageFeature coverageFeature)
        throws NotSupportedException, TargetTimeoutException, NotReadyException {

        Version currentAdmVersion = getADM().getAdmVersion();
        // Gated on V8_5_0 rather than V8_4_0, and the message is built without a function name
        // string, unlike most calls here.
        if (currentAdmVersion != null && currentAdmVersion
                .compareTo(IADMVersions.V8_5_0) >= 0) {
            QueryFeatureSupportCoverageMessage call = new QueryFeatureSupportCoverageMessage(this, coreName, coverageFeature);
            call.send();
            // The result is returned without a getSendError check, unlike the other queries in
            // this class.
            return call.getResult();
        }
        else {
            throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
        }
    }
    
    @Override
    public List<String> getPerformanceEventID(String coreName)
            throws NotSupportedException, NotReadyException, TargetTimeoutException {
        Version currentAdmVersion = getADM().getAdmVersion();
        // Version compares each segment as a number, so 8.9.0 sorts below 8.10.0 rather than above
        // it as a string comparison would.
        if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_10_0) >= 0) {
            GetPerformanceEventIDMessage call = new GetPerformanceEventIDMessage(this, coreName);
            call.send();

            if (call.getSendError() == 0) {
                return call.getResult();
            }
            // An empty list marks a send error; Collections.emptyList() is immutable, so callers
            // must copy it before adding to it.
            return Collections.emptyList();
        } else {
            throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
        }
    }

    @Override
    public void setPerformanceEventID(String coreName, ITimerDetails timerDetails)
            throws NotSupportedException, NotReadyException, TargetTimeoutException {
        Version currentAdmVersion = getADM().getAdmVersion();
        if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_10_0) >= 0) {
            // Takes the core and ITimerDetails directly, with the same gate as
            // getPerformanceEventID; the send error is not checked.
            SetPerformanceEventIDMessage call = new SetPerformanceEventIDMessage(this, coreName, timerDetails);
            call.send();
        } else {
            throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
        }    
    }

    @Override
    public void setPMUSetting(String core, String setting, String value)
            throws NotSupportedException, NotReadyException, TargetTimeoutException {
        Version currentAdmVersion = getADM().getAdmVersion();
        if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_10_0) >= 0) {
            // Core, setting name and value are passed through as strings without checks here.
            SetPMUSettingMessage call = new SetPMUSettingMessage(this, core, setting, value);
            call.send();
        } else {
            throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
        } 
    }
    
    @Override
    public void setPmuEnable(boolean enable) throws TargetTimeoutException {
        // Sends the same SetEnableMessage as profileEnable under the name pmuEnable, but with no
        // version check, unlike setPMUSetting above.
        String functionName = "pmuEnable"; //$NON-NLS-1$
        SetEnableMessage call = new SetEnableMessage(this, functionName, enable);
        call.send();
    }

}
