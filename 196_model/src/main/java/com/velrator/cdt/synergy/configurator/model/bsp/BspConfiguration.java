package com.velrator.cdt.synergy.configurator.model.bsp;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.synergy.configurator.model.clock.ClockLabel;
import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.clock.ClockOption;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.synergy.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.synergy.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of BSP configuration.
 */
public class BspConfiguration extends AbstractSwpContainer {

	private static final String DOCUMENT_ELEMENT_NAME = "synergyModuleDescription";

	private static final String BOARD_ELEMENT_NAME = "board";

	private static final String DEVICE_ELEMENT_NAME = "device";

	private static final String BSP_ELEMENT_NAME = "bsp";

	private static final String PROPERTY_ELEMENT_NAME = "property";

	private static final String PROVIDES_ELEMENT_NAME = "provides";

	private static final String ENUM_ELEMENT_NAME = "enum";

	private static final String SELECT_ELEMENT_NAME = "select";

	private static final String ID_ATTRIBUTE_NAME = "id";

	private static final String THREAD_ATTRIBUTE_NAME = "thread";

	private static final String DISPLAY_ATTRIBUTE_NAME = "display";

	private static final String DEVICE_ATTRIBUTE_NAME = "device";

	private static final String CPU_ATTRIBUTE_NAME = "cpu";

	private static final String VALUE_ATTRIBUTE_NAME = "value";

	private static final String VERSION_ATTRIBUTE_NAME = "version";

	private static final String INTERFACE_ATTRIBUTE_NAME = "interface";

	private static final String BSP_ATTRIBUTE_NAME = "bsp";

	private static final String MODULE_CONFIG_ID_ATTRIBUTE_NAME = "config";

	private static final String MODULE_CONFIG_ELEMENT_NAME = "config";

	private static final String MODULE_CONFIG_MACRO_ATTRIBUTE_NAME = "macro";

	private static final String MODULE_CONFIG_PATH_ATTRIBUTE_NAME = "path";

	private static final String MODULE_CONFIG_CONTENT_ELEMENT_NAME = "content";

	private static final String DESCRIPTION_ELEMENT_NAME = "description";

	private static final String BSP_CONFIG_ELEMENT_NAME = "synergyBspConfiguration";

	private static final String CLOCK_ELEMENT_NAME = "clock";

	private static final String CONSTRAINT_ELEMENT_NAME = "constraint";

	private static final String NODE_ELEMENT_NAME = "node";

	private static final String LABEL_ELEMENT_NAME = "label";

	private static final String PERIPHERAL_ELEMENT_NAME = "peripheral";

	private static final String OPTION_ELEMENT_NAME = "option";

	private static final String XHINT_ATTRIBUTE_NAME = "xhint";

	private static final String YHINT_ATTRIBUTE_NAME = "yhint";

	private static final String DEFAULT_ATTRIBUTE_NAME = "default";

	private static final String INPUT_ATTRIBUTE_NAME = "input";

	private static final String MUL_ATTRIBUTE_NAME = "mul";

	private static final String DIV_ATTRIBUTE_NAME = "div";

	private static final String MACRONAME_ATTRIBUTE_NAME = "macroName";

	private static final String MACROVALUE_ATTRIBUTE_NAME = "macroValue";

	private static final String MAXVALUE_ATTRIBUTE_NAME = "maxValue";

	private static final String MINVALUE_ATTRIBUTE_NAME = "minValue";

	private static final String TOOLTIP_ATTRIBUTE_NAME = "tooltip";

	private static final String CLOCK_CONFIG_ELEMENT_NAME = "synergyClockConfiguration";

	private static final String OPTION_ATTRIBUTE_NAME = "option";

	public static final String VALUE_TOKEN = "${value}";

	public static final String BOARD_NONE = "_none";

	public static final String BOARD_CUSTOM = "board.custom";

	private static final String SYNERGY_CFG_FOLDER = "synergy_cfg";

	private static final Pattern LEGACY_MCU_PROPERTY_PATTERN = Pattern.compile("config\\.mcu\\.([^\\.]+)\\.(.*)");

	private static final String LEGACY_BOARD_COMMON_PROPERTY_PREFIX = "config.board_common";

	private static final String BSP_COMMON_PROPERTY_PREFIX = "config.bsp.common";

	private List<BspBoard> fBspBoards;

	private List<BspDevice> fBspDevices;

	private List<BspContribution> fBspContributions;

	private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<SwpModuleConfig>();

	private List<AvailableSynergyComponent> fBoardComponents = new ArrayList<AvailableSynergyComponent>();

	private Map<String, List<AvailableSynergyComponent>> fBoardComponentsMap = new HashMap<String, List<AvailableSynergyComponent>>();

	private BspBoard fSelectedBoard;

	private BspDevice fSelectedDevice;

	private ISwpConfigurationChangeListener fSwpConfigListener;

	private boolean fSsp11ToSsp12Upgrade = false;

	public BspConfiguration(String configId) {
		super(configId, null);
	}

	public void setConfigListener(ISwpConfigurationChangeListener configListener) {
		this.fSwpConfigListener = configListener;
	}

	public void exportClocksHeaderFile(ISynergyProject synergyProject) throws IOException {
		IPath headerPath = new Path(SYNERGY_CFG_FOLDER + "/ssp_cfg/bsp/bsp_clock_cfg.h");
		File headerFile = synergyProject.getLocation().append(headerPath).toFile();
		headerFile.getParentFile().mkdirs();
		StringBuffer buf = new StringBuffer();
		buf.append("/* generated configuration header file - do not edit */" + System.lineSeparator());
		String guardMacro = headerFile.getName().replaceAll("\\W", "_").toUpperCase() + "_";
		buf.append("#ifndef " + guardMacro + System.lineSeparator());
		buf.append("#define " + guardMacro + System.lineSeparator());
		for (ClockNode node : this.fSelectedBoard.getClocks().getClockNodes()) {
			ClockOption option = node.getSelection();
			String macroName = option.getMacroName();
			if (macroName != null) {
				buf.append("#define " + option.getMacroName());
				String macroValue = option.getMacroValue();
				if (macroValue != null) {
					buf.append(" " + macroValue.replace("${value}", node.calcClockValue().toString()));
				}
				buf.append(" /* " + option.getDisplayText().replace("${value}", node.calcClockValue().toString())
						+ " */");
				buf.append(System.lineSeparator());
			}
		}
		buf.append("#endif /* " + guardMacro + " */" + System.lineSeparator());
		ContentGenerationUtils.writeContentToFile(headerFile, synergyProject.formatText(buf.toString()));
		synergyProject.addIncludePath(headerPath.removeLastSegments(1));
	}

