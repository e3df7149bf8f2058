/*
 * Parses a DOM document whose root element is raModuleDescription into BspBoard, BspDevice,
 * BspContribution and SwpModuleConfig objects, one per top-level board, device, bsp or config
 * child, and collects them in four lists held by the loader. Construct it with the document and
 * the parent BspConfiguration, call load(), then read the results through the getters, which
 * return copies of those lists. Board and bsp elements feed their clock children through
 * initClocks, which first builds every clock node and option and then resolves each option's input
 * ids to node objects. Required attributes are read with no null check, so a missing one ends in a
 * NullPointerException. Numeric attributes go through Integer.decode or Long.decode, so decimal,
 * 0x/# hex and leading-zero octal are accepted and anything else throws NumberFormatException.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockLabel;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockOption;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolOption2;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.ILog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loader for parsing a RA configuration module description file.
 */
public class BspConfigurationModuleDescriptionLoader {
	// elements
	private static final String BOARD_ELEMENT_NAME = "board";
	private static final String BSP_ELEMENT_NAME = "bsp";
	private static final String BUILD_ELEMENT_NAME = "build";
	private static final String CLOCK_ELEMENT_NAME = "clock";
	private static final String CONSTRAINT_ELEMENT_NAME = "constraint";
	private static final String DESCRIPTION_ELEMENT_NAME = "description";
	private static final String DEVICE_ELEMENT_NAME = "device";
	/**
	 * Only a document whose root element has exactly this name is parsed; load returns an empty
	 * list for any other root.
	 */
	private static final String DOCUMENT_ELEMENT_NAME = "raModuleDescription";
	private static final String ENUM_ELEMENT_NAME = "enum";
	private static final String EVENT_ELEMENT_NAME = "event";
	private static final String FUNCTION_ELEMENT_NAME = "function";
	private static final String LABEL_ELEMENT_NAME = "label";
	private static final String LINK_ELEMENT_NAME = "link";
	private static final String LINKER_ELEMENT_NAME = "linker";
	private static final String MAPPING_ELEMENT_NAME = "mapping";
	/**
	 * Shares its text with MODULE_CONFIG_ID_ATTRIBUTE_NAME: as an element name it marks a module
	 * config child of the root, and as an attribute on board or bsp elements it names the module
	 * config they refer to.
	 */
	private static final String MODULE_CONFIG_ELEMENT_NAME = "config";
	/**
	 * Child of a config element whose trimmed text becomes the module config content.
	 */
	private static final String MODULE_CONFIG_CONTENT_ELEMENT_NAME = "content";
	private static final String NODE_ELEMENT_NAME = "node";
	private static final String OPTION_ELEMENT_NAME = "option";
	private static final String PERIPHERAL_ELEMENT_NAME = "peripheral";
	private static final String PINASSOCIATION_ELEMENT_NAME = "pinAssociation";
	private static final String PROVIDES_ELEMENT_NAME = "provides";
	private static final String SCOPE_ELEMENT_NAME = "scope";
	private static final String SECTION_ELEMENT_NAME = "section";
	private static final String SELECT_ELEMENT_NAME = "select";
	private static final String TEMPLATE_ELEMENT_NAME = "template";
	private static final String TOOLCHAIN_ELEMENT_NAME = "toolchain";
	private static final String RESOURCE_ELEMENT_NAME = "resource";
	// attributes
	private static final String ALT_ATTRIBUTE_NAME = "alt";
	private static final String BSP_ATTRIBUTE_NAME = "bsp";
	private static final String CHANNEL_ATTRIBUTE_NAME = "channel";
	private static final String COMMAND_ATTRIBUTE_NAME = "command";
	private static final String COMPILER_ATTRIBUTE_NAME = "compiler";
	private static final String COMPILERS_ATTRIBUTE_NAME = "compilers";
	private static final String COMPONENT_ATTRIBUTE_NAME = "component";
	private static final String CONFIGURATION_ATTRIBUTE_NAME = "configuration";
	private static final String CORE_ATTRIBUTE_NAME = "core";
	private static final String CPU_ATTRIBUTE_NAME = "cpu";
	/**
	 * An element name, although it sits among the attribute names: boards read id and value pairs
	 * from children with this name.
	 */
	private static final String DEBUG_ATTRIBUTE_ELEMENT_NAME = "debugAttribute";
	private static final String DEBUGGER_ATTRIBUTE_NAME = "debugger";
	private static final String DEFAULT_ATTRIBUTE_NAME = "default";
	private static final String DEVICE_ATTRIBUTE_NAME = "device";
	private static final String DISPLAY_ATTRIBUTE_NAME = "display";
	private static final String DIV_ATTRIBUTE_NAME = "div";
	private static final String ENABLE_ATTRIBUTE_NAME = "enable";
	private static final String ENUMERATED_OPTION_VALUE_ATTRIBUTE_NAME = "enumeratedOptionValue";
	private static final String FILE_ATTRIBUTE_NAME = "file";
	private static final String ID_ATTRIBUTE_NAME = "id";
	private static final String INPUT_ATTRIBUTE_NAME = "input";
	private static final String INTERFACE_ATTRIBUTE_NAME = "interface";
	private static final String INTERRUPT_ONLY_ATTRIBUTE_NAME = "interruptOnly";
	private static final String IRQ_SLOT_ATTRIBUTE_NAME = "irqSlot";
	private static final String IRQCOUNT_ATTRIBUTE_NAME = "irqCount";
	private static final String MACRONAME_ATTRIBUTE_NAME = "macroName";
	private static final String MACROVALUE_ATTRIBUTE_NAME = "macroValue";
	private static final String MAXVALUE_ATTRIBUTE_NAME = "maxValue";
	private static final String MINVALUE_ATTRIBUTE_NAME = "minValue";
	private static final String MODULE_CONFIG_ID_ATTRIBUTE_NAME = "config";
	private static final String MODULE_CONFIG_MACRO_ATTRIBUTE_NAME = "macro";
	private static final String MODULE_CONFIG_PATH_ATTRIBUTE_NAME = "path";
	private static final String MUL_ATTRIBUTE_NAME = "mul";
	private static final String MULTICORE_ATTRIBUTE_NAME = "multicore";
	private static final String NAME_ATTRIBUTE_NAME = "name";
	private static final String OPTION_ATTRIBUTE_NAME = "option";
	private static final String PIN_ATTRIBUTE_NAME = "pin";
	private static final String PRESENTATION_ATTRIBUTE_NAME = "presentation";
	private static final String PROJECT_LANG_ATTRIBUTE_NAME = "projectLang";
	private static final String SCOPE_ATTRIBUTE_NAME = "scope";
	private static final String TEMPLATE_ATTRIBUTE_NAME = "template";
	private static final String THREAD_ATTRIBUTE_NAME = "thread";
	private static final String TOOL_ATTRIBUTE_NAME = "tool";
	private static final String TOOL_TYPE_ATTRIBUTE_NAME = "toolType";
	private static final String TOOLCHAIN_TYPE_ATTRIBUTE_NAME = "toolchainType";
	private static final String TOOLTIP_ATTRIBUTE_NAME = "tooltip";
	private static final String TYPE_ATTRIBUTE_NAME = "type";
	private static final String VALUE_ATTRIBUTE_NAME = "value";
	private static final String VERSION_ATTRIBUTE_NAME = "version";
	private static final String XHINT_ATTRIBUTE_NAME = "xhint";
	private static final String YHINT_ATTRIBUTE_NAME = "yhint";
	private static final String MEMORY_ATTRIBUTE_NAME = "memory";
	private static final String OVERRIDE_ATTRIBUTE_NAME = "override";

