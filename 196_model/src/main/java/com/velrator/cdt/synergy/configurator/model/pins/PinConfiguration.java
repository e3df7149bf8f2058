/*
 * Keeps an in-memory list of pin configuration entries, each holding a file name, a C symbol and
 * an active flag, and moves that list to and from an XML element of a project document. load reads
 * pincfg children of each synergyPinConfiguration element under the root, and save replaces the
 * first such element with one rebuilt from the list. generateReport, getEnumeration and the report
 * CSV reader work only on the active entries, while exportSourceFiles hands the whole list to a
 * pins provider. createPinFile does not activate an entry when another active entry already holds
 * the same symbol. init must run before any other method because the list starts out null.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.CsvRowIterator;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PinConfiguration implements IPinConfiguration {
    /**
     * Null until init is called; entries keep insertion order, which is the order save writes them
     * and getEnumeration lists them.
     */
    private List<PinFile> fPinFiles;

    public PinConfiguration() {
    }

    /**
     * Does not clear the list first, but entries go through createPinFile, so a name that is
     * already present is updated rather than added twice. Every matching config element under the
     * root is read, not just the first.
     */
    public void load(Document document, String defaultPinCfg) {
        Element documentElement = document.getDocumentElement();
        NodeList docNodeList = documentElement.getChildNodes();
        for (int n = 0; n < docNodeList.getLength(); ++n) {
            Node docChild = docNodeList.item(n);
            if (docChild.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
                NodeList configNodeList = docChild.getChildNodes();
                for (int p = 0; p < configNodeList.getLength(); ++p) {
                    Node configChild = configNodeList.item(p);
                    if (!configChild.getNodeName().equals(PINCFG_ELEMENT_NAME)) {
                        continue;
                    }
                    if (!configChild.hasAttributes()) {
                        continue;
                    }
                    Node fileNameAttribute = configChild.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME);
                    Node fileSymbolAttribute = configChild.getAttributes().getNamedItem(SYMBOL_ATTRIBUTE_NAME);
                    Node fileActiveAttribute = configChild.getAttributes().getNamedItem(ACTIVE_ATTRIBUTE_NAME);
                    // A pincfg element missing any one of the three attributes is skipped
                    // silently.
                    if (fileNameAttribute == null || fileSymbolAttribute == null || fileActiveAttribute == null) {
                        continue;
                    }
                    // parseBoolean yields true only for "true" in any letter case, so active="yes"
                    // or active="1" loads as inactive.
                    this.createPinFile(fileNameAttribute.getNodeValue(), 
                                       fileSymbolAttribute.getNodeValue(), 
                                       Boolean.parseBoolean(fileActiveAttribute.getNodeValue()));
                }
                continue;
            }
        }
        // The fallback checks the whole list, so it is added only when nothing was loaded and
        // nothing was in the list before; it is added active under DEFAULT_SYMBOL.
        if (this.getPinFiles().isEmpty() && defaultPinCfg != null) {
            this.createPinFile(defaultPinCfg, DEFAULT_SYMBOL, true);
        }
    }

    /**
     * Only the first config element is replaced, and with a new empty element, so every old pincfg
     * child and anything else under it is dropped before the current list is written.
     */
    public void save(Document document) {
        Element documentElement = document.getDocumentElement();
        NodeList nodeList = documentElement.getChildNodes();
        Node oldConfigNode = null;
        for (int n = 0; n < nodeList.getLength(); ++n) {
            Node node = nodeList.item(n);
            if (!node.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
                continue;
            }
            oldConfigNode = node;
            break;
        }
        Node configNode = document.createElement(CONFIG_ELEMENT_NAME);
        if (oldConfigNode == null) {
            DocumentUtils.insertChildNode(documentElement, configNode);
        } else {
            documentElement.replaceChild(configNode, oldConfigNode);
        }
        for (PinFile file : this.getPinFiles()) {
            this.savePinFile(configNode, file);
        }
    }

    /**
     * Builds one "Pin Configurations" record with a child per active entry labelled "name ->
     * symbol", each followed by the rows of that entry's CSV.
     */
    public void generateReport(SynergyReportRecord report, ISynergyProject project) {
        SynergyReportRecord record = report.createRecord("Pin Configurations");
        for (PinFile file : this.getPinFiles()) {
            if (!file.isActive()) {
                continue;
            }
            SynergyReportRecord child = record.createRecord(String.valueOf(file.getName()) + " -> " 
                                                                        + file.getSymbol());
            this.saveCsvRecords(child, file, project);
        }
    }

    /**
     * The CSV path is the project's pin mapper output folder plus the entry name with ".pincfg"
     * replaced by ".csv", for example "board.pincfg" becomes "board.csv". Every occurrence of
     * ".pincfg" in the name is replaced, not just a trailing one.
     */
    private void saveCsvRecords(SynergyReportRecord parent, PinFile file, ISynergyProject project) {
        File csvFile = project.getLocation().append(CommonProjectUtils.getPinMapperOutputFolder())
                .append(file.getName().replace(".pincfg", ".csv"))
                .toFile();

        // A missing or unreadable CSV adds nothing under the parent, not even the trailing blank
        // record.
        if (!csvFile.canRead()) {
            return;
        }
        try {
            Iterator<List<String>> iterator = new CsvRowIterator(csvFile);
            // The first row is dropped as a header.
            if (iterator.hasNext()) {
                iterator.next();
            }
            while (iterator.hasNext()) {
                SynergyReportRecord record = parent.createRecord();
                for (String output : iterator.next()) {
                    // Embedded newlines become "; " so that each cell stays on one report line.
                    output = output.replace("\n", "; ").trim();
                    // A cell quoted as a single token loses its quotes, so "\"P000\"" becomes
                    // "P000", while "\"a b\"" keeps them. The length check keeps a lone quote
                    // character from reaching substring(1, 0), which would throw.
                    if (output.length() > 1 && output.startsWith(DOUBLE_QUOTE) 
                            && output.endsWith(DOUBLE_QUOTE) && !output.contains(SPACE)) {
                        output = output.substring(1, output.length() - 1);
                    }
                    if (output.isEmpty()) {
                        output = HYPHEN;
                    }
                    record.append(output);
                    // Each cell, including the last one, is followed by a space.
                    record.append(SPACE);
                }
            }
        } catch (IOException e) {
            Activator.logException(e);
            // On a read failure the error is logged and the trailing blank record is not added.
            return;
        }
        // An empty record after the rows separates this entry's block from the next one in the
        // report.
        parent.createRecord();
    }

    private void savePinFile(Node configNode, PinFile file) {
        Document document = configNode.getOwnerDocument();
        Element fileElement = document.createElement(PINCFG_ELEMENT_NAME);
        configNode.appendChild(fileElement);
        fileElement.setAttribute(NAME_ATTRIBUTE_NAME, file.getName());
        fileElement.setAttribute(SYMBOL_ATTRIBUTE_NAME, file.getSymbol());
        // The flag is written as "true" or "false", which load reads back unchanged through
        // parseBoolean.
        fileElement.setAttribute(ACTIVE_ATTRIBUTE_NAME, Boolean.toString(file.isActive()));
    }

    public void init() {
        // Replaces any existing list, so calling it again discards every entry.
        this.fPinFiles = new ArrayList<PinFile>();
    }

    public List<PinFile> getPinFiles() {
        // Returns the live list, so callers that change it bypass the symbol check in
        // createPinFile.
        return this.fPinFiles;
    }

    /**
     * An unknown name is added through createPinFile with an empty symbol; a known entry has its
     * flag set directly, without the symbol clash check.
     */
    public void setPinFileActive(String fileName, boolean active) {
        PinFile file = this.findPinFileByName(fileName);
        if (file == null) {
            this.createPinFile(fileName, "", active);
        } else {
            file.setActive(active);
        }
    }

    /**
     * A name that is not in the list is ignored.
     */
    public void setPinFileSymbol(String fileName, String symbol) {
        PinFile file = this.findPinFileByName(fileName);
        if (file != null) {
            file.setSymbol(symbol);
        }
    }

    /**
     * Returns the first entry whose name matches exactly, case included, or null if there is none.
     */
    public PinFile findPinFileByName(String name) {
        for (PinFile file : this.getPinFiles()) {
            if (!file.getName().equals(name)) {
                continue;
            }
            return file;
        }
        return null;
    }

    /**
     * Returns the first active entry using the symbol, or null; inactive entries with the same
     * symbol are ignored.
     */
    private PinFile findActivePinFileBySymbol(String symbol) {
        for (PinFile file : this.getPinFiles()) {
            if (!file.getSymbol().equals(symbol) || !file.isActive()) {
                continue;
            }
            return file;
        }
        return null;
    }

    public PinFile findDefaultActivePinFile() {
        for (PinFile file : this.getPinFiles()) {
            if (!file.isActive() 
                    || !file.getSymbol().equals(DEFAULT_SYMBOL)) {
                continue;
            }
            return file;
        }
        return null;
    }

    /**
     * Adds a new entry, or overwrites the symbol and flag of the entry that already has this name,
     * and returns it.
     */
    public PinFile createPinFile(String name, String symbol, boolean active) {
        PinFile fileForName = this.findPinFileByName(name);
        PinFile activeFileForSymbol = this.findActivePinFileBySymbol(symbol);
        // Activation is turned down when a different entry is already active with this symbol.
        // Example: with A active as "g_x", createPinFile("B", "g_x", true) stores B as inactive,
        // while createPinFile("A", "g_x", true) keeps A active because the clash is with A itself.
        active = active && (activeFileForSymbol == null || activeFileForSymbol == fileForName);
        if (fileForName == null) {
            fileForName = new PinFile(name, symbol, active);
            this.fPinFiles.add(fileForName);
        } else {
            fileForName.setSymbol(symbol);
            fileForName.setActive(active);
        }
        return fileForName;
    }

    public void removePinFile(PinFile file) {
        // PinFile does not override equals, so only this exact instance is removed.
        this.fPinFiles.remove(file);
    }

    /**
     * Every active entry using DEFAULT_SYMBOL is deactivated first, so the named entry ends up as
     * the only active one with that symbol.
     */
    public void setDefaultPinFile(String fileName) {
        for (PinFile oldFile : this.getPinFiles()) {
            if (!oldFile.getSymbol().equals(DEFAULT_SYMBOL) || !oldFile.isActive()) {
                continue;
            }
            oldFile.setActive(false);
        }
        PinFile newFile = this.findPinFileByName(fileName);
        if (newFile == null) {
            // No active entry now holds DEFAULT_SYMBOL, so createPinFile keeps the new entry
            // active.
            newFile = this.createPinFile(fileName, DEFAULT_SYMBOL, true);
        } else {
            newFile.setActive(true);
            // An existing entry loses whatever symbol it had before.
            newFile.setSymbol(DEFAULT_SYMBOL);
        }
    }

    @Override
    public SwpEnumeration getEnumeration() {
        SwpEnumeration enumeration = new SwpEnumeration(PINCFG_ENUM_ID, PINCFG_ENUM_OPTION_ID_NULL);
        enumeration.createOption(PINCFG_ENUM_OPTION_ID_NULL, "<none>", "NULL");
        for (PinFile file : this.getPinFiles()) {
            if (!file.isActive()) {
                continue;
            }
            enumeration.createOption(String.valueOf(PINCFG_ENUM_OPTION_ID_PREFIX) + file.getSymbol(), 
                                     file.getSymbol(), file.getSymbol());
        }
        return enumeration;
    }

    /**
     * Creates the generated source and header folders under the project before delegating. The
     * provider gets project-relative paths, bsp_pin_cfg.h under the pin mapper output folder and
     * pin_data.c under src plus the generated folder, along with every entry, inactive ones
     * included.
     */
    public void exportSourceFiles(ISynergyProject project, Document btDoc, ConfigurationSettings configSettings, IPinsProvider pinsProvider) 
            throws IOException, CoreException {
        IPath pinHeaderPath = new Path(SYNERGY_GEN_HEADER_FOLDER).append(PinConstants.PIN_CFG_FILE_NAME);
        IPath pinSrcPath = new Path(SYNERGY_GEN_SOURCE_FOLDER).append(PinConstants.PIN_DATA_FILE_NAME);
        project.getLocation().append(SYNERGY_GEN_SOURCE_FOLDER).toFile().mkdirs();
        project.getLocation().append(SYNERGY_GEN_HEADER_FOLDER).toFile().mkdirs();

        pinsProvider.generateFiles(project, btDoc, configSettings, this.getPinFiles(), pinSrcPath, pinHeaderPath);
    }

    public static Node getConfigNode(Document configDoc, ISynergyProject project) {
        return PinConfigFactory.createLoader(configDoc, project.getLocation()).getConfigNode();
    }
    /**
     * The element and attribute names are shared by load and save, so they must stay the same for
     * a saved document to load back.
     */
    private static final String PINCFG_ELEMENT_NAME = "pincfg";
    private static final String NAME_ATTRIBUTE_NAME = "name";
    private static final String SYMBOL_ATTRIBUTE_NAME = "symbol";
    private static final String ACTIVE_ATTRIBUTE_NAME = "active";
    private static final String PINCFG_ENUM_ID = "_pincfg";
    private static final String PINCFG_ENUM_OPTION_ID_PREFIX = "enum.pincfg.";
    private static final String PINCFG_ENUM_OPTION_ID_NULL = "enum.pincfg.null";
    private static final String CONFIG_ELEMENT_NAME = "synergyPinConfiguration";
    /**
     * The symbol that marks the default configuration, used by load's fallback, setDefaultPinFile
     * and findDefaultActivePinFile.
     */
    private static final String DEFAULT_SYMBOL = "g_bsp_pin_cfg";
    private static final String SYNERGY_GEN_SOURCE_FOLDER = "src/" + CommonProjectUtils.getSynergyGenFolder();
    private static final String SYNERGY_GEN_HEADER_FOLDER = CommonProjectUtils.getPinMapperOutputFolder();
    private static final String DOUBLE_QUOTE = "\"";
    private static final String COMMA = ",";
    private static final String SPACE = " ";
    private static final String HYPHEN = "-";
    private static final String CODE_SUPPRESS_IAR_PA089 = "#if defined(__ICCARM__)" 
                                                            + System.lineSeparator() 
                                                            + "#pragma diag_suppress=Pa089" 
                                                                            + System.lineSeparator() + "#endif"
            + System.lineSeparator();
    
    private static final String CODE_DEFAULT_IAR_PA089 = "#if defined(__ICCARM__)" 
                                                            + System.lineSeparator() 
                                                            + "#pragma diag_default=Pa089" 
                                                            + System.lineSeparator() + "#endif"
            + System.lineSeparator();

}
