package com.velrator.cdt.launch.dsf.accesssizecommands;

import com.velrator.cdt.debug.svdreader.service.IRegister;
import com.velrator.cdt.debug.svdreader.service.ISvdFile;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.accesssizecommands.SFRAddressAccessInfo.AccessRight;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.utils.Addr32;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Holds per-address access rules read from an sfrx or svd file, bucketed by access right and
 * access size in bytes. Lists are unsorted and unmerged until groupAddressRanges is called.
 */
public class MemoryAccessSizeMap {

	private static final String STRING_ACCESS = "access"; //$NON-NLS-1$
	private static final String STRING_SIZE2 = "size"; //$NON-NLS-1$
	private static final String STRING_ADDRESS2 = "address"; //$NON-NLS-1$
	/**
	 * Returned for a missing attribute, so every attribute read yields a non-null string that can
	 * be trimmed.
	 */
	private static final String STRING_SPACE = ""; //$NON-NLS-1$

	/** Arm IO file subfolder name */
	private static final String SUB_FOLDER_ARM_REGISTER = "ArmIoFiles"; //$NON-NLS-1$
	private static final String SVD_EXTENSION_FILE = "svd"; //$NON-NLS-1$

	/** Map with access sizes as first key and a list of addresses for which reading and writing is allowed */
	private HashMap<Integer, ArrayList<IAddress>> readWriteAccessMap = new HashMap<>();
	/** Map with access sizes as first key and a list of addresses for which only reading is allowed */
	private HashMap<Integer, ArrayList<IAddress>> readOnlyAccessMap = new HashMap<>();
	/** Map with access sizes as first key and a list of addresses for which only writing is allowed */
	private HashMap<Integer, ArrayList<IAddress>> writeOnlyAccessMap = new HashMap<>();
	/** Temporary Map to contain all access information (ISvdFile and Sfrx) */
	private HashMap<IAddress, List<SFRAddressAccessInfo>> completeAccessMap = new HashMap<>();
	/** Map with access sizes as first key and a list of addresses for which reading and writing is denied */
	private Map<Integer, ArrayList<IAddress>> denyReadWriteAccessMap = new HashMap<>();
	/** Map with register address as first key and alternate register address */
	private Map<IAddress, IAddress> alternateAddressesMap = new HashMap<>();

	private static final String READ_ACTION = "readAction"; //$NON-NLS-1$
	private static final String ALTERNATE_ADDRESS = "alternateAddress"; //$NON-NLS-1$

	/** Private constructor, instances are created by loadFromFile */
	private MemoryAccessSizeMap() {
		// do nothing - done by field initialization
	}

	/** Sorts all address lists for all different access size lists */
	private void sortLists() {
		for (int size : readWriteAccessMap.keySet()) {
			Collections.sort(readWriteAccessMap.get(size));
		}

		for (int size : readOnlyAccessMap.keySet()) {
			Collections.sort(readOnlyAccessMap.get(size));
		}

		for (int size : writeOnlyAccessMap.keySet()) {
			Collections.sort(writeOnlyAccessMap.get(size));
		}

		for (Map.Entry<Integer, ArrayList<IAddress>> entry : denyReadWriteAccessMap.entrySet()) {
			Collections.sort(entry.getValue());
		}
	}

	/** Checks if a given two addresses can be combined and written to memory in one Access */
	private boolean canCombineAddresses(IAddress currentAddress, IAddress lastAddress, int wordSize) {

		// Distance is measured from the last kept entry, which after a merge is a range, so the
		// next address must lie one word past the range end.
		BigInteger lastDistance = lastAddress.distanceTo(currentAddress);

		// check difference between the two addresses
		if (lastDistance.intValue() == wordSize) {
			return true;
		}
		return false;
	}