	private static final String REGION_ATTRIBUTE_NAME ="region";
	
	private static final String INIT_ATTRIBUTE_NAME ="init";

	private static final String ACCESS_ATTRIBUTE_NAME ="access";

	private static final String SECTION_ATTRIBUTE_NAME ="section";
	

	private static final String INPUT_OBJECT_ATTRIBUTE_NAME ="inputObject";	

	private static final String INPUT_SECTION_ATTRIBUTE_NAME ="inputSection";

	private static final String INPUT_SYMBOL_ATTRIBUTE_NAME ="inputSymbol";

	private static final String ATTRIBUTES_ATTRIBUTE_NAME ="attributes";

	// constants
	private static final String PRESENTATION_NESTED_VALUE = "nested";

	/**
	 * Read once per load call and never modified here.
	 */
	private Document fDocument;

	/**
	 * Passed to every board, contribution, module config and clock circuit the loader creates, so
	 * they all share one parent.
	 */
	private BspConfiguration fBspConfiguration;

	/**
	 * Filled by load and never cleared, so calling load a second time on the same loader appends a
	 * second set of entries.
	 */
	private List<BspBoard> fBspBoards;
	private List<BspDevice> fBspDevices;
	private List<BspContribution> fBspContributions;
	private List<SwpModuleConfig> fSwpModuleConfigs;

	/**
	 * Constructor.
	 * 
	 * @param document		The document, whose content is to be loaded
	 * @param bspConfiguration	The parent RA configuration object, to which the settings parts will be added
	 */
	public BspConfigurationModuleDescriptionLoader(Document document, BspConfiguration bspConfiguration) {
		this.fDocument = document;
		this.fBspConfiguration = bspConfiguration;
		// The lists start empty, so the getters return empty lists until load has run.
		this.fBspBoards = new ArrayList<>();
		this.fBspDevices = new ArrayList<>();
		this.fBspContributions = new ArrayList<>();
		this.fSwpModuleConfigs = new ArrayList<>();
	}

	/**
	 * Returns a fresh list, so callers can add to or remove from it without touching the loader's
	 * own list; the board objects themselves are shared.
	 */
	public List<BspBoard> getBspBoards() {
		return new ArrayList<>(this.fBspBoards);
	}

	public List<BspDevice> getBspDevices() {
		return new ArrayList<>(this.fBspDevices);
	}

	public List<BspContribution> getBspContributions() {
		return new ArrayList<>(this.fBspContributions);
	}

	public List<SwpModuleConfig> getSwpModuleConfigs() {
		return new ArrayList<>(this.fSwpModuleConfigs);
	}

	/**
	 * Loads the data from the document.
	 */
	public List<String> load() {
		// Collects board ids and bsp contribution ids in document order; device and module config
		// ids are not added.
		List<String> newIds = new ArrayList<>();
		Element documentElement = this.fDocument.getDocumentElement();
		// Node names are compared case-sensitively, so a root of any other name or case skips all
		// parsing.
		if (documentElement.getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
			// Only direct children of the root are looked at; text and comment nodes report names
			// such as "#text" that match no branch and fall through.
			for (Node documentChildNode : DocumentUtilsCore.iterableChildNodes(documentElement)) {
				if (documentChildNode.getNodeName().equals(BOARD_ELEMENT_NAME)) {
					newIds.add(loadBoard(documentChildNode));
				} else if (documentChildNode.getNodeName().equals(DEVICE_ELEMENT_NAME)) {
					// Devices are stored in fBspDevices but add nothing to the returned id list.
					loadDevice(documentChildNode);
				} else if (documentChildNode.getNodeName().equals(BSP_ELEMENT_NAME)) {
					newIds.add(loadBspContribution(documentChildNode));
				} else if (documentChildNode.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
					// Module configs are stored in fSwpModuleConfigs but add nothing to the
					// returned id list.
					loadModuleConfig(documentChildNode);
				}
			}
		}
		return newIds;
	}

