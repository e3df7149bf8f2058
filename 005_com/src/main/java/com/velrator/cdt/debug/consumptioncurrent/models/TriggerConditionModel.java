package com.velrator.cdt.debug.consumptioncurrent.models;

import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.currentconsumption.DetectionWidthCondition;
import com.velrator.cdt.debug.adm.currentconsumption.OutputSignalSetting;
import com.velrator.cdt.debug.adm.currentconsumption.ThresholdCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITriggerCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITriggerCondition.IDetectionWidthCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITriggerCondition.IOutputSignalSetting;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITriggerCondition.IThresholdCondition;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.DetectionType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalChannel;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.ThresholdType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerAction;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the model class of Trigger condition. It holds all the information of
 * the trigger condition. It can retrieve the parameter for the debugger to make
 * connection and it can load/save the trigger condition to XML document.
 */
public class TriggerConditionModel implements ITriggerCondition {
    /**
     * The threshold condition is always sent to the debugger, whatever the other settings.
     */
    private ThresholdType thresholdType;
    private int           startThresholdValue;
    private int           endThresholdValue;

    /**
     * The detection width values are kept even while the condition is deselected, so they survive
     * toggling.
     */
    private boolean       isUsingDetectionWidthCondition;
    private DetectionType detectionType;
    private int           startDetectionWidthValue;
    private int           endDetectionWidthValue;

    /**
     * The two action flags are independent. getTriggerAction combines them into one TriggerAction.
     */
    private boolean       isUsingStopTheProgramAction;
    private boolean       isUsingOutputSignalAction;
    /**
     * The output signal settings are only sent when isUsingOutputSignalAction is true, but they
     * are always saved.
     */
    private SignalType    signalType;
    private SignalChannel signalChannel;
    private int           pulseWidthValue;

    /**
     * Defaults: an OVER threshold from 0 to 40, detection width 10 to 100 but not selected, no
     * action selected, and a high pulse of width 10 on channel 0.
     */
    public TriggerConditionModel() {
        thresholdType = ThresholdType.OVER;
        startThresholdValue = 0;
        endThresholdValue = 40;

        isUsingDetectionWidthCondition = false;
        detectionType = DetectionType.OVER;
        startDetectionWidthValue = CurrentConsumptionUtilities.DEFAULT_START_DETECTION_WIDTH;
        endDetectionWidthValue = CurrentConsumptionUtilities.DEFAULT_END_DETECTION_WIDTH;

        isUsingStopTheProgramAction = false;
        isUsingOutputSignalAction = false;
        signalType = SignalType.HIGH_PULSE;
        signalChannel = SignalChannel.CHANNEL_0;
        pulseWidthValue = CurrentConsumptionUtilities.DEFAULT_PULSE_WIDTH;
    }

    /**
     * Get the threshold type
     * 
     * @return the Threshold type.
     */
    public ThresholdType getThresholdType() {
        return thresholdType;
    }

    /**
     * Set the threshold type. A null value is ignored.
     * 
     * @param thresholdType
     *            the threshold type.
     */
    public void setThresholdType(ThresholdType thresholdType) {
        // Null is ignored so that a failed enum conversion during load keeps the previous value
        // instead of clearing the field.
        if (thresholdType != null) {
            this.thresholdType = thresholdType;
        }
    }

    /**
     * Get the start threshold value
     * 
     * @return the start threshold value
     */
    public int getStartThresholdValue() {
        return startThresholdValue;
    }

    /**
     * Set the start threshold value
     * 
     * @param startThresholdValue
     *            the start threshold value
     */
    public void setStartThresholdValue(int startThresholdValue) {
        // No range check is made, and the start threshold may exceed the end threshold.
        this.startThresholdValue = startThresholdValue;
    }

    /**
     * Get the end threshold value.
     * 
     * @return the end threshold value.
     */
    public int getEndThresholdValue() {
        return endThresholdValue;
    }

    /**
     * Set the end threshold value.
     * 
     * @param endThresholdValue
     *            the end threshold value.
     */
    public void setEndThresholdValue(int endThresholdValue) {
        this.endThresholdValue = endThresholdValue;
    }

