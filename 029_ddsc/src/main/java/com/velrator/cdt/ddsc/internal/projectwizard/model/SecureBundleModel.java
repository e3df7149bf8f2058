/*
 * Derives a project wizard's settings from a secure bundle file that is picked either as a
 * referenced project's build output or as a file path, which may contain build variables. The
 * selection inputs are writable observables that callers reach through getters. The constructor
 * runs bind once; bind builds computed values that resolve the bundle path, read its settings and
 * zones, and push them one way into both data models. The unaltered model gets the bundle's
 * toolchain as is, while the edited model gets a toolchain resolved against those available. A
 * nested provider recomputes a validation status from the same observables, and dispose releases
 * what bind created.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import static com.velrator.cdt.ddsc.coreutils.version.SemVersion.isVersionEqual;
import static com.velrator.cdt.ddsc.projectwizard.model.data.ITransferablePropertiesDataModel.PROPERTY_INFOS;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties.Property;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscPgZoneList;
import com.velrator.cdt.ddsc.projectwizard.model.data.ITransferablePropertiesDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.PropertyInfo;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.xml.sax.SAXException;

/**
 * Keeps two data models in step with the secure bundle that the selection inputs point to, and
 * reports through a validation status whether that bundle is usable.
 */
@SuppressWarnings("restriction")
public class SecureBundleModel {
    // @formatter:off
    private static final Set<Property> ALL_BUNDLE_PROPS = Collections.unmodifiableSet(
            PROPERTY_INFOS.stream().map(PropertyInfo::getProperty).collect(Collectors.toSet()));
    /**
     * Properties copied straight into the models as strings; toolchain id and version are resolved
     * separately, FSP version needs conversion and zones come from a separate read. This must stay
     * below ALL_BUNDLE_PROPS, because static fields initialize in textual order and
     * copyPropertySetWithout reads that set.
     */
    private static final Set<Property> DIRECT_MAPPED_PROPS = Collections.unmodifiableSet(
            copyPropertySetWithout(Property.TOOLCHAIN_ID, Property.FSP_VERSION, Property.TOOLCHAIN_VER, Property.ZONES_OBJECT));
    /**
     * Every bundle property except toolchain version, core id and zones must have a string value,
     * or the status reports the bundle as incomplete.
     */
    private static final Set<Property> REQUIRED_PROPS = Collections.unmodifiableSet(
            copyPropertySetWithout(Property.TOOLCHAIN_VER, Property.CORE_ID, Property.ZONES_OBJECT));
    // @formatter:on

    private static Set<DdscDataModelProperties.Property> copyPropertySetWithout(Property first, Property... rest) {
        // EnumSet.copyOf throws IllegalArgumentException on an empty non-EnumSet collection, so
        // PROPERTY_INFOS must yield at least one property.
        Set<DdscDataModelProperties.Property> results = EnumSet.copyOf(ALL_BUNDLE_PROPS);
        results.remove(first);
        for (Property r : rest) {
            results.remove(r);
        }
        return results;
    }

    //inputs
    private final ObservablesManager obsManager = new ObservablesManager();
    /**
     * Plain path to the bundle, used only when bundleVariableLoc is null or empty.
     */
    private final IObservableValue<IPath> bundleLoc = new WritableValue<>();
    /**
     * Path text that may hold build variables; getSecureBundleLoc(String) resolves them, and when
     * non-empty it takes precedence over bundleLoc.
     */
    private final IObservableValue<String> bundleVariableLoc = new WritableValue<>();
    private final IObservableValue<IProject> secureProj = new WritableValue<>();
    /**
     * The two source flags start false, so until one is set no bundle location is resolved and the
     * status is OK; the project flag is checked before the bundle flag.
     */
    private final IObservableValue<Boolean> secureRefIsProj = new WritableValue<Boolean>(false, Boolean.class);
    private final IObservableValue<Boolean> secureRefIsBundle = new WritableValue<Boolean>(false, Boolean.class);

    /**
     * The user's alternate toolchain, used only when the bundle's own toolchain id or version is
     * not among those offered.
     */
    private final IObservableValue<String> altToolchainId = new WritableValue<>();
    private final IObservableValue<String> altToolchainVersion = new WritableValue<>();
    /**
     * The IDE project type decides which toolchains are available, so changing it reruns toolchain
     * resolution and the toolchain checks.
     */
    private final IObservableValue<IIdeProjectType> ideProjType = new WritableValue<>();

