package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

/**
 * Represents a memory resource from the CMSIS default file.
 */
public class CmsisZoneMemoryResource implements ICmsisZoneMemoryResource {
	private static final Pattern INFO_ATTRIBUTE_PATTERN = Pattern.compile("\\s*@(\\w+):(\\S*)\\s*");
	
	private final String fName;
	private final long fStart;
	private final long fSize;
	private final Optional<String> fInfo;
	private final Map<String, String> fInfoAttributes;
	private final Optional<Long> fPhysical;
	private final Optional<String> fCore;
	
	/**
	 * Unlike the other fields, this one is not final.
	 */
	private Security fSecurity;
	
	/**
	 * Constructor.
	 * 
	 * @param name Name of memory resource.
	 * @param start Start of memory resource.
	 * @param size Length of memory resource.
	 * 
	 * @deprecated Use the {@link #CmsisZoneMemoryResource(String, String, String, String, String, String, String)} constructor.
	 */
	@Deprecated(since="1.13", forRemoval=true)
	public CmsisZoneMemoryResource(String name, String start, String size) {
		// Only the last constructor does the parsing, so all the older ones behave the same for
		// the fields they omit.
		this(name, start, size, null, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name Name of memory resource.
	 * @param start Start of memory resource.
	 * @param size Length of memory resource.
	 * @param security Security attributes (or null).
	 * @param physical Physical address of the memory resource (or null).
	 * 
	 * @deprecated Use the {@link #CmsisZoneMemoryResource(String, String, String, String, String, String, String)} constructor.
	 */
	@Deprecated(since="1.14", forRemoval=true)
	public CmsisZoneMemoryResource(String name, String start, String size, String security, String physical) {
		this(name, start, size, security, physical, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name Name of memory resource.
	 * @param start Start of memory resource.
	 * @param size Length of memory resource.
	 * @param security Security attributes (or null).
	 * @param physical Physical address of the memory resource (or null).
	 * @param info The info attribute (or null).
	 * 
	 * @deprecated Use the {@link #CmsisZoneMemoryResource(String, String, String, String, String, String, String)} constructor.
	 */
	@Deprecated(since="1.18", forRemoval=true)
	public CmsisZoneMemoryResource(String name, String start, String size, String security, String physical, String info) {
		this(name, start, size, security, physical, null, info);
	}

	/**
	 * Constructor.
	 * 
	 * @param name Name of memory resource.
	 * @param start Start of memory resource.
	 * @param size Length of memory resource.
	 * @param security Security attributes (or null).
	 * @param physical Physical address of the memory resource (or null).
	 * @param core Core this memory region belongs to (or null).
	 * @param info The info attribute (or null).
	 */
	public CmsisZoneMemoryResource(String name, String start, String size, String security, String physical, String core, String info) {
		this.fName = name;
		// Long.decode accepts decimal, "0x", "#" or a leading "0" for octal, with an optional
		// sign. So "0x2000" gives 8192. A null start or size, or text it cannot parse, makes the
		// constructor throw.
		this.fStart = Long.decode(start);
		this.fSize = Long.decode(size);
		// A security value that is null or unknown maps to UNDEFINED, never to null. The empty
		// string also matches UNDEFINED.
		this.fSecurity = Arrays.stream(Security.values())
							   .filter(s -> s.getValue().equals(security))
							   .findFirst().orElse(Security.UNDEFINED);
		// An absent physical address stays empty. A present address is decoded like start and
		// size, and it throws if it cannot be parsed.
		this.fPhysical = Optional.ofNullable(physical).map(Long::decode);
		this.fCore = Optional.ofNullable(core);
		// The stored info text has every "@key:value" token removed, with the whitespace around
		// it. For example, "RAM @bank:2 fast" becomes "RAMfast".
		this.fInfo = Optional.ofNullable(info).map(i -> INFO_ATTRIBUTE_PATTERN.matcher(i).replaceAll(""));
		// The map must exist before initInfoAttributes fills it.
		this.fInfoAttributes = new HashMap<>();
		initInfoAttributes(info);
	}

	
	@Override
	public String getName() {
		return this.fName;
	}

	@Override
	public long getStart() {
		return this.fStart;
	}

	@Override
	public long getSize() {
		return this.fSize;
	}
	
	@Override
	public Optional<Long> getPhysical() {
		return this.fPhysical;
	}

	@Override
	public Security getSecurity() {
		return this.fSecurity;
	}
	
	@Override
	public Optional<String> getInfo() {
		return this.fInfo;
	}
	
	@Override
	public Map<String,String> getInfoAttributes() {
		return Collections.unmodifiableMap(this.fInfoAttributes);
	}
	
	@Override
	public Optional<String> getCore() {
		return this.fCore;
	}
	
	private void initInfoAttributes(String info) {
		if (info != null) {
			Matcher matcher = INFO_ATTRIBUTE_PATTERN.matcher(info);
			while (matcher.find()) {
				// If a key appears twice, the later value wins. For example, "@a:1 @a:2" stores
				// a=2.
				this.fInfoAttributes.put(matcher.group(1), matcher.group(2));
			}
		}
	}
}