    /**
     * Check if the detection width condition is used.
     * 
     * @return true if the detection width condition is selected, false
     *         otherwise.
     */
    public boolean isUsingDetectionWidthCondition() {
        return isUsingDetectionWidthCondition;
    }

    /**
     * Get the type of detection width condition. If this condition is not
     * selected, this parameter is invalid.
     * 
     * @return the detection type.
     */
    public DetectionType getDetectionType() {
        return detectionType;
    }

    /**
     * Set the type of detection width condition. A null value is ignored.
     * 
     * @param detectionType
     *            the detection type.
     */
    public void setDetectionType(DetectionType detectionType) {
        if (detectionType != null) {
            this.detectionType = detectionType;
        }
    }

    /**
     * Get the start detection width value. If the detection width condition is
     * not selected, this parameter is invalid.
     * 
     * @return the start detection width value.
     */
    public int getStartDetectionWidthValue() {
        return startDetectionWidthValue;
    }

    /**
     * Set the start detection width value
     * 
     * @param startDetectionWidthValue
     *            the start detection width value.
     */
    public void setStartDetectionWidthValue(int startDetectionWidthValue) {
        // No range check is made, and the start width may exceed the end width.
        this.startDetectionWidthValue = startDetectionWidthValue;
    }

    /**
     * Get the end detection width value. If the detection width condition is
     * not selected, this parameter is invalid.
     * 
     * @return the end detection width value.
     */
    public int getEndDetectionWidthValue() {
        return endDetectionWidthValue;
    }

    /**
     * Set the end detection width value.
     * 
     * @param endDetectionWidthValue
     *            the end detection width value.
     */
    public void setEndDetectionWidthValue(int endDetectionWidthValue) {
        this.endDetectionWidthValue = endDetectionWidthValue;
    }

    /**
     * Set if the detection width condition is used or not.
     * 
     * @param isUsingDetectionWidthCondition
     *            true for using, false otherwise.
     */
    public void setUsingDetectionWidthCondition(boolean isUsingDetectionWidthCondition) {
        this.isUsingDetectionWidthCondition = isUsingDetectionWidthCondition;
    }

    /**
     * Check if the stop the program action is used.
     * 
     * @return true if the stop the program action is selected, false otherwise.
     */
    public boolean isUsingStopTheProgramAction() {
        return isUsingStopTheProgramAction;
    }

    /**
     * Set if the stop the program action is used or not.
     * 
     * @param isUsingStopTheProgramAction
     *            true for using, false otherwise.
     */
    public void setUsingStopTheProgramAction(boolean isUsingStopTheProgramAction) {
        this.isUsingStopTheProgramAction = isUsingStopTheProgramAction;
    }

    /**
     * Check if the output signal action is used.
     * 
     * @return true if the output signal action is selected, false otherwise.
     */
    public boolean isUsingOutputSignalAction() {
        return isUsingOutputSignalAction;
    }

    /**
     * Set if the output signal action is used or not.
     * 
     * @param isUsingOutputSignalAction
     *            true for using, false otherwise.
     */
    public void setUsingOutputSignalAction(boolean isUsingOutputSignalAction) {
        this.isUsingOutputSignalAction = isUsingOutputSignalAction;
    }

    /**
     * Get the type of pulse for the output signal. If the output signal action
     * is not selected, this parameter is invalid.
     * 
     * @return the signal type.
     */
    public SignalType getSignalType() {
        return signalType;
    }

    /**
     * Set the type of pulse for the output signal. A null value is ignored.
     * 
     * @param signalType
     *            the signal type.
     */
    public void setSignalType(SignalType signalType) {
        if (signalType != null) {
            this.signalType = signalType;
        }
    }

    /**
     * Set the signal channel for the trigger condition. A null value is
     * ignored.
     * 
     * @param signalChannel
     *            the signal channel.
     */
    public void setSignalChannel(SignalChannel signalChannel) {
        // As with the other enum setters, null keeps the current channel.
        if (signalChannel != null) {
            this.signalChannel = signalChannel;
        }
    }

    /**
     * Get the signal channel for the output signal. If the output signal action
     * is not selected, this parameter is invalid.
     * 
     * @return the signal channel.
     */
    public SignalChannel getSignalChannel() {
        return signalChannel;
    }

