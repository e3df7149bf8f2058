package com.velrator.cdt.debug.consumptioncurrent.models;

import com.velrator.cdt.debug.adm.currentconsumption.DetectionWidthCondition;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Model for find condition.
 *
 */
public class FindConditionModel {

	/** Find type enumeration */
	public enum FindType {
		/** Monitor point type */
		MONITOR_POINT,
		/** Threshold type */
		THRESHOLD_TYPE
	}

	/**
	 * Default DetectionWidthCondition
	 */
	private static final DetectionWidthCondition DEFAULT_DETECTION_WIDTH_CONDITION = new DetectionWidthCondition(
			ICurrentConsumptionSetting.DetectionType.INSIDE, CurrentConsumptionUtilities.DEFAULT_START_DETECTION_WIDTH, CurrentConsumptionUtilities.DEFAULT_END_DETECTION_WIDTH);

	/** Synchronize source view flag */
	private boolean isSynchronizeSourceView = false;

	/** Selected find type */
	private FindType findType = FindType.THRESHOLD_TYPE;

	/** Selected monitor point condition */
	private String selectedMonitorPoint = LocalMessage.allMonitorPoints;

	/** Monitor point condition list */
	private List<String> monitorPointConditions = new ArrayList<String>();

	/** Threshold type */
	private ICurrentConsumptionSetting.ThresholdType thresholdType = ICurrentConsumptionSetting.ThresholdType.OVER;

	/** Start threshold value */
	private int startThresholdValue = 0;

	/** End threshold value */
	private int endThresholdValue = 40;

	/** Flag to check if detection width condition is used */
	private boolean isUsingDetectionWidthCondition = false;

	/** Detection width condition */
	private DetectionWidthCondition detectionWidthCondition = DEFAULT_DETECTION_WIDTH_CONDITION;

	/**
	 * Gets find type.
	 *
	 * @return find type
	 */
	public FindType getFindType() {
		return findType;
	}

	/**
	 * Sets find type.
	 *
	 * @param findType
	 *            find type
	 */
	public void setFindType(FindType findType) {
		// Null is ignored, so the field always holds a valid enum. The other setters for
		// selection, threshold type and detection width do the same.
		if (findType != null) {
			this.findType = findType;
		}
	}

	/**
	 * Gets Monitor Point selected content.
	 *
	 * @return Monitor Point selected content
	 */
	public String getSelectedMonitorPoint() {
		return selectedMonitorPoint;
	}

	/**
	 * Sets Monitor Point selected content.
	 *
	 * @param selectedMonitorPoint
	 *            selected Monitor Point content
	 */
	public void setMonitorPoint(String selectedMonitorPoint) {
		if (selectedMonitorPoint != null) {
			this.selectedMonitorPoint = selectedMonitorPoint;
		}
	}

	/**
	 * Gets Monitor Point condition list.
	 *
	 * @return Monitor Point condition list
	 */
	public List<String> getMonitorPointConditions() {
		// A copy is returned, so callers cannot change the stored list.
		return new ArrayList<String>(monitorPointConditions);
	}

	/**
	 * Sets Monitor Point condition list.
	 *
	 * @param monitorPointConditions
	 *            Monitor Point condition list
	 */
	public void setMonitorPointConditions(List<String> monitorPointConditions) {
		if (monitorPointConditions != null && !monitorPointConditions.isEmpty()) {
			// On a non-empty input, the "all monitor points" entry is put at index 0 in front of a
			// copy of the caller's list. For example, [A, B] becomes [all, A, B]. A selection that
			// is no longer in the list falls back to that entry.
			this.monitorPointConditions = new ArrayList<String>(monitorPointConditions);
			this.monitorPointConditions.add(0, LocalMessage.allMonitorPoints);
			if (!this.monitorPointConditions.contains(selectedMonitorPoint)) {
				selectedMonitorPoint = LocalMessage.allMonitorPoints;
			}
		} else {
			// A null or empty input still leaves a one-entry list holding only the "all" entry,
			// and forces the selection back to it.
			this.monitorPointConditions.clear();
			this.monitorPointConditions.add(LocalMessage.allMonitorPoints);
			selectedMonitorPoint = LocalMessage.allMonitorPoints;
		}
	}