	/**
	 * The parsed sfrx/svd information may contain entries for successive byte/word addresses.
	 * Whenever possible to minimize the number of DSF device memory access requests,
	 * merge successive entries into single memory access address entries.
	 */
	private void processAddressBlocks(ArrayList<IAddress> addresses, int wordSize) {

		// The loop calls get(0) first, so an empty list would throw; appendToAccessMap only
		// creates a list when it adds an address, so no list is empty here.
		int totalSize = addresses.size();
		int i = 1;
		IAddress lastAddress = addresses.get(0); // save first entry
		IAddress currentAddress = null;
		BigInteger lastDistance = null;

		// totalSize shrinks on each merge, and i only advances when no merge happens, so a run of
		// adjacent words keeps collapsing into the entry at i - 1. With word size 2, 0x100, 0x102
		// and 0x104 become one range starting at 0x100.
		while (i < totalSize) {

			currentAddress = addresses.get(i);
			lastDistance = lastAddress.distanceTo(currentAddress);

			if (canCombineAddresses(currentAddress, lastAddress, wordSize)) {

				// The first merge wraps the plain address in a one-element range, so that add()
				// below extends the range instead of moving a single address.
				if (!(lastAddress instanceof Addr32Range)) {
					lastAddress = new Addr32Range((Addr32) lastAddress, (Addr32) lastAddress);
				}

				// combine the addresses into one address range using distance from the first address to the last address
				lastAddress = lastAddress.add(lastDistance);


				// The combined range replaces the entry at i - 1, which is where lastAddress was
				// taken from, so the list stays in address order.
				addresses.set(i - 1, lastAddress); // replace first address entry with combined address range
				addresses.remove(i); // remove second address entry from list
				totalSize--; // decrement counter for total size of addresses list
			} else {
				// if two word addresses cannot be combined, then point last address to current address so that
				// the next current address can be combined with this current address.
				lastAddress = addresses.get(i);
				i++; // increment to next current address
			}
		}
	}

    /** Process all list entries to merge contiguous entries */
    private void processAddressBlocks() {

        // process all read-write lists
        for (int size : readWriteAccessMap.keySet()) {
            // The map key is the access size, so entries are only merged when they are exactly one
            // access size apart.
            processAddressBlocks(readWriteAccessMap.get(size), size);
        }

        // process all read-only lists
        for (int size : readOnlyAccessMap.keySet()) {
            processAddressBlocks(readOnlyAccessMap.get(size), size);
        }

        // process all write-only lists
        for (int size : writeOnlyAccessMap.keySet()) {
            processAddressBlocks(writeOnlyAccessMap.get(size), size);
        }
        for (Map.Entry<Integer, ArrayList<IAddress>> entry : denyReadWriteAccessMap.entrySet()) {
            processAddressBlocks(entry.getValue(), entry.getKey());
        }
    }

    /**
     * @param size element size identifier
     * @return word size in bytes
     */
    protected static int parseSize(String size) {

        // Unknown or empty size identifiers fall back to 1, which is byte access.
        int size_value = 1;

        if ("B".equalsIgnoreCase(size)) { //$NON-NLS-1$
            size_value = 1;
        }
        else if ("W".equalsIgnoreCase(size)) { //$NON-NLS-1$
            size_value = 2;
        }
        else if ("LW".equalsIgnoreCase(size)) { //$NON-NLS-1$
            size_value = 4;
        }
        else if ("ELW".equalsIgnoreCase(size)) { //$NON-NLS-1$
            size_value = 8;
        }

        return size_value;
    }

    private static String getNodeText(NamedNodeMap attributes, String tag) {
        return (attributes != null && attributes.getNamedItem(tag) != null) ? attributes.getNamedItem(tag).getNodeValue()
                : STRING_SPACE;
    }