	/**
	 * Save properties of module
	 */
	private void saveProperties(Node rootElement, AbstractSwpContainer container) {
		for (String propertyId : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(propertyId);
			Element propertyElement = rootElement.getOwnerDocument().createElement(PROPERTY_ELEMENT_NAME);
			propertyElement.setAttribute(ID_ATTRIBUTE_NAME, propertyId);
			propertyElement.setAttribute(VALUE_ATTRIBUTE_NAME, property.getValue());
			rootElement.appendChild(propertyElement);
		}
	}

	/**
	 * Store the BSP configuration
	 */
	public void save(Document document) {
		Element parent = document.getDocumentElement();
		NodeList document_childs = parent.getChildNodes();
		Node target_file_root_child_bsp_config = null;
		for (int k = 0; k < document_childs.getLength(); k++) {
			Node child = document_childs.item(k);
			if (child.getNodeName().equals(BSP_CONFIG_ELEMENT_NAME)) {
				target_file_root_child_bsp_config = child;
				break;
			}
		}

		Node newBspConfig = document.createElement(BSP_CONFIG_ELEMENT_NAME);
		if (target_file_root_child_bsp_config == null) {
			DocumentUtils.insertChildNode(parent, newBspConfig);
		} else {
			parent.replaceChild(newBspConfig, target_file_root_child_bsp_config);
		}

		if (fSelectedBoard != null) {
			if (!fSelectedBoard.getModuleConfig().getPropertyKeys().isEmpty()) {
				Element configElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
				configElement.setAttribute(ID_ATTRIBUTE_NAME, fSelectedBoard.getModuleConfig().getId());
				saveProperties(configElement, fSelectedBoard.getModuleConfig());
				newBspConfig.appendChild(configElement);
			}

			if (fSelectedDevice != null) {
				for (BspContribution contribution : fSelectedDevice.getContributions()) {
					if (!contribution.getModuleConfig().getPropertyKeys().isEmpty()) {
						Element configElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
						configElement.setAttribute(ID_ATTRIBUTE_NAME, contribution.getModuleConfig().getId());
						saveProperties(configElement, contribution.getModuleConfig());
						newBspConfig.appendChild(configElement);
					}
				}
			}
		}

		saveClocks(document);
	}

	private void saveBspContributionRecords(SynergyReportRecord parentRecord, BspDevice contributionProvider) {
		for (BspContribution contribution : contributionProvider.getContributions()) {
			SynergyReportRecord contributionProviderRecord = parentRecord.createRecord(contribution.getDisplay());
			savePropertyRecords(contributionProviderRecord, contribution.getModuleConfig());
		}
	}

	private void saveClockCircuitRecords(SynergyReportRecord parentRecord, BspBoard clockCircuitProvider) {
		SynergyReportRecord clocksRecord = parentRecord.createRecord("Clocks");

		for (ClockNode node : clockCircuitProvider.getClocks().getClockNodes()) {
			ClockOption option = node.getSelection();
			if (node.getClockOptions().size() > 1 || option.getId().equals("_edit")) {
				clocksRecord.createRecord(
						option.getDisplayText().replace("${value}", node.calcClockValue().toString()));
			}
		}

		clocksRecord.createRecord();
	}

	public void generateReport(SynergyReportRecord parentRecord) {
		SynergyReportRecord boardRecord = parentRecord.createRecord("Board \"" + fSelectedBoard.getDisplay() + "\"");
		savePropertyRecords(boardRecord, fSelectedBoard.getModuleConfig());

		if (fSelectedDevice != null) {
			saveBspContributionRecords(parentRecord, fSelectedDevice);
		}

		saveClockCircuitRecords(parentRecord, fSelectedBoard);
	}

	private void savePropertyRecords(SynergyReportRecord parentRecord, AbstractSwpContainer container) {
		for (String propertyId : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(propertyId);
			if (property.getDisplay() != null) {
				SynergyReportRecord propertyRecord = parentRecord
						.createRecord(property.getDisplay() + ": " + property.getDisplayValue());
				if (property.isPromoted()) {
					propertyRecord.append(" (promoted)");
				}
			}
		}

		if (!container.getPropertyKeys().isEmpty()) {
			parentRecord.createRecord();
		}
	}

