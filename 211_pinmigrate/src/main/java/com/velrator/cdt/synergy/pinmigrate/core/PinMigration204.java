/*
 * Rewrites a pin configuration XML file for a newer pin-mapping version. migrate parses the file
 * into a DOM and finds the MCU named in its single deviceSetting element. It loads function and
 * MCU definitions from plugin resources and wraps the MCU's function types and signals in linked
 * objects. From those it builds lookup lists, then walks the element tree: an element is removed,
 * or its id, altId and configurationId values are rewritten, by string rules. The result is
 * written out indented. Function, MCU and analog-signal lists are static caches shared by all
 * instances; the other fields hold per-run state that the attribute rules read.
 */
package com.velrator.cdt.synergy.pinmigrate.core;

import com.velrator.cdt.synergy.pinmigrate.file.FunctionFileManager;
import com.velrator.cdt.synergy.pinmigrate.file.McuFileManager;
import com.velrator.cdt.synergy.pinmigrate.jaxb.Function;
import com.velrator.cdt.synergy.pinmigrate.jaxb.FunctionType;
import com.velrator.cdt.synergy.pinmigrate.jaxb.Mcu;
import com.velrator.cdt.synergy.pinmigrate.jaxb.Mcu.Die.Pads.Pad;
import com.velrator.cdt.synergy.pinmigrate.jaxb.ModelType.Signals;
import com.velrator.cdt.synergy.pinmigrate.jaxb.ModelType.Signals.Signal;
import com.velrator.cdt.synergy.pinmigrate.jaxb.SignalType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PinMigration204 {

	/**
	 * Only attributes with these names are checked or rewritten; every other attribute is kept as
	 * it is.
	 */
	private static final Set<String> MIGRATION_ATTRIBUTE_NAMES = new HashSet<>(
			Arrays.asList("id", "altId", "configurationId"));
	/**
	 * Each name selects one Function resource file for getFunctions; being a HashSet, files load
	 * in no fixed order.
	 */
	private static final Set<String> FUNCTION_NAMES = new HashSet<>(Arrays.asList("ACMP", "ACMPHS", "ACMPLP", "ADC",
			"AES", "AGT", "AMI", "ANALOG", "BUS_ASYNCH", "BUS_SDRAM", "BUS", "CAC", "CAN", "CGC", "CRC", "CTSU", "DAC",
			"DAC8", "DALI", "DEBUG_TRACE", "DEBUG", "DMA_DMAC", "DMA", "DOC", "DRW", "DTC", "ELC", "ETHERC_EDMAC",
			"ETHERC_EPTPC_CFG", "ETHERC_EPTPC_COMMON", "ETHERC_EPTPC_PTPEDMAC", "ETHERC_EPTPC", "ETHERC_MII",
			"ETHERC_RMII", "ETHERC", "FCACHE", "FLASH_HP", "FLASH_LP", "GLCDC", "GPT_ODC", "GPT_OPS", "GPT_POEG", "GPT",
			"ICU", "IIC", "IRDA", "IWDT", "JPEG", "KINT", "MMF", "MPU_MMPU", "MPU_SMPU", "MPU_SPMON", "MPU", "MSTP",
			"OPAMP", "PDC", "PORT_PFS", "PORT_PMISC", "PORT", "QSPI", "RTC", "SCE", "SCI", "SDADC", "SDHI", "SLCDC",
			"SPI", "SRAM", "SRC", "SSI_COMMON", "SSI", "SYSTEM", "TRNG", "TSN", "USB_FS", "USB_HS", "USB", "WDT"));
	/**
	 * Each name selects one MCU resource file; getMcu matches by the part name inside each file,
	 * not by these names.
	 */
	private static final Set<String> MCU_NAMES = new HashSet<>(
			Arrays.asList("S124", "S128", "S1JA", "S3A1", "S3A3", "S3A6", "S3A7", "S5D5", "S5D9", "S7G2"));
	/**
	 * The %s is filled with a name from FUNCTION_NAMES; platform:/plugin URLs are resolved by the
	 * Eclipse runtime.
	 */
	private static final String FUNCTION_URI_FORMAT = "platform:/plugin/com.velrator.cdt.synergy.pinmigrate/resources/Functions/%s.xml";
	private static final String MCU_URI_FORMAT = "platform:/plugin/com.velrator.cdt.synergy.pinmigrate/resources/MCUs/%s.xml";
	/**
	 * Matches one character; toId uses it to keep ASCII letters and digits.
	 */
	private static final Pattern LETTER_OR_DIGIT_PATTERN = Pattern.compile("^[A-Za-z0-9]$");
	/**
	 * looksLikePort applies this to the characters after the second one.
	 */
	private static final Pattern NUMERIC_PATTERN = Pattern.compile("^[0-9]+$");
	/**
	 * Static cache filled on the first getFunctions call and reused by later instances and calls.
	 */
	private static List<Function> fFunctions;
	private List<LinkedFunctionType> fCmpFunctionTypes;
	private List<LinkedFunctionType> fSignalFunctionTypes;
	/**
	 * Groups the linked signals of comparator functions by the function-model signal they refer
	 * to; cmpRename searches it by signal name.
	 */
	private Map<Signals.Signal, List<FunctionType.Signals.Signal>> fCmpSignals;
	private static List<Mcu> fMcus;
	private static List<Signal> fAnalogSignals;
	private Document fDocument;
	private Mcu fMcu;
	/**
	 * Lowercase names of power signals plus toId forms of port-less pads; a value segment found
	 * here marks the attribute for removal unless a segment looks like a port.
	 */
	private Set<String> fDeleteList;

	public PinMigration204() {
	}

	/**
	 * The order of steps matters: getMcu reads fDocument, the cmp and signal lists only find
	 * LinkedFunctionType roots after linking, and getCmpSignals reads fCmpFunctionTypes.
	 */
	public void migrate(URI pincfgUri, File outputFile) throws CoreException {

		loadDocument(pincfgUri);
		fMcu = getMcu();
		LinkedSignal.setMcu(fMcu);
		LinkedFunctionType.setFunctionDefinitions(getFunctions());
		// Null parent marks the die's top-level function types.
		linkFunctionTypes(fMcu.getDie().getFunction(), null);
		fCmpFunctionTypes = getCmpFuncs();
		fCmpSignals = getCmpSignals();
		fSignalFunctionTypes = getSignalFuncs();
		fDeleteList = getDeleteList();

		// The tree is changed in place, and the document is saved afterwards even if no rule
		// matched.
		doMigrateNode(fDocument.getDocumentElement());

		saveDocument(outputFile);
	}

	/**
	 * Parse an input file into fDocument variable.
	 * 
	 * @param uri    - the URI of the file to be loaded
	 * @throws CoreException if an error occurs loading the file.
	 */
	private void loadDocument(URI uri) throws CoreException {

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// With namespaces on, getNodeName still returns the prefixed name, which is what
		// doMigrateElement compares against.
		docBuilderFactory.setNamespaceAware(true);
		try (InputStream stream = uri.toURL().openStream()) {
			// Do not resolve external entities while parsing
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			fDocument = docBuilder.parse(stream);
			if (fDocument != null && fDocument.getDocumentElement() != null) {
				// normalize merges adjacent text nodes so the tree is in a standard form before
				// editing.
				fDocument.getDocumentElement().normalize();
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Parser setup, parse and I/O failures are all reported as one CoreException with the
			// original cause attached.
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.pinmigrate",
					String.format("Error loading pin configuration file '%s'", uri.toString()), e));
		}
	}

	/**
	 * Save the document in fDocument into the specified file.
	 * 
	 * @param file  - the file into which to write
	 * @throws CoreException if an error occurs saving the file.
	 */
	private void saveDocument(File file) throws CoreException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This output property is understood by Apache-derived transformers such as the JDK
			// default; other transformers may ignore it.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(fDocument), new StreamResult(file));
		} catch (TransformerFactoryConfigurationError | TransformerException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.pinmigrate",
					String.format("Error saving pin configuration file '%s'", file.getAbsolutePath()), e));
		}
	}

	/**
	 * Process an attribute node, migrating it if appropriate.
	 * 
	 * @param node   - the node to be migrated. This is a Node because it comes from
	 *               the NamedNodeMap, but we know it must be an Attr.
	 * @returns <b>true</b> if the node should be retained, <b>false</b> if the
	 *         node should be removed.
	 * @throws CoreException if an error occurs migrating the node.
	 */
	private boolean doMigrateAttribute(Node node) throws CoreException {
		// Attributes outside MIGRATION_ATTRIBUTE_NAMES always return true untouched.
		if (MIGRATION_ATTRIBUTE_NAMES.contains(node.getNodeName())) {
			if (isRemoveAttribute(node.getNodeValue())) {
				return false;
			}
			// Removal is tested on the original value before any rewrite, so a value is never both
			// rewritten and then removed.
			node.setNodeValue(migrateValue(node.getNodeValue()));
		}
		return true;
	}

	/**
	 * Process an element node, migrating it if appropriate.
	 * 
	 * @param element   - the element to be migrated.
	 * @throws CoreException if an error occurs migrating the node.
	 */
	private void doMigrateElement(Element element) throws CoreException {
		// The added version attribute is not in MIGRATION_ATTRIBUTE_NAMES, so the scan below
		// leaves it alone.
		if ("v1:pinMappingsRef".equals(element.getNodeName())) {
			element.setAttribute("version", "2.04");
		}

		boolean delete = false;
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			// Every attribute is visited even after one asks for removal, and a single removal
			// request is enough to drop the element.
			delete |= !doMigrateAttribute(attrs.item(i));
		}
		if (!delete) {
			NodeList children = element.getChildNodes();
			// Children are walked from last to first because removing a child shrinks the live
			// NodeList; going backwards keeps the indices still to visit valid.
			for (int i = children.getLength() - 1; i >= 0; i--) {
				doMigrateNode(children.item(i));
			}
		} else {
			// Removing the element drops its whole subtree, so its children are never visited.
			element.getParentNode().removeChild(element);
		}
	}

	/**
	 * Process a node, migrating it if appropriate.
	 * 
	 * @param node   - the node to be migrated.
	 * @throws CoreException if an error occurs migrating the node.
	 */
	private void doMigrateNode(Node node) throws CoreException {
		// Text, comment and other non-element nodes are left as they are.
		if (node instanceof Element) {
			doMigrateElement((Element) node);
		}
	}

	/**
	 * Splits the value on dots and returns true on the first matching rule. Example: "p100.bind"
	 * is removed by the bind rule, and "adc0" by the single-segment rule. "p100" is kept because
	 * it looks like a port, and "p100.x" with "x" in the delete list is kept because the port
	 * segment blocks the delete-list rule.
	 */
	private boolean isRemoveAttribute(String value) throws CoreException {
		String[] tmpValueArray = value.split("\\.");
		boolean delete = false;
		boolean portNamePart = false;
		boolean bindPart = false;
		boolean nonePart = false;
		boolean usagePart = false;
		for (String tmpValuePart : tmpValueArray) {
			if (fDeleteList.contains(tmpValuePart)) {
				delete = true;
			}
			if (looksLikePort(tmpValuePart)) {
				portNamePart = true;
			}
			if ("bind".equals(tmpValuePart)) {
				bindPart = true;
			}
			if ("none".equals(tmpValuePart)) {
				nonePart = true;
			}
			if ("usage".equals(tmpValuePart)) {
				usagePart = true;
			}
		}
		if (delete && !portNamePart) {
			return true;
		}
		if (bindPart) {
			return true;
		}
		if (nonePart) {
			return true;
		}
		if (1 == tmpValueArray.length && !looksLikePort(value)) {
			return true;
		}
		// Catches two-segment values such as "adc0.pins".
		if (2 == tmpValueArray.length && "pins".equals(tmpValueArray[1])) {
			return true;
		}
		if (usagePart) {
			return true;
		}
		// Prefix test on the whole string, so "adc.mode.x" matches and so does any value starting
		// "adc.modeX".
		if (value.startsWith("adc.mode")) {
			return true;
		}
		if (value.startsWith("analog0.mode")) {
			return true;
		}
		// Exact matches only; "cmp0.custom.x" is not caught here.
		if ("cmp0.custom".equals(value) || "cmp0.disabled".equals(value)) {
			return true;
		}
		return false;
	}

	private String reportMigration(String oldValue, String newValue) {
		// Every rewrite in migrateValue goes through here, so rewritten values come out lowercase
		// while unchanged values keep their case.
		return newValue.toLowerCase();
	}

	/**
	 * The first four branches each return when they match. The bus0 branch returns only if it
	 * finds a replacement bus; otherwise control continues to the DAC, USB and bus0.a00 rules. A
	 * value that no rule changes is returned as given.
	 */
	private String migrateValue(String value) throws CoreException {
		String retval;
		String[] tmpValueArray = value.split("\\.");

		if (value.contains("gpio_mode_an_peripheral")) {
			retval = value.replace("gpio_mode_an_peripheral", "gpio_mode_an");
			return reportMigration(value, retval);
		} else if (Arrays.asList(tmpValueArray).contains("ssi")) {
			for (int i = 0; i < tmpValueArray.length; i++) {
				if ("ssi".equals(tmpValueArray[i])) {
					tmpValueArray[i] = "ssi_common0";
				}
				// "custom" becomes "mode.custom" only when no segment is "mode"; joining then adds
				// a segment, e.g. "ssi.custom" gives "ssi_common0.mode.custom".
				if ("custom".equals(tmpValueArray[i]) && !Arrays.asList(tmpValueArray).contains("mode")) {
					tmpValueArray[i] = "mode.custom";
				}
			}
			retval = String.join(".", tmpValueArray);
			return reportMigration(value, retval);
		} else if (3 == tmpValueArray.length && looksLikePort(tmpValueArray[0]) && isAnalogSignal(tmpValueArray[2])) {
			retval = tmpValueArray[0] + ".asel";
			return reportMigration(value, retval);
		} else if (Arrays.asList(tmpValueArray).contains("cmp0")) {
			return cmpRename(tmpValueArray);
		} else if (value.contains("bus0")) {
			// If some signal function already has full id bus0, the value is kept here and may
			// still be changed by the later rules.
			boolean isSharedBusDefined = false;
			for (LinkedFunctionType function : fSignalFunctionTypes) {
				if ("bus0".equalsIgnoreCase(function.getFullId(true))) {
					isSharedBusDefined = true;
					break;
				}
			}
			if (!isSharedBusDefined) {
				// Didn't find an existing bus0, so see if we can put it on an existing bus
				for (LinkedFunctionType function : fSignalFunctionTypes) {
					// The first signal function whose full id contains "bus" replaces every "bus0"
					// occurrence in the value.
					if (function.getFullId(true).toLowerCase().contains("bus")) {
						retval = value.replace("bus0", function.getFullId(true));
						return reportMigration(value, retval);
					}
				}
			}
		}

		// Didn't find anything else, so fall through and see if it's a DAC
		for (String tmpValue : tmpValueArray) {
			if (tmpValue.startsWith("dac")) {
				boolean dacFound = false;
				for (LinkedFunctionType function : fSignalFunctionTypes) {
					if (tmpValue.equalsIgnoreCase(function.getFullId(true))) {
						dacFound = true;
						break;
					}
				}
				if (!dacFound) {
					int val;
					// The digits after "dac" give the channel: "dac1" gives 1. Integer.decode
					// reads a leading 0 as octal and 0x as hex, and a non-numeric suffix throws
					// NumberFormatException out of migrate.
					String tmpVal = tmpValue.substring(3);
					if (!tmpVal.isEmpty()) {
						val = Integer.decode(tmpVal);
					} else {
						// A bare "dac" segment has no channel to match, so the DAC rule ends here.
						break;
					}
					for (LinkedFunctionType function : fSignalFunctionTypes) {
						if (null != function.getChannel() && function.getChannel().intValue() == val
								&& function.getFunctionDefinition().getName().toLowerCase().contains("dac")) {
							// The first DAC-named function with that channel replaces the segment,
							// e.g. "dac1.p014" becomes that function's full id followed by
							// ".p014".
							retval = value.replace(tmpValue, function.getFullId(true));
							return reportMigration(value, retval);
						}
					}
					// With no channel match the value continues unchanged to the rules below.
					System.out.println("ERROR: cannot match a dac");
				}
				break;
			}
		}

		// The rule fires only on a whole "usbdm" segment, but replace then changes every "usbdm"
		// substring in the value.
		if (Arrays.asList(tmpValueArray).contains("usbdm")) {
			retval = value.replace("usbdm", "dm");
			return reportMigration(value, retval);
		}

		if (Arrays.asList(tmpValueArray).contains("usbdp")) {
			retval = value.replace("usbdp", "dp");
			return reportMigration(value, retval);
		}

		if (value.contains("bus0.a00")) {
			retval = value.replace("bus0.a00", "bus0.bc00");
			return reportMigration(value, retval);
		}

		return value;
	}

	/**
	 * Each Function file is read once; after the first complete call the cached list is returned
	 * without reading files again.
	 */
	private synchronized List<Function> getFunctions() throws CoreException {

		if (fFunctions == null) {
			fFunctions = new ArrayList<>();
			for (String functionName : FUNCTION_NAMES) {
				String localFunctionUri = String.format(FUNCTION_URI_FORMAT, functionName);
				try {
					fFunctions.add(FunctionFileManager.getInstance().readURI(new URI(localFunctionUri)));
				} catch (MalformedURLException | JAXBException | SAXException | URISyntaxException e) {
					throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.pinmigrate",
							String.format("Error reading Function file '%s'", localFunctionUri), e));
				}
			}
		}
		return fFunctions;
	}

	private synchronized List<Mcu> getMcus() throws CoreException {
		if (fMcus == null) {
			fMcus = new ArrayList<>();
			for (String mcuName : MCU_NAMES) {
				String localMcuUri = String.format(MCU_URI_FORMAT, mcuName);
				try {
					fMcus.add(McuFileManager.getInstance().readURI(new URI(localMcuUri)));
				} catch (MalformedURLException | JAXBException | SAXException | URISyntaxException e) {
					throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.pinmigrate",
							String.format("Error reading Mcu file '%s'", localMcuUri), e));
				}
			}
		}
		return fMcus;
	}

	private Mcu getMcu() throws CoreException {
		// Exactly one v1:deviceSetting element must exist; zero or several end in the "MCU lookup
		// failed" exception.
		NodeList deviceSettings = fDocument.getDocumentElement().getElementsByTagName("v1:deviceSetting");
		if (1 == deviceSettings.getLength()) {
			Element element = (Element) deviceSettings.item(0);
			String tmpMcuName = element.getAttribute("id");
			if (tmpMcuName != null) {
				// The id must contain a dot. Its second segment up to the first underscore is the
				// short name, e.g. "a.S124_b" gives "S124", which is compared without case to each
				// MCU's part name.
				tmpMcuName = tmpMcuName.split("\\.")[1].split("_")[0];
				for (Mcu mcu : getMcus()) {
					String partName = getPartName(mcu);
					if (partName != null && partName.equalsIgnoreCase(tmpMcuName)) {
						return mcu;
					}
				}
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.pinmigrate",
						"MCU '" + tmpMcuName + "' not found"));
			}
		}
		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.pinmigrate", "MCU lookup failed"));
	}

	/**
	 * Recursively convert and link FunctionType objects in the MCU function list
	 * 
	 * @param functionTypes - the list of first-level function types
	 * @param parent - the parent LinkedFunctionType of the functionTypes list
	 * @throws CoreException if an error occurs linking the function types.
	 */
	private void linkFunctionTypes(List<FunctionType> functionTypes, LinkedFunctionType parent) throws CoreException {
		// Depth-first: each type is wrapped, its signals are wrapped, and then its children are
		// linked with the wrapper as parent.
		List<FunctionType> newFunctionTypes = new ArrayList<>();
		for (FunctionType functionType : functionTypes) {
			LinkedFunctionType newLinkedFunctionType = new LinkedFunctionType(functionType, parent);
			newFunctionTypes.add(newLinkedFunctionType);
			linkSignals(newLinkedFunctionType.getSignals(), newLinkedFunctionType);
			linkFunctionTypes(newLinkedFunctionType.getFunction(), newLinkedFunctionType);
		}
		// The wrappers are collected first and copied back afterwards, because the loop iterates
		// this same list. The list's contents are replaced in place, so the die now holds
		// LinkedFunctionType objects.
		functionTypes.clear();
		functionTypes.addAll(newFunctionTypes);
	}

	/**
	 * Convert and link Signal objects in the given signal groups of a function type
	 * 
	 * @param signalsList - the list of signal groups
	 * @param parent - the parent LinkedFunctionType
	 */
	private void linkSignals(List<FunctionType.Signals> signalsList, LinkedFunctionType parent) {
		for (FunctionType.Signals signals : signalsList) {
			List<FunctionType.Signals.Signal> newSignals = new ArrayList<>();
			for (FunctionType.Signals.Signal signal : signals.getSignal()) {
				LinkedSignal linkedSignal = new LinkedSignal(signal, parent);
				newSignals.add(linkedSignal);
			}
			// Same in-place replacement, so each signal group now holds LinkedSignal objects whose
			// parent is the enclosing function type.
			signals.getSignal().clear();
			signals.getSignal().addAll(newSignals);
		}
	}

	/**
	 * Recursive part of reporting LinkedFunction objects
	 * 
	 * @param functionTypes - the list of FunctionTypes to be reported on
	 * @param indent - the indentation string to use for the data
	 */
	private void reportLinkedFunctionTypes(List<FunctionType> functionTypes, String indent) {
		// Debug output only; it needs each function definition to have at least one description.
		for (FunctionType functionType : functionTypes) {
			if (functionType instanceof LinkedFunctionType) {
				LinkedFunctionType linkedFunctionType = (LinkedFunctionType) functionType;
				System.out.println(indent + "function " + functionType.getFunctionFref() + " -> "
						+ linkedFunctionType.getFunctionDefinition().getDescription().get(0).getValue());
				reportLinkedSignals((LinkedFunctionType) functionType, indent + "  ");
				reportLinkedFunctionTypes(functionType.getFunction(), indent + "  ");
			} else {
				System.out.println("ERROR: functionType " + functionType.getFunctionFref()
						+ " is not a LinkedFunctionType");
			}
		}
	}
	
	/**
	 * Debugging support: report the LinkedSignals in a LinkedFunctionType
	 * 
	 * @param functionType - the LinkedFunctionType the Signals of which are to be reported
	 * @param indent - the indentation string to use for the data
	 */
	private void reportLinkedSignals(LinkedFunctionType functionType, String indent) {
		for (FunctionType.Signals signalGroup : functionType.getSignals()) {
			for (FunctionType.Signals.Signal signal : signalGroup.getSignal()) {
				if (signal instanceof LinkedSignal) {
					// The port is printed only when the signal has a port reference.
					if (null == signal.getPortRef()) {
						System.out.println(indent + "signal " + signal.getSignalFref() + " -> "
								+ ((LinkedSignal) signal).getFunctionSignal().getName());
					} else {
						System.out.println(indent + "signal " + signal.getSignalFref() + "/" + signal.getPortRef() + " -> "
								+ ((LinkedSignal) signal).getFunctionSignal().getName() + "/"
								+ ((LinkedSignal) signal).getPort().getDscr());
					}
				} else {
					System.out.println("ERROR: signal " + functionType.getFunctionFref()
							+ " is not a LinkedSignal");
				}
			}
		}
	}

	private Set<String> getDeleteList() throws CoreException {
		Set<String> tmpSet = new HashSet<>();
		for (Function function : getFunctions()) {
			Signals tmpSignals = function.getModel().getSignals();
			if (tmpSignals != null) {
				for (Signal signal : function.getModel().getSignals().getSignal()) {
					// Power signal names are only lowercased, while the pad names below go through
					// the stricter toId conversion.
					if (SignalType.POWER == signal.getType()) {
						tmpSet.add(signal.getName().toLowerCase());
					}
				}
			}
		}
		for (Pad pad : fMcu.getDie().getPads().getPad()) {
			// Pads with physical data but no port add their toId name, so such pin names mark
			// attributes for removal.
			if (pad.getPhy() != null && pad.getPort() == null) {
				tmpSet.add(toId(pad.getPhy().getName()));
			}
		}
		return tmpSet;
	}

	/**
	 * Lowercases each non-null value, turns '-' into 'm' and '+' into 'p', and drops spaces and
	 * any character that is not a dot, underscore, ASCII letter or digit. Results are joined with
	 * dots; e.g. "Vref+ H" becomes "vrefph", and null values are skipped.
	 */
	private static String toId(String... values) {
		List<String> tmpList = new ArrayList<>();

		for (String value : values) {
			if (value != null) {
				String tmpVar = value;
				tmpVar = tmpVar.toLowerCase();
				tmpVar = tmpVar.replace('-', 'm');
				tmpVar = tmpVar.replace('+', 'p');
				tmpVar = tmpVar.replace(" ", "");

				StringBuilder bld = new StringBuilder();
				for (char c : tmpVar.toCharArray()) {
					if ('.' == c || '_' == c || LETTER_OR_DIGIT_PATTERN.matcher(String.valueOf(c)).matches()) {
						bld.append(c);
					}
				}
				tmpList.add(bld.toString());
			}
		}
		return String.join(".", tmpList);
	}

	/**
	 * True for four characters starting with p or P whose last two are digits: "p101" and "pa01"
	 * pass, "p1a1" and "port" fail. The second character is not checked.
	 */
	private static boolean looksLikePort(String value) {
		return (value.toLowerCase().startsWith("p") && 4 == value.length()
				&& NUMERIC_PATTERN.matcher(value.substring(2)).matches());

	}

	/**
	 * Uses the first part number with at least seven characters and returns its characters at
	 * indices 3 to 6, e.g. "ABCS124DEF" gives "S124"; returns null when there is none.
	 */
	private static String getPartName(Mcu mcu) {
		for (Mcu.PartNumbers.PartNumber partNumber : mcu.getPartNumbers().getPartNumber()) {
			String name = partNumber.getName();
			if (name.length() >= 7) {
				return name.substring(3, 7);
			}
		}
		return null;
	}

	private List<Signal> getAnalogSignals() throws CoreException {
		if (fAnalogSignals == null) {
			fAnalogSignals = new ArrayList<>();
			for (Function function : getFunctions()) {
				Signals signals = function.getModel().getSignals();
				if (signals != null) {
					for (Signal signal : signals.getSignal()) {
						// A null asel flag counts as false.
						if (Boolean.TRUE.equals(signal.isAsel())) {
							fAnalogSignals.add(signal);
						}
					}
				}
			}
		}
		return fAnalogSignals;
	}

	private List<LinkedFunctionType> getCmpFuncs() throws CoreException {
		List<LinkedFunctionType> tmpList = new ArrayList<>();
		for (FunctionType rootFunctionType : fMcu.getDie().getFunction()) {
			if (rootFunctionType instanceof LinkedFunctionType) {
				for (LinkedFunctionType functionType : ((LinkedFunctionType) rootFunctionType).getLeaves(true)) {
					// The match ignores case and uses a substring test, so every definition name
					// containing "acmp" is included.
					if (functionType.getFunctionDefinition().getName().toLowerCase().contains("acmp")) {
						tmpList.add(functionType);
					}
				}
			}
		}
		return tmpList;
	}

	private List<LinkedFunctionType> getSignalFuncs() throws CoreException {
		List<LinkedFunctionType> tmpList = new ArrayList<>();
		for (FunctionType rootFunctionType : fMcu.getDie().getFunction()) {
			if (rootFunctionType instanceof LinkedFunctionType) {
				for (LinkedFunctionType functionType : ((LinkedFunctionType) rootFunctionType).getLeaves(true)) {
					// Only leaves with at least one signal group are kept; the bus0 and DAC rules
					// in migrateValue search this list.
					if (!functionType.getSignals().isEmpty()) {
						tmpList.add(functionType);
					}
				}
			}
		}
		return tmpList;
	}

	private Map<Signals.Signal, List<FunctionType.Signals.Signal>> getCmpSignals() {
		Map<Signals.Signal, List<FunctionType.Signals.Signal>> tmpMap = new HashMap<>();
		for (FunctionType functionType : fCmpFunctionTypes) {
			for (FunctionType.Signals signalsObj : functionType.getSignals()) {
				for (FunctionType.Signals.Signal signalObj : signalsObj.getSignal()) {
					if (signalObj instanceof LinkedSignal) {
						Signals.Signal leftSide = ((LinkedSignal) signalObj).getFunctionSignal();
						// putIfAbsent followed by get builds one list per function-model signal.
						// HashMap order fixes which entry cmpRename meets first.
						tmpMap.putIfAbsent(leftSide, new ArrayList<>());
						tmpMap.get(leftSide).add(signalObj);
					}
				}
			}
		}
		return tmpMap;
	}

	private boolean isAnalogSignal(String value) throws CoreException {
		// Strips all trailing digits, e.g. "xyz12" becomes "xyz", before comparing with the toId
		// form of each asel signal name.
		String tmpValue = value.replaceAll("\\d+$", "");
		for (Signal signal : getAnalogSignals()) {
			if (tmpValue.equals(toId(signal.getName()))) {
				return true;
			}
		}
		return false;
	}

	private String cmpRename(String[] valueArray) throws CoreException {
		// A single segment is returned unchanged and keeps its case.
		if (1 == valueArray.length) {
			return valueArray[0];
		}
		if (3 == valueArray.length && "mode".equals(valueArray[1])) {
			// Uses the first comparator function, so this throws IndexOutOfBoundsException when
			// the MCU has none.
			return reportMigration(String.join(".", valueArray), fCmpFunctionTypes.get(0).getModelId() + ".mode." + valueArray[2]);
		}

		for (int i = 0; i < valueArray.length; i++) {
			// i and j always differ, since "cmp0" starts with 'c' and cannot look like a port.
			if (3 == valueArray.length && looksLikePort(valueArray[i])) {
				for (int j = 0; j < valueArray.length; j++) {
					if ("cmp0".equals(valueArray[j])) {

						int k = getRemainingIndex(i, j);
						// Greedy (.*) leaves one digit for [0-9]+, so only the last digit is
						// dropped: "abc12" becomes "abc1", unlike the \d+$ used in isAnalogSignal.
						String tmpSignal = valueArray[k].replaceAll("^(.*)[0-9]+$", "$1");

						for (Entry<Signals.Signal, List<FunctionType.Signals.Signal>> entry : fCmpSignals
								.entrySet()) {
							if (entry.getKey().getName().equalsIgnoreCase(tmpSignal)) {
								for (FunctionType.Signals.Signal signal : entry.getValue()) {
									if (signal instanceof LinkedSignal && ((LinkedSignal) signal).getPortIdVal()
											.equalsIgnoreCase(valueArray[i])) {
										String[] tmpValueArray = new String[3];
										tmpValueArray[i] = valueArray[i];
										tmpValueArray[k] = tmpSignal;
										// The signal keeps its position; e.g. "p100.cmp0.abc1"
										// becomes "p100." plus the model id plus ".abc" when a
										// linked abc signal sits on port p100.
										tmpValueArray[j] = ((LinkedSignal) signal).getParentObject()
												.getFlattenedFunction().getModelId();
										return reportMigration(String.join(".", valueArray), String.join(".", tmpValueArray));
									}
								}
							}
						}
						// When nothing matches, the value falls through to the two-segment check
						// and then returns joined unchanged.
						System.out.println("signal not found for port " + valueArray[i]);
					}
				}
			}
		}
		if (2 == valueArray.length && "cmp0".equals(valueArray[0])) {
			if ("mode".equals(valueArray[1])) {
				return reportMigration(String.join(".", valueArray), fCmpFunctionTypes.get(0).getModelId() + ".mode");
			} else {
				String tmpInputValue = valueArray[1].replaceAll("^(.*)[0-9]+$", "$1");
				for (Entry<Signals.Signal, List<FunctionType.Signals.Signal>> entry : fCmpSignals.entrySet()) {
					if (entry.getKey().getName().equalsIgnoreCase(tmpInputValue)) {
						for (FunctionType.Signals.Signal signal : entry.getValue()) {
							if (signal instanceof LinkedSignal) {
								// The first LinkedSignal under the matching name gives parent full
								// id plus id string, e.g. "cmp0.abc1" becomes that id; the result
								// is lowercase either way.
								return reportMigration(String.join(".", valueArray),
										((LinkedSignal) signal).getParentObject().getFullId(true) + "."
										+ ((LinkedSignal) signal).getIdString()).toLowerCase();
							}
						}
					}
				}
			}
		}
		return String.join(".", valueArray);
	}

	/**
	 * Given two different indices from 0 to 2, returns the third: (0,1) gives 2, (0,2) gives 1,
	 * (1,2) gives 0.
	 */
	private int getRemainingIndex(int i, int j) {
		int tmpMin = Math.min(i, j);
		int tmpMax = Math.max(i, j);
		return ((tmpMin == 0) ? ((1 == tmpMax) ? 2 : 1) : 0);
	}

}
