/*
 * Shows the toolchains currently used by a project and lets the user pick a target toolchain for
 * migration. setProject must run before createPartControl, because the label built there takes its
 * text from the string setProject computes. Modify events from the embedded settings composite are
 * forwarded to the registered selection listeners, and getSelectedToolchainInstance and validate
 * delegate to that composite, so they need createPartControl to have run. Subclasses choose which
 * toolchain types are offered.
 */
package com.velrator.cdt.managedbuild.ui.toolchainversionmigration;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionSelectionUI;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.ToolchainSettingsComposite;
import com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration.ToolchainVersionMigrationMessages;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractToolchainVersionSelectionUI implements IToolchainVersionSelectionUI {

    /**
     * Created in createPartControl and null before it.
     */
    private ToolchainSettingsComposite toolchainSettingsComposite;
    private ListenerList<IToolchainVersionSelectionChangeListener> selectionListeners = new ListenerList<>();
    /**
     * Label text set by setProject: either the formatted list of current toolchains or the unknown
     * message.
     */
    private String currentToolchains;

    public void createPartControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, true));

        Label currentToolchainsLabel = new Label(composite, SWT.NONE);
        currentToolchainsLabel.setText(currentToolchains);
        currentToolchainsLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        Group targetToolchainGroup = new Group(composite, SWT.NONE);
        targetToolchainGroup.setText(ToolchainVersionMigrationMessages.AbstractToolchainVersionSelectionUI_TargetToolchain_Group);
        targetToolchainGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        targetToolchainGroup.setLayout(new GridLayout(2, false));

        // The composite offers only the toolchain types returned by getToolchainTypeIds.
        toolchainSettingsComposite =
            new ToolchainSettingsComposite(targetToolchainGroup, SWT.NONE, getToolchainTypeIds(), //
                                           null, null, false, true);
        // Each Modify event from the composite notifies every registered listener with no details,
        // so listeners re-read the selection themselves.
        toolchainSettingsComposite.addListener(SWT.Modify, (e) -> toolchainSettingsChanged());
        toolchainSettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    }

    private void toolchainSettingsChanged() {
        for (IToolchainVersionSelectionChangeListener listener : selectionListeners) {
            listener.toolchainVersionSelectionChanged();
        }
    }

    /**
     * Returns an array of toolchain type ids that this page should display.
     * 
     * @return Array of toolchain type ids
     */
    protected abstract @NonNull String @NonNull [] getToolchainTypeIds();

    public IToolchainInstance getSelectedToolchainInstance() {

        return toolchainSettingsComposite.getToolchainInstance();
    }

    public void addToolchainVersionSelectionListener(IToolchainVersionSelectionChangeListener listener) {
        selectionListeners.add(listener);
    }

    public IStatus validate() {
        return toolchainSettingsComposite.validate();
    }

    /**
     * Reads a read-only project description and keeps each configuration description that maps to
     * a managed-build configuration; a project without a description yields an empty array.
     */
    private @NonNull IConfiguration @NonNull [] getConfigs(IProject project) {
        List<IConfiguration> configs = new ArrayList<>();
        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
        if (desc != null) {
            ICConfigurationDescription[] configDescriptions = desc.getConfigurations();
            for (ICConfigurationDescription cfgDes : configDescriptions) {
                IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
                if (config != null) {
                    configs.add(ManagedBuildManager.getConfigurationForDescription(cfgDes));
                }
            }
        }
        return configs.toArray(new IConfiguration[0]);
    }

    /**
     * Instances are first deduplicated by equality in configuration order, then formatted as "name
     * - version" and deduplicated again by text, because separate instances can print alike. Two
     * configurations with distinct instances both printing "Foo - 1.0" plus one printing "Bar -
     * 2.0" give "Foo - 1.0, Bar - 2.0" in the label message.
     */
    public void setProject(IProject project) {
        @NonNull IConfiguration[] configs = getConfigs(project);
        Set<IToolchainInstance> toolchainInstances = new LinkedHashSet<>();
        for (IConfiguration config : configs) {
            IToolchainInstance toolchainInstance = getToolchainInstance(config);
            if (toolchainInstance != null) {
                toolchainInstances.add(toolchainInstance);
            }
        }

        if (!toolchainInstances.isEmpty()) {

            List<String> toolchainInstancesList = toolchainInstances.stream()
                .map(toolchain -> String.format("%s - %s", toolchain.getName(), toolchain.getVersion().getVersionString()))
                .distinct()
                .collect(Collectors.toList());

            String toolchainInstanceString = String.join(", ", toolchainInstancesList);
            currentToolchains = MessageFormat.format(ToolchainVersionMigrationMessages.AbstractToolchainVersionSelectionUI_CurrentToolchains_Label,
                                                     toolchainInstanceString);
        }
        else {
            currentToolchains = ToolchainVersionMigrationMessages.AbstractToolchainVersionSelectionUI_CurrentToolchains_Unknown;
        }
    }

    /**
     * Prefers the stored toolchain info; otherwise builds a placeholder from the stored type id
     * and version, but only when the toolchain manager service knows that type. Returns null if
     * the type id or version is missing or the type is unknown.
     */
    protected @Nullable IToolchainInstance getToolchainInstance(@NonNull IConfiguration config) {

        IToolchainInstance toolchainInstance = ToolchainInfoStore.getToolchainInfo(config);
        if (toolchainInstance == null) {
            // No stored toolchain instance, build one from the stored toolchain type id and version
            String toolchainTypeId = ToolchainInfoStore.getToolchainType(config);
            String toolchainVersion = ToolchainInfoStore.getToolchainVersion(config);
            if (toolchainTypeId != null && toolchainVersion != null) {
                // One-element array used as a holder because the lambda cannot assign a local
                // variable; it stays null if the service is unavailable.
                IToolchainType[] toolchainTypeHolder = new IToolchainType[1];
                ServiceCaller.callOnce(getClass(), IToolchainManager.class, (service) -> {
                    toolchainTypeHolder[0] = service.getTypeById(toolchainTypeId);
                });
                if (toolchainTypeHolder[0] != null) {
                    // Placeholder whose type id, name and version come from the stored values;
                    // path and attributes are null and both validity checks report false.
                    toolchainInstance = new IToolchainInstance() {

                        @Override
                        public String getTypeId() {
                            return toolchainTypeId;
                        }

                        @Override
                        public String getName() {
                            return toolchainTypeHolder[0].getName();
                        }

                        public IPath getPath() {
                            return null;
                        }

                        @Override
                        public IToolchainVersion getVersion() {
                            return new IToolchainVersion() {

                                // Every version compares as equal to any other.
                                @Override
                                public int compareTo(IToolchainVersion o) {
                                    return 0;
                                }

                                @Override
                                public String getVersionString() {
                                    return toolchainVersion;
                                }
                            };

                        }

                        public boolean isPathValid() {
                            return false;
                        }

                        public boolean isSupportedVersion() {
                            return false;
                        }

                        public Map<String, String> getAttributes() {
                            return null;
                        }

                        public String getAttribute(String key) {
                            return null;
                        }
                    };
                }
            }
        }
        return toolchainInstance;
    }
}
