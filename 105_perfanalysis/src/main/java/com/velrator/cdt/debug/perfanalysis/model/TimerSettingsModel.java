/*
 * Applies saved timer settings from an XML file to the session's timer nodes. Each Timer element
 * is matched to nodes by its Timer_ID text, and matching nodes take their mode, link, overflow and
 * run-once settings from child elements and reset-before-run from an attribute. Timers with no
 * matching element keep their current settings.
 */
package com.velrator.cdt.debug.perfanalysis.model;

import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisPlugin;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TimerSettingsModel {

	private static final String TIMER = "Timer"; //$NON-NLS-1$
	private static final String TIMER_ID = "Timer_ID"; //$NON-NLS-1$
	private static final String TIMER_MODE = "Timer_Mode";  //$NON-NLS-1$
	private static final String TIMER_LINK_TIMER = "Link_Timer"; //$NON-NLS-1$
	private static final String TIMER_BREAK_ON_OVERFLOW = "Break_on_Overflow"; //$NON-NLS-1$
	private static final String TIMER_WRAP_ON_OVERFLOW = "Wrap_on_Overflow"; //$NON-NLS-1$
	private static final String TIMER_RUN_ONCE_ONLY = "Run_once_only"; //$NON-NLS-1$
	private static final String TIMER_RESET_BEFORE_RUN  = "Reset_before_run"; //$NON-NLS-1$

	private IPath filePath;
	private PerfAnalysisSessionModel perfAnalysisSessionModel;

	public TimerSettingsModel(IPath filePath, PerfAnalysisSessionModel perfAnalysisSessionModel) {
		this.filePath = filePath;
		this.perfAnalysisSessionModel = perfAnalysisSessionModel;

	}

	public void loadFromWorkspace() {
		// addFileExtension inserts a dot, so a path ending in session becomes
		// session.timerSettings.xml.
		IPath filePathInWs = filePath.addFileExtension("timerSettings.xml"); //$NON-NLS-1$
		loadFromXML(filePathInWs);
	}

	public void loadFromXML(IPath filePath) {
		File xmlFile = filePath.toFile();
		// A missing file is not an error; the timers keep their settings.
		if (xmlFile.exists()) {
			try {
				javax.xml.parsers.DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// reject DOCTYPE declarations to prevent external entity resolution
				docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
				docBuilderFactory.setExpandEntityReferences(false);
				javax.xml.parsers.DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				// A configuration, parse or read failure is caught below and logged before any
				// timer is changed.
				Document doc = docBuilder.parse(xmlFile);

				NodeList timerNodeList = doc.getElementsByTagName(TIMER);
				for (int timerIndex = 0; timerIndex < timerNodeList.getLength(); timerIndex++) {
					Node timerXMLNode = timerNodeList.item(timerIndex);
					if (timerXMLNode.getNodeType() == Node.ELEMENT_NODE) {

						Element eElement = (Element) timerXMLNode;
						// Every Timer element is checked against all nodes, so if two elements
						// share an id the later one's values win.
						for (TimerDetailsNode timerNode : perfAnalysisSessionModel.getTimers()) {
							if (timerNode.getTimerDetails()
									.getTimerID()
									.equals(eElement.getElementsByTagName(TIMER_ID)
											.item(0)
											.getTextContent())) {
								timerNode.getTimerDetails()
										.setTimerID(eElement.getElementsByTagName(TIMER_ID)
												.item(0)
												.getTextContent());
								// TimerType.valueOf needs the exact enum constant name and throws
								// IllegalArgumentException for any other text, which propagates to
								// the caller; each child element read here must also be present,
								// since item(0) is used directly.
								timerNode.getTimerDetails()
										.setTimerType(ITimerDetails.TimerType
												.valueOf(eElement.getElementsByTagName(TIMER_MODE)
														.item(0)
														.getTextContent()));
								// Boolean.valueOf gives true only for "true" in any letter case;
								// any other text gives false.
								timerNode.getTimerDetails()
										.setLinkTimer(Boolean.valueOf(eElement.getElementsByTagName(TIMER_LINK_TIMER)
												.item(0)
												.getTextContent()));
								timerNode.getTimerDetails()
										.setBrkOnOFlow(Boolean
												.valueOf(eElement.getElementsByTagName(TIMER_BREAK_ON_OVERFLOW)
														.item(0)
														.getTextContent()));
								timerNode.getTimerDetails()
										.setWrpOnOFlow(Boolean
												.valueOf(eElement.getElementsByTagName(TIMER_WRAP_ON_OVERFLOW)
														.item(0)
														.getTextContent()));
								timerNode.getTimerDetails()
										.setRunOnceOnly(Boolean.valueOf(eElement.getElementsByTagName(TIMER_RUN_ONCE_ONLY)
												.item(0)
												.getTextContent()));
								// Read from an attribute of the Timer element rather than a child
								// element; a missing attribute gives false.
								timerNode.setResetBeforeRun(
										Boolean.valueOf(eElement.getAttribute(TIMER_RESET_BEFORE_RUN)));
							}
						}
					}
				}
			} catch (ParserConfigurationException | SAXException | IOException e) {
				PerfAnalysisPlugin.logError(e.getMessage(), e);
			}

		}
	}
}
