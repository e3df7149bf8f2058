/*
 * Loads two kinds of extensions from the "com.velrator.cdt.core" extension registry when the
 * shared instance is first requested, then answers lookups against them. Project device-name
 * provider entries pair a toolchain-id regex and an optional project nature with a provider
 * object, and getNameProviderForToolchain returns the first entry whose regex matches the whole id
 * and whose nature, if set, is on the project. Device-name parser entries and the sub-parser
 * entries that name them by id are combined into RegexDeviceNameParser objects, and
 * getParserForDevice picks one by a full match on the device name. Entries with missing or invalid
 * attributes are skipped without logging, while CoreExceptions during loading are logged and the
 * entry skipped.
 */
package com.velrator.common.device.internal;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.common.utils.IProjectDeviceNameProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class DeviceNameProviderManager {

	/**
	 * Lazily created shared instance, read and written only inside the synchronized getDefault.
	 */
	private static DeviceNameProviderManager DEFAULT = null;
	public static synchronized DeviceNameProviderManager getDefault() {
		// The first call builds the instance and loads every extension; synchronised, so two
		// threads calling this concurrently share one.
		if (DEFAULT == null) {
			DEFAULT = new DeviceNameProviderManager();
		}
		
		return DEFAULT;
	}
	
	private static final String EXTENSION_ID_PROJECT_DEVICE_PROVIDER = "projectDeviceNameProvider"; //$NON-NLS-1$
	/**
	 * Kept in the order the registry returns extensions, and getNameProviderForToolchain stops at
	 * the first match, so this order decides which provider wins when several patterns match.
	 */
	private List<ProjectDeviceNameProviderExtension> fProjectDeviceProviderExtensions;

	private static final String EXTENSION_ID_DEVICE_NAME_PARSER = "deviceGroupParser"; //$NON-NLS-1$
	/**
	 * Kept in registry order, and getParserForDevice takes the first parser whose pattern matches,
	 * so overlapping patterns are resolved by this order.
	 */
	private ArrayList<RegexDeviceNameParser> fDeviceNameParsers;
	
	/**
	 * Validated attributes of one "deviceNameParser" element; instances exist only when create
	 * found every required value.
	 */
	public static class DeviceNameParserExtension {
		private final String id;
		private final Pattern pattern;
		private final boolean useCapture;
		private final String seriesSeperator;
		private final String familyName;
		private final String unmatchedSeries;
		
		private DeviceNameParserExtension(String id, String familyName, Pattern pattern, boolean useCapture, String seriesSeperator, String unmatchedSeries) {
			this.id = id;
			this.familyName = familyName;
			this.pattern = pattern;
			this.useCapture = useCapture;
			this.seriesSeperator = seriesSeperator;
			this.unmatchedSeries = unmatchedSeries;
		}
		public String getSeriesSeperator() {
			return seriesSeperator;
		}
		public boolean useCaptureGroup() {
			return useCapture;
		}
		public String getFamilyName() {
			return familyName;
		}
		public String getUnmatchedSeries() {
			return unmatchedSeries;
		}
		/**
		 * Returns null rather than throwing when id, familyName, a compilable pattern or a
		 * separator is missing; the separator is " " when useSpaceSeperator is "true", otherwise
		 * the seriesSeperator attribute, so with neither set the entry is dropped.
		 */
		public static DeviceNameParserExtension create(IConfigurationElement configElement) throws CoreException {
			String id = configElement.getAttribute("id"); //$NON-NLS-1$
			String familyName = configElement.getAttribute("familyName"); //$NON-NLS-1$
			String matchString = configElement.getAttribute("pattern"); //$NON-NLS-1$
			Pattern match = null;
			try {
				// A pattern that fails to compile leaves match null, which makes the check below
				// return null.
				match = matchString == null ? null : Pattern.compile(matchString);
			} catch (PatternSyntaxException e) {
				// Error's a null
			}

			// String.equals is case-sensitive, so only the exact text "true" turns these flags on;
			// "TRUE" or a missing attribute means false.
			boolean useCapture = "true".equals(configElement.getAttribute("useCapture")); //$NON-NLS-1$ //$NON-NLS-2$
			boolean useSpaceSeperator = "true".equals(configElement.getAttribute("useSpaceSeperator")); //$NON-NLS-1$ //$NON-NLS-2$
			String seriesSeperator = useSpaceSeperator ? " " : configElement.getAttribute("seriesSeperator"); //$NON-NLS-1$ //$NON-NLS-2$
			String unmatchedSeries = configElement.getAttribute("unmatchedSeries"); //$NON-NLS-1$
			// A missing unmatchedSeries becomes empty, which makes formatDeviceGroup return the
			// bare family name when no series is found.
			if (unmatchedSeries == null) {
				unmatchedSeries = ""; //$NON-NLS-1$
			}
			
			if (id == null || familyName == null || match == null || seriesSeperator == null || unmatchedSeries == null) {
				// Error's a null
				return null;
			} else {
				return new DeviceNameParserExtension(id, familyName, match, useCapture, seriesSeperator, unmatchedSeries);
			}
		}
		public String getId() {
			return id;
		}
		public Pattern getPattern() {
			return pattern;
		}
	}
	
	/**
	 * One "deviceNameSubParser" element, tied to its parser through parserId equal to that
	 * parser's id; a sub-parser whose parserId matches no parser is loaded but never used.
	 */
	public static class DeviceNameSubParserExtension {
		private final Pattern pattern;
		private final String series;
		private final String parentId;
		
		private DeviceNameSubParserExtension(String parentId, String series, Pattern pattern) {
			this.parentId = parentId;
			this.series = series;
			this.pattern = pattern;
		}
		public String getParentId() {
			return parentId;
		}
		public String getSeries() {
			return series;
		}
		public Pattern getPattern() {
			return pattern;
		}
		/**
		 * Returns null when parserId, seriesName or a compilable pattern is missing.
		 */
		public static DeviceNameSubParserExtension create(IConfigurationElement configElement) throws CoreException {
			String parentId = configElement.getAttribute("parserId"); //$NON-NLS-1$
			String seriesName = configElement.getAttribute("seriesName"); //$NON-NLS-1$
			String matchString = configElement.getAttribute("pattern"); //$NON-NLS-1$
			Pattern match = null;
			try {
				match = matchString == null ? null : Pattern.compile(matchString);
			} catch (PatternSyntaxException e) {
				// Error's a null
			}
			if (parentId == null || seriesName == null || match == null) {
				// Error's a null
				return null;
			} else {
				return new DeviceNameSubParserExtension(parentId, seriesName, match);
			}
		}
	}
	
	/**
	 * One "projectDeviceNameProvider" element: a required toolchain-id regex, an optional nature
	 * and the provider object built from the class attribute.
	 */
	public static class ProjectDeviceNameProviderExtension {
		private final Pattern toolchainMatch;
		private final IProjectDeviceNameProvider provider;
		private final String natureId;
		private ProjectDeviceNameProviderExtension(Pattern toolchainMatch, IProjectDeviceNameProvider provider, String nature) {
			this.toolchainMatch = toolchainMatch;
			this.provider = provider;
			natureId = nature;
		}
		public static ProjectDeviceNameProviderExtension create(IConfigurationElement configElement) throws CoreException {
			String matchString = configElement.getAttribute("toolchainMatch"); //$NON-NLS-1$
			Pattern match = null;
			try {
				match = matchString == null ? null : Pattern.compile(matchString);
			} catch (PatternSyntaxException e) {
				// Error's a null
			}
			
			String natureString = configElement.getAttribute("nature"); //$NON-NLS-1$
			// An empty nature is treated as absent, so the entry then matches projects whatever
			// their natures.
			if (natureString != null && natureString.isEmpty()) {
				natureString = null;
			}
			// The provider class is instantiated here, during loading; a CoreException from this
			// call reaches the loader, which logs it and skips the entry.
			IProjectDeviceNameProvider provider = (IProjectDeviceNameProvider)configElement.createExecutableExtension("class"); //$NON-NLS-1$
			
			if (match == null || provider == null) {
				// Error's a null
				return null;
			} else {
				return new ProjectDeviceNameProviderExtension(match, provider, natureString);
			}
		}
		
		public IProjectDeviceNameProvider getProviderInstance() {
			return provider;
		}
		public Pattern getPattern() {
			return toolchainMatch;
		}
		public String getNature() {
			return natureId;
		}
	}
	
	/**
	 *	Implementation of IDeviceNameParser which uses a regular expression to parse capture group to device group.</br>
	 *	Built from a {@link DeviceNameProviderManager.DeviceNameParserExtension} configuration.
	 */
	private static class RegexDeviceNameParser implements IDeviceNameParser {
		/**
		 * Every parser pattern must declare a group with this name, because Matcher.group throws
		 * IllegalArgumentException for a group name the pattern lacks.
		 */
		private static final String CAPTURE_GROUP_NAME = "seriesIdent"; //$NON-NLS-1$
		private final Pattern pattern;
		private final String familyName;
		private final boolean useCapture;
		private final String seriesSeperator;
		/**
		 * Tried in list order by parseGroup, so the first sub-parser whose pattern matches decides
		 * the series.
		 */
		private List<RegexDeviceNameSubParser> subParsers;
		private final String unmatchedSeries;

		private static class RegexDeviceNameSubParser {
			private final Pattern pattern;
			private final String seriesName;

			protected RegexDeviceNameSubParser(DeviceNameSubParserExtension extn) {
				this.seriesName = extn.getSeries();
				this.pattern = extn.getPattern();
			}

			/**
			 *	Checks whether this parser can parse the extracted series ident</br>
			 *	Intended call pattern is to have the owning RegexDeviceNameParser extract series ident then call
			 *	this method
			 *
			 *	@param deviceName Series ident
			 */
			public boolean isApplicable(String deviceName) {
				return this.pattern.matcher(deviceName).matches();
			}

			/**
			 * Get series name that this parser represents</br>
			 * 
			 * @return Series name
			 */
			public String getSeriesName() {
				return this.seriesName;
			}
		}

		/**
		 * The list is null when no sub-parser names this parser's id; the parser then has no
		 * sub-parsers and every non-capture lookup falls back to the unmatched series.
		 */
		public RegexDeviceNameParser(DeviceNameParserExtension extn, List<DeviceNameSubParserExtension> list) {
			this.familyName = extn.getFamilyName();
			this.pattern = extn.getPattern();
			this.useCapture = extn.useCaptureGroup();
			this.seriesSeperator = extn.getSeriesSeperator();
			this.unmatchedSeries = extn.getUnmatchedSeries();

			this.subParsers = new ArrayList<>();
			if (list != null) {
				for (DeviceNameSubParserExtension subParser : list) {
					this.subParsers.add(new RegexDeviceNameSubParser(subParser));
				}
			}
		}
		
		/**
		 * Example with family "RL78" and separator " ": found "G14" gives "RL78 G14"; null with
		 * unmatchedSeries "Other" gives "RL78 Other"; null with an empty unmatchedSeries gives
		 * "RL78".
		 */
		private String formatDeviceGroup(String foundGroup) {
			if(foundGroup == null) {
				// Check whether to supply a series name
				if(this.unmatchedSeries != null && !this.unmatchedSeries.isEmpty()) {
					return this.familyName + this.seriesSeperator + this.unmatchedSeries;
				} else {
					return this.familyName;
				}
			} else {
				return this.familyName + this.seriesSeperator +  foundGroup;
			}
		}

		/**
		 * Returns null when the whole name does not match; with useCapture the captured text is
		 * the series itself, otherwise it is looked up in the sub-parsers and a miss falls back to
		 * the unmatched series.
		 */
		@Override
		public String getDeviceGroup(String deviceName) {
			String toReturn = null;
			Matcher matcher = this.pattern.matcher(deviceName);
			if(matcher.matches()) {
				String foundGroup = matcher.group(CAPTURE_GROUP_NAME);
				if(this.useCapture) {
					toReturn = formatDeviceGroup(foundGroup);
				} else {
					// If the group is null, the sub-parsers are skipped and the unmatched series
					// is used.
					String parsedGroup = foundGroup == null ? null : parseGroup(foundGroup);
					toReturn = formatDeviceGroup(parsedGroup);
				}
			}
			return toReturn;
		}

		/**
		 * Depends only on a full match of the parser pattern, so it returns the family name for
		 * exactly the names isApplicable accepts and null for all others.
		 */
		@Override
		public String getDeviceFamily(String deviceName) {
			String toReturn = null;
			Matcher matcher = this.pattern.matcher(deviceName);
			if(matcher.matches()) {
				toReturn = this.familyName;
			}
			return toReturn;
		}

		/**
		 * Returns the series name of the first sub-parser whose pattern matches the whole captured
		 * text, or null when none does or the list is empty.
		 */
		private String parseGroup(String foundGroup) {
			String parsed = null;
			for (RegexDeviceNameSubParser parser : this.subParsers) {
				if (parser.isApplicable(foundGroup)) {
					parsed = parser.getSeriesName();
					break;
				}
			}
			return parsed;
		}
		
		/**
		 * Same full-match test that getDeviceGroup and getDeviceFamily apply, used by
		 * getParserForDevice to choose a parser.
		 */
		public boolean isApplicable(String deviceName) {
			return this.pattern.matcher(deviceName).matches();
		}
	}
	
	/**
	 * Private so that getDefault is the only way to build an instance; both lists are filled
	 * before the instance is returned.
	 */
	private DeviceNameProviderManager() {
		loadProjectDeviceProviderExtensions();
		
		loadDeviceGroupParserExtensions();
	}
	
	private void loadProjectDeviceProviderExtensions() {
		final List<ProjectDeviceNameProviderExtension> loadedExtension = new ArrayList<ProjectDeviceNameProviderExtension>();
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// getExtensionPoint returns null when the point is not declared; the field then still
		// receives an empty list.
		IExtensionPoint extension = registry.getExtensionPoint("com.velrator.cdt.core", EXTENSION_ID_PROJECT_DEVICE_PROVIDER); //$NON-NLS-1$
		
		if (extension != null) {
			for (IExtension ext : extension.getExtensions()) {
				for (IConfigurationElement configElement : ext.getConfigurationElements()) {
					// Other element names under the same extension are ignored.
					if (EXTENSION_ID_PROJECT_DEVICE_PROVIDER.equals(configElement.getName())) {
						ProjectDeviceNameProviderExtension extn = null;
						try {
							extn = ProjectDeviceNameProviderExtension.create(configElement);
						} catch (CoreException e) {
							RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Error loading project device provider from plugin", e)); //$NON-NLS-1$
						}
						
						if (extn != null) {
							loadedExtension.add(extn);
						}
					}
				}
			}
		}
		
		fProjectDeviceProviderExtensions = loadedExtension;
	}
	
	private void loadDeviceGroupParserExtensions() {
		final List<DeviceNameParserExtension> deviceNameParserExtensions = new ArrayList<>();
		// Sub-parsers are grouped by parent id while scanning, so they can be declared before,
		// after or in a different plugin than their parser.
		final Map<String, List<DeviceNameSubParserExtension>> deviceNameSubParserExtensions = new HashMap<>();
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extension = registry.getExtensionPoint("com.velrator.cdt.core", EXTENSION_ID_DEVICE_NAME_PARSER); //$NON-NLS-1$
		if (extension != null) {
			for (IExtension ext : extension.getExtensions()) {
				for (IConfigurationElement configElement : ext.getConfigurationElements()) {
					
					if ("deviceNameParser".equals(configElement.getName())) { //$NON-NLS-1$
						DeviceNameParserExtension extn = null;
						try {
							extn = DeviceNameParserExtension.create(configElement);
						} catch (CoreException e) {
							RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Error loading device name parser detector from plugin", e)); //$NON-NLS-1$
						}
						
						if (extn != null) {
							deviceNameParserExtensions.add(extn);
						}
					} else if ("deviceNameSubParser".equals(configElement.getName())) { //$NON-NLS-1$
						DeviceNameSubParserExtension extn = null;
						try {
							extn = DeviceNameSubParserExtension.create(configElement);
						} catch (CoreException e) {
							RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Error loading device name subparser from plugin", e)); //$NON-NLS-1$
						}
						
						if (extn != null) {
							// Stash in list
							if (!deviceNameSubParserExtensions.containsKey(extn.getParentId())) {
								deviceNameSubParserExtensions.put(extn.getParentId(), new ArrayList<>());
							}
							
							deviceNameSubParserExtensions.get(extn.getParentId()).add(extn);
						}
					}
					
					
				}
			}
		}
		
		// Parsers are built only after every extension has been scanned, so each receives the
		// sub-parsers contributed by any plugin; parsers sharing an id share one list.
		fDeviceNameParsers = new ArrayList<>();
		for (DeviceNameParserExtension loadedExtn : deviceNameParserExtensions) {
			fDeviceNameParsers.add(new RegexDeviceNameParser(loadedExtn, deviceNameSubParserExtensions.get(loadedExtn.getId())));
		}
	}
	
	/**
	 * Get device name provider for a given project's toolchain
	 * @param toolchainSuperclassId Toolchain for which provider is required.<br>This should be the <code>superClass</code> attribute of toolChain/projectType/toolChain for the project to be queried
	 * @param natures Natures on the project, should be the result of <code>IProject.getDescription().getNatureIds()</code>
	 * @return The appropriate device name provider, as predetermined by registered extensions to {@value #EXTENSION_ID_PROJECT_DEVICE_PROVIDER IProjectDeviceNameProvider} or null<br>
	 * 				if none could be matched.
	 */
	public IProjectDeviceNameProvider getNameProviderForToolchain(String toolchainSuperclassId, String[] natures) {
		// natures must not be null, since Arrays.asList rejects a null array reference with a
		// NullPointerException.
		IProjectDeviceNameProvider found = null;
		// Storing as list to call List.contains
		List<String> natureList = Arrays.asList(natures);
		for (ProjectDeviceNameProviderExtension extn : fProjectDeviceProviderExtensions) {
			// The regex must match the entire toolchain id; an entry without a nature matches any
			// project, while one with a nature needs that exact id among the natures.
			if (extn.getPattern().matcher(toolchainSuperclassId).matches() && (extn.getNature() == null || natureList.contains(extn.getNature()))) {
				found = extn.getProviderInstance();
				break;
			}
		}
		return found;
	}
	
	/**
	 * Get device name parser for a given device
	 * @param deviceName Full device name, eg: R7F100GSN
	 * @return The appropriate device name parser, as predetermined by parser extensions, or null if none matched
	 */
	public IDeviceNameParser getParserForDevice(String deviceName) {
		IDeviceNameParser found = null;
		// Returns the first parser in registry order whose pattern matches the whole name, or null
		// when none does.
		for (RegexDeviceNameParser parser : fDeviceNameParsers) {
			if (parser.isApplicable(deviceName)) {
				found = parser;
				break;
			}
		}
		return found;
	}
}