    // Data inputs
    private final ITransferablePropertiesDataModel unAlteredDataModel;
    /**
     * Edited model whose toolchain id and version may differ from the bundle; unAlteredDataModel
     * always receives the bundle's raw toolchain values.
     */
    private final ITransferablePropertiesDataModel dataModel;
    private final IDdscPgInputsProvider inputsProvider;

    //derived data
    private IObservableValue<IPath> resolvedBundleLoc;
    /**
     * Null when no location is resolved, the file is missing or reading fails; every
     * settings-derived value is then null too.
     */
    private IObservableValue<ConfigurationSettings> secureSettings;

    // @formatter:off
    private IObservableList<String> tcVersions;
    /**
     * Raw toolchain id and version read from the bundle, kept so that resolution and status checks
     * can compare them with the edited model.
     */
    private IObservableValue<String> bundleTcId;
    private IObservableValue<String> bundleTcVersion;

    /**
     * Created last in bind, because its field initializers read the derived observables; created
     * earlier, it would capture nulls.
     */
    private BundleStatusProvider statusProvider;

    /**
     * Stores the inputs before binding, since bind and its computed values read them.
     */
    public SecureBundleModel(
            ITransferablePropertiesDataModel unAlteredDataModel,
            ITransferablePropertiesDataModel dataModel,
            IDdscPgInputsProvider inputsProvider) {
    // @formatter:on
        this.inputsProvider = inputsProvider;
        // The unaltered model receives the bundle's values with no toolchain resolution.
        this.unAlteredDataModel = unAlteredDataModel;
        this.dataModel = dataModel;
        // runAndCollect records the observables created during bind so that dispose can release
        // them together.
        obsManager.runAndCollect(this::bind);
    }

    private void bind() {
        DataBindingContext dbc = new DataBindingContext();

        // Recomputes whenever the edited model's toolchain id changes, because that observable is
        // read inside calculate. The versions the inputs provider offers for that id are copied
        // into a new list.
        tcVersions = new ComputedList<String>() {
            @Override
            protected List<String> calculate() {
                return new ArrayList<String>(
                        inputsProvider.getToolchainVersions(dataModel.getToolchainId().getValue()));
            }
        };

        // Tracks the source flags, project and path inputs read by getResolvedBundleLoc;
        // secureSettings then re-reads the file each time the resolved location changes.
        resolvedBundleLoc = ComputedValue.create(this::getResolvedBundleLoc);
        secureSettings = ComputedValue.create(() -> readBundleConfig(resolvedBundleLoc.getValue()));

        // Each direct-mapped property gets its own computed value per model, so both models
        // receive the same bundle string.
        for (PropertyInfo<?> info : PROPERTY_INFOS) {
            if (DIRECT_MAPPED_PROPS.contains(info.getProperty())) {
                dbc.bindValue(info.getModelGetter().apply(unAlteredDataModel),
                        createComputedValue(secureSettings, info.getProperty()));
                dbc.bindValue(info.getModelGetter().apply(dataModel),
                        createComputedValue(secureSettings, info.getProperty()));
            }
        }
        // Updates run only from bundle to model; the bundle's FSP version string is converted by
        // SemVersion::getValidatedVersion before it is stored.
        dbc.bindValue(unAlteredDataModel.getFspVersion(),
                createComputedValue(secureSettings, Property.FSP_VERSION),
                UpdateValueStrategy.never(),
                UpdateValueStrategy.create(IConverter.create(SemVersion::getValidatedVersion)));
        dbc.bindValue(dataModel.getFspVersion(),
                createComputedValue(secureSettings, Property.FSP_VERSION),
                UpdateValueStrategy.never(),
                UpdateValueStrategy.create(IConverter.create(SemVersion::getValidatedVersion)));

        // Zones come from a second reader on the same path and are an empty list when there is no
        // readable bundle; each model stores them wrapped in a DdscPgZoneList.
        IObservableValue<List<ICmsisZoneZone>> secureZones =
                ComputedValue.create(() -> readBundleZones(resolvedBundleLoc.getValue()));
        dbc.bindValue(unAlteredDataModel.getZones(),
                secureZones,
                UpdateValueStrategy.never(),
                UpdateValueStrategy.create(IConverter.create(DdscPgZoneList::new)));
        dbc.bindValue(dataModel.getZones(),
                secureZones,
                UpdateValueStrategy.never(),
                UpdateValueStrategy.create(IConverter.create(DdscPgZoneList::new)));

        // Also kept as fields, because getResolvedTcId, getResolvedTcVersion and the status checks
        // compare against them.
        bundleTcId = createComputedValue(secureSettings, Property.TOOLCHAIN_ID);
        bundleTcVersion = createComputedValue(secureSettings, Property.TOOLCHAIN_VER);
        // The unaltered model mirrors the bundle's toolchain exactly, even when no such toolchain
        // is installed.
        dbc.bindValue(unAlteredDataModel.getToolchainId(), bundleTcId);
        dbc.bindValue(unAlteredDataModel.getToolchainVersion(), bundleTcVersion);

        // For the dataModel we override the Smart Bundle when possible
        dbc.bindValue(dataModel.getToolchainId(), ComputedValue.create(this::getResolvedTcId));
        // getResolvedTcVersion reads the edited model's toolchain id, which is bound to
        // getResolvedTcId, so the version follows the resolved id.
        dbc.bindValue(dataModel.getToolchainVersion(), ComputedValue.create(this::getResolvedTcVersion));
        statusProvider = new BundleStatusProvider();
    }