	/**
	 * Gets threshold type.
	 *
	 * @return threshold type
	 */
	public ICurrentConsumptionSetting.ThresholdType getThresholdType() {
		return thresholdType;
	}

	/**
	 * Sets threshold type.
	 *
	 * @param thresholdType
	 *            threshold type
	 */
	public void setThresholdType(ICurrentConsumptionSetting.ThresholdType thresholdType) {
		if (thresholdType != null) {
			this.thresholdType = thresholdType;
		}
	}

	/**
	 * Gets start threshold value.
	 *
	 * @return start threshold value
	 */
	public int getStartThresholdValue() {
		return startThresholdValue;
	}

	/**
	 * Sets start threshold value.
	 *
	 * @param startThresholdValue
	 *            start threshold value
	 */
	public void setStartThresholdValue(int startThresholdValue) {
		this.startThresholdValue = startThresholdValue;
	}

	/**
	 * Gets end threshold value.
	 *
	 * @return end threshold value
	 */
	public int getEndThresholdValue() {
		return endThresholdValue;
	}

	/**
	 * Set end threshold value.
	 *
	 * @param endThresholdValue
	 *            end threshold value
	 */
	public void setEndThresholdValue(int endThresholdValue) {
		this.endThresholdValue = endThresholdValue;
	}

	/**
	 * Shows if using detection width.
	 *
	 * @return true if detection width is used, false otherwise
	 */
	public boolean isUsingDetectionWidthCondition() {
		return isUsingDetectionWidthCondition;
	}

	/**
	 * Sets detection width usage.
	 *
	 * @param isUsingDetectionWidthCondition
	 *            true if detection width is used, false otherwise
	 */
	public void setUsingDetectionWidthCondition(boolean isUsingDetectionWidthCondition) {
		this.isUsingDetectionWidthCondition = isUsingDetectionWidthCondition;
	}

	/**
	 * Gets detection width condition.
	 *
	 * @return detection width condition
	 */
	public DetectionWidthCondition getDetectionWidthCondition() {
		return detectionWidthCondition;
	}

	/**
	 * Sets detection width condition
	 *
	 * @param detectionWidthCondition
	 *            detection width condition
	 */
	public void setDetectionWidthCondition(DetectionWidthCondition detectionWidthCondition) {
		if (detectionWidthCondition != null) {
			this.detectionWidthCondition = detectionWidthCondition;
		}
	}

	/**
	 * Gets synchronize source view flag.
	 *
	 * @return true if source view is synchronized, false otherwise
	 */
	public boolean isSynchronizeSourceView() {
		return this.isSynchronizeSourceView;
	}

	/**
	 * Sets synchronize source view flag.
	 *
	 * @param isSynchronizeSourceView
	 *            true if source view is synchronized, false otherwise
	 */
	public void setSynchronizeSourceView(boolean isSynchronizeSourceView) {
		this.isSynchronizeSourceView = isSynchronizeSourceView;
	}

	/**
	 * Sets start detection width.
	 *
	 * @param value
	 *            start detection width
	 */
	public void setStartDetectionWidth(int value) {
		// The condition is rebuilt rather than mutated, because the shared default instance may be
		// the current value. The detection type and the end width are carried over unchanged.
		detectionWidthCondition = new DetectionWidthCondition(detectionWidthCondition.getDetectionType(), value,
				detectionWidthCondition.getEndDetectionWidth());
	}

	/**
	 * Gets start detection width.
	 *
	 * @return start detection width
	 */
	public int getStartDetectionWidth() {
		return detectionWidthCondition.getStartDetectionWidth();
	}

