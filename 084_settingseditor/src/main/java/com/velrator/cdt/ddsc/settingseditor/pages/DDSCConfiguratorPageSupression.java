package com.velrator.cdt.ddsc.settingseditor.pages;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projgen.Device;

/**
 * Helper class to determine the state of DDSC Configurator Page suppression as defined by target
 * device info file.<br>
 * Builder option has to be defined as follows:
 * <code>ConfiguratorPageSuppression=ClockGeneration;ICUConfigurator;ELCConfigurator</code><br>
 */
public class DDSCConfiguratorPageSupression {

    /**
     * Only these ids can be suppressed; any other id in the builder option is dropped while
     * parsing.
     */
    private static final List<String> supressablePageIds = List.of(
            "ICUConfigurator", //$NON-NLS-1$
            "PinConfiguration", //$NON-NLS-1$
            "ELCConfigurator", //$NON-NLS-1$
            "ClockGeneration"); //$NON-NLS-1$

    private static final String PAGE_SUPPRESSION_KEY = "ConfiguratorPageSuppression"; //$NON-NLS-1$

    private static final String PAGE_ID_SEPARATOR = ";"; //$NON-NLS-1$

    /**
     * Holds only ids from the suppressable list; it is empty when the option is missing or blank.
     */
    private final Set<String> fSuppressedPageIds = new HashSet<>();

    /**
     * Constructs object determining which configurator pages are suppressed for given target. The
     * {@link #isPageSuppressed(String)} return <code>true</code> for suppressed pages.
     */
    public DDSCConfiguratorPageSupression(IDeviceFamilyContext deviceFamilyContext, String deviceName,
            SemVersion fspVersion) {
        DDSCDeviceInfoUtils deviceInfoUtils = new DDSCDeviceInfoUtils(deviceFamilyContext);
        Device device = deviceInfoUtils.getDeviceByName(fspVersion, deviceName);
        String pageIdBuilderOption = getSuppressedPageIdsBuilderOption(device);
        fSuppressedPageIds.addAll(parseBuilderOption(pageIdBuilderOption));
    }

    /**
     * Constructs object from an already known list of suppressed page ids. Defined format is the
     * same as in the target device info, i.e.: <code>"ICUConfigurator;ClockGeneration"</code>.
     *
     * @param suppressedPageIdsBuilderOption list of page ids; <code>null</code> suppresses no page
     */
    public DDSCConfiguratorPageSupression(String suppressedPageIdsBuilderOption) {
        fSuppressedPageIds.addAll(parseBuilderOption(suppressedPageIdsBuilderOption));
    }

    /**
     * Returns <code>true</code> when given page id is suppressed.
     */
    public boolean isPageSuppressed(String pageId) {
        return fSuppressedPageIds.contains(pageId);
    }

    /**
     * Returns unmodifiable set of suppressed page ids.
     */
    public Set<String> getPageSuppressionIds() {
        return Collections.unmodifiableSet(fSuppressedPageIds);
    }

    /**
     * Returns <code>true</code> when this object represent the same suppression scheme as
     * other.
     */
    public boolean matches(Set<String> otherSuppressedPageIds) {
        // Equal size together with containsAll means the sets are equal, because neither set can
        // hold duplicates.
        if (this.fSuppressedPageIds.size() == otherSuppressedPageIds.size()
                && this.fSuppressedPageIds.containsAll(otherSuppressedPageIds)) {
            return true;
        }
        return false;
    }

    /**
     * Parse string using by {@link #PAGE_ID_SEPARATOR} and return set of supressable ids.
     */
    private Set<String> parseBuilderOption(String pageIdBuilderOption) {
        // For example "ClockGeneration;Foo;ICUConfigurator" yields {ClockGeneration,
        // ICUConfigurator}. Entries are not trimmed, so " ClockGeneration" is dropped, and an
        // empty string yields no ids.
        Set<String> listPageIds = new HashSet<>();
        if (pageIdBuilderOption != null) {
            String[] pageIds = pageIdBuilderOption.split(PAGE_ID_SEPARATOR);
            for (String pageId : pageIds) {
                if (DDSCConfiguratorPageSupression.supressablePageIds.contains(pageId)) {
                    listPageIds.add(pageId);
                }
            }
        }
        return listPageIds;
    }

    private static String getSuppressedPageIdsBuilderOption(Device device) {
        List<StringPair> builderOptions = DDSCDeviceInfoUtils.getDeviceBuilderOptions(device);
        if (builderOptions != null && !builderOptions.isEmpty()) {
            for (StringPair option : builderOptions) {
                String optionKey = option.getKey();
                // Only the part after the last dot is compared, so a qualified key such as
                // "a.b.ConfiguratorPageSuppression" still matches.
                optionKey = optionKey.contains(".") ? optionKey.substring(optionKey.lastIndexOf('.') + 1) : optionKey;
                // An entry with an empty value is skipped and the search goes on, so a later
                // non-empty entry with the same key can still apply.
                if (optionKey.equals(PAGE_SUPPRESSION_KEY) && !option.getValue().isEmpty()) {
                    return option.getValue();
                }
            }
        }
        return "";
    }
}
