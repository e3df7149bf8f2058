package com.velrator.cdt.synergy.packs.conditions;

import com.velrator.cdt.synergy.packs.io.CMSISConstants;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.common.utils.DeviceInfoUtils;
import com.velrator.common.utils.IDeviceInfo;

import java.util.HashMap;
import java.util.List;

public class ConditionsUtils {

  // Values used in device data. These values are not defined by the package schema
  private static final String CMSIS_CONDITION_FAMILY = "Synergy";

  /**
   * Private constructor to hide implicit public one.
   */
  private ConditionsUtils() {
    super();
  }

  /**
   * Separates the attributes of a condition into those starting with a 'C'
   * (used for components) and others.
   * 
   * @param conditionItem
   *            The condition items to process
   * @param componentAttributes
   *            The attributes starting with a 'C' to reference a component
   * @param otherAttributes
   *            Other attributes of the condition item that do not reference a component
   */
  public static void separateConditionItemAttributes(ConditionSet.ConditionItem conditionItem,
      List<StringPair> componentAttributes, List<StringPair> otherAttributes) {

    for (StringPair conditionAttribute : conditionItem.getConditionAttributes()) {
      // Matching is case-insensitive, so "cvendor" or "CVENDOR" still counts as a component
      // attribute; anything not listed, including device attributes, goes to otherAttributes. Both
      // output lists are appended to, never cleared, and must not be null.
      if (conditionAttribute.getKey().equalsIgnoreCase(
          CMSISConstants.PACK_CONDITION_TYPE_CVENDOR)
          || conditionAttribute.getKey().equalsIgnoreCase(
              CMSISConstants.PACK_CONDITION_TYPE_CCLASS)
          || conditionAttribute.getKey().equalsIgnoreCase(
              CMSISConstants.PACK_CONDITION_TYPE_CGROUP)
          || conditionAttribute.getKey().equalsIgnoreCase(
              CMSISConstants.PACK_CONDITION_TYPE_CSUBGROUP)
          || conditionAttribute.getKey().equalsIgnoreCase(
              CMSISConstants.PACK_CONDITION_TYPE_CVARIANT)
          || conditionAttribute.getKey().equalsIgnoreCase(
              CMSISConstants.PACK_CONDITION_TYPE_CVERSION)
          || conditionAttribute.getKey().equalsIgnoreCase(
              CMSISConstants.PACK_CONDITION_TYPE_CAPIVERSION)
          || conditionAttribute.getKey().equalsIgnoreCase(
              "Cbundle")) { //$NON-NLS-1$
        // Each attribute lands in exactly one of the two lists, so the two sizes always sum to the
        // input size.
        componentAttributes.add(conditionAttribute);
      } else {
        otherAttributes.add(conditionAttribute);
      }
    }
  }

  /**
   * Extract component attributes from a condition list and create a canned string for human usage
   * 
   * @param componentAttributes
   *            List of component attributes (taken from a specific condition)
   * @return Component string summary
   */
  public static String convertConditionAttributesToDisplayableComponent(
      List<StringPair> componentAttributes) {

    StringBuilder componentName = new StringBuilder();

    // Make a Map Easy Access!
    HashMap<String, String> mapComponentParts = new HashMap<String, String>();
    // Keys are matched case-sensitively here, unlike the separation step, so an attribute spelled
    // "cvendor" is dropped from the display string. A repeated key keeps only its last value.
    for (StringPair attr : componentAttributes) {
      mapComponentParts.put(attr.getKey(), attr.getValue());
    }

    // The order of these checks fixes the display order regardless of input order: vendor, bundle,
    // class, group, sub-group, variant, version, API version.
    if (mapComponentParts.containsKey(CMSISConstants.PACK_CONDITION_TYPE_CVENDOR)) {
      componentName.append(mapComponentParts.get(CMSISConstants.PACK_CONDITION_TYPE_CVENDOR))
          .append("-"); //$NON-NLS-1$
    }
    if (mapComponentParts.containsKey("Cbundle")) { //$NON-NLS-1$
      componentName.append(mapComponentParts.get("Cbundle")) //$NON-NLS-1$
          .append("-"); //$NON-NLS-1$
    }
    if (mapComponentParts.containsKey(CMSISConstants.PACK_CONDITION_TYPE_CCLASS)) {
      componentName.append(mapComponentParts.get(CMSISConstants.PACK_CONDITION_TYPE_CCLASS))
          .append("-"); //$NON-NLS-1$
    }
    if (mapComponentParts.containsKey(CMSISConstants.PACK_CONDITION_TYPE_CGROUP)) {
      componentName.append(mapComponentParts.get(CMSISConstants.PACK_CONDITION_TYPE_CGROUP))
          .append("-"); //$NON-NLS-1$
    }
    if (mapComponentParts.containsKey(CMSISConstants.PACK_CONDITION_TYPE_CSUBGROUP)) {
      componentName.append(mapComponentParts.get(CMSISConstants.PACK_CONDITION_TYPE_CSUBGROUP))
          .append("-"); //$NON-NLS-1$
    }
    if (mapComponentParts.containsKey(CMSISConstants.PACK_CONDITION_TYPE_CVARIANT)) {
      componentName.append(mapComponentParts.get(CMSISConstants.PACK_CONDITION_TYPE_CVARIANT))
          .append("-"); //$NON-NLS-1$
    }
    if (mapComponentParts.containsKey(CMSISConstants.PACK_CONDITION_TYPE_CVERSION)) {
      componentName.append(mapComponentParts.get(CMSISConstants.PACK_CONDITION_TYPE_CVERSION))
          .append("-"); //$NON-NLS-1$

    }
    if (mapComponentParts.containsKey(CMSISConstants.PACK_CONDITION_TYPE_CAPIVERSION)) {
      componentName.append(mapComponentParts.get(CMSISConstants.PACK_CONDITION_TYPE_CAPIVERSION))
          .append("-"); //$NON-NLS-1$
    }

    // Remove any trailing '-'
    String componentReturn = componentName.toString();

    // Each present part adds a trailing '-', so only the last one is trimmed: Cvendor=ARM,
    // Cclass=CMSIS gives "ARM-CMSIS-" then "ARM-CMSIS". An empty input list returns "".
    if ((componentReturn.length() > 0) && componentReturn.endsWith("-")) { //$NON-NLS-1$
      componentReturn = componentReturn.substring(0, componentReturn.length() - 1);
    }

    return componentReturn;
  }

