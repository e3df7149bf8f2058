/*
 * Builds two read-only indexes of device family contexts from the extension registry, one keyed by
 * family id and one by nature id. This happens once, on the first getInstance call. Each matching
 * configuration element becomes a DeviceFamilyContext, with fallbacks for a missing support URL,
 * information URL or hardware security name. The maps never change after construction, so
 * extensions that appear later are not seen.
 */
package com.velrator.cdt.ddsc.devicefamilycontext.manager;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.devicefamilycontext.context.internal.DeviceFamilyContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Manager which gathers all extensions to the deviceFamilyContextClient extension point.
 * <p>
 * It can be used to query all defined families and their context data
 */
public class DeviceFamilyContextManager {

	private static final String EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.devicefamilycontext.deviceFamilyContextClient";//$NON-NLS-1$

	/**
	 * Only top-level elements with this name are turned into contexts; others under the extension
	 * point are skipped.
	 */
	private static final String EXTENSION_ELEMENT_DEVICEFAMILYCONTEXT = "deviceFamilyContext"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_FAMILY = "family"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_FAMILY_TAG = "familyTag"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_FAMILY_DISPLAY = "familyDisplayName"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_SUPPORT_URL = "supportUrl"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_INFORMATION_URL = "informationUrl"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_SW_PLATFORM_ID = "softwarePlatformId"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_SW_PLATFORM_COMPANION_ID = "softwarePlatformCompanionId"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_SW_PLATFORM_DISPLAY = "softwarePlatformDisplayName"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_NATURE_ID = "natureId"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_TARGET_ID = "targetId"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_FAMILY_ROOT_NAME = "familyRootName"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_FAMILY_DEBUG_PATH_FOLDER = "familyDebugPathFolder"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_SUPPLEMENTARY_DEBUG_SUPPORT = "supplementaryDebugSupport"; //$NON-NLS-1$

	private static final String EXTENSION_ELEMENT_PROJECT_IDE_FAMILY_TOOLCHAIN_INFO = "projectIdeFamilyInfo"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_IDE_PROJECT_FAMILY = "ideProjectFamily"; //$NON-NLS-1$

	private static final String EXTENSION_ATTRIB_FAMILY_HW_SECURITY_NAME = "familyHwSecurityName"; //$NON-NLS-1$

	/**
	 * Used only when the informationUrl attribute is absent; an empty attribute value is kept as
	 * it is.
	 */
	private static final String INFORMATION_URL_DEFAULT = "https://www.velrator.com/en/search?type=Videos&keywords=FSP"; //$NON-NLS-1$

	/**
	 * Used when familyHwSecurityName is absent or blank, so a value made only of spaces also falls
	 * back to it.
	 */
	private static final String HW_SECURITY_NAME_DEFAULT = "TrustZone"; //$NON-NLS-1$

	/**
	 * When two contexts share a family id, the one read first wins (see toMap).
	 */
	private final Map<String, IDeviceFamilyContext> mapFamilyToContext;

	/**
	 * Same first-wins rule as the family map, applied to nature ids, which need not come from the
	 * same extension as the family winner.
	 */
	private final Map<String, IDeviceFamilyContext> mapNatureToContext;

	/**
	 * Created on the first getInstance call and never reset.
	 */
	private static DeviceFamilyContextManager instance = null;

	/**
	 * Reads the registry once; both maps hold the same context objects built here.
	 */
	private DeviceFamilyContextManager() {
		final List<IDeviceFamilyContext> contexts = DeviceFamilyContextManager.getContextConfigElements().stream()
				.map(DeviceFamilyContextManager::getContext).collect(Collectors.toList());
		this.mapFamilyToContext = toMap(contexts, IDeviceFamilyContext::getFamilyId);
		this.mapNatureToContext = toMap(contexts, IDeviceFamilyContext::getNatureId);
	}

	/**
	 * Synchronized so concurrent first calls build only one manager. If construction throws, for
	 * example on an unknown IDE project family name, instance stays null and the next call tries
	 * again.
	 */
	public static synchronized DeviceFamilyContextManager getInstance() {
		if (DeviceFamilyContextManager.instance == null) {
			DeviceFamilyContextManager.instance = new DeviceFamilyContextManager();
		}
		return DeviceFamilyContextManager.instance;
	}

	/**
	 * Retrieves the families which are extended via the deviceFamilyContextClient extension point
	 *
	 * @return a set of family strings
	 */
	public Set<String> getFamilies() {
		// Takes ids from the map values, so each distinct family id appears once. A new set is
		// built on each call.
		return this.mapFamilyToContext.values().stream()
				.map(IDeviceFamilyContext::getFamilyId)
				.collect(Collectors.toSet());
	}

	/**
	 * Retrieves the {@link IDeviceFamilyContext} for a given family
	 *
	 * @param familyId
	 *            the familyId
	 * @return the {@link IDeviceFamilyContext} or {@code null} if not found
	 */
	public IDeviceFamilyContext getFamilyContext(String familyId) {
		return this.mapFamilyToContext.get(familyId);
	}

	/**
	 * Retrieves the context for a given natureId
	 *
	 * @param natureId
	 *            the natureId
	 * @return the {@link IDeviceFamilyContext} or {@code null} if not found
	 */
	public IDeviceFamilyContext getFamilyContextByNatureId(String natureId) {
		return this.mapNatureToContext.get(natureId);
	}

