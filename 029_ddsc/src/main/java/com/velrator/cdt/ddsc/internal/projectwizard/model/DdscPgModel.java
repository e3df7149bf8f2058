/*
 * Holds the state of a project-generation wizard and keeps a backend data model in step with the
 * user's choices through Eclipse data binding. The constructor builds the primary and secondary
 * input models, the secure bundle models, the user-selections model and two detail lists, then
 * lets the inner Binder wire them together. User selections flow one way into the input models. A
 * ResolvedProperties view combines the user selections with the secure bundle data, and that view
 * writes into the backend's properties. Side effects recompute device-derived backend values when
 * the target device or core changes. init does its work at most once, loading packs and
 * initialising the input models, and dispose releases the side effects, observables and binding
 * context.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DeviceRestrictionUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.DdscDataModel;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.DdscPgPrimaryInputsDataModel;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.DdscPgSecondaryInputsDataModel;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.TransferablePropertiesDataModel;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.UserSelectionsDataModel;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper.RtosOption;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.init.ListChangeInitialiser;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties.Property;
import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel.ProjectTzType;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscPgPrimaryInputsDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscPgSecondaryInputsDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.ITransferablePropertiesDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel.BuildArtifact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.set.ComputedSet;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

/**
 * FSP - Project Wizard's Data Model Implementation.
 * 
 * <br>The user selections, the secure bundle data and the primary/secondary inputs are bound
 * to the backing data model through a single {@link DataBindingContext}, whose observables
 * are managed by {@link #obsManager}.
 */
public class DdscPgModel implements IDdscPgModel {
	/**
	 * Multicore is on unless the system property is set to something other than the exact string
	 * "true". For example, both "false" and "TRUE" turn it off, because the comparison is
	 * case-sensitive. The property is read once when the class loads, so changing it later has no
	 * effect here.
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$
	private static final boolean DEBUG = false;

	/**
	 * Home of the backing data model (of the wizard).
	 */
	private final IDdscDataModel backendDm;
	/**
	 * Collects the observables created by this model (including those of the binder's context),
	 * so that they are disposed together with the model.
	 * 
	 * @see #dispose()
	 */
	private final ObservablesManager obsManager;
	/**
	 * Side effects registered on the model.
	 * @see #registerSideEffect(ISideEffect)
	 */
	private final Collection<ISideEffect> sideEffects = new ArrayList<>();

	/**
	 * Provider of the wizard's inputs.
	 */
	private final IDdscPgInputsProvider inputsProvider;
	/**
	 * Provides the label providers for the property values.
	 */
	private final PropertyValueLabelProvidersProvider labelProvidersProvider;

	/**
	 * Data model to hold all user selectable inputs.
	 */
	private DdscPgPrimaryInputsDataModel primaryInputsDataModel;
	/**
	 * Data model to hold the secondary inputs.
	 */
	private DdscPgSecondaryInputsDataModel secondaryInputsDataModel;

	/**
	 * Deals with all secure bundle related data.
	 * Holds {@code unAlteredSecureBundleDataModel} & {@code secureBundleDataModel} as its data models.
	 */
	private SecureBundleModel secureBundleModel;
	/**
	 * A Model to represent the values & restrictions of {@code primaryInputsDataModel}.
	 */
	private DdscPgPrimaryInputsModel primaryInputsModel;
	/**
	 * A Model to represent the values & filterings of {@code secondaryInputsDataModel}.
	 */
	private DdscPgSecondaryInputsModel secondaryInputsModel;

	// A data model which only contains the inputs raw from the imported secure bundle
	// (i.e w/o any of the data alterations done to the secure bundle data).
	private TransferablePropertiesDataModel unAlteredSecureBundleDataModel;

