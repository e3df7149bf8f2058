/*
 * Reads and writes a tree of I/O register models as an "sfrx" XML document, and also exports that
 * tree as HTML through a bundled XSLT stylesheet or as plain text. In this tree, modules hold
 * modules and registers, and registers hold child registers and bit fields. On load, the DOM is
 * walked from each moduletable through readModule, readRegister and readBitFields, which build
 * nodes through the parent's create methods. On save, writeModule, writeRegister and writeBitField
 * emit the same shape with a StAX writer. rootNodes is the shared state: loading appends to it,
 * every save reads it, and generateModuleList returns weakCopy results of it.
 */
package com.velrator.cdt.debug.ioview.dsf.utils;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ioview.dsf.model.BitFieldNode;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterTargetManager;
import com.velrator.cdt.debug.ioview.dsf.model.ModuleNode;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterAccess;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.utils.Addr32;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlIoMap implements IIoMapFile {

	private static final String STRING_BITLENGTH = "bitlength"; //$NON-NLS-1$
	private static final String STRING_BIT2 = "bit"; //$NON-NLS-1$
	private static final String STRING_FORMAT2 = "format"; //$NON-NLS-1$
	private static final String STRING_ACCESS = "access"; //$NON-NLS-1$
	private static final String STRING_ABSOLUTE2 = "absolute"; //$NON-NLS-1$
	private static final String STRING_SIZE2 = "size"; //$NON-NLS-1$
	private static final String STRING_DISPLAY_SIZE = "displaySize"; //$NON-NLS-1$
	private static final String STRING_ADDRESS2 = "address"; //$NON-NLS-1$
	private static final String STRING_DISPLAY_ADDRESS = "displayAddress"; //$NON-NLS-1$
	private static final String STRING_SPACE = ""; //$NON-NLS-1$
	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String CORE = "core"; //$NON-NLS-1$
	private static final String IDENTATION = "    "; //$NON-NLS-1$
	/**
	 * When true, isSpecifiedCoreRegister accepts every register whatever its core attribute says;
	 * the no-argument and list constructors leave it false.
	 */
	private boolean isRH850Device;

	public static String newline = System.getProperty("line.separator"); //$NON-NLS-1$
	/**
	 * Top-level modules only; loadFile appends to this list, so loading two files keeps the
	 * modules of both.
	 */
	protected ArrayList<IORegisterModelNode> rootNodes;

	@SuppressWarnings("nls")
	public XmlIoMap() {
		this.rootNodes = new ArrayList<>();
	}

    public XmlIoMap(boolean isRH850Device) {
        this.rootNodes = new ArrayList<>();
        this.isRH850Device = isRH850Device;
    }

	public XmlIoMap(ArrayList<IORegisterModelNode> nodes) {
		// The ArrayList copy constructor copies references, so later changes to the caller's list
		// do not reach rootNodes, but the node objects themselves are shared.
		this.rootNodes = new ArrayList<>(nodes);
	}

	/**
	 * Builds a new list of the same length holding n.weakCopy() for each entry, in the same order.
	 */
	protected static ArrayList<IORegisterModelNode> cloneNodeList(ArrayList<IORegisterModelNode> toClone) {
		ArrayList<IORegisterModelNode> cloned = new ArrayList<>(toClone.size());
		for (IORegisterModelNode n : toClone) {
			cloned.add(n.weakCopy());
		}
		return cloned;
	}

	public void saveHtmlFile(String filePath) throws IOException {
		// The XML is first rendered into memory because the transformer needs it as an input
		// source, not as an output stream.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Any failure below, including a stylesheet error, surfaces to the caller as a bare
		// IOException with no message or cause.
		try {
			// write xml fragment to output
			writeXmlFragmentFile(outStream, this.rootNodes);

			// create xml transformer
			ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
			outStream.close();
			Transformer xmlTransformer;
			// Bundle.getEntry returns null when the entry is absent, so a missing stylesheet
			// becomes a NullPointerException here and then the IOException below.
			try (InputStream xslStream = Activator.getBundleContext().getBundle().getEntry("SfrxXslt.xslt") //$NON-NLS-1$
					.openStream()) {
				xmlTransformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslStream));
			}

			// transform xml fragment to html
			try (FileOutputStream outFile = new FileOutputStream(filePath)) {
				xmlTransformer.transform(new StreamSource(inStream), new StreamResult(outFile));
				outFile.flush();
				outFile.close();
			}
		} catch (Exception e) {
			throw new IOException();
		}
	}

	public void saveTxtFile(String filePath) throws IOException {
		// PrintWriter(String) creates or truncates the file; all formatting is left to
		// PrintIoRegisters.readTXT.
		PrintWriter writer = new PrintWriter(filePath);
		PrintIoRegisters print = new PrintIoRegisters();
		String textToPrint = print.readTXT(this.rootNodes);
		writer.print(textToPrint);
		writer.flush();
		writer.close();
	}

	@Override
	public void saveFile(String filePath) throws IOException {
		// default format
		this.writeXmlFile(filePath);
	}

	// returns the value of the named attribute, or an empty string if it is absent
	private static String getNodeText(NamedNodeMap attributes, String tag) {
		// Null attributes occur for nodes that are not elements, so both absent cases return the
		// empty constant.
		if (attributes == null || attributes.getNamedItem(tag) == null) {
			return STRING_SPACE;
		}

		return attributes.getNamedItem(tag).getNodeValue();
	}

    // Parse string to size int
    protected static int parseSize(String sizeString) {
        /**
         * B = Byte (1 byte)
         * W = Word (2 bytes)
         * LW= Long word (4 bytes)
         * ELW= Extended long word (8 bytes)
         **/
        int size = 1;  // default byte
        // Matching ignores case, and anything unrecognised, including an empty attribute, falls
        // back to 1: "lw" gives 4, while "16" gives 1.
        if (sizeString.equalsIgnoreCase("B")) { //$NON-NLS-1$
            size = 1;
        } else if (sizeString.equalsIgnoreCase("W")) { //$NON-NLS-1$
            size = 2;
        } else if (sizeString.equalsIgnoreCase("LW")) { //$NON-NLS-1$
            size = 4;
        } else if (sizeString.equalsIgnoreCase("ELW")) { //$NON-NLS-1$
            size = 8;
        }
        return size;
    }

    // get size string  by int
    protected static String sizeToString(int size) {
        switch (size) {
            case 1:
                return "B"; //$NON-NLS-1$
            case 2:
                return "W"; //$NON-NLS-1$
            case 4:
                return "LW"; //$NON-NLS-1$
            case 8:
                return "ELW"; //$NON-NLS-1$
        }
        // Sizes outside 1, 2, 4 and 8 are written as plain decimal, so a size of 3 becomes "3",
        // which parseSize reads back as 1.
        return String.valueOf(size);
    }

	@SuppressWarnings("nls")
	private void readBitFields(RegisterNode parentRegister, Node bitFieldXmlNode) {
		// Text and comment children are skipped. An empty bit or bitlength makes Integer.parseInt
		// throw, and because the only caller is inside readRegister's try, this ends the reading
		// of the register's remaining children.
		if (bitFieldXmlNode.getNodeType() == Node.ELEMENT_NODE) {
			NamedNodeMap bitNodeMap = bitFieldXmlNode.getAttributes();
			String bitname = getNodeText(bitNodeMap, "name").trim();
			String bitnval = getNodeText(bitNodeMap, "bit").trim();
			getNodeText(bitNodeMap, "absolute").trim();
			String bitLength = getNodeText(bitNodeMap, "bitlength").trim();
			parentRegister.createBitField(bitname, Integer.parseInt(bitnval), Integer.parseInt(bitLength));
		}
	}

	/**
	 * Creates one register under a module or register, then recurses into its bitfield and
	 * register children. Any exception is printed and the register, or the rest of its children,
	 * is skipped, while sibling registers still load.
	 */
	@SuppressWarnings("nls")
	private void readRegister(IORegisterModelNode parentNode, Node registerNode) {
		// register data
		NamedNodeMap registerNodeMap = registerNode.getAttributes();
		String regName = getNodeText(registerNodeMap, "name").trim();
		String address = getNodeText(registerNodeMap, STRING_ADDRESS2).trim();
        String displayAddress = getNodeText(registerNodeMap, STRING_DISPLAY_ADDRESS).trim();
		String size = getNodeText(registerNodeMap, STRING_SIZE2).trim();
		String displaySize = getNodeText(registerNodeMap, STRING_DISPLAY_SIZE).trim();
		getNodeText(registerNodeMap, STRING_ABSOLUTE2).trim();
		String regaccess = getNodeText(registerNodeMap, STRING_ACCESS).trim();
		getNodeText(registerNodeMap, STRING_FORMAT2).trim();
		regaccess.equalsIgnoreCase("RW");

		try {
            RegisterAccess access = RegisterAccess.fromString(regaccess);
            // unknown access type defaults to read/write
		    if(access == null) { access = RegisterAccess.ReadWrite; }
		    RegisterNode readNode = null;
            IAddress accessAdd = new Addr32(address);
            IAddress displayAdd = null;
            // A blank displayAddress is passed on as null rather than parsed.
            if(!displayAddress.isBlank()) {
                displayAdd = new Addr32(displayAddress);
            }
            if(displaySize == null || displaySize.isBlank()) {
                // With size="LW" and no displaySize, both sizes passed below are 4.
                displaySize = size;
            }
			// Only these two parent kinds can hold registers; any other parent falls to the catch
			// below and is printed.
			if (parentNode instanceof ModuleNode) {
				readNode = ((ModuleNode) parentNode).createNewChildRegister(regName, parseSize(displaySize),
						accessAdd, displayAdd, parseSize(size), access);
			} else if (parentNode instanceof RegisterNode) {
				readNode = ((RegisterNode) parentNode).createNewChildRegister(regName, parseSize(displaySize),
                        accessAdd, displayAdd, parseSize(size), access);
			} else {
				throw new Exception();
			}

			// check for recursion, begin algorithm again if necessary
			if (registerNode.hasChildNodes() && readNode != null) {
				NodeList childList = registerNode.getChildNodes();
				Node currentNode = null;
				String currentNodeName = STRING_SPACE;
				// Only element children are considered, so whitespace text between tags is
				// ignored.
				for (int i = 0; i < childList.getLength(); i++) {
					currentNode = childList.item(i);
					if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
						currentNodeName = currentNode.getNodeName();
						if (currentNodeName.equals("bitfield")) {
							readBitFields(readNode, currentNode);
						} else if (currentNodeName.equals("register")) {
							readRegister(readNode, currentNode);
						} else {
							// invalid XML item, do not read
                             Activator.logError("Invalid XML element '" + currentNodeName + "' when reading register " + readNode.getName());
						}
					}
				}
				currentNode = null;
				currentNodeName = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null parent makes a top-level module added straight to rootNodes. Otherwise the parent is
	 * cast to ModuleNode, which holds because the recursion below only passes mainModule. Every
	 * child element not named "module" that passes the core filter is read as a register, whatever
	 * its tag name.
	 */
	@SuppressWarnings("nls")
	private void readModule(IORegisterModelNode parentNode, Node moduleNode) {
		if (moduleNode.getNodeType() == Node.ELEMENT_NODE) {
			NamedNodeMap moduleNodeMap = moduleNode.getAttributes();
			String mainModuleName = getNodeText(moduleNodeMap, NAME).trim();
			ModuleNode mainModule = null;

			// add module to root node if it has no parent
			if (parentNode == null) {
				mainModule = new ModuleNode(mainModuleName);
				this.rootNodes.add(mainModule);
			} else {
				mainModule = ((ModuleNode) parentNode).createNewChildModule(mainModuleName);
			}

			// check for recursion, begin algorithm again if necessary
			NodeList cnodeList = moduleNode.getChildNodes();
			for (int i = 0; i < cnodeList.getLength(); i++) {
				Node childNode = cnodeList.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					if (childNode.getNodeName().equals("module")) {
						readModule(mainModule, childNode);
					} else if (isSpecifiedCoreRegister(childNode)) {
						readRegister(mainModule, childNode);
					}
				}
			}
		}
	}

	/**
	 * A missing core attribute, or an RH850 device, accepts the register. Otherwise core must
	 * equal the selected core index: core="1" passes when index 1 is selected and fails when index
	 * 0 is. A non-numeric core throws out of readModule, and loadFile's Throwable catch logs it
	 * and stops loading the rest.
	 */
	@SuppressWarnings("nls")
	private boolean isSpecifiedCoreRegister(Node childNode) {
		boolean specifiedCore = false;
		int coreIndex = 0;

		NamedNodeMap registerNodeMap = childNode.getAttributes();
		String core = getNodeText(registerNodeMap, CORE).trim();
		if (core.isEmpty() || this.isRH850Device) {
			specifiedCore = true;
		} else {
			coreIndex = Integer.parseInt(core);
			int selectedCoresIndex = IoRegisterTargetManager.getInstance().getSelectedCoresIndex();
			if (selectedCoresIndex == coreIndex) {
				specifiedCore = true;
			}
		}
		return specifiedCore;
	}

	@Override
	@SuppressWarnings("nls")
	public void loadFile(String mapFilePath) throws FileNotFoundException {
		ArrayList<IORegisterModelNode> nodeList = new ArrayList<>();
		// create xml file reader
		File xmlFile = new File(mapFilePath);
		try {
			// An unsupported feature throws ParserConfigurationException, which ends in the
			// Throwable catch, so nothing is loaded.
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			// buffering and document parse
			Document doc = docBuilder.parse(xmlFile);

			// optimize document
			doc.getDocumentElement().normalize();
			// get all modules
			NodeList listOfModuleTable = doc.getElementsByTagName("moduletable");
			// parse modules
			for (int i = 0; i < listOfModuleTable.getLength(); i++) {
				NodeList listOfModule = listOfModuleTable.item(i).getChildNodes();
				for (int module = 0; module < listOfModule.getLength(); module++) {
					Node modulenode = listOfModule.item(module);
					if (modulenode.getNodeType() == Node.ELEMENT_NODE) {
						// Top-level modules join rootNodes as they are parsed, so a failure
						// partway through keeps the modules already read.
						readModule(null, modulenode);
					}
				}
			}
		} catch (SAXParseException err) {
            Activator.logError("Unable to load io file '" + mapFilePath+ "': "+ err.getMessage());
		} catch (SAXException e) {
			// getException returns a wrapped cause when there is one; otherwise the SAXException's
			// own message is logged.
			Exception x = e.getException();
            Activator.logError("Unable to load io file '" + mapFilePath + "': "
                    + ((x == null) ? e : x).getMessage());
		} catch (Throwable t) {
            Activator.logError("Unable to load io file '" + mapFilePath + "': "
                    + t.getMessage());
		}
		this.rootNodes.addAll(nodeList);
	}

	@Override
	public ArrayList<IORegisterModelNode> generateModuleList() {
		// Callers get weakCopy results, never the rootNodes list itself.
		return cloneNodeList(this.rootNodes);
	}

	/**
	 * Every non-register child of a register is cast to BitFieldNode, so any other node type
	 * throws ClassCastException. The display bit position is written under "bit", which
	 * readBitFields parses as an int.
	 */
	@SuppressWarnings("nls")
	private static void writeBitField(XMLStreamWriter xmlWri, IORegisterModelNode toWrite) throws XMLStreamException {
		BitFieldNode fieldToWrite = (BitFieldNode) toWrite;
		indentation(xmlWri, 4);
		xmlWri.writeStartElement("bitfield");
		xmlWri.writeAttribute("name", fieldToWrite.getName());
		xmlWri.writeAttribute(STRING_BIT2, fieldToWrite.getDisplayBitPosition());
		xmlWri.writeAttribute(STRING_BITLENGTH, Integer.toString(fieldToWrite.getSize()));
		xmlWri.writeAttribute("value", fieldToWrite.getValue());
		xmlWri.writeEndElement();
		xmlWri.writeCharacters(System.lineSeparator());
	}

    /**
     * Writes the access address as hex, with the absolute attribute fixed to "A". The opening tag
     * stays open until all child registers and bit fields are written, so nesting in the file
     * follows the model tree. The value attribute is written here, but readRegister does not read
     * it.
     */
    @SuppressWarnings("nls")
	private static void writeRegister(XMLStreamWriter xmlWri, IORegisterModelNode toWrite) throws XMLStreamException {
		RegisterNode regToWrite = (RegisterNode) toWrite;
		indentation(xmlWri, 3);
		xmlWri.writeStartElement("register");
		xmlWri.writeAttribute("name", regToWrite.getName());
		xmlWri.writeAttribute(STRING_ADDRESS2, regToWrite.getAddress().toHexAddressString());
		xmlWri.writeAttribute(STRING_SIZE2, sizeToString(regToWrite.getSize()));
		xmlWri.writeAttribute("value", regToWrite.getValue());
		xmlWri.writeAttribute(STRING_ABSOLUTE2, "A");
		xmlWri.writeAttribute(STRING_FORMAT2, regToWrite.getFormat());
		xmlWri.writeAttribute(STRING_ACCESS, regToWrite.getAccessType());
		// This line break puts the first child on its own line after the opening tag.
		xmlWri.writeCharacters(System.lineSeparator());
		// recursively write child registers and bit fields
		for (IORegisterModelNode n : toWrite.getChildList()) {
			if (n instanceof RegisterNode) {
				writeRegister(xmlWri, n);
			} else {
				writeBitField(xmlWri, n);
			}
		}

		indentation(xmlWri, 3);
		xmlWri.writeEndElement();
		xmlWri.writeCharacters(System.lineSeparator());
	}

	/**
	 * Any child that is not a ModuleNode is written as a register, which casts it to RegisterNode.
	 */
	@SuppressWarnings("nls")
	private static void writeModule(XMLStreamWriter xmlWri, IORegisterModelNode toWrite) throws XMLStreamException {
		indentation(xmlWri, 2);
		xmlWri.writeStartElement("module");
		xmlWri.writeAttribute(NAME, toWrite.getName());
		xmlWri.writeCharacters(System.lineSeparator());
		for (IORegisterModelNode n : toWrite.getChildList()) {
			if (n instanceof ModuleNode) {
				writeModule(xmlWri, n);
			} else {
				writeRegister(xmlWri, n);
			}
		}
		indentation(xmlWri, 2);
		xmlWri.writeEndElement();
		xmlWri.writeCharacters(System.lineSeparator());
	}

	/**
	 * Produces the sfrx root with one moduletable holding the given modules. Closing an
	 * XMLStreamWriter does not close the underlying stream, so the caller still owns outStream, as
	 * saveHtmlFile relies on when it reads the buffer afterwards.
	 */
	@SuppressWarnings("nls")
	public static void writeXmlFragmentFile(OutputStream outStream, ArrayList<IORegisterModelNode> modules)
			throws XMLStreamException, FactoryConfigurationError {
		XMLStreamWriter xmlWri = XMLOutputFactory.newFactory().createXMLStreamWriter(outStream);
		xmlWri.writeStartDocument();
		xmlWri.writeCharacters(System.lineSeparator());
		xmlWri.writeStartElement("sfrx");
		xmlWri.writeCharacters(System.lineSeparator());
		indentation(xmlWri, 1);
		xmlWri.writeStartElement("moduletable");
		xmlWri.writeCharacters(System.lineSeparator());
		for (IORegisterModelNode n : modules) {
			writeModule(xmlWri, n);
		}
		indentation(xmlWri, 1);
		xmlWri.writeEndElement();
		xmlWri.writeCharacters(System.lineSeparator());
		xmlWri.writeEndElement();
		xmlWri.writeCharacters(System.lineSeparator());
		xmlWri.writeEndDocument();
		xmlWri.close();
	}

	@SuppressWarnings("nls")
	private void writeXmlFile(String filePath) throws IOException {
		Writer fileWri = new FileWriter(filePath);
		try {

			XMLStreamWriter xmlWri = XMLOutputFactory.newFactory().createXMLStreamWriter(fileWri);
			xmlWri.writeStartDocument();
			xmlWri.writeCharacters(System.lineSeparator());
			xmlWri.writeStartElement("sfrx");
			xmlWri.writeCharacters(System.lineSeparator());
			indentation(xmlWri, 1);
			xmlWri.writeStartElement("moduletable");
			xmlWri.writeCharacters(System.lineSeparator());
			for (IORegisterModelNode n : this.rootNodes) {
				writeModule(xmlWri, n);
			}

			indentation(xmlWri, 1);
			xmlWri.writeEndElement();
			xmlWri.writeCharacters(System.lineSeparator());
			xmlWri.writeEndElement();
			xmlWri.writeCharacters(System.lineSeparator());
			xmlWri.writeEndDocument();
			xmlWri.close();
		} catch (XMLStreamException e) {
            Activator.logError("Unable to write io file '" + filePath+ "': "+ e.getMessage());
            throw new IOException(e.getMessage(), e);
		} catch (FactoryConfigurationError e) {
            Activator.logError("Unable to write io file '" + filePath + "': " + e.getMessage());
            throw new IOException(e.getMessage(), e);
		} finally {
			fileWri.close();
		}
	}

	@SuppressWarnings("nls")
	public static void indentation(XMLStreamWriter xmlWri, int depth) throws XMLStreamException {
		for (int x = 0; x < depth; x++) {
			xmlWri.writeCharacters(IDENTATION);
		}
	}
}