	/**
	 * Sets end detection width.
	 *
	 * @param value
	 *            end detection width
	 */
	public void setEndDetectionWidth(int value) {
		// The condition is rebuilt for the same reason as the start setter, keeping the type and
		// the start width.
		detectionWidthCondition = new DetectionWidthCondition(detectionWidthCondition.getDetectionType(),
				detectionWidthCondition.getStartDetectionWidth(), value);
	}

	/**
	 * Gets end detection width.
	 *
	 * @return end detection width
	 */
	public int getEndDetectionWidth() {
		return detectionWidthCondition.getEndDetectionWidth();
	}

	/**
	 * Sets detection type.
	 *
	 * @param type
	 *            detection type
	 */
	public void setDetectionType(ICurrentConsumptionSetting.DetectionType type) {
		// A null type is passed straight into the new condition, unlike the null-guarded
		// setDetectionWidthCondition.
		detectionWidthCondition = new DetectionWidthCondition(type,
				detectionWidthCondition.getStartDetectionWidth(), detectionWidthCondition.getEndDetectionWidth());
	}

	/**
	 * Gets detection type.
	 *
	 * @return detection type
	 */
	public ICurrentConsumptionSetting.DetectionType getDetectionType() {
		return detectionWidthCondition.getDetectionType();
	}

	/**
	 * Creates Find Condition xml element.
	 *
	 * @param doc
	 *            current document
	 * @return current xml element
	 */
	public Element createXmlElement(Document doc) {

		Element element = doc.createElement("CurrentConsumption.FindCondition");
		Element child = doc.createElement("FindCondition.Address");
		// The address is always written as the literal "ALL", and the loader ignores it. Threshold
		// values and the source-view flag are not written.
		child.setTextContent("ALL");
		element.appendChild(child);

		child = doc.createElement("FindCondition.ThresholdType");
		child.setTextContent(CurrentConsumptionUtilities.convertThresholdTypeToString(getThresholdType()));
		element.appendChild(child);

		child = doc.createElement("FindCondition.DetectionType");
		child.setTextContent(
				CurrentConsumptionUtilities.convertDetectionTypeToString(getDetectionWidthCondition().getDetectionType()));
		element.appendChild(child);

		child = doc.createElement("FindCondition.StartDetection");
		child.setTextContent(String.valueOf(getDetectionWidthCondition().getStartDetectionWidth()));
		element.appendChild(child);

		child = doc.createElement("FindCondition.EndDetection");
		child.setTextContent(String.valueOf(getDetectionWidthCondition().getEndDetectionWidth()));
		element.appendChild(child);

		child = doc.createElement("FindCondition.DetectionSelected");
		child.setTextContent(String.valueOf(isUsingDetectionWidthCondition()));
		element.appendChild(child);

		child = doc.createElement("FindCondition.SelectedCondition");
		child.setTextContent(CurrentConsumptionUtilities.convertFindTypeToString(getFindType()));
		element.appendChild(child);

		return element;
	}