	/**
	 * The working copy of the secure bundle data. It is given to SecureBundleModel together with
	 * the unaltered copy, and is also handed to ResolvedProperties in bindModels.
	 */
	private TransferablePropertiesDataModel secureBundleDataModel;
	/**
	 * Holds the user's selections. bindModels pushes its values one way into the primary inputs
	 * and secure bundle models, and it is also one of the sources ResolvedProperties is built
	 * from.
	 */
	private UserSelectionsDataModel userSelDataModel;
	/**
	 * Writable list handed to SecureBundleDetailsModel in bindModels. Callers outside only get a
	 * read-only view of it through getBundleDetailsDataModel.
	 */
	private IObservableList<DetailDataModel> bundleDetailsDataModel;
	/**
	 * Same arrangement for DeviceDetailsModel, which is also given the user's FSP version, target
	 * device and core ID observables.
	 */
	private IObservableList<DetailDataModel> deviceDetailsDataModel;

	/**
	 * DDSC Project Wizard's root data binder
	 * @see #obsManager
	 */
	private Binder binder;

	/**
	 * @see #initStarted()
	 */
	private AtomicBoolean initStarted = new AtomicBoolean();
	/**
	 * @see #initCompleted()
	 */
	private volatile boolean initCompleted = false;

	/**
	 * Constructs a model for the wizard.
	 * 
	 * <br><br>
	 * <u>Note:<br>
	 * The init() of the model only runs once; later calls return immediately.</u>
	 * 
	 * @see #init(IProgressMonitor)
	 * 
	 * @param inputsProvider the provider of the wizard's inputs
	 */
	public DdscPgModel(IDdscPgInputsProvider inputsProvider) {
		this.inputsProvider = inputsProvider;

		this.backendDm = new DdscDataModel();

		this.obsManager = new ObservablesManager();
		this.obsManager.runAndCollect(() -> { // Collects all observables created here, so obsManager disposes them
			// Primary inputs model generation
			this.primaryInputsDataModel = new DdscPgPrimaryInputsDataModel(inputsProvider);

			// Secondary inputs model generation
			this.secondaryInputsDataModel = new DdscPgSecondaryInputsDataModel();

			// Both secure bundle data models must exist before SecureBundleModel is constructed,
			// because it takes the two of them as arguments.
			this.unAlteredSecureBundleDataModel = new TransferablePropertiesDataModel();
			this.secureBundleDataModel = new TransferablePropertiesDataModel();
			this.secureBundleModel = new SecureBundleModel(this.unAlteredSecureBundleDataModel, this.secureBundleDataModel, inputsProvider);
			this.userSelDataModel = new UserSelectionsDataModel();

			// The restriction criteria models
			this.primaryInputsModel = new DdscPgPrimaryInputsModel(this.primaryInputsDataModel, inputsProvider);
			this.secondaryInputsModel = new DdscPgSecondaryInputsModel(this.secondaryInputsDataModel, inputsProvider);

			this.bundleDetailsDataModel = new WritableList();
			this.deviceDetailsDataModel = new WritableList();

			// Binder is created last. Its constructor creates backend observables, and bind()
			// reads every field assigned above. Creating it earlier would hand those models to the
			// bindings while they are still null.
			this.binder = new Binder();
			this.binder.bind();
		});
		// Add all observables of the binder's context, so that they are disposed when the model is disposed
		this.obsManager.addObservablesFromContext(this.binder.getContext(), true, true);

		// Created outside runAndCollect. It only needs the inputs provider and does not depend on
		// the binder or on the models above.
		this.labelProvidersProvider = new PropertyValueLabelProvidersProvider(inputsProvider);
	}

	@Override
	public final void init(IProgressMonitor pm) {
		// The weights add up to 14 ticks, so the primary model gets 12 of them, about 86% of the
		// bar. bindingAndDerivedWork is 0 and adds nothing to the total.
		final int packInitialisationWork = 1;
		final int primaryModelWork = 12;
		final int secondaryModelWork = 1;
		final int bindingAndDerivedWork = 0;
		SubMonitor subMon = SubMonitor.convert(pm, Messages.AbstractDdscPgModel_InitialisingModel, packInitialisationWork + primaryModelWork + secondaryModelWork + bindingAndDerivedWork);

		// We cannot re-initialise
		if (!this.initStarted.compareAndSet(false, true)) {
			// The monitor is converted before this check, so a repeated call still begins the task
			// on it and then returns without doing any work. compareAndSet lets only one caller,
			// even among concurrent threads, get past this point.
			return;
		}

		// The steps run as packs, then the primary model, then the secondary model, each with its
		// own split of the monitor. SubMonitor.split throws OperationCanceledException if the
		// monitor has been cancelled.
		forcePacksInitialisation(subMon.split(packInitialisationWork));
		this.primaryInputsModel.init(subMon.split(primaryModelWork));
		this.secondaryInputsModel.init(subMon.split(secondaryModelWork));

		// This is set only after both models finish. If any step throws, initStarted stays true
		// and initCompleted stays false, and later init calls still return at once.
		this.initCompleted = true;
	}

