/*
 * Loads one device memory map from an XML file into a list of typed address areas, and answers
 * ROM, RAM and area queries by filtering that list. Read parses the file, picks the memoryMap
 * element, and turns each memoryArea into an immutable Area with hex start and end addresses. Any
 * failure is logged and gives null rather than a partial map. The list keeps document order and is
 * filled only during Read, so every query sees the same areas.
 */
package com.velrator.cdt.memorymap.internal;

import com.velrator.cdt.memorymap.manager.IMemoryRange;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A memory map read from an XML map file:
 * {@code <memoryMap device="..."><memoryArea type="InternalRom" startAddress="0x0" endAddress="0xFFF"/>...</memoryMap>},
 * the memoryMap element standing alone or inside a memoryMaps root. Addresses are hex, with or
 * without a 0x prefix; an optional "detailedType" attribute names the finer kind.
 */
public class XmlMemoryMap implements IMemoryMap2 {

	/**
	 * Empty when the element has no device attribute, since DOM returns an empty string for a
	 * missing attribute.
	 */
	private final String device;
	private final List<IMemoryArea> areas = new ArrayList<>();

	private XmlMemoryMap(String device) {
		this.device = device;
	}

	/** The first memory map of the file; null when it holds none or cannot be read. */
	public static XmlMemoryMap Read(File xmlFile) {
		if (xmlFile == null) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A file with a DOCTYPE makes parsing throw, and like every other failure it ends in
			// the catch and gives null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			Document doc = factory.newDocumentBuilder().parse(xmlFile);
			Element root = doc.getDocumentElement();
			// Uses the root itself when it is memoryMap, otherwise the first memoryMap among its
			// descendants; item(0) is null when there is none.
			Element mapElement = "memoryMap".equals(root.getNodeName()) ? root //$NON-NLS-1$
					: (Element) root.getElementsByTagName("memoryMap").item(0); //$NON-NLS-1$
			if (mapElement == null) {
				return null;
			}
			XmlMemoryMap map = new XmlMemoryMap(mapElement.getAttribute("device")); //$NON-NLS-1$
			NodeList areaNodes = mapElement.getElementsByTagName("memoryArea"); //$NON-NLS-1$
			for (int i = 0; i < areaNodes.getLength(); i++) {
				Element e = (Element) areaNodes.item(i);
				// A missing detailedType reads as empty. An unknown or missing type gives a null
				// type, so the area appears in getAllAreas but in no filtered query. A missing or
				// bad address makes parseHex throw, and Read then returns null.
				map.areas.add(new Area(MemoryAreaType.parse(e.getAttribute("type")), //$NON-NLS-1$
						e.getAttribute("detailedType"), //$NON-NLS-1$
						parseHex(e.getAttribute("startAddress")), parseHex(e.getAttribute("endAddress")))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return map;
		} catch (Exception e) {
			Activator.logException(e);
			return null;
		}
	}

	/**
	 * Trims the text and drops a 0x or 0X prefix, then reads base 16, so 0x1F and 1F both give 31.
	 */
	private static BigInteger parseHex(String text) {
		String hex = text.trim();
		if (hex.startsWith("0x") || hex.startsWith("0X")) { //$NON-NLS-1$ //$NON-NLS-2$
			hex = hex.substring(2);
		}
		return new BigInteger(hex, 16);
	}

	public String getDevice() {
		return device;
	}

	private IMemoryArea[] select(Predicate<MemoryAreaType> test) {
		return areas.stream().filter(a -> test.test(a.getBasicType())).toArray(IMemoryArea[]::new);
	}

	@Override
	public long getDeviceRomSize() {
		return Arrays.stream(getDeviceRomRanges()).mapToLong(IMemoryRange::getSize).sum();
	}

	@Override
	public long getDeviceRamSize() {
		return Arrays.stream(getDeviceRamRanges()).mapToLong(IMemoryRange::getSize).sum();
	}

	@Override
	public IMemoryRange[] getDeviceRomRanges() {
		return select(t -> t == MemoryAreaType.InternalRom || t == MemoryAreaType.ExternalRom);
	}

	@Override
	public IMemoryRange[] getDeviceRamRanges() {
		return select(t -> t == MemoryAreaType.InternalRam || t == MemoryAreaType.ExternalRam);
	}

	@Override
	public IMemoryArea[] getAllAreas() {
		return areas.toArray(new IMemoryArea[0]);
	}

	@Override
	public IMemoryArea[] getInternalAreas() {
		return select(t -> t == MemoryAreaType.InternalRom || t == MemoryAreaType.InternalRam);
	}

	@Override
	public IMemoryArea[] getSfrAreas() {
		return select(t -> t == MemoryAreaType.Sfr);
	}

	private static final class Area implements IMemoryArea {
		private final MemoryAreaType type;
		private final String detailedType;
		private final BigInteger start;
		private final BigInteger end;

		Area(MemoryAreaType type, String detailedType, BigInteger start, BigInteger end) {
			this.type = type;
			this.detailedType = detailedType;
			this.start = start;
			this.end = end;
		}

		@Override
		public BigInteger getStartAddress() {
			return start;
		}

		@Override
		public BigInteger getEndAddress() {
			return end;
		}

		@Override
		public long getSize() {
			// The end is inclusive, hence the +1: 0x0 to 0xFFFF gives 0x10000 bytes.
			return end.add(BigInteger.ONE).subtract(start).longValue();
		}

		@Override
		public MemoryAreaType getBasicType() {
			return type;
		}

		@Override
		public String getDetailedType() {
			return detailedType;
		}
	}
}