    public IObservableValue<IIdeProjectType> getIdeProjectTypeObservable() {
        return ideProjType;
    }

    public IObservableValue<Boolean> getSecureRefIsProjObservable() {
        return secureRefIsProj;
    }

    public IObservableValue<Boolean> getSecureRefIsBundleObservable() {
        return secureRefIsBundle;
    }

    public IObservableValue<IProject> getSecureProjectObservable() {
        return secureProj;
    }

    public IObservableValue<IPath> getSecureBundleLocObservable() {
        return bundleLoc;
    }

    public IObservableValue<String> getSecureBundleVariableLocObservable() {
        return bundleVariableLoc;
    }

    public IObservableValue<String> getAlternateToolchainIdObservable() {
        return altToolchainId;
    }

    public IObservableValue<String> getAlternateToolchainVersionObservable() {
        return altToolchainVersion;
    }

    public ValidationStatusProvider getBundleStatusProvider() {
        return statusProvider;
    }

    /**
     * Returns null when the bundle's compiler type is unknown. Otherwise it picks from the
     * available toolchains of that compiler type: the only candidate, then the bundle's id, then
     * the alternate id if its compiler type matches, then the last candidate. For example, with
     * candidates X and Y, a bundle id W that is not available and an alternate of another type,
     * the result is Y.
     */
    private String getResolvedTcId() {
        CompilerType bundleCompilerType = inputsProvider.getCompilerType(bundleTcId.getValue());
        if (bundleCompilerType == null) {
            return null;
        }

        CompilerType altCompilerType =
                inputsProvider.getCompilerType(altToolchainId.getValue());

        final List<String> candidateIds = inputsProvider.getAvailableToolchains(
                ideProjType.getValue()).stream()
                .map(ToolchainInfo::getId)
                .filter(id -> bundleCompilerType.equals(inputsProvider.getCompilerType(id)))
                .collect(Collectors.toList());

        // A single candidate wins even when the bundle names a different id.
        if (candidateIds.size() == 1) {
            return candidateIds.get(0);
        }
        if (candidateIds.contains(bundleTcId.getValue())) {
            return bundleTcId.getValue();
        }
        // altCompilerType may be null, which equals rejects, so the alternate is used only when
        // its type is known and matches.
        if (bundleCompilerType.equals(altCompilerType)) {
            return altToolchainId.getValue();
        }
        return candidateIds.isEmpty() ?
                null : candidateIds.get(candidateIds.size() - 1);
    }

    /**
     * Keeps the bundle's version if the resolved toolchain offers it. Otherwise it uses the
     * alternate version when the resolved id is the alternate id and that version is set, or else
     * the first offered version, or null when none is offered. The alternate version is not
     * checked against tcVersions.
     */
    private String getResolvedTcVersion() {
        if (tcVersions.contains(bundleTcVersion.getValue())) {
            return bundleTcVersion.getValue();
        }
        String tcId = dataModel.getToolchainId().getValue();
        if (tcId != null && tcId.equals(altToolchainId.getValue()) && altToolchainVersion.getValue() != null) {
            return altToolchainVersion.getValue();
        }
        return tcVersions.stream().findFirst().orElse(null);
    }

    /**
     * Each call builds a separate computed value that re-evaluates whenever the settings
     * observable changes.
     */
    private static IObservableValue<String> createComputedValue(IObservableValue<ConfigurationSettings> settings,
            Property prop) {
        return ComputedValue.create(() -> getSettingOrNull(settings.getValue(), prop));
    }