    /**
     * Get Pulse width value of the output signal.
     * 
     * @return the pulse width value.
     */
    public int getPulseWidthValue() {
        return pulseWidthValue;
    }

    /**
     * Set the pulse width value of the output signal.
     * 
     * @param pulseWidthValue
     *            the pulse width value.
     */
    public void setPulseWidthValue(int pulseWidthValue) {
        // The pulse width is stored as given, including zero or negative values.
        this.pulseWidthValue = pulseWidthValue;
    }

    /**
     * Returns null when no detection width condition applies. A new condition object is built on
     * every call, so changing the model afterwards does not affect a returned instance.
     */
    @Override
    public IDetectionWidthCondition getDetectionWidthCondition() {
        // If there is no detection width condition
        if ((thresholdType == ThresholdType.OUTSIDE) || !isUsingDetectionWidthCondition) {
            return null;
        } else {
            // The start and end widths are passed as stored, with no range or order check here.
            return new DetectionWidthCondition(detectionType, startDetectionWidthValue, endDetectionWidthValue); 
        }
    }

    @Override
    public IThresholdCondition getThresholdCondition() {
        // This always returns a new object built from the current values. No check is made that
        // the start value is below the end value.
        return new ThresholdCondition(thresholdType, startThresholdValue, endThresholdValue);
    }

    @Override
    public TriggerAction getTriggerAction() {
        TriggerAction currentTriggerAction = null;

        // Both flags give STOP_AND_OUTPUT, and either one alone gives its single action. When
        // neither flag is set, this returns null rather than a "no action" constant.
        if (isUsingOutputSignalAction && isUsingStopTheProgramAction) {
            currentTriggerAction = TriggerAction.STOP_AND_OUTPUT;
        } else if (isUsingStopTheProgramAction) {
            currentTriggerAction = TriggerAction.STOP_PROGRAM;
        } else if (isUsingOutputSignalAction) {
            currentTriggerAction = TriggerAction.OUTPUT_SIGNAL;
        }

        return currentTriggerAction;
    }

    /**
     * Returns null when output is not used. The stored signal type, channel and pulse width remain
     * unchanged for later reuse.
     */
    @Override
    public IOutputSignalSetting getOutputSignalSetting() {
        if (isUsingOutputSignalAction) {
            // The pulse width is passed unchecked, and a value read from XML may be any integer.
            return new OutputSignalSetting(signalType, signalChannel, pulseWidthValue);
        } else {
            return null;
        }
    }

    /**
     * Does nothing; the model is changed through its own setters.
     */
    @Override
    public void setThresholdCondition(IThresholdCondition condition) throws InvalidParameterException {
    }

    /**
     * Does nothing; the model is changed through its own setters.
     */
    @Override
    public void setDetectionWidth(IDetectionWidthCondition condition) throws InvalidParameterException {
    }

    /**
     * Does nothing; the model is changed through its own setters.
     */
    @Override
    public void setTriggerAction(TriggerAction action, IOutputSignalSetting outputSignal)
            throws InvalidParameterException {
    }