	/**
	 * Load the BSP configuration
	 */
	public void load(Document document) {
		Element parent = document.getDocumentElement();
		if (parent != null) {
			NodeList document_childs = parent.getChildNodes();
			for (int k = 0; k < document_childs.getLength(); k++) {
				Node child = document_childs.item(k);
				if (child.getNodeName().equals(BSP_CONFIG_ELEMENT_NAME)) {
					NodeList bspConfigChilds = child.getChildNodes();
					for (int l = 0; l < bspConfigChilds.getLength(); l++) {
						Node bspConfigChild = bspConfigChilds.item(l);
						if (bspConfigChild.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
							Node idAttribute = bspConfigChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
							if (idAttribute != null) {
								String configId = idAttribute.getNodeValue();
								boolean loaded = false;
								for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
									if (moduleConfig.getId().equals(configId)) {
										loaded = true;
										ConfigurationUtils.loadProperties(bspConfigChild, moduleConfig);
										break;
									}
								}

								if (!loaded) {
									Activator.getDefault().getLog()
											.log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model",
													"No description for configuration '" + configId + "' loading "
															+ document.getDocumentURI()));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Store clocks
	 */
	private void saveClocks(Document document) {
		Element parent = document.getDocumentElement();
		NodeList document_childs = parent.getChildNodes();
		Node target_file_root_clock_config = null;
		for (int k = 0; k < document_childs.getLength(); k++) {
			Node child = document_childs.item(k);
			if (child.getNodeName().equals(CLOCK_CONFIG_ELEMENT_NAME)) {
				target_file_root_clock_config = child;
				break;
			}
		}

		Node newBspConfig = document.createElement(CLOCK_CONFIG_ELEMENT_NAME);
		if (target_file_root_clock_config == null) {
			DocumentUtils.insertChildNode(parent, newBspConfig);
		} else {
			parent.replaceChild(newBspConfig, target_file_root_clock_config);
		}

		NodeList configChildren = newBspConfig.getChildNodes();

		for (ClockNode clockNode : fSelectedBoard.getClocks().getClockNodes()) {
			Element nodeElement = null;
			for (int k = 0; k < configChildren.getLength(); k++) {
				Node child = configChildren.item(k);
				if (child.getNodeName().equals(NODE_ELEMENT_NAME) && child.hasAttributes()) {
					if (child.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue()
							.equals(clockNode.getId())) {
						nodeElement = (Element) child;
						break;
					}
				}
			}

			if (nodeElement == null) {
				nodeElement = document.createElement(NODE_ELEMENT_NAME);
			}

			nodeElement.setAttribute(ID_ATTRIBUTE_NAME, clockNode.getId());
			nodeElement.setAttribute(OPTION_ATTRIBUTE_NAME, clockNode.getSelection().getId());

			if (clockNode.getSelection().getId().equals("_edit")) {
				nodeElement.setAttribute(MUL_ATTRIBUTE_NAME, clockNode.getSelection().calcMultiplier().toString());
			}

			newBspConfig.appendChild(nodeElement);
		}
	}

	/**
	 * Load clocks
	 */
	public void loadClocks(Document document) {
		Element parent = document.getDocumentElement();
		NodeList document_childs = parent.getChildNodes();
		for (int k = 0; k < document_childs.getLength(); k++) {
			Node child = document_childs.item(k);
			if (child.getNodeName().equals(CLOCK_CONFIG_ELEMENT_NAME)) {
				NodeList configNodes = child.getChildNodes();

				for (ClockNode clockNode : fSelectedBoard.getClocks().getClockNodes()) {
					for (int m = 0; m < configNodes.getLength(); m++) {
						Node node = configNodes.item(m);

						if (node.getNodeName().equals(NODE_ELEMENT_NAME) && node.hasAttributes()) {
							if (node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue()
									.equals(clockNode.getId())) {
								String selection = node.getAttributes().getNamedItem(OPTION_ATTRIBUTE_NAME)
										.getNodeValue();
								for (ClockOption option : clockNode.getClockOptions()) {
									if (option.getId().equals(selection)) {
										clockNode.selectOption(option);

										Node mulAttribute = node.getAttributes().getNamedItem(MUL_ATTRIBUTE_NAME);

										if (mulAttribute != null) {
											option.setMultiplier(
													BigInteger.valueOf(Long.decode(mulAttribute.getNodeValue())));
										}

										break;
									}
								}
								break;
							}
						}
					}
				}
				break;
			}
		}
	}

	public void init(List<AvailableSynergyComponent> bspPacks) {
		this.fBspBoards = new ArrayList<BspBoard>();
		this.fBspDevices = new ArrayList<BspDevice>();
		this.fBspContributions = new ArrayList<BspContribution>();
		setModules(bspPacks);
	}

	private BspBoard findBoard(String boardId) {
		for (BspBoard board : fBspBoards) {
			if (board.getId().equals(boardId)) {
				return board;
			}
		}
		return null;
	}

	private SwpModuleConfig findModuleConfig(String moduleConfigId) {
		for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
			if (moduleConfig.getId().equals(moduleConfigId)) {
				return moduleConfig;
			}
		}
		return null;
	}

	private BspContribution findContribution(String contributionId) {
		for (BspContribution contribution : fBspContributions) {
			if (contribution.getId().equals(contributionId)) {
				return contribution;
			}
		}
		return null;
	}

	private List<BspBoard> findAllBoards(SwpModuleConfig moduleConfig) {
		List<BspBoard> matchingBoards = new ArrayList<BspBoard>();
		for (BspBoard board : fBspBoards) {
			if (moduleConfig.equals(board.getModuleConfig())) {
				matchingBoards.add(board);
			}
		}

		return matchingBoards;
	}

	private List<BspContribution> findAllContributions(SwpModuleConfig moduleConfig) {
		List<BspContribution> matchingContributions = new ArrayList<BspContribution>();
		for (BspContribution contribution : fBspContributions) {
			if (moduleConfig.equals(contribution.getModuleConfig())) {
				matchingContributions.add(contribution);
			}
		}

		return matchingContributions;
	}

	/**
	 * Init enumeration
	 */
	private void initEnum(Node node, SwpEnumeration swpEnumeration) {
		NodeList childs = node.getChildNodes();
		for (int l = 0; l < childs.getLength(); l++) {
			Node childnode = childs.item(l);
			if (childnode.getNodeName().equals(OPTION_ELEMENT_NAME)) {
				String id = childnode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();

				String display = childnode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();

				String value = childnode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue();

				swpEnumeration.createOption(id, display, value);
			}
		}
	}

	/**
	 * Init clocks
	 */
	private void initClocks(Node node, ClockCircuit clocks) {
		NodeList childs = node.getChildNodes();
		for (int i = 0; i < childs.getLength(); i++) {
			Node childnode = childs.item(i);

			if (childnode.getNodeName().equals(NODE_ELEMENT_NAME)) {
				ClockNode clockNode = new ClockNode(childnode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME)
						.getNodeValue());

				Node hintXNode = childnode.getAttributes().getNamedItem(XHINT_ATTRIBUTE_NAME);

				if (hintXNode != null) {
					clockNode.setHintX(Integer.decode(hintXNode.getNodeValue()));
				}

				Node hintYNode = childnode.getAttributes().getNamedItem(YHINT_ATTRIBUTE_NAME);

				if (hintYNode != null) {
					clockNode.setHintY(Integer.decode(hintYNode.getNodeValue()));
				}

				Node tooltipAttribute = childnode.getAttributes().getNamedItem(TOOLTIP_ATTRIBUTE_NAME);

				if (tooltipAttribute != null) {
					clockNode.setTooltip(tooltipAttribute.getNodeValue().replace("\\n", "\n"));
				}

				Node defaultOption = childnode.getAttributes().getNamedItem(DEFAULT_ATTRIBUTE_NAME);
				if (defaultOption != null) {
					clockNode.setDefault(defaultOption.getNodeValue());
				}

				NodeList optionChilds = childnode.getChildNodes();
				for (int j = 0; j < optionChilds.getLength(); j++) {
					Node optionNode = optionChilds.item(j);

					if (optionNode.getNodeName().equals(OPTION_ELEMENT_NAME)) {
						String optionId = optionNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
						ClockOption clockOption = new ClockOption(optionId);

						Node inputAttribute = optionNode.getAttributes().getNamedItem(INPUT_ATTRIBUTE_NAME);

						if (inputAttribute != null) {
							clockOption.setInputNodeId(inputAttribute.getNodeValue());
						}

						Node displayAttribute = optionNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);

						if (displayAttribute != null) {
							clockOption.setDisplayText(displayAttribute.getNodeValue());
						}

						Node multiplierAttribute = optionNode.getAttributes().getNamedItem(MUL_ATTRIBUTE_NAME);

						if (multiplierAttribute != null) {
							clockOption.setMultiplier(BigInteger.valueOf(Long.decode(multiplierAttribute
									.getNodeValue())));
						}

						Node dividerAttribute = optionNode.getAttributes().getNamedItem(DIV_ATTRIBUTE_NAME);

						if (dividerAttribute != null) {
							clockOption.setDivider(BigInteger.valueOf(Long.decode(dividerAttribute.getNodeValue())));
						}

						Node macroNameAttribute = optionNode.getAttributes().getNamedItem(MACRONAME_ATTRIBUTE_NAME);

						if (macroNameAttribute != null) {
							clockOption.setMacroName(macroNameAttribute.getNodeValue());
						}

						Node macroValueAttribute = optionNode.getAttributes().getNamedItem(MACROVALUE_ATTRIBUTE_NAME);

						if (macroValueAttribute != null) {
							clockOption.setMacroValue(macroValueAttribute.getNodeValue());
						}

						Node maxValueAttribute = optionNode.getAttributes().getNamedItem(MAXVALUE_ATTRIBUTE_NAME);

						if (maxValueAttribute != null) {
							clockOption.setValueMax(BigInteger.valueOf(Long.decode(maxValueAttribute.getNodeValue())));
						}

						Node minValueAttribute = optionNode.getAttributes().getNamedItem(MINVALUE_ATTRIBUTE_NAME);

						if (minValueAttribute != null) {
							clockOption.setValueMin(BigInteger.valueOf(Long.decode(minValueAttribute.getNodeValue())));
						}

						if (optionId.equals("_edit")) {
							clockOption.setMultiplier(BigInteger.valueOf(Long.decode(defaultOption.getNodeValue())));
						}

						clockNode.add(clockOption);

						if (clockNode.getSelection() == null || defaultOption != null
								&& defaultOption.getNodeValue().equals(optionId)) {
							clockNode.selectOption(clockOption);
						}
					} else if (optionNode.getNodeName().equals(PERIPHERAL_ELEMENT_NAME)) {
						String peripheralId = optionNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME)
								.getNodeValue();
						clockNode.addPeripheral(peripheralId);
					}
				}

				clocks.addClockNode(clockNode);
			} else if (childnode.getNodeName().equals(LABEL_ELEMENT_NAME)) {
				ClockLabel clockLabel = new ClockLabel(childnode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME)
						.getNodeValue());

				Node hintXNode = childnode.getAttributes().getNamedItem(XHINT_ATTRIBUTE_NAME);

				if (hintXNode != null) {
					clockLabel.setHintX(Integer.decode(hintXNode.getNodeValue()));
				}

				Node hintYNode = childnode.getAttributes().getNamedItem(YHINT_ATTRIBUTE_NAME);

				if (hintYNode != null) {
					clockLabel.setHintY(Integer.decode(hintYNode.getNodeValue()));
				}

				Node tooltipAttribute = childnode.getAttributes().getNamedItem(TOOLTIP_ATTRIBUTE_NAME);

				if (tooltipAttribute != null) {
					clockLabel.setTooltip(tooltipAttribute.getNodeValue().replace("\\n", "\n"));
				}

				clocks.addClockLabel(clockLabel);
			} else if (childnode.getNodeName().equals(CONSTRAINT_ELEMENT_NAME)) {
				SwpConstraint constraint = new SwpConstraint(childnode.getAttributes()
						.getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(), childnode.getTextContent().trim());
				clocks.addConstraint(constraint);
			}
		}

		for (ClockNode node1 : clocks.getClockNodes()) {
			for (ClockOption option : node1.getClockOptions()) {
				for (ClockNode node2 : clocks.getClockNodes()) {
					if (node2.getId().equals(option.getInputNodeId())) {
						option.setInputNode(node2);
						break;
					}
				}

				option.getInputNode();
			}
		}
	}

