package com.velrator.cdt.debug.consumptioncurrent.models;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton model for current consumption.
 *
 */
public class CurrentConsumptionModel {

	/** AcquisitionSetting model */
	private AcquisitionSettingModel acquisitionSettingModel = new AcquisitionSettingModel();

	/** TriggerCondition model */
	private TriggerConditionModel triggerConditionModel;

	/** FindCondition model */
	private FindConditionModel findConditionModel = new FindConditionModel();

	/** MonitorPoints model */
	private MonitorPointsModel monitorPointsModel;

	/** Current consumption enable flag */
	private boolean isConsumptionCurrentEnable;

	/** CurrentConsumptionModel instance */
	private static CurrentConsumptionModel instance;

	/**
	 * Constructor.
	 */
	private CurrentConsumptionModel() {
		// The trigger and monitor-point sub-models are created here, while the other two are field
		// initialisers. All four exist as soon as the instance does.
		triggerConditionModel = new TriggerConditionModel();
		monitorPointsModel = new MonitorPointsModel();
	}

	/**
	 * Gets singleton instance.
	 *
	 * @return CurrentConsumptionModel instance
	 */
	public synchronized static CurrentConsumptionModel getInstance() {
		// Creation happens lazily under the class lock, so concurrent first calls all get the same
		// instance.
		if (instance == null) {
			instance = new CurrentConsumptionModel();
		}
		return instance;
	}

	/**
	 * Gets AcquisitionSettingModel instance.
	 *
	 * @return AcquisitionSettingModel instance
	 */
	public AcquisitionSettingModel getAcquisitionSettingModel() {
		return this.acquisitionSettingModel;
	}

	/**
	 * Gets FindConditionModel instance.
	 *
	 * @return FindConditionModel instance
	 */
	public FindConditionModel getFindConditionModel() {
		return this.findConditionModel;
	}

	/**
	 * Gets TriggerConditionModel instance.
	 *
	 * @return TriggerConditionModel instance
	 */
	public TriggerConditionModel getTriggerConditionModel() {
		return this.triggerConditionModel;
	}

	/**
	 * Creates current consumption xml element.
	 *
	 * @param doc
	 *            input xml doc
	 */
	public void createXmlElement(Document doc) {
		// Sub-elements are appended to the document's root element in a fixed order: acquisition,
		// trigger, then find condition. Monitor points and the enable flag are never written here.
		doc.getDocumentElement().appendChild(this.getAcquisitionSettingModel().createXmlElement(doc));
		doc.getDocumentElement().appendChild(this.getTriggerConditionModel().createXmlElement(doc));
		doc.getDocumentElement().appendChild(this.getFindConditionModel().createXmlElement(doc));
	}

	/**
	 * Loads settings from xml element.
	 *
	 * @param xmlElement
	 *            input xml element
	 */
	public void loadFromXmlElement(Element xmlElement) {
		// A null or childless element leaves every sub-model at its current values.
		if (xmlElement == null || !xmlElement.hasChildNodes()) {
			return;
		}
		NodeList nl = xmlElement.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node != null) {
				readXmlNode(node);
			}
		}
	}

	/**
	 * Reads XmlNode.
	 *
	 * @param xmlNode
	 *            input xml node
	 */
	private void readXmlNode(Node xmlNode) {
		// Unrecognised node names, including whitespace text nodes, are skipped. A matching name
		// is cast to Element without a node-type check.
		if ("CurrentConsumption.AcquisitionSetting".equals(xmlNode.getNodeName())) {
			this.acquisitionSettingModel.loadFromXmlElement((Element) xmlNode);
		} else if ("CurrentConsumption.TriggerCondition".equals(xmlNode.getNodeName())) {
			this.triggerConditionModel.loadFromXmlElement((Element) xmlNode);
		} else if ("CurrentConsumption.FindCondition".equals(xmlNode.getNodeName())) {
			this.findConditionModel.loadFromXmlElement((Element) xmlNode);
		}
	}

	/**
	 * Gets MonitorPointsModel instance.
	 *
	 * @return MonitorPointsModel instance
	 */
	public MonitorPointsModel getMonitorPointsModel() {
		return this.monitorPointsModel;
	}

	/**
	 * Gets current consumption enable flag.
	 *
	 * @return true if current consumption is enabled, false otherwise
	 */
	public boolean isConsumptionCurrentEnable() {
		return this.isConsumptionCurrentEnable;
	}

	/**
	 * Sets current consumption enable flag.
	 *
	 * @param isConsumptionCurrentEnable
	 *            true if current consumption is enabled, false otherwise
	 */
	public void setConsumptionCurrentEnable(boolean isConsumptionCurrentEnable) {
		// The flag is kept only in memory and is not written to or read from XML.
		this.isConsumptionCurrentEnable = isConsumptionCurrentEnable;
	}

}