    /**
     * Writes every field, including ones that are currently unused, such as the detection width
     * while it is deselected or the signal settings while output is off. This lets a save and load
     * round trip restore the whole dialog state.
     */
    public Element createXmlElement(Document doc) {
        // The tag names below are the persisted format and must stay identical to those tested in
        // readXmlNode.
        Element element = doc.createElement("CurrentConsumption.TriggerCondition");

        Element child = doc.createElement("TriggerCondition.Condition.ThresholdType");
        child.setTextContent(CurrentConsumptionUtilities.convertThresholdTypeToString(getThresholdType()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Condition.StartThreshold");
        child.setTextContent(String.valueOf(getStartThresholdValue()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Condition.EndThreshold");
        child.setTextContent(String.valueOf(getEndThresholdValue()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Condition.DetectionType");
        child.setTextContent(CurrentConsumptionUtilities.convertDetectionTypeToString(getDetectionType()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Condition.StartDetection");
        child.setTextContent(String.valueOf(getStartDetectionWidthValue()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Condition.EndDetection");
        child.setTextContent(String.valueOf(getEndDetectionWidthValue()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Condition.DetectionSelected");
        child.setTextContent(String.valueOf(isUsingDetectionWidthCondition()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Action.Channel");
        child.setTextContent(CurrentConsumptionUtilities.convertSignalChannelToString(getSignalChannel()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Action.SignalLevel");
        child.setTextContent(CurrentConsumptionUtilities.convertSignalTypeToString(getSignalType()));
        element.appendChild(child);

        child = doc.createElement("TriggerCondition.Action.PulseWidth");
        child.setTextContent(String.valueOf(getPulseWidthValue()));
        element.appendChild(child);

        // The texts written here must match what readSelectedAction compares against. Both use
        // String.valueOf on the same TriggerAction constants.
        child = doc.createElement("TriggerCondition.Action.SelectedAction");
        if (isUsingOutputSignalAction() && isUsingStopTheProgramAction()) {
            child.setTextContent(String.valueOf(TriggerAction.STOP_AND_OUTPUT));
        } else if (isUsingOutputSignalAction()) {
            child.setTextContent(String.valueOf(TriggerAction.OUTPUT_SIGNAL));
        } else if (isUsingStopTheProgramAction()) {
            child.setTextContent(String.valueOf(TriggerAction.STOP_PROGRAM));
        } else {
            // "NO_ACTION" is not a TriggerAction constant. On load, readSelectedAction matches
            // none of its strings, so both action flags end up false.
            child.setTextContent("NO_ACTION");
        }
        element.appendChild(child);

        return element;
    }

    /**
     * Restores the fields from an element produced by createXmlElement. Child order does not
     * matter, and fields with no element keep their current values.
     */
    public void loadFromXmlElement(Element xmlElement) {
        // A null element or one with no children leaves the current values untouched and does not
        // reset them.
        if ((xmlElement != null) && xmlElement.hasChildNodes()) {
            NodeList nl = xmlElement.getChildNodes();
            boolean isReadOK = true;
            Node node = null;

            for (int i = 0; i < nl.getLength(); i++) {
                node = nl.item(i);
                // Whitespace text nodes and comments between the child elements are skipped, so
                // indented XML still loads.
                if ((node == null) || node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                // Reading stops at the first bad node. Values already applied from earlier nodes
                // are then discarded by the reset below.
                if (!readXmlNode(node)) {
                    isReadOK = false;
                    break;
                }
            }

            // Fail to read the XML file, so reset the trigger condition to
            // default
            if (!isReadOK) {
                // A partial load never survives: after any failure, every field returns to the
                // constructor defaults.
                this.reset();
            }
        }
    }

    private boolean readXmlNode(Node node) {
        boolean isReadOK = true;

        if ("TriggerCondition.Condition.ThresholdType".equals(node.getNodeName())) { //$NON-NLS-1$
            // A text the converter cannot map is assumed to come back as null, which the setter
            // ignores. The previous value is kept and the read still counts as successful.
            setThresholdType(CurrentConsumptionUtilities.convertThresholdTypeToEnum(node.getTextContent()));
        } else if ("TriggerCondition.Condition.StartThreshold".equals(node.getNodeName())) { //$NON-NLS-1$
            isReadOK = readStartThresholdValue(node.getTextContent());
        } else if ("TriggerCondition.Condition.EndThreshold".equals(node.getNodeName())) { //$NON-NLS-1$
            isReadOK = readEndThresholdValue(node.getTextContent());
        } else if ("TriggerCondition.Condition.DetectionType".equals(node.getNodeName())) { //$NON-NLS-1$
            setDetectionType(CurrentConsumptionUtilities.convertDetectionTypeToEnum(node.getTextContent()));
        } else if ("TriggerCondition.Condition.StartDetection".equals(node.getNodeName())) { //$NON-NLS-1$
            isReadOK = readStartDetectionValue(node.getTextContent());
        } else if ("TriggerCondition.Condition.EndDetection".equals(node.getNodeName())) { //$NON-NLS-1$
            isReadOK = readEndDetectionValue(node.getTextContent());
        } else if ("TriggerCondition.Condition.DetectionSelected".equals(node.getNodeName())) { //$NON-NLS-1$
            setUsingDetectionWidthCondition(CurrentConsumptionUtilities.convertStringToBoolean(node.getTextContent()));
        } else if ("TriggerCondition.Action.Channel".equals(node.getNodeName())) { //$NON-NLS-1$
            setSignalChannel(CurrentConsumptionUtilities.convertSignalChannelToEnum(node.getTextContent()));
        } else if ("TriggerCondition.Action.SignalLevel".equals(node.getNodeName())) { //$NON-NLS-1$
            setSignalType(CurrentConsumptionUtilities.convertSignalTypeToEnum(node.getTextContent()));
        } else if ("TriggerCondition.Action.PulseWidth".equals(node.getNodeName())) { //$NON-NLS-1$
            isReadOK = readPulseWidthValue(node.getTextContent());
        } else if ("TriggerCondition.Action.SelectedAction".equals(node.getNodeName())) { //$NON-NLS-1$
            // This branch never reports failure, unlike the numeric fields.
            readSelectedAction(node.getTextContent());
        } else {
            // Any element name not listed here fails the whole load and triggers a reset. New
            // elements written by createXmlElement must be added here too.
            isReadOK = false;
        }

        return isReadOK;
    }

    private boolean readStartThresholdValue(String value) {
        // convertStringToInteger returns null for text it cannot parse, which fails the load. A
        // successful parse is run a second time to get the value to store.
        if (CurrentConsumptionUtilities.convertStringToInteger(value) == null) {
            return false;
        }

        setStartThresholdValue(CurrentConsumptionUtilities.convertStringToInteger(value));
        return true;
    }

    private boolean readEndThresholdValue(String value) {
        if (CurrentConsumptionUtilities.convertStringToInteger(value) == null) {
            return false;
        }

        setEndThresholdValue(CurrentConsumptionUtilities.convertStringToInteger(value));
        return true;
    }

    private boolean readStartDetectionValue(String value) {
        if (CurrentConsumptionUtilities.convertStringToInteger(value) == null) {
            return false;
        }

        setStartDetectionWidthValue(CurrentConsumptionUtilities.convertStringToInteger(value));
        return true;
    }

    private boolean readEndDetectionValue(String value) {
        if (CurrentConsumptionUtilities.convertStringToInteger(value) == null) {
            return false;
        }

        setEndDetectionWidthValue(CurrentConsumptionUtilities.convertStringToInteger(value));
        return true;
    }

    private boolean readPulseWidthValue(String value) {
        if (CurrentConsumptionUtilities.convertStringToInteger(value) == null) {
            return false;
        }

        setPulseWidthValue(CurrentConsumptionUtilities.convertStringToInteger(value));
        return true;
    }

    private void readSelectedAction(String actionAsString) {
        // Matching ignores case. Any unrecognised text, including "NO_ACTION" or an empty string,
        // clears both action flags instead of failing the load.
        setUsingOutputSignalAction(
                String.valueOf(TriggerAction.STOP_AND_OUTPUT).equalsIgnoreCase(actionAsString) ||
                String.valueOf(TriggerAction.OUTPUT_SIGNAL).equalsIgnoreCase(actionAsString));
        setUsingStopTheProgramAction(
                String.valueOf(TriggerAction.STOP_AND_OUTPUT).equalsIgnoreCase(actionAsString) ||
                String.valueOf(TriggerAction.STOP_PROGRAM).equalsIgnoreCase(actionAsString));
    }

    /**
     * Reset the parameters to their default states
     */
    public void reset() {
        // These defaults must stay identical to the constructor's, since a failed load relies on
        // reset to return to the initial state.
        thresholdType = ThresholdType.OVER;
        startThresholdValue = 0;
        endThresholdValue = 40;

        isUsingDetectionWidthCondition = false;
        detectionType = DetectionType.OVER;
        startDetectionWidthValue = CurrentConsumptionUtilities.DEFAULT_START_DETECTION_WIDTH;
        endDetectionWidthValue = CurrentConsumptionUtilities.DEFAULT_END_DETECTION_WIDTH;

        isUsingStopTheProgramAction = false;
        isUsingOutputSignalAction = false;
        signalType = SignalType.HIGH_PULSE;
        signalChannel = SignalChannel.CHANNEL_0;
        pulseWidthValue = CurrentConsumptionUtilities.DEFAULT_PULSE_WIDTH;
    }
}