	/**
	 * Forces the initialisation of the packs of the current device family, if a pack manager is available.
	 */
	private void forcePacksInitialisation(IProgressMonitor monitor) {
		// The pack manager is looked up for the current device family context. A null manager
		// means there is nothing to initialise, and the monitor's single tick goes unused.
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(this.getFamilyContext());
		if (packManager != null) {
			packManager.forcePacksInitialisation(monitor);
		}
	}

	@Override
	public boolean initStarted() {
		// Becomes true as soon as the first init call wins the compareAndSet, even while that call
		// is still running.
		return this.initStarted.get();
	}

	@Override
	public boolean initCompleted() {
		// The field is volatile, so a thread other than the one running init sees the flag once it
		// has been set.
		return this.initCompleted;
	}

	@Override
	public IDeviceFamilyContext getFamilyContext() {
		// Delegates to the inputs provider on every call, so it returns whatever context the
		// provider reports at that moment.
		return this.inputsProvider.getFamilyContext();
	}

	@Override
	public IDdscDataModel getBackendDataModel() {
		return this.backendDm;
	}

	@Override
	public IUserSelectionsDataModel getUserSelDataModel() {
		return this.userSelDataModel;
	}

	@Override
	public ITransferablePropertiesDataModel getSecureBundleDataModel() {
		return this.secureBundleDataModel;
	}

	@Override
	public IObservableList<DetailDataModel> getBundleDetailsDataModel() {
		// A read-only wrapper over the writable list: callers can observe changes but cannot add
		// or remove entries.
		return Observables.unmodifiableObservableList(this.bundleDetailsDataModel);
	}

	@Override
	public IObservableList<DetailDataModel> getDeviceDetailsDataModel() {
		return Observables.unmodifiableObservableList(this.deviceDetailsDataModel);
	}

	@Override
	public IDdscPgPrimaryInputsDataModel getPrimaryPgInputs() {
		return this.primaryInputsDataModel;
	}

	@Override
	public IDdscPgSecondaryInputsDataModel getSecondaryPgInputs() {
		return this.secondaryInputsDataModel;
	}

	@Override
	public ValidationStatusProvider getPgInputsStatusProvider() {
		// Only the primary inputs model's status is exposed here; the bundle status has its own
		// getter below.
		return this.primaryInputsModel.getStatusProvider();
	}

	@Override
	public ValidationStatusProvider getBundleStatusProvider() {
		return this.secureBundleModel.getBundleStatusProvider();
	}

	@Override
	public Map<Property, Function<Object, String>> getValueLabelProviders() {
		return this.labelProvidersProvider.getLabelProviders();
	}

	/**
	 * Disposes the side effects, the collected observables, the binder's context,
	 * the backend data model and the secondary inputs model.
	 */
	@Override
	public void dispose() {
		// Side effects are disposed first, so that none of them runs again against the observables
		// that obsManager disposes next.
		this.sideEffects.forEach(ISideEffect::dispose);
		this.sideEffects.clear();

		this.obsManager.dispose();
		// The context disposes its bindings. Its targets and models were added to obsManager in
		// the constructor with both flags set to true, so the line above has already disposed
		// them.
		this.binder.dispose();

		this.backendDm.dispose();

		this.secondaryInputsModel.dispose();
	}

	/**
	 * Collects side effects so that dispose can release them; createSideEffects is its only
	 * caller.
	 */
	private void registerSideEffect(ISideEffect sideEffect) {
		this.sideEffects.add(sideEffect);
	}