    /**
     * Maps the property to its configuration key and returns the value only if it is a String. A
     * non-string value is logged as an error and treated as missing, so a required property with
     * such a value makes the bundle count as incomplete.
     */
    private static String getSettingOrNull(ConfigurationSettings settings, Property prop) {
        Object value = settings == null ?
                null : settings.getPropertyValue(DdscDataModelProperties.getConfigSettingKey(prop));
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        BundleUtils.log(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizard", //$NON-NLS-1$
                MessageFormat.format(Messages.SecureBundleModel_NonStringProperty, prop)));
        return null;
    }

    /**
     * The project source takes precedence over the file source; with neither flag true there is no
     * bundle and the result is null.
     */
    private IPath getResolvedBundleLoc() {
        if (Boolean.TRUE.equals(secureRefIsProj.getValue())) {
            return getSecureBundleLoc(secureProj.getValue());
        } else if (Boolean.TRUE.equals(secureRefIsBundle.getValue())) {
            return (bundleVariableLoc.getValue() == null || bundleVariableLoc.getValue().isEmpty())
                    ?
                    bundleLoc.getValue() : getSecureBundleLoc(bundleVariableLoc.getValue());
        } else {
            return null;
        }
    }

    // Read errors are only logged here; the status provider reports a missing or unreadable bundle.
    private static ConfigurationSettings readBundleConfig(IPath bundlePath) {
        // The existence check keeps the reader from opening an absent file; try-with-resources
        // closes the reader on both success and failure.
        if (bundlePath == null || !bundlePath.toFile().exists()) {
            return null;
        }
        try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(bundlePath)) {
            return reader.getConfigSettings();
        } catch (IOException | SAXException e) {
            BundleUtils.logException(e);
            return null;
        }
    }

    /**
     * Read failures are logged and fall through to the empty list, so zone consumers never see
     * null.
     */
    private static List<ICmsisZoneZone> readBundleZones(IPath bundlePath) {
        if (bundlePath != null && bundlePath.toFile().exists()) {
            try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(bundlePath)) {
                return reader.getCmsisZoneAssignments().getZones();
            } catch (IOException | CmsisZoneException e) {
                BundleUtils.logException(e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Takes the project's default build artifact and swaps its extension for "sbd", so an artifact
     * named name.ext gives name.sbd beside it. A null project or a CoreException yields null.
     */
    private static IPath getSecureBundleLoc(IProject project) {
        if (project == null) {
            return null;
        }
        try {
            // Construct the path where the Secure Bundle will (hopefully) have been built to
            return CommonProjectUtils.getDefaultBuildArtifactFile(project)
                    .getLocation()
                    .removeFileExtension()
                    .addFileExtension("sbd"); //$NON-NLS-1$
        } catch (CoreException e) {
            BundleUtils.logException(e);
            return null;
        }
    }

    /**
     * Expands build variables with no configuration context; a null input or a failed expansion
     * gives null.
     */
    private IPath getSecureBundleLoc(String path) {
        if (path != null) {
            try {
                return new Path(CCorePlugin.getDefault().getCdtVariableManager().resolveValue(path, null, null, null));
            } catch (CoreException e) {
                BundleUtils.logException("Error resolving Smart Bundle file location", e); //$NON-NLS-1$
                return null;
            }
        }
        return null;
    }

    /**
     * Disposes every observable collected while bind ran, which ends all bindings to both data
     * models.
     */
    public void dispose() {
        obsManager.dispose();
    }

    /**
     * Validation-only provider with no target observables; its status is recomputed from whatever
     * getBundleStatus reads.
     */
    private class BundleStatusProvider extends
            ValidationStatusProvider {

        @Override
        public IObservableValue<IStatus> getValidationStatus() {
            return status;
        }

        @Override
        public IObservableList<IObservable> getTargets() {
            return Observables.emptyObservableList();
        }

        @Override
        public IObservableList<IObservable> getModels() {
            return models;
        }

        /**
         * Field initializers run when bind constructs this provider, after the outer derived
         * fields already hold their observables.
         */
        private final IObservableValue<IStatus> status = ComputedValue.create(this::getBundleStatus);
        /**
         * A fixed snapshot of the model-side observables that this status covers.
         */
        private final IObservableList<IObservable> models = Observables.staticObservableList(
                Arrays.asList(
                        secureRefIsProj,
                        secureRefIsBundle,
                        secureProj,
                        resolvedBundleLoc,
                        tcVersions,
                        bundleTcId,
                        bundleTcVersion,
                        dataModel.getFspVersion(),
                        dataModel.getToolchainId(),
                        dataModel.getToolchainVersion(),
                        ideProjType //warns about incompatible toolchain
                        ));

        /**
         * Checks run in a fixed order and the first failure wins: source selection, file
         * existence, readable settings, required properties, an available FSP version, and finally
         * toolchain compatibility.
         */
        private IStatus getBundleStatus() {
            if (secureRefIsProj.getValue()) {
                if (secureProj.getValue() == null) {
                    return ValidationStatus.error(Messages.SecureBundleModel_NoSecureProjSelected);
                } else if (!exists(getSecureBundleLoc(secureProj.getValue()))) {
                    return ValidationStatus.error(Messages.SecureBundleModel_NoBundleInSecureProj);
                }
            } else if (secureRefIsBundle.getValue()) {
                // The file source passes this step if either the expanded variable path or the
                // plain path exists. When a non-empty variable path points nowhere but the plain
                // path exists, the resolved location still uses the variable path, so
                // secureSettings is null and the next check reports the bundle as unreadable.
                if ((bundleLoc.getValue() == null || bundleLoc.getValue().isEmpty()) &&
                        (bundleVariableLoc.getValue() == null || bundleVariableLoc.getValue().isEmpty())) {
                    return ValidationStatus.error(Messages.SecureBundleModel_NoSecureBundle);
                } else if (!(exists(getSecureBundleLoc(bundleVariableLoc.getValue())) ||
                        exists(bundleLoc.getValue()))) {
                    return ValidationStatus.error(Messages.SecureBundleModel_SecureBundleNotExist);
                }
            } else {
                return ValidationStatus.ok(); // No bundle, nothing to validate
            }
            // Reached only when a bundle file was found, so a null here means the file could not
            // be parsed.
            if (secureSettings.getValue() == null) {
                return ValidationStatus.error(Messages.SecureBundleModel_CannotReadSecureBundle);
            }
            for (PropertyInfo<?> info : PROPERTY_INFOS) {
                if (REQUIRED_PROPS.contains(info.getProperty())) {
                    if (getSettingOrNull(secureSettings.getValue(), info.getProperty()) == null) {
                        return ValidationStatus.error(Messages.SecureBundleModel_SecureBundleIncomplete);
                    }
                }
            }
            // Compares the model's converted FSP version against each available version with
            // isVersionEqual.
            if (!inputsProvider.getAvailableFspVersions().stream().anyMatch(
                    v -> isVersionEqual(v, dataModel.getFspVersion().getValue()))) {
                return ValidationStatus.error(MessageFormat.format(Messages.SecureBundleModel_BundleFspMissing,
                        inputsProvider.getFamilyContext().getSoftwarePlatformDisplayName(),
                        dataModel.getFspVersion().getValue()));
            }
            return getBundleToolchainStatus();
        }

        // @formatter:off
        private IStatus getBundleToolchainStatus() {
            CompilerType bundleCompilerType = inputsProvider.getCompilerType(bundleTcId.getValue());
            if (bundleCompilerType == null) {
                return ValidationStatus.error(
                        MessageFormat.format(Messages.SecureBundleModel_UnknownToolchainType, bundleTcId.getValue()));
            } else if (!inputsProvider.getAvailableToolchains(ideProjType.getValue()).stream()
                    .map(info -> inputsProvider.getCompilerType(info.getId()))
                    .anyMatch(t -> bundleCompilerType.equals(t))) {
                return ValidationStatus.error(
                        MessageFormat.format(Messages.SecureBundleModel_BundleToolchainMissing, bundleCompilerType));
            } else if (bundleTcVersion.getValue() != null && !bundleTcVersion.getValue().isEmpty()
                    && dataModel.getToolchainVersion().getValue() == null) {
                return ValidationStatus.error(
                        MessageFormat.format(Messages.SecureBundleModel_NoTcVersionsAvailable, bundleTcVersion.getValue()));
            } else if (!Objects.equals(Optional.ofNullable(bundleTcVersion.getValue()).orElse(""), //$NON-NLS-1$
                    Optional.ofNullable(dataModel.getToolchainVersion().getValue()).orElse(""))) { //$NON-NLS-1$
                return ValidationStatus.warning(
                        MessageFormat.format(Messages.SecureBundleModel_AlternateTcVersionSelected,
                                bundleTcVersion.getValue(), dataModel.getToolchainVersion().getValue()));
            } else if (!bundleTcId.getValue().equals(dataModel.getToolchainId().getValue())) {
                return ValidationStatus.info(Messages.SecureBundleModel_EnsureToolchainCompatibility);
            } else {
                return ValidationStatus.ok();
            }
        }
        // @formatter:on

        private boolean exists(IPath path) {
            // A null path counts as not existing, so unresolved locations fail the existence
            // checks instead of throwing.
            return Optional.ofNullable(path)
                    .map(loc -> loc.toFile().exists())
                    .orElse(false);
        }

    }
}
