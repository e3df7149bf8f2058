/*
 * Checks that FindConditionModel writes its settings to an XML element and loads them back. It
 * also checks that an unknown child element makes loading fall back to defaults, and what reset
 * sets the thresholds to.
 */
package com.velrator.cdt.debug.consumptioncurrent.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.DetectionType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.ThresholdType;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel.FindType;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class FindConditionModelTest {

	/**
	 * An empty DOM document that only serves as the factory for the elements.
	 */
	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * Sets each of these fields away from the default values the second test expects, so that a
	 * round trip or a reset shows up in the assertions.
	 */
	private static FindConditionModel changedModel() {
		FindConditionModel model = new FindConditionModel();
		model.setFindType(FindType.MONITOR_POINT);
		model.setThresholdType(ThresholdType.OUTSIDE);
		model.setDetectionType(DetectionType.OVER);
		model.setStartDetectionWidth(20);
		model.setEndDetectionWidth(300);
		model.setUsingDetectionWidthCondition(true);
		return model;
	}

	@Test
	void settingsSavedToXmlLoadBack() throws Exception {
		Element element = changedModel().createXmlElement(newDocument());

		FindConditionModel loaded = new FindConditionModel();
		loaded.loadFromXmlElement(element);

		assertEquals(FindType.MONITOR_POINT, loaded.getFindType());
		assertEquals(ThresholdType.OUTSIDE, loaded.getThresholdType());
		assertEquals(DetectionType.OVER, loaded.getDetectionType());
		assertEquals(20, loaded.getStartDetectionWidth());
		assertEquals(300, loaded.getEndDetectionWidth());
		assertTrue(loaded.isUsingDetectionWidthCondition());
	}

	@Test
	void unknownSettingResetsTheWholeModel() throws Exception {
		Document doc = newDocument();
		Element element = changedModel().createXmlElement(doc);
		// The extra child comes after the known settings, yet every field checked below ends up at
		// its default.
		element.appendChild(doc.createElement("FindCondition.Unknown"));

		FindConditionModel loaded = new FindConditionModel();
		loaded.loadFromXmlElement(element);

		assertEquals(FindType.THRESHOLD_TYPE, loaded.getFindType());
		assertEquals(ThresholdType.OVER, loaded.getThresholdType());
		assertEquals(10, loaded.getStartDetectionWidth());
		assertEquals(100, loaded.getEndDetectionWidth());
	}

	@Test
	void resetForAMissingSettingsFileClearsTheThresholds() {
		FindConditionModel model = changedModel();
		model.setStartThresholdValue(120);
		model.setEndThresholdValue(400);

		// The thresholds were set after changedModel, so both differ from the values reset must
		// restore.
		model.reset();

		assertEquals(0, model.getStartThresholdValue());
		assertEquals(40, model.getEndThresholdValue());
	}
}