	/**
	 * Loads settings from xml element.
	 *
	 * @param xmlElement
	 *            input xml element
	 */
	public void loadFromXmlElement(Element xmlElement) {
		if (xmlElement == null || !xmlElement.hasChildNodes()) {
			return;
		}
		NodeList nl = xmlElement.getChildNodes();
		// Only element children are read. The first unknown or unparsable element stops the loop
		// and resets the whole model, including values already applied from earlier siblings.
		boolean isReadOK = true;
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
				if (!readXmlNode(node)) {
					isReadOK = false;
					break;
				}
			}
		}

		if (!isReadOK) {
			reset();
		}
	}

	/**
	 * Reads XmlNode.
	 *
	 * @param xmlNode
	 *            input xml node
	 *
	 * @return true if read succeeded, false otherwise
	 */
	private boolean readXmlNode(Node xmlNode) {
		boolean isReadOK = true;
		// The address and the start and end threshold elements are accepted but ignored. They
		// still count as known names, so they do not trigger a reset.
		if ("FindCondition.Address".equals(xmlNode.getNodeName())) {
			// Do Nothing
		} else if ("FindCondition.ThresholdType".equals(xmlNode.getNodeName())) {
			setThresholdType(CurrentConsumptionUtilities.convertThresholdTypeToEnum(xmlNode.getTextContent()));
		} else if ("FindCondition.StartThreshold".equals(xmlNode.getNodeName())
				|| "FindCondition.EndThreshold".equals(xmlNode.getNodeName())) {
			// Do Nothing
		} else if ("FindCondition.DetectionType".equals(xmlNode.getNodeName())) {
			setDetectionType(CurrentConsumptionUtilities.convertDetectionTypeToEnum(xmlNode.getTextContent()));
		} else if ("FindCondition.StartDetection".equals(xmlNode.getNodeName())) {
			isReadOK = readStartDetectionValue(xmlNode.getTextContent());
		} else if ("FindCondition.EndDetection".equals(xmlNode.getNodeName())) {
			isReadOK = readEndDetectionValue(xmlNode.getTextContent());
		} else if ("FindCondition.DetectionSelected".equals(xmlNode.getNodeName())) {
			setUsingDetectionWidthCondition(
					CurrentConsumptionUtilities.convertStringToBoolean(xmlNode.getTextContent()));
		} else if ("FindCondition.SelectedCondition".equals(xmlNode.getNodeName())) {
			setFindType(CurrentConsumptionUtilities.convertFindTypeToEnum(xmlNode.getTextContent()));
		} else {
			// Any other element name marks the read as failed.
			isReadOK = false;
		}
		return isReadOK;
	}

	/**
	 * Reads start detection width value.
	 *
	 * @param input
	 *            string input
	 *
	 * @return true if read succeeded, false otherwise
	 */
	private boolean readStartDetectionValue(String input) {
		// A null result from the conversion means the text was not an integer. Such input fails
		// the read and leaves the width untouched, though loadFromXmlElement then resets the
		// model.
		if (CurrentConsumptionUtilities.convertStringToInteger(input) == null) {
			return false;
		}
		setStartDetectionWidth(CurrentConsumptionUtilities.convertStringToInteger(input));
		return true;
	}

	/**
	 * Reads end detection value.
	 *
	 * @param input
	 *            string input
	 *
	 * @return true if read succeeded, false otherwise
	 */
	private boolean readEndDetectionValue(String input) {
		if (CurrentConsumptionUtilities.convertStringToInteger(input) == null) {
			return false;
		}
		setEndDetectionWidth(CurrentConsumptionUtilities.convertStringToInteger(input));
		return true;
	}

	/**
	 * Resets FindConditionModel when the monitor point find type is selected.
	 *
	 * @param isSimulator
	 *            simulator flag
	 */
	public void resetFindModel(boolean isSimulator) {
		// Only a simulator session with the monitor-point find type is reset, back to threshold
		// search with its defaults. Synchronisation, the monitor point selection and its list are
		// kept.
		if (isSimulator) {
			if (this.findType == FindType.MONITOR_POINT) {
				this.findType = FindType.THRESHOLD_TYPE;
				this.thresholdType = ICurrentConsumptionSetting.ThresholdType.OVER;
				this.startThresholdValue = 0;
				this.endThresholdValue = 40;
				this.isUsingDetectionWidthCondition = false;
				this.detectionWidthCondition = DEFAULT_DETECTION_WIDTH_CONDITION;
			}
		}
	}

	/**
	 * Resets settings in FindConditionModel.
	 */
	public void reset() {
		// startThresholdValue is reset here, as in resetFindModel. The condition list ends
		// up empty rather than holding the "all" entry.
		isSynchronizeSourceView = false;
		findType = FindType.THRESHOLD_TYPE;
		selectedMonitorPoint = LocalMessage.allMonitorPoints;
		monitorPointConditions.clear();
		thresholdType = ICurrentConsumptionSetting.ThresholdType.OVER;
		startThresholdValue = 0;
		endThresholdValue = 40;
		isUsingDetectionWidthCondition = false;
		detectionWidthCondition = DEFAULT_DETECTION_WIDTH_CONDITION;
	}
}