	private String loadBoard(Node boardNode) {
		// The id attribute is required; a board without it throws before anything is stored.
		String boardId = boardNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		Node versionNode = boardNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME);
		// A missing version attribute becomes an empty string rather than null.
		String boardVersion = Optional.ofNullable(versionNode).map(node -> node.getNodeValue()).orElse("");
		BspBoard bspBoard = new BspBoard(boardId, "", "", boardVersion, this.fBspConfiguration);
		Node bspNodeBoardDisplayNode = boardNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
		Optional.ofNullable(bspNodeBoardDisplayNode)
				.ifPresent(node -> bspBoard.setDisplay(node.getNodeValue()));
		Node bspNodeBoardDeviceNode = boardNode.getAttributes().getNamedItem(DEVICE_ATTRIBUTE_NAME);
		Optional.ofNullable(bspNodeBoardDeviceNode)
				.ifPresent(node -> bspBoard.setDefaultDeviceId(node.getNodeValue()));
		Node bspNodeBoardCpuNode = boardNode.getAttributes().getNamedItem(CPU_ATTRIBUTE_NAME);
		Optional.ofNullable(bspNodeBoardCpuNode).ifPresent(node -> bspBoard.setCpu(node.getNodeValue()));
		Node bspNodeBoardDebuggerNode = boardNode.getAttributes().getNamedItem(DEBUGGER_ATTRIBUTE_NAME);
		Optional.ofNullable(bspNodeBoardDebuggerNode)
				.ifPresent(node -> bspBoard.setDefaultDebugger(node.getNodeValue()));
		Node moduleConfigIdNode = boardNode.getAttributes().getNamedItem(MODULE_CONFIG_ID_ATTRIBUTE_NAME);
		Optional.ofNullable(moduleConfigIdNode)
				.ifPresent(node -> bspBoard.setModuleConfigId(node.getNodeValue()));
		// Children are handled in document order; any child name other than provides, clock,
		// description or debugAttribute is ignored.
		for (Node boardChildNode : DocumentUtilsCore.iterableChildNodes(boardNode)) {
			if (boardChildNode.getNodeName().equals(PROVIDES_ELEMENT_NAME)) {
				// The interface attribute is required on every provides element.
				String interfaceId = boardChildNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue();
				ConfigurationUtils.debugLog(() -> "adding provided interface " + interfaceId);
				bspBoard.addProvidedInterface(interfaceId);
			} else if (boardChildNode.getNodeName().equals(CLOCK_ELEMENT_NAME)) {
				// Each clock child gets its own circuit, built completely before it is handed to
				// the board.
				ClockCircuit clockCircuit = new ClockCircuit();
				clockCircuit.setBspConfig(this.fBspConfiguration);
				initClocks(boardChildNode, clockCircuit);
				bspBoard.setClocks(clockCircuit);
			} else if (boardChildNode.getNodeName().equals(DESCRIPTION_ELEMENT_NAME)) {
				// getTextContent joins the text of all descendants and is not trimmed, unlike
				// constraint text elsewhere in this class.
				bspBoard.setDescription(boardChildNode.getTextContent());
			} else if (boardChildNode.getNodeName().equals(DEBUG_ATTRIBUTE_ELEMENT_NAME)) {
				// Both id and value are required; either one missing throws.
				bspBoard.addDebugAttribute(
						boardChildNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(),
						boardChildNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue());
			}
		}
		// The board joins the list only after all its children have parsed, so an exception part
		// way through leaves no partial board behind.
		this.fBspBoards.add(bspBoard);
		return boardId;
	}

	/**
	 * Works in two passes because an option may name as its input a clock node declared later in
	 * the same clock element.
	 */
	private void initClocks(Node clock, ClockCircuit clockBoard) {
		// First pass: nodes, labels and constraints are added to the circuit in document order;
		// other child names are skipped.
		for (Node clockChildNode : DocumentUtilsCore.iterableChildNodes(clock)) {
			if (clockChildNode.getNodeName().equals(NODE_ELEMENT_NAME)) {
				ClockNode clockNode = initClockNode(clockChildNode);
				clockBoard.addClockNode(clockNode);
			} else if (clockChildNode.getNodeName().equals(LABEL_ELEMENT_NAME)) {
				ClockLabel label = initLabelNode(clockChildNode);
				clockBoard.addClockLabel(label);
			} else if (clockChildNode.getNodeName().equals(CONSTRAINT_ELEMENT_NAME)) {
				SwpConstraint constraint = initConstraint(clockChildNode);
				clockBoard.addConstraint(constraint);
			}
		}
		// Second pass: every option's input ids are turned into node references now that every
		// node of the circuit exists.
		for (ClockNode clockNode : clockBoard.getClockNodes()) {
			for (ClockOption clockOption : clockNode.getClockOptions()) {
				// input nodes
				String[] inputNodeIds = clockOption.getInputNodeIds();
				// The array keeps the order of the ids. An id with no matching node leaves null in
				// its slot; for ids {"A","Z"} where only A exists, the result is [nodeA, null].
				ClockNode[] inputNodes = new ClockNode[inputNodeIds.length];
				for (int i = 0; i < inputNodeIds.length; i++) {
					String clockId = inputNodeIds[i];
					// Linear search over the circuit's nodes for each id, so resolving takes time
					// proportional to options times inputs times nodes.
					ClockNode matchingNode = getMatchingNode(clockBoard, clockId);
					inputNodes[i] = matchingNode;
				}
				clockOption.setInputNodes(inputNodes);
			}
		}
	}

	/**
	 * Builds one clock node from its attributes and then its option and peripheral children,
	 * choosing which option starts out selected.
	 */
	private ClockNode initClockNode(Node clockNodeNode) {
		// The id attribute is required; the other node attributes are optional.
		String clockNodeId = clockNodeNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		ClockNode clockNode = new ClockNode(clockNodeId);
		Node clockHintXNode = clockNodeNode.getAttributes().getNamedItem(XHINT_ATTRIBUTE_NAME);
		// Integer.decode accepts hex as well as decimal: xhint="0x10" gives 16, xhint="16" gives
		// 16.
		Optional.ofNullable(clockHintXNode).ifPresent(node -> clockNode.setHintX(Integer.decode(node.getNodeValue())));
		Node clockHintYNode = clockNodeNode.getAttributes().getNamedItem(YHINT_ATTRIBUTE_NAME);
		Optional.ofNullable(clockHintYNode).ifPresent(node -> clockNode.setHintY(Integer.decode(node.getNodeValue())));
		Node clockTooltipNode = clockNodeNode.getAttributes().getNamedItem(TOOLTIP_ATTRIBUTE_NAME);
		Optional.ofNullable(clockTooltipNode)
				.ifPresent(node -> clockNode.setTooltip(node.getNodeValue().replace("\\n", "\n")));
		Node clockDefaultOptionNode = clockNodeNode.getAttributes().getNamedItem(DEFAULT_ATTRIBUTE_NAME);
		Optional.ofNullable(clockDefaultOptionNode).ifPresent(node -> clockNode.setDefault(node.getNodeValue()));
		Node clockPresentationModeNode = clockNodeNode.getAttributes().getNamedItem(PRESENTATION_ATTRIBUTE_NAME);
		// Only the exact value "nested" sets NESTED; any other value, or no attribute, leaves the
		// node's presentation untouched.
		Optional.ofNullable(clockPresentationModeNode).filter(node -> PRESENTATION_NESTED_VALUE.equals(node.getNodeValue()))
				.ifPresent(node -> clockNode.setPresentation(ClockNode.Presentation.NESTED));
		for (Node childNode : DocumentUtilsCore.iterableChildNodes(clockNodeNode)) {
			if (childNode.getNodeName().equals(OPTION_ELEMENT_NAME)) {
				// The default attribute node is passed on so that a "_edit" option can take its
				// multiplier from it.
				ClockOption clockOption = processOptionElement(childNode, clockDefaultOptionNode);
				clockNode.add(clockOption);
				// The first option is always selected, and a later option whose id equals the
				// default attribute replaces it. With options a, b, c and default="b": a is
				// selected because nothing is yet, then b matches and is selected, and c matches
				// neither test so b remains. If default names no option, the first option stays
				// selected.
				if (clockNode.getSelection() == null || (clockDefaultOptionNode != null
						&& clockDefaultOptionNode.getNodeValue().equals(clockOption.getId()))) {
					clockNode.selectOption(clockOption);
				}
			} else if (childNode.getNodeName().equals(PERIPHERAL_ELEMENT_NAME)) {
				// Peripheral children only need an id, which is stored on the clock node.
				String peripheralId = childNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
				clockNode.addPeripheral(peripheralId);
			}
		}
		return clockNode;
	}

	/**
	 * Labels have a required display attribute and optional hint and tooltip attributes, decoded
	 * the same way as for clock nodes.
	 */
	private ClockLabel initLabelNode(Node labelNode) {
		String labelDisplay = labelNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
		ClockLabel clockLabel = new ClockLabel(labelDisplay);
		Node clockHintXNode = labelNode.getAttributes().getNamedItem(XHINT_ATTRIBUTE_NAME);
		Optional.ofNullable(clockHintXNode)
				.ifPresent(node -> clockLabel.setHintX(Integer.decode(node.getNodeValue())));
		Node clockHintYNode = labelNode.getAttributes().getNamedItem(YHINT_ATTRIBUTE_NAME);
		Optional.ofNullable(clockHintYNode)
				.ifPresent(node -> clockLabel.setHintY(Integer.decode(node.getNodeValue())));
		Node clockTooltipNode = labelNode.getAttributes().getNamedItem(TOOLTIP_ATTRIBUTE_NAME);
		Optional.ofNullable(clockTooltipNode)
				.ifPresent(node -> clockLabel.setTooltip(node.getNodeValue().replace("\\n", "\n")));
		return clockLabel;
	}

	private SwpConstraint initConstraint(Node constraintNode) {
		String constraintDisplay = constraintNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
		// The constraint expression is the element's text with surrounding whitespace trimmed.
		String constraintContent = constraintNode.getTextContent().trim();
		SwpConstraint constraint = new SwpConstraint(constraintDisplay, constraintContent);
		Node idNode = constraintNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
		// The id is optional; without it the constraint keeps whatever id its constructor gives
		// it.
		Optional.ofNullable(idNode).ifPresent(node -> constraint.setId(node.getNodeValue()));
		return constraint;
	}

	/**
	 * Builds one clock option; clockDefaultOptionNode is the enclosing node's default attribute
	 * and may be null.
	 */
	private ClockOption processOptionElement(Node optionNode, Node clockDefaultOptionNode) {
		String clockOptionId = optionNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		ClockOption clockOption = new ClockOption(clockOptionId);
		Node clockOptionInputNode = optionNode.getAttributes().getNamedItem(INPUT_ATTRIBUTE_NAME);
		// Stores the raw input id; it is resolved to a ClockNode only in initClocks' second pass.
		Optional.ofNullable(clockOptionInputNode).ifPresent(node -> clockOption.setInputNodeId(node.getNodeValue()));
		Node clockOptionDisplayNode = optionNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
		Optional.ofNullable(clockOptionDisplayNode)
				.ifPresent(node -> clockOption.setDisplayText(node.getNodeValue()));
		Node clockOptionMultiplierNode = optionNode.getAttributes().getNamedItem(MUL_ATTRIBUTE_NAME);
		// Decoded as a long before widening, so values past the long range throw
		// NumberFormatException even though the field is a BigInteger: mul="0x4" gives 4.
		Optional.ofNullable(clockOptionMultiplierNode)
				.ifPresent(node -> clockOption.setMultiplier(BigInteger.valueOf(Long.decode(node.getNodeValue()))));
		Node clockOptionDividerNode = optionNode.getAttributes().getNamedItem(DIV_ATTRIBUTE_NAME);
		Optional.ofNullable(clockOptionDividerNode)
				.ifPresent(node -> clockOption.setDivider(BigInteger.valueOf(Long.decode(node.getNodeValue()))));
		Node clockOptionMacroNameNode = optionNode.getAttributes().getNamedItem(MACRONAME_ATTRIBUTE_NAME);
		Optional.ofNullable(clockOptionMacroNameNode)
				.ifPresent(node -> clockOption.setMacroName(node.getNodeValue()));
		Node clockOptionMacroValueNode = optionNode.getAttributes().getNamedItem(MACROVALUE_ATTRIBUTE_NAME);
		Optional.ofNullable(clockOptionMacroValueNode)
				.ifPresent(node -> clockOption.setMacroValue(node.getNodeValue()));
		Node clockOptionMaxValueNode = optionNode.getAttributes().getNamedItem(MAXVALUE_ATTRIBUTE_NAME);
		Optional.ofNullable(clockOptionMaxValueNode)
				.ifPresent(node -> clockOption.setValueMax(BigInteger.valueOf(Long.decode(node.getNodeValue()))));
		Node clockOptionMinValueNode = optionNode.getAttributes().getNamedItem(MINVALUE_ATTRIBUTE_NAME);
		Optional.ofNullable(clockOptionMinValueNode)
				.ifPresent(node -> clockOption.setValueMin(BigInteger.valueOf(Long.decode(node.getNodeValue()))));
		// setRawFunction is called once for each function child, in document order.
		for (Node clockOptionFunctionNode : DocumentUtilsCore.iterableChildNodes(optionNode)) {
			if (clockOptionFunctionNode.getNodeName().equals(FUNCTION_ELEMENT_NAME)) {
				clockOption.setRawFunction(clockOptionFunctionNode.getTextContent());
			}
		}

		// special nodes
		if (clockOptionId.equals("_edit")) {
			clockOption.setMultiplier(BigInteger.valueOf(Long.decode(clockDefaultOptionNode.getNodeValue())));
		}
		// These checks only log; the option is still returned and used with both the function and
		// any multiplier or divider it was given.
		if (clockOption.getRawFunction() != null) {
			if (clockOptionMultiplierNode != null) {
				// error: function plus multiplier not allowed
				ILog.get().error(Messages.BspConfigurationModuleDescriptionLoader_MulWithFunction);
			}
			if (clockOptionDividerNode != null) {
				// error: function plus divider not allowed
				ILog.get().error(Messages.BspConfigurationModuleDescriptionLoader_DivWithFunction);
			}
			if (clockOptionId.equals("_edit")) {
				// error: function plus editable not allowed
				ILog.get().error(Messages.BspConfigurationModuleDescriptionLoader_EditableFunction);
			}
		}
		return clockOption;
	}

	/**
	 * Returns the first node whose id matches, or null when there is none, which initClocks stores
	 * as a null input.
	 */
	private ClockNode getMatchingNode(ClockCircuit clockBoard, String id) {
		for (ClockNode clockNode : clockBoard.getClockNodes()) {
			if (clockNode.getId().equals(id)) {
				return clockNode;
			}
		}
		return null;
	}

	/**
	 * Builds one device from its attributes and its constraint, select and toolchain children,
	 * then stores it.
	 */
	private void loadDevice(Node deviceNode) {
		String deviceId = deviceNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		BspDevice bspDevice = new BspDevice(deviceId);
		Node threadNode = deviceNode.getAttributes().getNamedItem(THREAD_ATTRIBUTE_NAME);
		Optional.ofNullable(threadNode).ifPresent(node -> bspDevice.setThread(node.getNodeValue()));
		Node irqCountNode = deviceNode.getAttributes().getNamedItem(IRQCOUNT_ATTRIBUTE_NAME);
		// irqCount is decoded like the clock hints, so "0x20" gives 32.
		Optional.ofNullable(irqCountNode).ifPresent(node -> bspDevice.setIrqCount(Integer.decode(node.getNodeValue())));
		Node deviceNameNode = deviceNode.getAttributes().getNamedItem(DEVICE_ATTRIBUTE_NAME);
		Optional.ofNullable(deviceNameNode).ifPresent(node -> bspDevice.setDevice(node.getNodeValue()));
		Node coreNode = deviceNode.getAttributes().getNamedItem(CORE_ATTRIBUTE_NAME);
		Optional.ofNullable(coreNode).ifPresent(node -> bspDevice.setCore(node.getNodeValue()));
		for (Node deviceChildNode : DocumentUtilsCore.iterableChildNodes(deviceNode)) {
			// Builds the constraint the same way initConstraint does: required display, trimmed
			// text, optional id.
			if (deviceChildNode.getNodeName().equals(CONSTRAINT_ELEMENT_NAME)) {
				String constraintDisplay = deviceChildNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME)
						.getNodeValue();
				String constraintContent = deviceChildNode.getTextContent().trim();
				SwpConstraint constraint = new SwpConstraint(constraintDisplay, constraintContent);
				Node idNode = deviceChildNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
				Optional.ofNullable(idNode).ifPresent(node -> constraint.setId(node.getNodeValue()));
				bspDevice.addConstraint(constraint);
			} else if (deviceChildNode.getNodeName().equals(SELECT_ELEMENT_NAME)) {
				// The bsp attribute is required and holds the id of a bsp contribution the device
				// selects.
				String bspId = deviceChildNode.getAttributes().getNamedItem(BSP_ATTRIBUTE_NAME).getNodeValue();
				ConfigurationUtils.debugLog(() -> "adding selected bsp contribution ID " + bspId);
				bspDevice.addContributionId(bspId);
			} else if (deviceChildNode.getNodeName().equals(TOOLCHAIN_ELEMENT_NAME)) {
				// The toolchainType attribute is required on each toolchain child.
				String toolchain = deviceChildNode.getAttributes().getNamedItem(TOOLCHAIN_TYPE_ATTRIBUTE_NAME)
						.getNodeValue();
				bspDevice.addToolchainId(toolchain);
			}
		}
		this.fBspDevices.add(bspDevice);
	}

	/**
	 * Builds one contribution, sending each known child element to its own add method, stores it
	 * and returns its id for load's list.
	 */
	private String loadBspContribution(Node bspNode) {
		String bspId = bspNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		ConfigurationUtils.debugLog(() -> "creating bsp " + bspId);
		Node versionNode = bspNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME);
		String bspVersion = Optional.ofNullable(versionNode).map(node -> node.getNodeValue()).orElse("");
		Node displayNode = bspNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
		// A missing display or version attribute becomes an empty string, not null.
		String bspDisplay = Optional.ofNullable(displayNode).map(node -> node.getNodeValue()).orElse("");
		BspContribution bspContribution = new BspContribution(bspId, bspDisplay, bspVersion, this.fBspConfiguration);
		Node moduleConfigIdNode = bspNode.getAttributes().getNamedItem(MODULE_CONFIG_ID_ATTRIBUTE_NAME);
		Optional.ofNullable(moduleConfigIdNode)
				.ifPresent(node -> bspContribution.setModuleConfigId(node.getNodeValue()));
		// Children are handled one at a time in document order; unknown names are skipped without
		// a message.
		for (Node bspChildNode : DocumentUtilsCore.iterableChildNodes(bspNode)) {
			if (bspChildNode.getNodeName().equals(PROVIDES_ELEMENT_NAME)) {
				addProvidedInterafce(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(CLOCK_ELEMENT_NAME)) {
				addClock(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(ENUM_ELEMENT_NAME)) {
				addEnumeration(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(EVENT_ELEMENT_NAME)) {
				addEvent(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(SCOPE_ELEMENT_NAME)) {
				addEventScope(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(LINK_ELEMENT_NAME)) {
				addLink(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(PINASSOCIATION_ELEMENT_NAME)) {
				addPinAssociation(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(PERIPHERAL_ELEMENT_NAME)) {
				addPeripheral(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(LINKER_ELEMENT_NAME)) {
				addLinker(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(SECTION_ELEMENT_NAME)) {
				addLinkerOutputSection(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(MAPPING_ELEMENT_NAME)) {
				addLinkerSectionMapping(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(BUILD_ELEMENT_NAME)) {
				addBuild(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(RESOURCE_ELEMENT_NAME)) {
				addResourceOverride(bspChildNode, bspContribution);
			} else if (bspChildNode.getNodeName().equals(TEMPLATE_ELEMENT_NAME)) {
				addTemplate(bspChildNode, bspContribution);
			}
		}
		this.fBspContributions.add(bspContribution);
		return bspId;
	}


	/**
	 * Same handling as a board's provides child: the interface attribute is required.
	 */
	private void addProvidedInterafce(Node providesNode, BspContribution bspContribution) {
		String interfaceId = providesNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue();
		ConfigurationUtils.debugLog(() -> "adding provided interface " + interfaceId);
		bspContribution.addProvidedInterface(interfaceId);
	}

	/**
	 * Each clock element builds a fresh circuit through the same two-pass initClocks used for
	 * boards.
	 */
	private void addClock(Node clockNode, BspContribution bspContribution) {
		ClockCircuit clockCircuit = new ClockCircuit();
		clockCircuit.setBspConfig(this.fBspConfiguration);
		initClocks(clockNode, clockCircuit);
		bspContribution.setClocks(clockCircuit);
	}

	/**
	 * The contribution creates the enumeration first; its options are then added to that returned
	 * object.
	 */
	private void addEnumeration(Node enumNode, BspContribution bspContribution) {
		String enumId = enumNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		// The default attribute is required here, unlike on clock nodes.
		String enumDefaultValue = enumNode.getAttributes().getNamedItem(DEFAULT_ATTRIBUTE_NAME).getNodeValue();
		SwpEnumeration enumeration = bspContribution.createEnumeration(enumId, enumDefaultValue);
		initEnum(enumNode, enumeration);
	}

	/**
	 * Each option needs id, display and value attributes; children with other names are ignored.
	 */
	private void initEnum(Node enumNode, SwpEnumeration enumeration) {
		for (Node enumChildNode : DocumentUtilsCore.iterableChildNodes(enumNode)) {
			if (enumChildNode.getNodeName().equals(OPTION_ELEMENT_NAME)) {
				String optionId = enumChildNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
				String optionDisplay = enumChildNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME)
						.getNodeValue();
				String optionValue = enumChildNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue();
				enumeration.createOption(optionId, optionDisplay, optionValue);
			}
		}
	}

	private void addEvent(Node eventNode, BspContribution bspContribution) {
		String eventId = eventNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		String eventValue = eventNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue();
		String eventDisplay = eventNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
		Node scopeNode = eventNode.getAttributes().getNamedItem(SCOPE_ATTRIBUTE_NAME);
		// A missing scope attribute is passed on as null, not as an empty string.
		String scopeValue = Optional.ofNullable(scopeNode).map(node -> node.getNodeValue()).orElse(null);
		SwpEvent event = bspContribution.createEvent(eventId, eventDisplay, eventValue, scopeValue);
		Node irqSlotNode = eventNode.getAttributes().getNamedItem(IRQ_SLOT_ATTRIBUTE_NAME);
		// irqSlot goes through Integer.decode, so hex such as "0x3" gives 3.
		Optional.ofNullable(irqSlotNode).ifPresent(node -> event.setIrqSlot(Integer.decode(node.getNodeValue())));
		Node multicoreNode = eventNode.getAttributes().getNamedItem(MULTICORE_ATTRIBUTE_NAME);
		Optional.ofNullable(multicoreNode)
				.ifPresent(node -> event.setMulticore(Boolean.valueOf(node.getNodeValue())));
		initEvent(eventNode, event);
	}

	/**
	 * setConstraint is called once for each constraint child, in document order.
	 */
	private void initEvent(Node eventNode, SwpEvent event) {
		for (Node eventChildNode : DocumentUtilsCore.iterableChildNodes(eventNode)) {
			if (eventChildNode.getNodeName().equals(CONSTRAINT_ELEMENT_NAME)) {
				String constraintExpression = eventChildNode.getTextContent().trim();
				String constraintDisplay = eventChildNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME)
						.getNodeValue();
				SwpConstraint constraint = new SwpConstraint(constraintDisplay, constraintExpression);
				Node idNode = eventChildNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
				Optional.ofNullable(idNode).ifPresent(node -> constraint.setId(node.getNodeValue()));
				event.setConstraint(constraint);
			}
		}
	}

	private void addEventScope(Node scopeNode, BspContribution bspContribution) {
		String scopeId = scopeNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		Node interruptOnlyNode = scopeNode.getAttributes().getNamedItem(INTERRUPT_ONLY_ATTRIBUTE_NAME);
		// False when the attribute is absent or holds anything other than "true" in any case.
		boolean interruptOnly = interruptOnlyNode != null && Boolean.valueOf(interruptOnlyNode.getNodeValue());
		bspContribution.createEventScope(scopeId, interruptOnly);
	}

	/**
	 * Id, value and display are all required.
	 */
	private void addLink(Node linkNode, BspContribution bspContribution) {
		String linkId = linkNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		String linkValue = linkNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue();
		String linkDisplay = linkNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
		bspContribution.createLink(linkId, linkDisplay, linkValue);
	}

	private void addPinAssociation(Node pinAssociationNode, BspContribution bspContribution) {
		String component = pinAssociationNode.getAttributes().getNamedItem(COMPONENT_ATTRIBUTE_NAME).getNodeValue();
		String template = pinAssociationNode.getAttributes().getNamedItem(TEMPLATE_ATTRIBUTE_NAME).getNodeValue();
		Node channelNode = pinAssociationNode.getAttributes().getNamedItem(CHANNEL_ATTRIBUTE_NAME);
		// The channel attribute is optional and passed on as null when absent.
		String channel = Optional.ofNullable(channelNode).map(node -> node.getNodeValue()).orElse(null);
		bspContribution.createPinAssociation(component, template, channel);
	}
	
	private void addResourceOverride(Node node, BspContribution bspContribution) {
		String memory = node.getAttributes().getNamedItem(MEMORY_ATTRIBUTE_NAME).getNodeValue();
		String override = node.getAttributes().getNamedItem(OVERRIDE_ATTRIBUTE_NAME).getNodeValue();
		// The override value is the element's text, not trimmed.
		String value = node.getTextContent();
		bspContribution.createResourceOverride(memory, override,value);
	}

	private void addPeripheral(Node peripheralNode, BspContribution bspContribution) {
		// The peripheral's id is read from the component attribute; the name attribute is also
		// required.
		String id = peripheralNode.getAttributes().getNamedItem(COMPONENT_ATTRIBUTE_NAME).getNodeValue();
		String name = peripheralNode.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME).getNodeValue();
		SwpPeripheral peripheral = new SwpPeripheral(id, name);
		Node pinNode = peripheralNode.getAttributes().getNamedItem(PIN_ATTRIBUTE_NAME);
		// At most one pin is added here, from the optional pin attribute.
		Optional.ofNullable(pinNode).ifPresent(node -> peripheral.addPin(node.getNodeValue()));
		Node configurationNode = peripheralNode.getAttributes().getNamedItem(CONFIGURATION_ATTRIBUTE_NAME);
		Optional.ofNullable(configurationNode).ifPresent(node -> peripheral.setConfiguration(node.getNodeValue()));
		Node altNode = peripheralNode.getAttributes().getNamedItem(ALT_ATTRIBUTE_NAME);
		Optional.ofNullable(altNode).ifPresent(node -> peripheral.setAlt(node.getNodeValue()));
		bspContribution.addPeripheral(peripheral);
	}

	/**
	 * Reads a linker element; compiler, file and type are required attributes.
	 */
	private void addLinker(Node linkerNode, BspContribution bspContribution) {
		String compiler = linkerNode.getAttributes().getNamedItem(COMPILER_ATTRIBUTE_NAME).getNodeValue();
		String fileName = linkerNode.getAttributes().getNamedItem(FILE_ATTRIBUTE_NAME).getNodeValue();
		String type = linkerNode.getAttributes().getNamedItem(TYPE_ATTRIBUTE_NAME).getNodeValue();
		// Text content is kept only when type is exactly "generated"; every other type passes
		// null.
		String content = "generated".equals(type) ? linkerNode.getTextContent() : null;
		// An IllegalArgumentException from createLinkerFile is logged with the compiler and the
		// document's URI, and parsing goes on with the next child.
		try {
			bspContribution.createLinkerFile(compiler, fileName, type, content);
		} catch (IllegalArgumentException e) {
			ILog.get().error("Compiler '%s' not known parsing %s"
					.formatted(compiler, linkerNode.getOwnerDocument().getDocumentURI()));
		}
	}

	/**
	 * All five attributes are required and passed on as given.
	 */
	private void addLinkerOutputSection(Node sectionNode, BspContribution bspContribution) {
		String id = sectionNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		String display = sectionNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
		String region = sectionNode.getAttributes().getNamedItem(REGION_ATTRIBUTE_NAME).getNodeValue();
		String init = sectionNode.getAttributes().getNamedItem(INIT_ATTRIBUTE_NAME).getNodeValue();
		String access = sectionNode.getAttributes().getNamedItem(ACCESS_ATTRIBUTE_NAME).getNodeValue();
		bspContribution.createLinkerOutputSection(id,display,region,init,access);
	}

	private void addLinkerSectionMapping(Node mappingNode, BspContribution bspContribution) {
		String sectionId = mappingNode.getAttributes().getNamedItem(SECTION_ATTRIBUTE_NAME).getNodeValue();
		Node inputObjectNode = mappingNode.getAttributes().getNamedItem(INPUT_OBJECT_ATTRIBUTE_NAME);
		// A missing inputObject becomes the wildcard "*", so a mapping without one is not limited
		// to a single object.
		String inputObject = inputObjectNode == null ? "*" : inputObjectNode.getNodeValue();
		String inputSection = mappingNode.getAttributes().getNamedItem(INPUT_SECTION_ATTRIBUTE_NAME).getNodeValue();
		String inputSymbol = mappingNode.getAttributes().getNamedItem(INPUT_SYMBOL_ATTRIBUTE_NAME).getNodeValue();
		Node attributesNode = mappingNode.getAttributes().getNamedItem(ATTRIBUTES_ATTRIBUTE_NAME);
		// The attributes attribute is optional and passed on as null when absent.
		String attributes = attributesNode == null ? null : attributesNode.getNodeValue(); 
		bspContribution.createLinkerSectionMapping(sectionId, inputObject, inputSection, inputSymbol,attributes);
	}

	private void addBuild(Node buildNode, BspContribution bspContribution) {
		// compiler and toolType are read before the try, so a missing one throws a
		// NullPointerException that the catch below does not handle.
		var compiler = buildNode.getAttributes().getNamedItem(COMPILER_ATTRIBUTE_NAME).getNodeValue();
		var toolType = buildNode.getAttributes().getNamedItem(TOOL_TYPE_ATTRIBUTE_NAME).getNodeValue();
		Node toolNode = buildNode.getAttributes().getNamedItem(TOOL_ATTRIBUTE_NAME);
		Node versionNode = buildNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME);
		Node projectLangNode = buildNode.getAttributes().getNamedItem(PROJECT_LANG_ATTRIBUTE_NAME);
		// The catch covers creating the settings, setting their optional fields and reading their
		// options; any IllegalArgumentException in that span is logged and parsing continues.
		try {
			var settings = bspContribution.createToolSettings(compiler,toolType);
			Optional.ofNullable(toolNode).ifPresent(node -> settings.setTool(node.getNodeValue()));
			Optional.ofNullable(versionNode).ifPresent(node -> settings.setVersion(node.getNodeValue()));
			Optional.ofNullable(projectLangNode).ifPresent(node -> settings.setProjectLang(node.getNodeValue()));
			initToolSettings(buildNode, settings);
		} catch (IllegalArgumentException e) {
			ILog.get().error("Toolchain '%s' not known parsing %s"
					.formatted(compiler, buildNode.getOwnerDocument().getDocumentURI()));
		}
	}

	/**
	 * Reads each option child into a tool option of the given settings.
	 */
	private void initToolSettings(Node buildNode, DdscToolSettings2 settings) {
		for (Node buildChildNode : DocumentUtilsCore.iterableChildNodes(buildNode)) {
			if (buildChildNode.getNodeName().equals(OPTION_ELEMENT_NAME)) {
				String optionId = buildChildNode.getAttributes().getNamedItem(OPTION_ATTRIBUTE_NAME).getNodeValue();
				String command = buildChildNode.getAttributes().getNamedItem(COMMAND_ATTRIBUTE_NAME).getNodeValue();
				// parseBoolean gives true only for "true" in any case; the enable attribute itself
				// is still required.
				boolean enablement = Boolean.parseBoolean(
						buildChildNode.getAttributes().getNamedItem(ENABLE_ATTRIBUTE_NAME).getNodeValue());
				DdscToolOption2 toolOption = settings.createOption2(optionId, command, enablement);
				Node valueNode = buildChildNode.getAttributes().getNamedItem(ENUMERATED_OPTION_VALUE_ATTRIBUTE_NAME);
				// The enumerated value is optional and set only when present.
				Optional.ofNullable(valueNode)
						.ifPresent(node -> toolOption.setEnumeratedOptionValue(node.getNodeValue()));
			}
		}
	}

	private void addTemplate(Node templateNode, BspContribution bspContribution) {
		String templateId = templateNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		// The trimmed content is shared by every key this template is stored under.
		String templateContent = templateNode.getTextContent().trim();
		
		// With no compilers attribute the list is the empty string, which split turns into one
		// blank entry.
		String compilers = Optional.ofNullable(templateNode.getAttributes().getNamedItem(COMPILERS_ATTRIBUTE_NAME))
				.map(Node::getNodeValue).orElse("");
		// One template per listed compiler: id "t" with compilers "gcc,iar" gives "t.gcc" and
		// "t.iar"; no attribute gives plain "t". A blank entry such as the middle of "gcc,,iar"
		// also gives "t". Entries are not trimmed, so " iar" gives "t. iar", and split drops
		// trailing empty entries, so "gcc," gives only "t.gcc".
		for (String compiler : compilers.split(",")) {
			bspContribution.addTemplate(
					compiler.isBlank() ? templateId : "%s.%s".formatted(templateId, compiler),
					templateContent);
		}
	}

	private void loadModuleConfig(Node configNode) {
		// The id attribute is required; version is optional and becomes an empty string when
		// missing.
		String moduleConfigId = configNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
		ConfigurationUtils.debugLog(() -> "adding module config " + moduleConfigId);
		Node versionNode = configNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME);
		String moduleConfigVersion = Optional.ofNullable(versionNode).map(node -> node.getNodeValue()).orElse("");
		SwpModuleConfig moduleConfig = new SwpModuleConfig(moduleConfigId, moduleConfigVersion, this.fBspConfiguration);
		// The path attribute is required; a config without it throws before anything is stored.
		moduleConfig.setConfigPath(configNode.getAttributes().getNamedItem(MODULE_CONFIG_PATH_ATTRIBUTE_NAME).getNodeValue());
		Node macroNode = configNode.getAttributes().getNamedItem(MODULE_CONFIG_MACRO_ATTRIBUTE_NAME);
		Optional.ofNullable(macroNode).ifPresent(node -> moduleConfig.setConfigMacro(node.getNodeValue()));
		// The whole config element is passed to ConfigurationUtils.initProperties before its
		// content children are read.
		ConfigurationUtils.initProperties(configNode, moduleConfig);
		for (Node configChildNode : DocumentUtilsCore.iterableChildNodes(configNode)) {
			if (configChildNode.getNodeName().equals(MODULE_CONFIG_CONTENT_ELEMENT_NAME)) {
				ConfigurationUtils.debugLog(() -> "setting module config content fragment");
				// Each content child sets the content again: its trimmed text plus the platform
				// line separator, so "  x\n" becomes "x" followed by a single line break.
				moduleConfig.setConfigContent(configChildNode.getTextContent().trim() + System.lineSeparator());
			}
		}
		// The module config is stored only after its attributes, properties and content have all
		// been read.
		this.fSwpModuleConfigs.add(moduleConfig);
	}

}