	/**
	 * Prints a formatted debug message when {@link #DEBUG} is enabled.
	 */
	private static void debugPrint(String fmt, Object... values) {
		if (DEBUG) {
			System.err.println("DDSCPG: " + String.format(fmt, values)); //$NON-NLS-1$
		}
	}

	/**
	 * The central Binder for performing data-binding and synchronisation operations
	 * between the wizard's models and the backend data model.
	 */
	private class Binder {

		/**
		 * Data binding context for data & model binding operations.
		 * 
		 * @see #dispose()
		 */
		private final DataBindingContext context;

		/**
		 * Project wizard's TZ-Type of the backend data model.
		 */
		private final IObservableValue<ProjectTzType> tzType;
		/**
		 * Like tzType, each of these fields wraps one backend property. bindModels writes most of
		 * them from the resolved properties, and bindSynchronizers derives toolchainName, bspKey
		 * and rtosId from toolchainId, boardId and rtosOption.
		 */
		private final IObservableValue<String> fspVersion;
		private final IObservableValue<String> targetDev;
		private final IObservableValue<String> toolchainId;
		private final IObservableValue<String> toolchainName;
		private final IObservableValue<String> toolchainVersion;
		private final IObservableValue<String> debuggerObs;
		private final IObservableValue<String> boardId;
		/**
		 * Read by the core side effect. bindModels writes CORE_ID through a separate observable,
		 * and only when multicore is enabled.
		 */
		private final IObservableValue<String> coreId;
		private final IObservableValue<String> bspKey;
		private final IObservableValue<RtosOption> rtosOption;
		private final IObservableValue<String> rtosId;
		private final IObservableValue<Boolean> isCpp;

		/**
		 * Creates the binding context and the observables on the backend data model's properties.
		 */
		public Binder() {
			// Every observable below is created on backendDm during construction, which runs
			// inside the outer runAndCollect, so obsManager owns them.
			this.context = new DataBindingContext();

			this.tzType = DdscPgModel.this.backendDm.createObservable(Property.PROJECT_TZ_TYPE, IDdscDataModel.ProjectTzType.class);
			this.fspVersion = DdscPgModel.this.backendDm.createObservable(Property.FSP_VERSION, String.class);
			this.targetDev = DdscPgModel.this.backendDm.createObservable(Property.TARGET_DEVICE, String.class);
			this.toolchainId = DdscPgModel.this.backendDm.createObservable(Property.TOOLCHAIN_ID, String.class);
			this.toolchainName = DdscPgModel.this.backendDm.createObservable(Property.TOOLCHAIN_NAME, String.class);
			this.toolchainVersion = DdscPgModel.this.backendDm.createObservable(Property.TOOLCHAIN_VER, String.class);
			this.debuggerObs = DdscPgModel.this.backendDm.createObservable(Property.DEBUGGER, String.class);
			this.boardId = DdscPgModel.this.backendDm.createObservable(Property.BOARD_ID, String.class);
			this.coreId = DdscPgModel.this.backendDm.createObservable(Property.CORE_ID, String.class);
			this.bspKey = DdscPgModel.this.backendDm.createObservable(Property.BSP_KEY, String.class);
			this.rtosOption = DdscPgModel.this.backendDm.createObservable(Property.RTOS_OBJECT, RtosOption.class);
			this.rtosId = DdscPgModel.this.backendDm.createObservable(Property.RTOS, String.class);
			this.isCpp = DdscPgModel.this.backendDm.createObservable(Property.CPP, Boolean.class);
		}

		/**
		 * Bind it all!
		 */
		public void bind() {
			// The steps run in this order: bindModels creates the bindings that write toolchainId,
			// boardId and rtosOption; bindSynchronizers derives the dependent backend values from
			// those; and createSideEffects reacts to targetDev and coreId.
			bindModels();
			bindSynchronizers();
			createSideEffects();
		}

		public DataBindingContext getContext() {
			return this.context;
		}

		public void dispose() {
			this.context.dispose();
		}

