package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.internal.projectgen.template.ProjTemplateFilterPredicate;
import com.velrator.cdt.ddsc.internal.projectgen.template.ProjectTemplateModel;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.DdscPgSecondaryInputsDataModel;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Secondary DDSC PG inputs model. <br>
 * It updates the {@link DdscPgSecondaryInputsDataModel} from the UI information to offer the templates
 * filter by user selection.
 */
public class DdscPgSecondaryInputsModel implements IDdscPgInputsModel {

	private final IDeviceFamilyContext familyContext;
	private final DdscPgSecondaryInputsDataModel inputsDm;
	private final ProjectTemplateModel templatesModel;
	/**
	 * Holds every template loaded in init; filtering never changes this list.
	 */
	private final IObservableList<PredefinedProjectTemplate> unfilteredTemplates = new WritableList<>();
	private final IObservableValue<SemVersion> fspVersion = new WritableValue<>();
	private final IObservableValue<String> boardId = new WritableValue<>();
	private final IObservableValue<String> device = new WritableValue<>();
	private final IObservableValue<String> coreId = new WritableValue<>();
	private final IObservableValue<ProjectOptionsHelper.RtosOption> rtosObject = new WritableValue<>();
	private final IObservableValue<IDdscDataModel.ProjectTzType> tzType = new WritableValue<>();
	private final IObservableSet<String> capabilities = new WritableSet<>();
	/**
	 * Starts as false rather than null so the filter always gets a definite language flag.
	 */
	private final IObservableValue<Boolean> langCpp = new WritableValue<>(false, Boolean.class);
	/**
	 * Assigned in createDerivedObservables, which the constructor runs before anything reads this
	 * field.
	 */
	private IObservableList<PredefinedProjectTemplate> filteredTemplates;

	/**
	 * @param inputsDm-
	 *            templates model inputs similar to PG model data model
	 * @param inputsProvider-
	 *            PG inputs provider
	 */
	public DdscPgSecondaryInputsModel(final DdscPgSecondaryInputsDataModel inputsDm,
			final IDdscPgInputsProvider inputsProvider) {
		this.inputsDm = inputsDm;
		familyContext = inputsProvider.getFamilyContext();
		templatesModel = new ProjectTemplateModel(familyContext);
		// Bindings are set up before init, so the data model sees an empty filtered list until
		// templates load.
		bind();
	}

	@Override
	public void init(final IProgressMonitor pm) {
		final SubMonitor progress = SubMonitor.convert(pm, 1);

		progress.split(1).subTask(Messages.AbstractDdscPgModel_Templates);
		// Templates are added inside the list's realm because observable lists may only be changed
		// on their realm's thread; the loading itself may run elsewhere. It takes no monitor, so it
		// reports no progress and a cancel is only seen before it starts.
		templatesModel.initialise(null);
		unfilteredTemplates.getRealm()
		.exec(() -> unfilteredTemplates.addAll(templatesModel.getAllProjectTemplates()));
	}

	private void bind() {
		createDerivedObservables();
		bindModel();
	}

	private void createDerivedObservables() {
		// Recomputes a new predicate whenever any observed selection changes; a null RTOS or
		// TrustZone type passes null to the filter. The capability set is passed as the live
		// observable set.
		final IObservableValue<ProjTemplateFilterPredicate> templatesFilter = ComputedValue
				.create(() -> new ProjTemplateFilterPredicate(familyContext,
						fspVersion.getValue(), boardId.getValue(), device.getValue(), coreId.getValue(),
						Optional.ofNullable(rtosObject.getValue()).map(r -> r.getId()).orElse(null),
						getTzTypeName(tzType.getValue()), capabilities,
						langCpp.getValue()));

		// Recomputes when the unfiltered list or the predicate changes, because both are read
		// inside calculate.
		filteredTemplates = new ComputedList<PredefinedProjectTemplate>() {
			@Override
			protected List<PredefinedProjectTemplate> calculate() {
				return unfilteredTemplates.stream().filter(templatesFilter.getValue())
						.collect(Collectors.toList());
			}
		};
	}

	private void bindModel() {
		// Callers get a read-only view so only the filter decides the content.
		inputsDm.setTemplates(Observables.unmodifiableObservableList(filteredTemplates));

		// forces the first computation of the filtered templates
		filteredTemplates.isEmpty();
	}

	/**
	 * @return the fspVersion
	 */
	public IObservableValue<SemVersion> getFspVersionObservable() {
		return fspVersion;
	}

	/**
	 * @return the boardId
	 */
	public IObservableValue<String> getBoardIdObservable() {
		return boardId;
	}

	/**
	 * @return the device
	 */
	public IObservableValue<String> getTargetDeviceObservable() {
		return device;
	}

	/**
	 * @return the core
	 */
	public IObservableValue<String> getCoreIdObservable() {
		return coreId;
	}

	/**
	 * @return the RTOS selection to set
	 */
	public IObservableValue<ProjectOptionsHelper.RtosOption> getRtosObservable() {
		return rtosObject;
	}

	/**
	 * @return the cppLanguage to set
	 */
	public IObservableValue<Boolean> getCppObservable() {
		return langCpp;
	}

	/**
	 * @return the tzType to set
	 */
	public IObservableValue<IDdscDataModel.ProjectTzType> getTzTypeObservable() {
		return tzType;
	}

	/**
	 * @return the capabilities to set
	 */
	public IObservableSet<String> getCapabilities() {
		return capabilities;
	}

	public void dispose() {
	}

	private static String getTzTypeName(final IDdscDataModel.ProjectTzType type) {
		return type != null ? type.name() : null;
	}
}
