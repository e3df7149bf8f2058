/*
 * Shows a wizard page with one checkbox for each code-assist tool id it is given, plus every test
 * tool extension from CodeAssistToolManager. createControl resolves each id through getTool and
 * builds a checkbox for it; known ids that cannot be resolved get a placeholder extension that
 * always reports an error. Each checkbox selection runs refreshSupportedTools, which checks
 * default tools, then pulls in required tools transitively, then sets each checkbox's enablement
 * and message from its support status. fTools and fControls are only created in createControl, so
 * getTool, getSelectedTools and the refresh methods must not run before it.
 */
package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistProjectType;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolSetupRunner;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractGenericCodeAssistPage<T extends IManagedBuildProjectGenerationModel> extends AbstractCodeAssistPage<T> {

	/**
	 * Stands in for a tool id that the base class could not resolve. Both isSupported methods
	 * return an ERROR status built from the display name. It reports no project types and no
	 * compatible tools, and its setup runner does nothing, so refreshSupportedTools will uncheck
	 * and disable its checkbox and show the message.
	 */
	private static class MissingCodeAssistExtension implements ICodeAssistToolExtension {
		@NonNull String fName;
		private @NonNull String fId;

		public MissingCodeAssistExtension(@NonNull String id, @NonNull String name) {
			fId = id;
			fName = name;
		}

		@Override
		public @NonNull String getId() {
			return fId;
		}

		@Override
		public @NonNull String getDisplayName() {
			return fName;
		}

		public @Nullable String getCategoryId() {
			return null;
		}

		@Override
		public @NonNull ICodeAssistTool getTool() {
			return new ICodeAssistTool() {

				@Override
				public @NonNull IStatus isSupported(@NonNull ICodeAssistProjectType projectType, @NonNull String device,
						@NonNull Map<@NonNull String, @NonNull Object> attributes) {
					return new Status(Status.ERROR, "com.velrator.cdt.managedbuild.ui", MessageFormat.format(Messages.AbstractGenericCodeAssistPage_Error_ToolMissing, fName));
				}

				@Override
				public @NonNull Set<@NonNull String> getCompatibleTools(@NonNull ICodeAssistProjectType projectType, @NonNull String device,
						@NonNull Map<@NonNull String, @NonNull Object> attributes) {
					return new HashSet<>();
				}

				@Override
				public @NonNull ICodeAssistToolSetupRunner createSetupRunner(@NonNull IProject project, @NonNull ICodeAssistProjectType projectType,
						@NonNull String device, @NonNull Map<@NonNull String, @NonNull Object> attributes) throws CoreException {
					// Return a no-op setup runner
					return new ICodeAssistToolSetupRunner() {
						@Override
						public void doProjectSetup(@NonNull IProgressMonitor monitor) throws CoreException {
							// no-op
						}
					};
				}
			};
		}

		@Override
		public @NonNull Set<@NonNull String> getProjectTypes() {
			return new HashSet<>();
		}

		@Override
		public @NonNull IStatus isSupported(@NonNull ICodeAssistProjectType projectType, @NonNull String device,
				@NonNull Map<@NonNull String, @NonNull Object> attributes) {
			return new Status(Status.ERROR, "com.velrator.cdt.managedbuild.ui", MessageFormat.format(Messages.AbstractGenericCodeAssistPage_Error_ToolMissing, fName));
		}
	}

	/**
	 * Ordered set of tool ids, so checkboxes appear in insertion order. An id that is given twice,
	 * or that is also a test tool id, produces one entry.
	 */
	private @NonNull LinkedHashSet<@NonNull String> fSupportedTools = new LinkedHashSet<>();
	/**
	 * Cache from id to resolved extension, filled in createControl; the value is null for ids that
	 * neither the base class nor getMissingToolName can resolve.
	 */
	private LinkedHashMap<@NonNull String, ICodeAssistToolExtension> fTools;
	/**
	 * Maps each non-null extension to its checkbox, in supported-id order. Selection reading and
	 * refreshing iterate only these entries.
	 */
	private LinkedHashMap<@NonNull ICodeAssistToolExtension, CodeAssistToolCheckbox> fControls;

	private Composite fContainer;
	private Composite fCheckboxContainer;

	public AbstractGenericCodeAssistPage(String pageName, String title, ImageDescriptor titleImage, @NonNull String projectTypeId,
			@Nullable ICodeAssistToolAttributeProvider<T> attributeProvider, @NonNull String[] supportedTools) {
		super(pageName, title, titleImage, projectTypeId, attributeProvider);
		fSupportedTools = new LinkedHashSet<>();
		for (String toolId : supportedTools){
			fSupportedTools.add(toolId);
		}

		// If we have any test tools, include them as supported
		ICodeAssistToolExtension[] testExtensions = CodeAssistToolManager.getInstance().getTestToolExtensions();
		// Test tool ids are appended after the given ids, so their checkboxes come last.
		for (ICodeAssistToolExtension extn : testExtensions) {
			fSupportedTools.add(extn.getId());
		}
	}

	@Override
	protected ICodeAssistToolExtension getTool(@NonNull String id) {
		// Uses containsKey rather than a null check, so an id cached as null is not resolved
		// again.
		if (fTools.containsKey(id)){
			return fTools.get(id);
		}
		ICodeAssistToolExtension tool = super.getTool(id);
		// Only ids named by getMissingToolName get a placeholder; any other unresolved id stays
		// null and gets no checkbox.
		if (tool == null){
			// Create a dummy tool which will report an error status
			String name = getMissingToolName(id);
			if (name != null){
				tool = new MissingCodeAssistExtension(id, name);
			}
		}
		return tool;
	}

	/**
	 * Subclasses may override this to name more tools. Returning null means the id gets no
	 * checkbox at all.
	 */
	protected @Nullable String getMissingToolName(@NonNull String id) {
		switch (id) {
		case "com.velrator.smc":
			return Messages.AbstractGenericCodeAssistPage_ToolName_SC;
		case "com.velrator.cg.tool":
			return Messages.AbstractGenericCodeAssistPage_ToolName_CG;
		}

		// Return null if id was not recognized
		return null;
	}

	@Override
	public void createControl(@Nullable Composite parent) {
		fContainer = new Composite(parent, SWT.NONE);
		setControl(fContainer);
		fContainer.setLayout(new GridLayout(1, false));

		fCheckboxContainer = new Composite(fContainer, SWT.NONE);
		fCheckboxContainer.setLayout(new GridLayout(1, false));

		// Both maps are recreated here, so a second createControl call discards earlier entries
		// and checkboxes from the maps.
		fControls = new LinkedHashMap<>();
		fTools = new LinkedHashMap<>();
		for (String supportedTool : fSupportedTools) {
			// getTool runs before the put, so on this first pass the cache misses and resolution
			// falls through to the base class.
			ICodeAssistToolExtension toolExtn = getTool(supportedTool);
			fTools.put(supportedTool, toolExtn);
			if (toolExtn != null){
				final CodeAssistToolCheckbox toolCheckbox = new CodeAssistToolCheckbox(fCheckboxContainer, SWT.NONE);
				toolCheckbox.setText(MessageFormat.format(Messages.AbstractGenericCodeAssistPage_ToolCheckbox_Pattern, toolExtn.getDisplayName()));
				toolCheckbox.setData(toolExtn);
				final ICodeAssistToolExtension toolExtn2 = toolExtn;
				toolCheckbox.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						handleSelection(toolExtn2,  toolCheckbox);
					}
				});
				// Starts disabled; only refreshSupportedTools enables it, and only when the tool
				// is supported and not required.
				toolCheckbox.setEnabled(false);
				fControls.put(toolExtn, toolCheckbox);
			}
		}

		// Hook that runs after all checkboxes exist, so anything it adds appears below them.
		createDescriptionArea(fContainer);

		// Make sure we REALLY can't go next on this page.
		setPageComplete(false);
	}

	protected void createDescriptionArea(@Nullable Composite parent) {
		// Optional method for subclasses to add description text or other information
	}

	/**
	 * Passes the clicked tool as the exclusion, so the refresh leaves that checkbox's own
	 * enablement and message alone. The default and required enforcement still runs for every
	 * tool, including this one.
	 */
	protected void handleSelection(ICodeAssistToolExtension toolExtn, CodeAssistToolCheckbox checkbox) {
		refreshSupportedTools(toolExtn);
	}

	@Override
	protected @NonNull Set<@NonNull String> getAvailableTools() {
		// Returns the live field, so changes made by a caller affect later createControl calls.
		return fSupportedTools;
	}

	@Override
	protected @NonNull ICodeAssistToolExtension @NonNull [] getSelectedTools() {
		List<ICodeAssistToolExtension> codeAssistToolList = new ArrayList<>();
		// Collects checked tools in checkbox order. When nothing is checked, a new empty array is
		// returned instead of null.
		for (Map.Entry<@NonNull ICodeAssistToolExtension, CodeAssistToolCheckbox> checkBoxes : fControls.entrySet()) {
			CodeAssistToolCheckbox checkbox = checkBoxes.getValue();
			@Nullable ICodeAssistToolExtension toolExtn = checkBoxes.getKey();
			if (checkbox != null && checkbox.isChecked() && toolExtn != null) {
				codeAssistToolList.add(toolExtn);
			}
		}
		if (!codeAssistToolList.isEmpty()) {
			@NonNull ICodeAssistToolExtension[] array = codeAssistToolList.toArray(new ICodeAssistToolExtension[codeAssistToolList.size()]);
			if (array != null) {
				return array;
			}
		}
		return new ICodeAssistToolExtension[0];
	}

	protected void enforceDefaultToolSelections() {
		// Walk thru the list and check any supported default tools whose checkboxes
		// are disabled, restoring their default state
		for (Map.Entry<@NonNull ICodeAssistToolExtension, CodeAssistToolCheckbox> checkBoxes : fControls.entrySet()) {
			CodeAssistToolCheckbox checkbox = checkBoxes.getValue();
			@Nullable ICodeAssistToolExtension toolExtn = checkBoxes.getKey();
			if (checkbox != null && toolExtn != null) {
				IStatus supportStatus = isToolSupported(toolExtn);
				boolean isToolDefault = isToolDefault(toolExtn);
				// A tool is re-checked only if it is default, not in error, and its checkbox is
				// currently disabled. For example, a supported default tool that is locked as
				// required gets checked again, while an enabled checkbox keeps the user's choice.
				if (supportStatus.getSeverity() != IStatus.ERROR) {
					if (!checkbox.isCheckboxEnabled()) {
						if (isToolDefault) {
							checkbox.setChecked(true);
						}
					}
				}
			}
		}
	}

	protected void enforceRequiredToolSelections() {
		// Walk thru the list of required tools and ensure required tools are "checked"

		// First resolve the required tool list, accounting for trans-hierarchical required tools
		List<@NonNull ICodeAssistToolExtension> resolvedRequiredTools = new ArrayList<>();
		// Acts as the visited set for the walk below, so each tool is queued at most once and
		// cycles of required tools end.
		@NonNull Set<@NonNull ICodeAssistToolExtension> toolIdsSet = new LinkedHashSet<>();
		@NonNull ICodeAssistToolExtension[] selectedTools = getSelectedTools();

		ICodeAssistToolExtension rtosTool = getRtosTool();
		if (rtosTool != null){
			toolIdsSet.add(rtosTool);
		}

		for (ICodeAssistToolExtension selected : selectedTools){
			toolIdsSet.add(selected);
		}
		// Breadth-first closure. For example, if the RTOS tool is R, the selection is A, A
		// requires B, and B requires C and A, the queue starts [R, A], B and then C are added, and
		// the resolved list is R, A, B, C.
		Queue<@NonNull ICodeAssistToolExtension> toResolve = new LinkedList<>(toolIdsSet);
		while (toResolve.peek() != null){
			@Nullable ICodeAssistToolExtension extn = toResolve.poll();
			Assert.isNotNull(extn);
			@NonNull Set<@NonNull ICodeAssistToolExtension> requiredTools = getRequiredTools(extn);
			for (ICodeAssistToolExtension required : requiredTools){
				if (!toolIdsSet.contains(required)){
					toolIdsSet.add(required);
					toResolve.add(required);
				}
			}
			resolvedRequiredTools.add(extn);
		}

		// Now enforce/enable selection of all the required tools
		for (ICodeAssistToolExtension requiredTool : resolvedRequiredTools) {
			// Required tools with no checkbox, such as ones outside the supported ids, are
			// skipped.
			CodeAssistToolCheckbox checkbox = fControls.get(requiredTool);
			if (checkbox != null){
				if (!checkbox.isChecked()){
					checkbox.setChecked(true);
				}
			}
		}
	}

	protected void refreshSupportedTools(@Nullable ICodeAssistToolExtension exclude) {
		// Defaults and requirements are enforced first, so the status pass below can still uncheck
		// any of those tools that is in error.
		enforceDefaultToolSelections();
		enforceRequiredToolSelections();
		for (Map.Entry<@NonNull ICodeAssistToolExtension, CodeAssistToolCheckbox> checkBoxes : fControls.entrySet()) {
			CodeAssistToolCheckbox checkbox = checkBoxes.getValue();
			@Nullable ICodeAssistToolExtension toolExtn = checkBoxes.getKey();
			// The exclusion is compared by reference, so it must be the same extension instance
			// that is stored in fControls.
			if (checkbox != null && toolExtn != null && toolExtn != exclude) {
				IStatus supportStatus = isToolSupported(toolExtn);
				boolean isRequired = isToolRequired(toolExtn);
				// An ERROR status forces the checkbox unchecked and disabled, even when a tool was
				// just checked as required. Warnings and infos keep the box enabled unless the
				// tool is required, which locks it.
				if (supportStatus.getSeverity() == IStatus.ERROR) {
					checkbox.setChecked(false);
					checkbox.setEnabled(false);
				} else {
					checkbox.setEnabled(!isRequired);
				}
				// Any status that is not OK, warnings included, shows its message; an OK status
				// clears any earlier message.
				if (!supportStatus.isOK()) {
					checkbox.setMessage(supportStatus.getMessage());
				} else {
					checkbox.setMessage(null);
				}
			}
		}
	}

	@Override
	protected void refreshSupportedTools() {
		refreshSupportedTools(null);
	}

	@Override
	public void setVisible(boolean visible) {
		// Together with setPageComplete(false) in createControl, this means the wizard cannot move
		// past this page until it has been shown once. Hiding the page does not reset the flag.
		if (visible) {
			setPageComplete(true);
		}
		super.setVisible(visible);
	}
}