		private void bindModels() {
			// These three models are created only for what their constructors do. No reference to
			// any of them is kept here.
			new UserSelectionsModel(DdscPgModel.this.userSelDataModel, DdscPgModel.this.primaryInputsDataModel);
			new SecureBundleDetailsModel(DdscPgModel.this.unAlteredSecureBundleDataModel, DdscPgModel.this.userSelDataModel, DdscPgModel.this.bundleDetailsDataModel);
			new DeviceDetailsModel(DdscPgModel.this.inputsProvider, DdscPgModel.this.userSelDataModel.getFspVersion(),
					DdscPgModel.this.userSelDataModel.getTargetDevice(),
					DdscPgModel.this.userSelDataModel.getCoreId(),
					DdscPgModel.this.deviceDetailsDataModel);

			/**
			 * The primary inputs model's properties are bound one-way to the user-selections data model.
			 * The same also holds for the secure bundle model.
			 */
			this.context.bindValue(DdscPgModel.this.primaryInputsModel.getTzTypeObservable(), DdscPgModel.this.userSelDataModel.getTzType(),
					UpdateValueStrategy.never(),
					null);
			this.context.bindValue(DdscPgModel.this.primaryInputsModel.getFspVersionObservable(), DdscPgModel.this.userSelDataModel.getFspVersion(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.primaryInputsModel.getTargetDeviceObservable(), DdscPgModel.this.userSelDataModel.getTargetDevice(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.primaryInputsModel.getToolchainIdObservable(), DdscPgModel.this.userSelDataModel.getToolchainId(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.primaryInputsModel.getToolchainVersionObservable(), DdscPgModel.this.userSelDataModel.getToolchainVersion(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.primaryInputsModel.getIdeProjectTypeObservable(), DdscPgModel.this.userSelDataModel.getIdeProjType(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.primaryInputsModel.getCoreIdObservable(), DdscPgModel.this.userSelDataModel.getCoreId(),
					UpdateValueStrategy.never(), null);

			this.context.bindValue(DdscPgModel.this.secureBundleModel.getSecureProjectObservable(), DdscPgModel.this.userSelDataModel.getSecureProject(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secureBundleModel.getSecureBundleLocObservable(), DdscPgModel.this.userSelDataModel.getSecureBundleLoc(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secureBundleModel.getSecureBundleVariableLocObservable(), DdscPgModel.this.userSelDataModel.getSecureBundleVariableLoc(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secureBundleModel.getSecureRefIsProjObservable(), DdscPgModel.this.userSelDataModel.getSecureRefIsProj(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secureBundleModel.getSecureRefIsBundleObservable(), DdscPgModel.this.userSelDataModel.getSecureRefIsBundle(),
					UpdateValueStrategy.never(), null);
			// The secure bundle model's alternate toolchain ID and version come from the same user
			// toolchain ID and version observables that feed the primary inputs model above.
			this.context.bindValue(DdscPgModel.this.secureBundleModel.getAlternateToolchainIdObservable(), DdscPgModel.this.userSelDataModel.getToolchainId(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secureBundleModel.getAlternateToolchainVersionObservable(), DdscPgModel.this.userSelDataModel.getToolchainVersion(),
					UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secureBundleModel.getIdeProjectTypeObservable(), DdscPgModel.this.userSelDataModel.getIdeProjType(),
					UpdateValueStrategy.never(), null);


			// The first argument is a computed Boolean that is true only while the user-selected
			// TZ type is NONSECURE, and it recomputes when that selection changes. Together with
			// the secure bundle data and the user selections, it is one of the inputs from which
			// ResolvedProperties supplies every value bound below.
			IUserSelectionsDataModel resolvedProps = new ResolvedProperties(
					ComputedValue.create(() -> (DdscPgModel.this.userSelDataModel.getTzType().getValue() == ProjectTzType.NONSECURE)),
					DdscPgModel.this.secureBundleDataModel,
					DdscPgModel.this.userSelDataModel);

			// The secondary inputs model takes its board, FSP version, RTOS, C++ flag, device,
			// core and TZ type from the resolved view rather than straight from the user
			// selections, with the same one-way direction as above.
			this.context.bindValue(DdscPgModel.this.secondaryInputsModel.getBoardIdObservable(), resolvedProps.getBoardId(), UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secondaryInputsModel.getFspVersionObservable(), resolvedProps.getFspVersion(), UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secondaryInputsModel.getRtosObservable(), resolvedProps.getRtosObject(), UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secondaryInputsModel.getCppObservable(), resolvedProps.getCpp(), UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secondaryInputsModel.getTargetDeviceObservable(), resolvedProps.getTargetDevice(), UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secondaryInputsModel.getCoreIdObservable(), resolvedProps.getCoreId(), UpdateValueStrategy.never(), null);
			this.context.bindValue(DdscPgModel.this.secondaryInputsModel.getTzTypeObservable(), resolvedProps.getTzType(), UpdateValueStrategy.never(), null);

			// Capabilities of the board matching the resolved board ID
			IObservableSet<String> capabilityObservableSet = new ComputedSet<String>() {
				@Override
				protected Set<String> calculate() {
					// The ComputedSet recalculates when the resolved board ID, or anything else
					// read here, changes. For example, a null board ID, or an ID that no board
					// has, gives an empty set. Null entries in the board list are skipped, and if
					// several boards share an ID, any one of them may be picked.
					String boardIdValue = resolvedProps.getBoardId().getValue();
					if (boardIdValue != null) {
						BspBoard board = DdscPgModel.this.primaryInputsDataModel.getBoards().stream()
								.filter(bspBoard -> bspBoard != null && boardIdValue.equals(bspBoard.getId())).findAny().orElse(null);
						return (board != null) ? board.getCapabilities() : Collections.emptySet();
					}
					return Collections.emptySet();
				}
			};
			// Binds the capability set into the secondary inputs model's capabilities, using
			// default strategies in both directions.
			this.context.bindSet(DdscPgModel.this.secondaryInputsModel.getCapabilities(), capabilityObservableSet, null, null);

			// From here on the direction is reversed: the resolved view is the target and the
			// backend observable is the model. With model-to-target set to never, values flow only
			// into the backend.
			this.context.bindValue(resolvedProps.getBoardId(), this.boardId, null, UpdateValueStrategy.never());

			// The core ID is only forwarded to the backend when multicore is enabled
			if (DdscPgModel.MULTICORE_ENABLED) {
				// A fresh CORE_ID observable is used here instead of the Binder's coreId field.
				// When multicore is off, this binding never writes the backend's core ID, although
				// the core side effect can still set it.
				this.context.bindValue(resolvedProps.getCoreId(), DdscPgModel.this.backendDm.createObservable(Property.CORE_ID, String.class), null, UpdateValueStrategy.never());
			}

			// The build artifact enum fans out into two backend flags. STATIC_LIB gives
			// LIBRARY_ARTIFACT true and EXE_USING_RA_LIB false, and EXE_USING_RA_LIB gives the
			// reverse. Any other value, including null, gives false for both, because enum equals
			// returns false for null.
			this.context.bindValue(resolvedProps.getBuildArtifact(), DdscPgModel.this.backendDm.createObservable(Property.LIBRARY_ARTIFACT, Boolean.class),
					UpdateValueStrategy.create(IConverter.create(BuildArtifact.class, Boolean.class, BuildArtifact.STATIC_LIB::equals)), UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getBuildArtifact(), DdscPgModel.this.backendDm.createObservable(Property.EXE_USING_RA_LIB, Boolean.class),
					UpdateValueStrategy.create(IConverter.create(BuildArtifact.class, Boolean.class, BuildArtifact.EXE_USING_RA_LIB::equals)), UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getCpp(), this.isCpp, null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getDebuggerId(), this.debuggerObs, null, UpdateValueStrategy.never());
			// Objects.toString with a null default keeps an unset version as null rather than the
			// text "null". A set version becomes its toString form.
			this.context.bindValue(resolvedProps.getFspVersion(), this.fspVersion,
					UpdateValueStrategy.create(IConverter.create(SemVersion.class, String.class, v -> Objects.toString(v, null))), // SemVersion to version string
					UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getProjectLoc(), DdscPgModel.this.backendDm.createObservable(Property.PROJECT_LOCATION, String.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getProjectName(), DdscPgModel.this.backendDm.createObservable(Property.PROJECT_NAME, String.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getIdeProjType(), DdscPgModel.this.backendDm.createObservable(Property.IDE_PROJECT_TYPE, IIdeProjectType.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getRtosObject(), this.rtosOption, null, UpdateValueStrategy.never());

			// The secure bundle location, variable location, project and reference flags go to
			// backend observables typed IPath, String, IProject and Boolean.
			this.context.bindValue(resolvedProps.getSecureBundleLoc(), DdscPgModel.this.backendDm.createObservable(Property.SECURE_BUNDLE_LOCATION, IPath.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getSecureBundleVariableLoc(), DdscPgModel.this.backendDm.createObservable(Property.SECURE_BUNDLE_VARIABLE_LOCATION, String.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getSecureProject(), DdscPgModel.this.backendDm.createObservable(Property.SECURE_PROJECT, IProject.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getSecureRefIsProj(), DdscPgModel.this.backendDm.createObservable(Property.SECURE_REF_IS_PROJECT, Boolean.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getSecureRefIsBundle(), DdscPgModel.this.backendDm.createObservable(Property.SECURE_REF_IS_BUNDLE, Boolean.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getTargetDevice(), this.targetDev, null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getToolchainId(), this.toolchainId, null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getToolchainVersion(), this.toolchainVersion, null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getTzType(), this.tzType, null, UpdateValueStrategy.never());

			// The formatter flag and the sub-core secure start state are passed straight through
			// as Booleans, with no converter.
			this.context.bindValue(resolvedProps.getUseRaFormatter(), DdscPgModel.this.backendDm.createObservable(Property.USE_RA_FORMATTER, Boolean.class), null, UpdateValueStrategy.never());
			this.context.bindValue(resolvedProps.getSubCoreSecureStartState(), DdscPgModel.this.backendDm.createObservable(Property.SUB_CORE_SECURE_STARTSTATE, Boolean.class), null, UpdateValueStrategy.never());
		}

		/**
		 * Derives the toolchain name, the BSP key and the RTOS ID in the backend
		 * from the toolchain ID, the board ID and the RTOS option.
		 */
		private void bindSynchronizers() {
			// Each synchronizer binds a derived backend value as the target and its source as the
			// model, with target-to-model set to never, so only the source drives the derived
			// value. For example, a toolchainId matching a toolchain in the primary inputs gives
			// that toolchain's name, the first one if several match. An unknown or null ID gives
			// null.
			this.context.bindValue(this.toolchainName, this.toolchainId, UpdateValueStrategy.never(),
					UpdateValueStrategy.create(IConverter.create(String.class, String.class, id -> DdscPgModel.this.primaryInputsDataModel.getToolchains().stream().filter(tc -> tc.getId().equals(id)).findFirst().map(ToolchainInfo::getName).orElse(null))));
			// The board ID is looked up in the primary inputs' board-to-component-key map. An ID
			// missing from the map yields null, and the Optional wrapping returns the looked-up
			// value unchanged.
			this.context.bindValue(this.bspKey, this.boardId, UpdateValueStrategy.never(),
					UpdateValueStrategy.create(IConverter.create(String.class, String.class, id -> Optional.ofNullable(DdscPgModel.this.primaryInputsDataModel.getBoardIdToComponentKeyMap().getValue().get(id)).orElse(null))));
			// A null RTOS option clears the RTOS ID; otherwise the ID comes from the option's
			// swpRtos entry.
			this.context.bindValue(this.rtosId, this.rtosOption, UpdateValueStrategy.never(),
					UpdateValueStrategy.create(IConverter.create(RtosOption.class, String.class, rtosObject -> (rtosObject != null) ? rtosObject.swpRtos.getId() : null)));
		}

		private void createSideEffects() {
			// Update the device-derived backend values when the target device changes
			registerSideEffect(ISideEffect.create(this.targetDev::getValue, devName -> {
				setDdscModelValuesFromDevice(DeviceRestrictionUtils.getDevice(DdscPgModel.this.primaryInputsDataModel.getDevices().getValue(), devName));
			}));

			// On a core change, the device values are first reset from the current target device.
			// That way the architecture set below replaces the one taken from the CPU.
			registerSideEffect(ISideEffect.create(this.coreId::getValue, coreName -> {
				Device device = DeviceRestrictionUtils.getDevice(DdscPgModel.this.primaryInputsDataModel.getDevices().getValue(), this.targetDev.getValue());
				setDdscModelValuesFromDevice(device);
				// With no selected core or no device found, only the device values are set. The
				// architecture then stays the CPU's compiler CPU type, or null.
				if (coreName != null && device != null) {
					// Look up the selected core of the device to set its architecture and ID
					final ICmsisZoneDeviceCore deviceCore = ToolchainSettingsContributorFactory.getInstance()
							.getToolchainSettingsContributor(DdscPgModel.this.getFamilyContext())
							.getDeviceCores(SemVersion.getValidatedVersion(this.fspVersion.getValue()), device.getShortName(), DdscPgModel.this.getFamilyContext().getFamilyId())
							.stream().filter(core -> core.getName().equals(coreName)).findAny().orElse(null);
					// If no core of the device has the selected name, the architecture and core ID
					// are left as setDdscModelValuesFromDevice set them.
					if (deviceCore != null) {
						DdscPgModel.this.backendDm.setTargetArchitecture(deviceCore.getCore().toLowerCase(Locale.ENGLISH));
						DdscPgModel.this.backendDm.setCoreId(deviceCore.getName());
					}
				}
			}));

			// Initialise the backend's project template from the list of secondary templates
			DdscPgModel.this.secondaryInputsDataModel.getTemplates()
					.addListChangeListener(new ListChangeInitialiser<>(Function.identity(), x -> null,
							DdscPgModel.this.backendDm.createObservable(Property.PROJECT_TEMPLATE, PredefinedProjectTemplate.class)));
		}

		/**
		 * Sets the backend's device-derived values from the given device, or clears them when it is null.
		 * 
		 * @param device
		 */
		private void setDdscModelValuesFromDevice(Device device) {
			// A null device clears all five device-derived values, including the architecture.
			if (device == null) {
				DdscPgModel.this.backendDm.setTargetDeviceCommand(null);
				DdscPgModel.this.backendDm.setTargetCpuType(null);
				DdscPgModel.this.backendDm.setTargetCpuFamily(null);
				DdscPgModel.this.backendDm.setTargetPinCount(null);
				DdscPgModel.this.backendDm.setTargetArchitecture(null);
			} else {
				// Walks up the EMF containment chain Device, PinCountRZTC, Cpu, CpuType. Each step
				// needs the one before it and a container of the expected type. For example, if
				// the device's container is not a PinCountRZTC, then pinCount, cpu and type are
				// all null and only the device command is set.
				PinCountRZTC pinCount = (device.eContainer() instanceof PinCountRZTC) ? (PinCountRZTC) device.eContainer() : null;
				Cpu cpu = (pinCount != null && pinCount.eContainer() instanceof Cpu) ? (Cpu) pinCount.eContainer() : null;
				CpuType type = (cpu != null && cpu.eContainer() instanceof CpuType) ? (CpuType) cpu.eContainer() : null;

				DdscPgModel.this.backendDm.setTargetDeviceCommand(device.getDeviceCommand());
				DdscPgModel.this.backendDm.setTargetCpuType((type != null) ? type.getShortName() : null);
				DdscPgModel.this.backendDm.setTargetCpuFamily((cpu != null) ? cpu.getShortName() : null);
				DdscPgModel.this.backendDm.setTargetPinCount(((pinCount != null) ? pinCount.getShortName() : null));
				// The architecture here comes from the CPU's compiler CPU type. The core side
				// effect may then overwrite it with the selected core's getCore value in
				// lowercase.
				DdscPgModel.this.backendDm.setTargetArchitecture((cpu != null) ? cpu.getCompilerCpuType() : null);
			}
		}

	}
}