	/**
	 * The merge function (a, b) -> a keeps the earlier context for a repeated key instead of
	 * letting Collectors.toMap throw IllegalStateException. For example, if two extensions both
	 * give nature id X, getFamilyContextByNatureId(X) returns the one read first.
	 */
	private static Map<String, IDeviceFamilyContext> toMap(List<IDeviceFamilyContext> contexts,
			Function<IDeviceFamilyContext, String> keyMapper) {
		return Collections.unmodifiableMap(
				contexts.stream().collect(Collectors.toMap(keyMapper, Function.identity(), (a, b) -> a)));
	}

	/**
	 * Attributes that are absent come back null from getAttribute and are stored as null. The
	 * exceptions are the three fallbacks applied in the builder chain and the debug support list,
	 * which stays empty.
	 */
	private static IDeviceFamilyContext getContext(IConfigurationElement element) {
		final String family = element.getAttribute(EXTENSION_ATTRIB_FAMILY);
		final String familyTag = element.getAttribute(EXTENSION_ATTRIB_FAMILY_TAG);
		final String familyDisplayName = element.getAttribute(EXTENSION_ATTRIB_FAMILY_DISPLAY);
		final String natureId = element.getAttribute(EXTENSION_ATTRIB_NATURE_ID);
		final String targetId = element.getAttribute(EXTENSION_ATTRIB_TARGET_ID);
		final String supportUrl = element.getAttribute(EXTENSION_ATTRIB_SUPPORT_URL);
		final String informationUrl = element.getAttribute(EXTENSION_ATTRIB_INFORMATION_URL);
		final String swPlatformId = element.getAttribute(EXTENSION_ATTRIB_SW_PLATFORM_ID);
		final String swPlatformCompanionId = element.getAttribute(EXTENSION_ATTRIB_SW_PLATFORM_COMPANION_ID);
		final String swPlatformDisplayName = element.getAttribute(EXTENSION_ATTRIB_SW_PLATFORM_DISPLAY);
		final String familyRootName = element.getAttribute(EXTENSION_ATTRIB_FAMILY_ROOT_NAME);
		final String familyDebugPathFolder = element.getAttribute(EXTENSION_ATTRIB_FAMILY_DEBUG_PATH_FOLDER);
		final String supplementaryDebugSupport = element.getAttribute(EXTENSION_ATTRIB_SUPPLEMENTARY_DEBUG_SUPPORT);
		final String familyHwSecurityName = element.getAttribute(EXTENSION_ATTRIB_FAMILY_HW_SECURITY_NAME);

		final IConfigurationElement[] ideFamilyTypeToolchainInfos = element
				.getChildren(EXTENSION_ELEMENT_PROJECT_IDE_FAMILY_TOOLCHAIN_INFO);
		final Set<IdeProjectFamilyType> ideProjectFamilies;
		// The LinkedHashSet keeps declaration order, and repeated children with the same value
		// collapse into one entry.
		if (ideFamilyTypeToolchainInfos.length != 0) {
			ideProjectFamilies = new LinkedHashSet<>();
			for (final IConfigurationElement ideFamilyTypeToolchainInfo : ideFamilyTypeToolchainInfos) {
				final String ideProjectFamilyString = ideFamilyTypeToolchainInfo
						.getAttribute(EXTENSION_ATTRIB_IDE_PROJECT_FAMILY);
				// valueOf needs the exact constant name. A missing attribute throws
				// NullPointerException, and an unknown or wrongly cased name throws
				// IllegalArgumentException; either one aborts building the whole manager.
				final IdeProjectFamilyType ideProjectFamily = IdeProjectFamilyType.valueOf(ideProjectFamilyString);
				ideProjectFamilies.add(ideProjectFamily);
			}
		} else {
			// With no such children, the family declares no IDE project families and gets an
			// immutable empty set.
			ideProjectFamilies = Collections.emptySet();
		}

		// Support and information URLs fall back only when the attribute is null, so empty values
		// are kept. The security name also falls back when it is blank.
		return new DeviceFamilyContext()
				.setFamilyId(family)
				.setFamilyTag(familyTag)
				.setFamilyDisplayName(familyDisplayName)
				.setNatureId(natureId)
				.setTargetId(targetId)
				.setSupportUrl(supportUrl != null ? supportUrl : "") //$NON-NLS-1$
				.setInformationUrl(
						informationUrl != null ? informationUrl : DeviceFamilyContextManager.INFORMATION_URL_DEFAULT)
				.setSoftwarePlatformId(swPlatformId)
				.setSoftwarePlatformCompanionId(swPlatformCompanionId)
				.setSoftwarePlatformDisplayName(swPlatformDisplayName)
				.setFamilyRootName(familyRootName)
				.setFamilyDebugPathFolder(familyDebugPathFolder)
				.setIdeProjectFamilyTypes(ideProjectFamilies)
				.setSupplementaryDebugSupport(supplementaryDebugSupport)
				.setFamilyHwSecurityName(
						familyHwSecurityName == null || familyHwSecurityName.isBlank()
								? DeviceFamilyContextManager.HW_SECURITY_NAME_DEFAULT
								: familyHwSecurityName);
	}

	/**
	 * Keeps registry order, which decides which duplicate wins in toMap.
	 */
	private static List<IConfigurationElement> getContextConfigElements() {
		final List<IConfigurationElement> contextElements = new ArrayList<>();
		for (final IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(DeviceFamilyContextManager.EXTENSION_POINT_ID)) {
			if (element != null && element.getName().equals(DeviceFamilyContextManager.EXTENSION_ELEMENT_DEVICEFAMILYCONTEXT)) {
				contextElements.add(element);
			}
		}
		return contextElements;
	}

}