    /**
     * Reads the access information of a register node and of its nested registers.
     *
     * @param registerNode
     */
    private void readRegister(Node registerNode) {

        NamedNodeMap registerNodeMap = registerNode.getAttributes();

        String address = getNodeText(registerNodeMap, STRING_ADDRESS2).trim();
        String size = getNodeText(registerNodeMap, STRING_SIZE2).trim();
        String regaccess = getNodeText(registerNodeMap, STRING_ACCESS).trim();
        String readAction = getNodeText(registerNodeMap, READ_ACTION).trim();
        String alternateAddressStr = getNodeText(registerNodeMap, ALTERNATE_ADDRESS).trim();

        AccessRight accessRight = AccessRight.getAccessRight(regaccess);
        IAddress accessAddress = new Addr32(address);
        int accessSize = parseSize(size);

        // Any non-blank readAction marks the register as not safely readable; SFRAddressAccessInfo
        // downgrades its access right to match.
        boolean denyRead = !readAction.isBlank();
        IAddress alternaAddress = null;
        // Only registers that declare an alternate address are added to alternateAddressesMap; a
        // later entry for the same address overwrites an earlier one.
        if (!alternateAddressStr.isEmpty()) {
            alternaAddress = new Addr32(alternateAddressStr);
            alternateAddressesMap.put(accessAddress, alternaAddress);
        }


        // One address can hold several entries, one per size or right declared, and each one is
        // later filed into its own map.
        if (completeAccessMap.containsKey(accessAddress)) {
            completeAccessMap.get(accessAddress).add(new SFRAddressAccessInfo(accessSize, accessRight, denyRead));
        } else {
            SFRAddressAccessInfo info = new SFRAddressAccessInfo(accessSize, accessRight, denyRead);
            completeAccessMap.put(accessAddress, new ArrayList<>(Arrays.asList(info)));
        }

        // try to find nested sfr fields
        try {

            Node currentNode = null;
            // populates the Register node
            if (registerNode.hasChildNodes()) {

                NodeList childList = registerNode.getChildNodes();

                for (int i = 0; i < childList.getLength(); i++) {

                    currentNode = childList.item(i);

                    // Nested register elements are read recursively here.
                    // collectAccessMapInfoFromSfrx only reads registers that are not nested in
                    // another register, so each register is recorded once.
                    if (currentNode.getNodeType() == Node.ELEMENT_NODE) {

                        // detect nested registers and read them also
                        // into the global map
                        if ("register".equals(currentNode.getNodeName())) { //$NON-NLS-1$
                            readRegister(currentNode);
                        }
                    }
                    currentNode = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the access information given in the specified sfrx or svd file.
     *
     * @param filePath
     * @param defaultIOPath
     */
    private void readFile(String filePath, String defaultIOPath) {

        File xmlFile = new File(filePath);

        try {
            // A missing file only logs an error, and the returned map stays empty.
            if (!xmlFile.exists()) {
                Activator.logError("Specified io file '" + xmlFile.getPath() + "' does not exist");
            } else if (filePath.endsWith(".sfrx")) {
                collectAccessMapInfoFromSfrx(xmlFile);
                // processCompleteMap files entries into maps that already exist, so it must run
                // once and only after the collect step has finished.
                processCompleteMap();
            } else if (filePath.endsWith(".svd")) {
                collectAccessMapInfoFromSvd(filePath, defaultIOPath);
                processCompleteMap();
            }
        } catch (SAXParseException ex) {
            // A malformed file is logged and skipped, and whatever was collected before the error
            // stays in completeAccessMap without being filed.
            Activator.logError("Specified io file '" + xmlFile.getPath() + "' could not be parsed: " + ex.getMessage());
            return;
        } catch (SAXException e) {
            Exception x = e.getException();
            ((x == null) ? e : x).printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void collectAccessMapInfoFromSfrx(File xmlFile) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        docBuilderFactory.setExpandEntityReferences(false);
        DocumentBuilder docBuilder;
        docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(xmlFile);
        Node modulenode;

        // normalize merges adjacent text nodes; only attributes are read here, so it has no effect
        // on the values found.
        doc.getDocumentElement().normalize();

        NodeList listOfRegisters = doc.getElementsByTagName("register"); //$NON-NLS-1$

        for (int i = 0; i < listOfRegisters.getLength(); i++) {
            modulenode = listOfRegisters.item(i);
            if (modulenode.getNodeType() == Node.ELEMENT_NODE
                    && !"register".equals(modulenode.getParentNode().getNodeName())) { //$NON-NLS-1$
                readRegister(modulenode);
            }
        }
    }

    private void collectAccessMapInfoFromSvd(String filePath, String defaultIOPath) {
        // the SVD file is obtained from an OS specific path
        SvdInformationProvider provider = new SvdInformationProvider();
        /** given SVD file */
        IPath path = Path.fromOSString(filePath);
        ISvdFile svdFile = provider.getSvdFile(path);
        collectAccessMapInfoFromSvd(svdFile);

        /** additional Arm SVD File for specific CPU */
        String cpu = svdFile.getCpuName();
        // The CPU-specific Arm svd file is only added when both the CPU name and defaultIOPath are
        // known. Its path is defaultIOPath/ArmIoFiles/<cpu>.svd.
        if (cpu != null) {
            /** determine default IO SVD path and file location */
            if (defaultIOPath != null) {
                IPath cpuSvdFilePath = Path.fromOSString(defaultIOPath).append(SUB_FOLDER_ARM_REGISTER).addTrailingSeparator().append(cpu)
                        .addFileExtension(SVD_EXTENSION_FILE);
                ISvdFile svdFileCpu = provider.getSvdFile(cpuSvdFilePath);
                if (svdFileCpu != null) {
                    collectAccessMapInfoFromSvd(svdFileCpu);
                }
            }
        }
    }

    private void collectAccessMapInfoFromSvd(ISvdFile svdFile) {
        for (IRegister register : svdFile.getRegistersInformation()) {
            // Address, Size, Access(AccessRight)
            IAddress accessAddress = register.getAddress();
            String regaccess =  register.getAccess();
            String readAction = register.getReadAction();
            IAddress alternateAddress = register.getAlternateAddress();
            AccessRight accessRight = AccessRight.getAccessRight(regaccess);
            int accessSize = register.getSize();
            // This expects getReadAction to return a non-null string, and a null value would throw
            // here. Any non-blank text counts as a read side effect.
            boolean denyRead = !readAction.isBlank();
            if (alternateAddress != null) {
                alternateAddressesMap.put(accessAddress, alternateAddress);
            }
            if (completeAccessMap.containsKey(accessAddress)) {
                completeAccessMap.get(accessAddress).add(new SFRAddressAccessInfo(accessSize, accessRight, denyRead));
            } else {
                SFRAddressAccessInfo info = new SFRAddressAccessInfo(accessSize, accessRight, denyRead);
                completeAccessMap.put(accessAddress, new ArrayList<>(Arrays.asList(info)));
            }
        }
    }

    /**
     * Process the completeMap filled with all parsed information:
     * Move the information into the different maps to further avoid multiple calculation of the same tasks
     */
    private void processCompleteMap() {
        // Each info is filed by its own access right and size, so one address can show up in
        // several maps or sizes.
        for (Map.Entry<IAddress, List<SFRAddressAccessInfo>> entry : completeAccessMap.entrySet()) {
            for (SFRAddressAccessInfo info : entry.getValue()) {
                AccessRight right = info.getAccessRight();
                int accessSize = info.getAccessSize();

                switch (right) {
                    case READWRITE:
                        // readWrite
                        appendToAccessMap(readWriteAccessMap, accessSize, entry.getKey());
                        break;
                    case READ:
                        // readOnly
                        appendToAccessMap(readOnlyAccessMap, accessSize, entry.getKey());
                        break;
                    case WRITE:
                        // writeOnly
                        appendToAccessMap(writeOnlyAccessMap, accessSize, entry.getKey());
                        break;
                    case DENYREADWRITE:
                        // denyReadWrite
                        appendToAccessMap(denyReadWriteAccessMap, accessSize, entry.getKey());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Lists are created lazily, so a size key only exists once at least one address has been added
     * for it.
     */
    private void appendToAccessMap(Map<Integer, ArrayList<IAddress>> toAccess, int accessSize, IAddress address) {
        if (!toAccess.containsKey(accessSize)) {
            toAccess.put(accessSize, new ArrayList<>());
        }
        toAccess.get(accessSize).add(address);
    }

    /** Groups all addresses in all lists after sorting */
    public void groupAddressRanges() {
        // sort list entries, and process
        sortLists();

        // merge contiguous entries in all lists
        processAddressBlocks();
    }

    /** Creates MemoryAccessSizeMap instance based on file contents */
    public static MemoryAccessSizeMap loadFromFile(String filePath) {
        return loadFromFile(filePath, null);
    }

    /** Creates MemoryAccessSizeMap instance based on file contents */
    public static MemoryAccessSizeMap loadFromFile(String filePath, String defaultIOPath) {
        var newMap = new MemoryAccessSizeMap();
        newMap.readFile(filePath, defaultIOPath);
        return newMap;
    }

    public HashMap<Integer, ArrayList<IAddress>> getRwAccessMap() {
        return readWriteAccessMap;
    }

    public HashMap<Integer, ArrayList<IAddress>> getWAccessMap() {
        return writeOnlyAccessMap;
    }

    public HashMap<Integer, ArrayList<IAddress>> getRAccessMap() {
        return readOnlyAccessMap;
    }

    public Map<IAddress, IAddress> getAlternateAddressesMap() {
        return alternateAddressesMap;
    }

    public Map<Integer, ArrayList<IAddress>> getDenyReadWriteAccessMap() {
        return denyReadWriteAccessMap;
    }
}