  /**
   * Get device family name
   * 
   * @param fullDeviceName
   *            The full name
   * @return The device family as a string
   */
  public static String getDeviceFamily(String fullDeviceName) {
    // The argument is ignored; every device reports the same family.
    return CMSIS_CONDITION_FAMILY;
  }

  /**
   * Get device sub-family name By cheking with the XML configuration
   * 
   * @param fullDeviceName
   *            The full name
   * @return The sub family from the SDK as a string or "" if kit not recognised
   */
  public static String getDeviceSubFamily(String fullDeviceName) {
    String subFamily = ""; //$NON-NLS-1$

    // An unknown device gives null info and a null series is mapped to "", so callers always
    // receive a non-null string.
    IDeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(
        "SYNERGY", fullDeviceName); //$NON-NLS-1$
    if (deviceInfo != null) {
      subFamily = deviceInfo.getSeries();
      if (subFamily == null) {
        subFamily = ""; //$NON-NLS-1$
      }
    }

    return subFamily;
  }

  /**
   * Get device variant name By cheking with the XML configuration
   * 
   * @param fullDeviceName
   *            The full name
   * @return The device variant as a string or "" if device not recognised
   */
  public static String getDeviceVariant(String fullDeviceName) {
    String deviceVariant = ""; //$NON-NLS-1$

    // The variant comes from the device group, not a dedicated variant field; null info or null
    // group yields "".
    IDeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(
        "SYNERGY", fullDeviceName); //$NON-NLS-1$
    if (deviceInfo != null) {
      deviceVariant = deviceInfo.getGroup();
      if (deviceVariant == null) {
        deviceVariant = ""; //$NON-NLS-1$
      }
    }

    return deviceVariant;
  }

  /**
   * Get device vendor name
   * 
   * All devices from Velrator
   * 
   * @return The device vendor as a string
   */
  public static String getDeviceVendor() {
    return ConditionsEnum.DeviceVendorEnum.VENDOR_VELRATOR.toString();
  }

  /**
   * Get the device name Potentially, the user could change this in the configurator.
   * 
   * @param settingsProvider
   *            The configuration settings provider
   * @return The device name as a string or "" if device not found
   */
  public static String getDeviceName(IConfigurationSettingsProvider settingsProvider) {
    // Both a missing provider and a missing "#TargetName#" setting give "", never null.
    String deviceName = ""; //$NON-NLS-1$

    if (settingsProvider != null) {
      deviceName = settingsProvider.getSettingString("#TargetName#"); //$NON-NLS-1$
      if (deviceName == null) {
        deviceName = ""; //$NON-NLS-1$
      }
    }

    return deviceName;
  }

  /**
   * Get the device core
   * 
   * @param fullDeviceName
   *            The full name
   * @return Device core as a string or "" if device not found
   */
  public static String getDeviceCore(String fullDeviceName) {
    // Returns the architecture as the core, or "" when the device or its architecture is unknown.
    IDeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(
        "SYNERGY", fullDeviceName); //$NON-NLS-1$
    if (deviceInfo != null) {

      String core = deviceInfo.getArch();

      if (core != null) {
        return core;
      }
    }
    return ""; //$NON-NLS-1$
  }
}