	/**
	 * Create module descriptions from BSP description file
	 */
	private List<String> addDescriptionFile(Document document, Set<String> existingBoardIds,
			Set<String> existingModuleConfigIds, Set<String> existingBspContributionIds) {
		List<String> referencedBoards = new ArrayList<String>();
		Element parent = document.getDocumentElement();
		if (!parent.getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
			return referencedBoards;
		}

		NodeList bspChildNodes = parent.getChildNodes();

		for (int k = 0; k < bspChildNodes.getLength(); k++) {
			Node bspNode = bspChildNodes.item(k);

			if (bspNode.getNodeName().equals(BOARD_ELEMENT_NAME)) {
				String boardId = bspNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
				Node version = bspNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME);
				String boardVersion = version == null ? new String() : version.getNodeValue();

				BspBoard oldBoard = null;
				referencedBoards.add(boardId);
				if (existingBoardIds.contains(boardId)) {
					oldBoard = findBoard(boardId);
				} else {
					if (findBoard(boardId) != null) {
						Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model",
								"Duplicate board ID '" + boardId + "' loading " + document.getDocumentURI()));
					}
				}

				BspBoard bspBoard = new BspBoard(bspNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(),
						new String(), new String(), boardVersion, this);

				Node bspNodeBoardDisplayNode = bspNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);

				if (bspNodeBoardDisplayNode != null) {
					bspBoard.setDisplay(bspNodeBoardDisplayNode.getNodeValue());
				}

				Node bspNodeBoardDeviceNode = bspNode.getAttributes().getNamedItem(DEVICE_ATTRIBUTE_NAME);

				if (bspNodeBoardDeviceNode != null) {
					bspBoard.setDefaultDeviceId(bspNodeBoardDeviceNode.getNodeValue());
				}

				Node bspNodeBoardCpuNode = bspNode.getAttributes().getNamedItem(CPU_ATTRIBUTE_NAME);

				if (bspNodeBoardCpuNode != null) {
					bspBoard.setCpu(bspNodeBoardCpuNode.getNodeValue());
				}

				Node moduleConfigIdNode = bspNode.getAttributes().getNamedItem(MODULE_CONFIG_ID_ATTRIBUTE_NAME);

				if (moduleConfigIdNode != null) {
					bspBoard.setModuleConfigId(moduleConfigIdNode.getNodeValue());
				}

				NodeList boardChildNodes = bspNode.getChildNodes();

				for (int l = 0; l < boardChildNodes.getLength(); l++) {
					Node boardNode = boardChildNodes.item(l);

					if (boardNode.getNodeName().equals(PROVIDES_ELEMENT_NAME)) {
						String interfaceId = boardNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME)
								.getNodeValue();
						bspBoard.addProvidedInterface(interfaceId);
					} else if (boardNode.getNodeName().equals(CLOCK_ELEMENT_NAME)) {
						ClockCircuit circuit = new ClockCircuit();
						initClocks(boardNode, circuit);
						bspBoard.setClocks(circuit);
					} else if (boardNode.getNodeName().equals(DESCRIPTION_ELEMENT_NAME)) {
						bspBoard.setDescription(boardNode.getTextContent());
					}
				}

				if (oldBoard != null) {
					if (fSelectedBoard.equals(oldBoard)) {
						fSelectedBoard = bspBoard;

						if (oldBoard.getVersion().equals(boardVersion)) {
							fSelectedBoard.setDevice(oldBoard.getDevice());
						}
					}

					fBspBoards.remove(oldBoard);
				}

				fBspBoards.add(bspBoard);
			} else if (bspNode.getNodeName().equals(DEVICE_ELEMENT_NAME)) {
				String deviceId = bspNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
				BspDevice bspDevice = new BspDevice(deviceId);

				Node threadNode = bspNode.getAttributes().getNamedItem(THREAD_ATTRIBUTE_NAME);

				if (threadNode != null) {
					bspDevice.setThread(threadNode.getNodeValue());
				}

				NodeList deviceChildNodes = bspNode.getChildNodes();

				for (int l = 0; l < deviceChildNodes.getLength(); l++) {
					Node deviceNode = deviceChildNodes.item(l);

					if (deviceNode.getNodeName().equals(SELECT_ELEMENT_NAME)) {
						String bspId = deviceNode.getAttributes().getNamedItem(BSP_ATTRIBUTE_NAME).getNodeValue();
						bspDevice.addContributionId(bspId);
					}
				}

				fBspDevices.add(bspDevice);
			} else if (bspNode.getNodeName().equals(BSP_ELEMENT_NAME)) {
				String bspId = bspNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();

				Node version = bspNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME);
				String bspVersion = version == null ? new String() : version.getNodeValue();

				Node displayNode = bspNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
				String bspDisplay = displayNode == null ? new String() : displayNode.getNodeValue();

				BspContribution oldContribution = null;
				referencedBoards.add(bspId);
				if (existingBspContributionIds.contains(bspId)) {
					oldContribution = findContribution(bspId);
				} else {
					if (findContribution(bspId) != null) {
						Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model",
								"Duplicate BSP ID '" + bspId + "' loading " + document.getDocumentURI()));
					}
				}

				BspContribution bspContribution = new BspContribution(bspId, bspDisplay, bspVersion, this);

				Node moduleConfigIdNode = bspNode.getAttributes().getNamedItem(MODULE_CONFIG_ID_ATTRIBUTE_NAME);

				if (moduleConfigIdNode != null) {
					bspContribution.setModuleConfigId(moduleConfigIdNode.getNodeValue());
				}

				NodeList bspChildNodes2 = bspNode.getChildNodes();

				for (int l = 0; l < bspChildNodes2.getLength(); l++) {
					Node bspNode2 = bspChildNodes2.item(l);

					if (bspNode2.getNodeName().equals(PROVIDES_ELEMENT_NAME)) {
						String interfaceId = bspNode2.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME)
								.getNodeValue();
						bspContribution.addProvidedInterface(interfaceId);
					} else if (bspNode2.getNodeName().equals(CLOCK_ELEMENT_NAME)) {
						ClockCircuit circuit = new ClockCircuit();
						initClocks(bspNode2, circuit);
						bspContribution.setClocks(circuit);
					} else if (bspNode2.getNodeName().equals(ENUM_ELEMENT_NAME)) {
						String enumId = bspNode2.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
						String defaultValue = bspNode2.getAttributes().getNamedItem(DEFAULT_ATTRIBUTE_NAME)
								.getNodeValue();
						SwpEnumeration swpEnumeration = bspContribution.createEnumeration(enumId, defaultValue);

						initEnum(bspNode2, swpEnumeration);
					}
				}

				if (oldContribution != null) {
					if (oldContribution.getVersion().equals(bspVersion) && oldContribution.getClocks() != null
							&& bspContribution.getClocks() != null) {
						bspContribution.getClocks().copySelections(oldContribution.getClocks());
					}

					for (BspDevice device : fBspDevices) {
						int index = device.getContributions().indexOf(oldContribution);

						if (index > -1) {
							device.getContributions().set(index, bspContribution);
						}
					}

					fBspContributions.remove(oldContribution);
				}

				fBspContributions.add(bspContribution);
			} else if (bspNode.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
				String moduleConfigId = bspNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();

				Node versionAttribute = bspNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME);

				String moduleConfigVersion = versionAttribute == null ? new String() : versionAttribute.getNodeValue();

				SwpModuleConfig oldModuleConfig = null;
				if (existingModuleConfigIds.contains(moduleConfigId)) {
					oldModuleConfig = findModuleConfig(moduleConfigId);
				}

				SwpModuleConfig newModuleConfig = new SwpModuleConfig(moduleConfigId, moduleConfigVersion, this);

				ConfigurationUtils.initProperties(bspNode, newModuleConfig);

				if (oldModuleConfig != null) {
					if (oldModuleConfig.getVersion().equals(moduleConfigVersion)) {
						newModuleConfig.copyPropertyValues(oldModuleConfig);
					}

					for (BspBoard board : findAllBoards(oldModuleConfig)) {
						board.setModuleConfig(newModuleConfig);
					}

					for (BspContribution contribution : findAllContributions(oldModuleConfig)) {
						contribution.setModuleConfig(newModuleConfig);
					}

					fSwpModuleConfigs.remove(oldModuleConfig);
				}

				fSwpModuleConfigs.add(newModuleConfig);

				newModuleConfig.setConfigPath(bspNode.getAttributes().getNamedItem(MODULE_CONFIG_PATH_ATTRIBUTE_NAME)
						.getNodeValue());

				Node macroNode = bspNode.getAttributes().getNamedItem(MODULE_CONFIG_MACRO_ATTRIBUTE_NAME);

				if (macroNode != null) {
					newModuleConfig.setConfigMacro(macroNode.getNodeValue());
				}

				NodeList bspChildNodes3 = bspNode.getChildNodes();

				for (int l = 0; l < bspChildNodes3.getLength(); l++) {
					Node bspNode3 = bspChildNodes3.item(l);

					if (bspNode3.getNodeName().equals(MODULE_CONFIG_CONTENT_ELEMENT_NAME)) {
						newModuleConfig.setConfigContent(bspNode3.getTextContent().trim() + System.lineSeparator());
					}
				}
			}
		}

		for (BspContribution contribution : fBspContributions) {
			if (contribution.getModuleConfig() == null) {
				for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
					if (moduleConfig.getId().equals(contribution.getModuleConfigId())) {
						contribution.setModuleConfig(moduleConfig);
					}
				}
			}

			if (contribution.getModuleConfig() == null) {
				contribution.setModuleConfig(new SwpModuleConfig("config.null." + contribution.getId(), "", this));
			}
		}

		for (BspBoard board : fBspBoards) {
			if (board.getModuleConfig() == null) {
				for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
					if (moduleConfig.getId().equals(board.getModuleConfigId())) {
						board.setModuleConfig(moduleConfig);
					}
				}
			}

			if (board.getModuleConfig() == null) {
				board.setModuleConfig(new SwpModuleConfig("config.null." + board.getId(), "", this));
			}
		}

		return referencedBoards;
	}

	public List<BspBoard> getBoards() {
		return fBspBoards;
	}

	public List<AvailableSynergyComponent> selectBoard(String boardId) {

		if (fBspBoards != null && !fBspBoards.isEmpty()) {
			fSelectedBoard = fBspBoards.get(0);

			if (boardId != null && !boardId.isEmpty()) {
				for (BspBoard board : fBspBoards) {
					if (board.getId().equals(boardId)) {
						fSelectedBoard = board;
						break;
					}

					if (board.getId().equals(BOARD_CUSTOM)) {
						fSelectedBoard = board;
					}
				}
			}
		}

		List<AvailableSynergyComponent> clist = new ArrayList<AvailableSynergyComponent>();
		String selectedBoardId = fSelectedBoard.getId();
		if (fBoardComponentsMap.containsKey(selectedBoardId)) {
			clist.addAll(fBoardComponentsMap.get(selectedBoardId));
		}
		clist.addAll(selectDeviceForBoard(fSelectedBoard.getDefaultDeviceId()));

		updateComponentSelection(clist);

		return clist;
	}

	public List<AvailableSynergyComponent> getRequiredComponents() {
		List<AvailableSynergyComponent> clist = new ArrayList<AvailableSynergyComponent>();
		List<AvailableSynergyComponent> boardComponents = fBoardComponentsMap.get(fSelectedBoard.getId());
		if (boardComponents != null) {
			clist.addAll(boardComponents);
		}

		if (fSelectedDevice != null) {
			List<AvailableSynergyComponent> deviceComponents = fBoardComponentsMap.get(fSelectedDevice.getId());
			if (deviceComponents != null) {
				clist.addAll(deviceComponents);
			}
		}

		return clist;
	}

	public AvailableSynergyComponent getSelectedBoardComponent() {
		if (fSelectedBoard != null) {
			List<AvailableSynergyComponent> bspComponents = fBoardComponentsMap.get(fSelectedBoard.getId());
			if (bspComponents != null && !bspComponents.isEmpty()) {
				return bspComponents.get(0);
			}
		}
		return null;
	}

	private List<AvailableSynergyComponent> selectDeviceForBoard(String deviceId) {
		if (fBspDevices != null && !fBspDevices.isEmpty()) {
			fSelectedDevice = fBspDevices.get(0);
			for (BspDevice device : fBspDevices) {
				if (device.getId().equals(deviceId)) {
					fSelectedDevice = device;
					break;
				}
			}
		}

		if (fSelectedDevice != null) {
			fSelectedBoard.setDevice(fSelectedDevice);

			List<AvailableSynergyComponent> deviceComponents = fBoardComponentsMap.get(fSelectedDevice.getId());
			if (deviceComponents != null) {
				return deviceComponents;
			}
		}

		return new ArrayList<AvailableSynergyComponent>();
	}

	public List<AvailableSynergyComponent> selectDevice(String deviceId) {
		List<AvailableSynergyComponent> clist = new ArrayList<AvailableSynergyComponent>();
		String selectedBoardId = fSelectedBoard.getId();
		if (fBoardComponentsMap.containsKey(selectedBoardId)) {
			clist.addAll(fBoardComponentsMap.get(selectedBoardId));
		}

		clist.addAll(selectDeviceForBoard(deviceId));

		updateComponentSelection(clist);

		return clist;
	}

	private void updateComponentSelection(List<AvailableSynergyComponent> newComponentList) {
		if (fSwpConfigListener == null) {
			return;
		}
		boolean componentSelectionChanged = false;
		for (AvailableSynergyComponent component : fBoardComponents) {
			boolean select = newComponentList.contains(component);

			if (component.isSelected() != select) {
				component.setSelected(select);
				componentSelectionChanged = true;
			}
		}

		if (componentSelectionChanged) {
			fSwpConfigListener.configurationChanged(newComponentList);
		}
	}

	public BspBoard getSelectedBoard() {
		return fSelectedBoard;
	}

	public BspDevice getSelectedDevice() {
		return fSelectedDevice;
	}

	@Override
	public String getDisplay() {
		return null;
	}

	@Override
	public void notifyPropertyChange(Object element) {
		if (fSwpConfigListener != null) {
			fSwpConfigListener.configurationChanged(element);
		}
	}

	/**
	 * @return true if a configuration was reset
	 */
	public boolean setModules(List<AvailableSynergyComponent> bspComponents) {
		Map<String, BspBoard> tmpBoards = new HashMap<String, BspBoard>();
		Map<String, SwpModuleConfig> tmpModuleConfigs = new HashMap<String, SwpModuleConfig>();
		Map<String, BspContribution> tmpContributions = new HashMap<String, BspContribution>();

		for (BspBoard board : this.fBspBoards) {
			tmpBoards.put(board.getId(), board);
		}

		for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
			tmpModuleConfigs.put(moduleConfig.getId(), moduleConfig);
		}

		for (BspContribution contribution : this.fBspContributions) {
			tmpContributions.put(contribution.getId(), contribution);
		}

		BspBoard oldSelectedBoard = fSelectedBoard;

		Set<String> referencedBoardIds = new HashSet<String>();

		this.fBoardComponents.clear();
		this.fBoardComponentsMap.clear();
		this.fBspDevices.clear();

		for (AvailableSynergyComponent component : bspComponents) {
			if (component.getDocument() != null) {
				Document document = component.getDocument();

				List<String> boards = addDescriptionFile(document, tmpBoards.keySet(), tmpModuleConfigs.keySet(),
						tmpContributions.keySet());

				referencedBoardIds.addAll(boards);

				if (boards.size() > 0) {
					fBoardComponents.add(component);

					for (String boardId : boards) {
						List<AvailableSynergyComponent> clist = fBoardComponentsMap.get(boardId);
						if (clist == null) {
							clist = new ArrayList<AvailableSynergyComponent>();
							fBoardComponentsMap.put(boardId, clist);
						}
						clist.add(component);
					}
				}

			}
		}

		Set<String> activeConfigIds = new HashSet<String>();
		for (BspBoard board : fBspBoards) {
			SwpModuleConfig moduleConfig = board.getModuleConfig();
			activeConfigIds.add(moduleConfig.getId());
		}

		for (BspContribution contribution : fBspContributions) {
			SwpModuleConfig moduleConfig = contribution.getModuleConfig();
			activeConfigIds.add(moduleConfig.getId());
		}

		boolean configChanged = false;

		for (Map.Entry<String, BspBoard> tmpBoard : tmpBoards.entrySet()) {
			if (!referencedBoardIds.contains(tmpBoard.getKey())) {
				fBspBoards.remove(tmpBoard.getValue());
			}
		}

		for (BspDevice device : fBspDevices) {
			if (device.getContributions().isEmpty()) {
				for (String contributionId : device.getContributionIds()) {
					BspContribution contribution = findContribution(contributionId);
					if (contribution != null) {
						device.addContribution(contribution);
						List<AvailableSynergyComponent> clist = fBoardComponentsMap.get(device.getId());
						if (clist == null) {
							clist = new ArrayList<AvailableSynergyComponent>();
							fBoardComponentsMap.put(device.getId(), clist);
						}
						List<AvailableSynergyComponent> components = fBoardComponentsMap.get(contributionId);
						if (components != null) {
							clist.addAll(components);
						}
					} else {
						Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model",
								"BSP '" + contributionId + "' not found"));
					}
				}
			}
		}

		for (BspBoard board : fBspBoards) {
			for (BspDevice device : fBspDevices) {
				if (board.getDevice() == null) {
					if (device.getId().equals(board.getDefaultDeviceId())) {
						board.setDevice(device);
						break;
					}
				} else if (device.getId().equals(board.getDevice().getId())) {
					board.setDevice(device);
					break;
				}
			}
		}

		if (oldSelectedBoard != null && fSelectedBoard.getId().equals(oldSelectedBoard.getId())
				&& oldSelectedBoard.getVersion().equals(fSelectedBoard.getVersion())
				&& oldSelectedBoard.getClocks() != null && fSelectedBoard.getClocks() != null) {
			fSelectedBoard.getClocks().copySelections(oldSelectedBoard.getClocks());
		}

		if (fSsp11ToSsp12Upgrade) {
			fSsp11ToSsp12Upgrade = false;
			migrateLegacyBoardProperties(tmpModuleConfigs.get(fSelectedBoard.getModuleConfigId()),
					findBoard(fSelectedBoard.getId()));
		}

		for (Map.Entry<String, SwpModuleConfig> moduleConfig : tmpModuleConfigs.entrySet()) {
			if (!activeConfigIds.contains(moduleConfig.getKey())) {
				fSwpModuleConfigs.remove(moduleConfig.getValue());
			}
		}

		Set<SwpModuleConfig> activeConfigs = new HashSet<SwpModuleConfig>();
		for (BspBoard board : fBspBoards) {
			activeConfigs.add(board.getModuleConfig());
		}

		for (BspDevice device : fBspDevices) {
			for (BspContribution contribution : device.getContributions()) {
				activeConfigs.add(contribution.getModuleConfig());
			}
		}

		Iterator<SwpModuleConfig> itr = fSwpModuleConfigs.iterator();
		while (itr.hasNext()) {
			SwpModuleConfig moduleConfig = itr.next();
			if (!activeConfigs.contains(moduleConfig)) {
				itr.remove();
			}
		}

		if (this.fBspBoards.isEmpty()) {
			BspBoard board = new BspBoard(BOARD_NONE, "<No BSP module>", new String(), new String(), this);
			board.setModuleConfig(new SwpModuleConfig("config.null", "", this));
			this.fBspBoards.add(board);
		}

		if (!fBspBoards.contains(fSelectedBoard)) {
			selectBoard(BOARD_NONE);
			configChanged = true;
		}

		return configChanged;
	}

	private void setBspProperty(BspBoard board, String key, String value) {
		for (BspContribution contribution : board.getContributions()) {
			if (contribution.getModuleConfig().getPropertyKeys().contains(key)) {
				contribution.getModuleConfig().setProperty(key, value);
				break;
			}
		}
	}

	private void migrateLegacyBoardProperties(SwpModuleConfig oldModuleConfig, BspBoard newBoard) {
		if (newBoard == null) {
			return;
		}

		for (String propertyId : oldModuleConfig.getPropertyKeys()) {
			if (propertyId.startsWith(oldModuleConfig.getId())) {
				setBspProperty(newBoard, propertyId.replace(oldModuleConfig.getId(), BSP_COMMON_PROPERTY_PREFIX),
						oldModuleConfig.getProperty(propertyId).getRawValue());
			} else if (propertyId.startsWith(LEGACY_BOARD_COMMON_PROPERTY_PREFIX)) {
				setBspProperty(newBoard, propertyId.replace(LEGACY_BOARD_COMMON_PROPERTY_PREFIX, BSP_COMMON_PROPERTY_PREFIX),
						oldModuleConfig.getProperty(propertyId).getRawValue());
			} else {
				Matcher matcher = LEGACY_MCU_PROPERTY_PATTERN.matcher(propertyId);
				if (matcher.find()) {
					String newPropertyId = "config.bsp." + matcher.group(1) + ".ssp." + matcher.group(2);
					setBspProperty(newBoard, newPropertyId,
							oldModuleConfig.getProperty(propertyId).getRawValue().replace(propertyId, newPropertyId));
				}
			}
		}
	}

	public void setupSsp11ToSsp12Upgrade() {
		this.fSsp11ToSsp12Upgrade = true;
	}

	/**
	 * Returns the list of boards only
	 */
	public static List<BspBoard> getAvailableBoards(URL xmlUrl) throws CoreException {
		Document document = ModuleUtils.parseModuleDescription(xmlUrl);
		Element parent = document.getDocumentElement();
		List<BspBoard> boards = new ArrayList<BspBoard>();

		if (parent.getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
			NodeList bspChildNodes = parent.getChildNodes();

			for (int k = 0; k < bspChildNodes.getLength(); k++) {
				Node bspNode = bspChildNodes.item(k);

				if (bspNode.getNodeName().equals(BOARD_ELEMENT_NAME)) {
					BspBoard bspBoard = new BspBoard(
							bspNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(), null, null, null,
							null);

					Node bspNodeBoardDisplayNode = bspNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);

					if (bspNodeBoardDisplayNode != null) {
						bspBoard.setDisplay(bspNodeBoardDisplayNode.getNodeValue());
					}

					Node bspNodeBoardDeviceNode = bspNode.getAttributes().getNamedItem(DEVICE_ATTRIBUTE_NAME);

					if (bspNodeBoardDeviceNode != null) {
						bspBoard.setDefaultDeviceId(bspNodeBoardDeviceNode.getNodeValue());
					}

					Node bspNodeBoardCpuNode = bspNode.getAttributes().getNamedItem(CPU_ATTRIBUTE_NAME);

					if (bspNodeBoardCpuNode != null) {
						bspBoard.setCpu(bspNodeBoardCpuNode.getNodeValue());
					}

					NodeList boardChildNodes = bspNode.getChildNodes();

					for (int l = 0; l < boardChildNodes.getLength(); l++) {
						Node boardNode = boardChildNodes.item(l);

						if (boardNode.getNodeName().equals(DESCRIPTION_ELEMENT_NAME)) {
							bspBoard.setDescription(boardNode.getTextContent());
						}
					}

					boards.add(bspBoard);
				}
			}
		}

		return boards;
	}

	public List<File> getAllModuleConfigHeaderFiles(ISynergyProject synergyProject) {
		List<File> headerFiles = new ArrayList<File>();
		for (SwpModuleConfig config : fSwpModuleConfigs) {
			if (!config.getConfigPath().isEmpty()) {
				IPath headerPath = synergyProject.getLocation().append(SYNERGY_CFG_FOLDER)
						.append(config.getConfigPath());
				headerFiles.add(headerPath.toFile());
			}
		}
		return headerFiles;
	}

	public SwpEnumeration findEnumeration(String id) {
		if (fSelectedDevice == null) {
			return null;
		}

		for (BspContribution contribution : fSelectedDevice.getContributions()) {
			SwpEnumeration enumeration = contribution.findEnumeration(id);
			if (enumeration != null) {
				return enumeration;
			}
		}

		return null;
	}
}
