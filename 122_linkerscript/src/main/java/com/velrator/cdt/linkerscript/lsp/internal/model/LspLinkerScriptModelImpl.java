/*
 * Keeps an in-memory EMF model of one linker script in step with the language servers attached to
 * that file. createModel connects the file's text buffer and servers, then on the executor asks
 * every server for memory regions and output sections and loads them under the root while
 * isReloading is set. After that, edits made through the add, remove and move methods, or directly
 * on the EMF objects, reach LsModificationListener, which attaches nested listeners to new
 * children and calls notifyMemoriesChanged or notifySectionsChanged. Those tell registered
 * listeners and, outside a reload, push the whole memory or section list back to the servers as a
 * workspace command and wait for it. saveChanges, revertChanges and close act on the shared file
 * buffer and server connections.
 */
package com.velrator.cdt.linkerscript.lsp.internal.model;

import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.IVelratorLanguageServer;
import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.MemoryRegionsList;
import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.MemoryRegionsParams;
import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.SectionList;
import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.SectionsParams;
import com.velrator.cdt.linkerscript.lsp.ILspLinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EAttributeImpl;
import org.eclipse.emf.ecore.impl.EReferenceImpl;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.text.IDocument;
import org.eclipse.lsp4e.LanguageServerWrapper;
import org.eclipse.lsp4e.LanguageServers;
import org.eclipse.lsp4e.LanguageServiceAccessor;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException;

/**
 * Implementation of the ILspLinkerScript interface
 */
public class LspLinkerScriptModelImpl implements ILspLinkerScript {

	/**
	 * Routes EMF notifications to the model's notify methods. One instance sits on the root; on
	 * ADD to memories or sections it hangs memoryListener or sectionListener on each new object
	 * and its whole containment tree, and takes them off on REMOVE, so edits deep inside a region
	 * or section are reported too.
	 */
	static class LsModificationListener extends AdapterImpl {

		/**
		 * Feature names of the root's two containment lists, compared with the feature name
		 * carried by each notification.
		 */
		private static final String MEMORIES = "memories"; //$NON-NLS-1$
		private static final String SECTIONS = "sections"; //$NON-NLS-1$

		/**
		 * Reacts only to SET notifications on attributes of Memory objects; nothing else inside a
		 * region is reported.
		 */
		private AdapterImpl memoryListener = new AdapterImpl() {
			@Override
			public void notifyChanged(Notification msg) {
				if (msg.getEventType() == Notification.SET) {
					Object oldValue = msg.getOldValue();
					Object newValue = msg.getNewValue();
					// A change counts only when the value really differs: setting origin "0x0" to
					// "0x0" reports nothing, while null to "0x1000" or "0x1000" to null reports.
					boolean changed = (oldValue != null && !oldValue.equals(newValue)) || (oldValue == null && newValue != null);
					if (changed && msg.getNotifier() instanceof Memory && msg.getFeature() instanceof EAttribute) {
						fModel.notifyMemoriesChanged();
					}
				}
			}
			public boolean isAdapterForType(Object type) { return true; }
		};
		/**
		 * Sits on every object inside the sections list, at any depth, so it sees edits to nested
		 * statements as well.
		 */
		private AdapterImpl sectionListener = new AdapterImpl() {
			@Override
			public void notifyChanged(Notification msg) {
				switch (msg.getEventType()) {
				case Notification.SET:
					Object oldValue = msg.getOldValue();
					Object newValue = msg.getNewValue();
					// Same equality test as the memory listener, so writing back an equal value
					// does not trigger a write-back.
					boolean changed = (oldValue != null && !oldValue.equals(newValue)) || (oldValue == null && newValue != null);
					if (changed) {
						fModel.notifySectionsChanged();
					}
					break;
				case Notification.ADD:
				case Notification.ADD_MANY:
					// New nested objects get this listener before the change is reported, so their
					// own later edits are reported as well.
					addAdapterRecursive(msg.getNewValue(), this);
					fModel.notifySectionsChanged();
					break;
				case Notification.REMOVE:
				case Notification.REMOVE_MANY:
					// Detached first so removed objects stop forwarding events to this model.
					removeAdapterRecursive(msg.getOldValue(), this);
					fModel.notifySectionsChanged();
					break;
				// Every other event type, MOVE included, reports a change without looking at the
				// payload.
				default:
					fModel.notifySectionsChanged();

					break;
				}
			}
			public boolean isAdapterForType(Object type) { return true; }
		};

		/**
		 * Owning model that receives every forwarded notification; set in the constructor before
		 * the listener is attached anywhere.
		 */
		LspLinkerScriptModelImpl fModel;

		public LsModificationListener(LspLinkerScriptModelImpl model) {
			fModel = model;
		}

		/**
		 * Walks lists and EMF containment trees so every contained object carries the listener.
		 * List values are walked item by item; any other non-Notifier value is ignored.
		 */
		final void addAdapterRecursive(Object obj, AdapterImpl listener) {
			// ADD_MANY and REMOVE_MANY carry a List, so each item is handled on its own; e.g.
			// adding two sections walks both, then each one's contained statements.
			if (obj instanceof List) {
				((List<?>)obj).stream().forEach(o -> addAdapterRecursive(o, listener));
			} else {
				if (obj instanceof Notifier) {
					((Notifier)obj).eAdapters().add(listener);
				}
				// eContents covers only containment children, so objects merely referenced from
				// the tree are not touched.
				if (obj instanceof EObject) {
					((EObject)obj).eContents().forEach(o -> addAdapterRecursive(o, listener));
				}
			}
		}

		/**
		 * Mirror of addAdapterRecursive, used on REMOVE values so detached objects stop reporting
		 * to this model.
		 */
		final void removeAdapterRecursive(Object obj, AdapterImpl listener) {
			if (obj instanceof List) {
				((List<?>)obj).stream().forEach(o -> removeAdapterRecursive(o, listener));
			} else {
				if (obj instanceof Notifier) {
					((Notifier)obj).eAdapters().remove(listener);
				}
				if (obj instanceof EObject) {
					((EObject)obj).eContents().forEach(o -> removeAdapterRecursive(o, listener));
				}
			}
		}

		@Override
		public void notifyChanged(Notification msg) {

			// Dispatches only on event type and feature kind; the helpers then pick memories or
			// sections by feature name, and features with other names are ignored.
			switch (msg.getEventType()) {
				case Notification.SET :
				case Notification.UNSET :
					if (msg.getFeature() instanceof EAttributeImpl) {
						unsetAction(msg);
					}
					break;
				case Notification.ADD :
				case Notification.ADD_MANY :
					if (msg.getFeature() instanceof EReferenceImpl) {
						addAdapter(msg);
					}
					break;
				case Notification.REMOVE :
				case Notification.REMOVE_MANY :
					if (msg.getFeature() instanceof EReferenceImpl) {
						removeAdapter(msg);
					}
					break;
				case Notification.MOVE :
					if (msg.getFeature() instanceof EReferenceImpl) {
						moveAction(msg);
					}
					break;
			}
		}

		/**
		 * Handles both SET and UNSET. The names sectionsError and sections report sections,
		 * memories and memoriesError report memories, and any other attribute name reports
		 * nothing.
		 */
		private void unsetAction(Notification msg) {

			EAttributeImpl feature = (EAttributeImpl) msg.getFeature();
			if (!"sectionsError".equals(feature.getName()) && !SECTIONS.equals(feature.getName())) { //$NON-NLS-1$
				if (MEMORIES.equals(feature.getName()) || "memoriesError".equals(feature.getName())) { //$NON-NLS-1$
					fModel.notifyMemoriesChanged();
				}
			} else {
				fModel.notifySectionsChanged();
			}
		}

		/**
		 * A MOVE only reorders existing objects, which already carry their listeners, so it only
		 * reports the list that moved.
		 */
		private void moveAction(Notification msg) {

			EReferenceImpl feature = (EReferenceImpl) msg.getFeature();
			if (LsModificationListener.MEMORIES.equals(feature.getName())) {
				fModel.notifyMemoriesChanged();
			} else if (LsModificationListener.SECTIONS.equals(feature.getName())) {
				fModel.notifySectionsChanged();
			}
		}

		/**
		 * Detaches before notifying, so the removed subtree no longer forwards events.
		 */
		private void removeAdapter(Notification msg) {

			EReferenceImpl feature = (EReferenceImpl) msg.getFeature();
			if (LsModificationListener.MEMORIES.equals(feature.getName())) {
				removeAdapterRecursive(msg.getOldValue(), memoryListener);
				fModel.notifyMemoriesChanged();
			} else if (LsModificationListener.SECTIONS.equals(feature.getName())) {
				removeAdapterRecursive(msg.getOldValue(), sectionListener);
				fModel.notifySectionsChanged();
			}
		}

		/**
		 * Attaches before notifying, so any later edit to the new objects, even one made by a
		 * listener reacting to this change, is already reported.
		 */
		private void addAdapter(Notification msg) {

			EReferenceImpl feature = (EReferenceImpl) msg.getFeature();
			if (LsModificationListener.MEMORIES.equals(feature.getName())) {
				addAdapterRecursive(msg.getNewValue(), memoryListener);
				fModel.notifyMemoriesChanged();
			} else if (LsModificationListener.SECTIONS.equals(feature.getName())) {
				addAdapterRecursive(msg.getNewValue(), sectionListener);
				fModel.notifySectionsChanged();
			}
		}

		@Override
		public boolean isAdapterForType(Object type) {
			// Answers true for any type, so adapter lookups by type on these objects find this
			// listener whatever type is asked for.
			return true;
		}
	}

	/** Listeners */
	private ListenerList<ILspLinkerScriptListener> listeners = new ListenerList<>();

	/** Linker script file */
	private @NonNull IFile lsFile;
	/** Linker script file URI */
	private URI lsUri;

	/** EMF listener to react on model changes */
	private LsModificationListener emfListener;

	/** Root element of the model */
	private LinkerScript linkerScriptRoot;

	/**
	 * True only while createModel's load task runs; during that time notifications still reach
	 * listeners but nothing is written back, which keeps freshly loaded lists from being sent
	 * straight back to the servers.
	 */
	private AtomicBoolean isReloading = new AtomicBoolean();

	/**
	 * Runs server queries and write-backs; every submit here is followed by a blocking get, so the
	 * caller waits for the whole exchange.
	 */
	private DefaultLspCommunicationExecutor fExecutor;

	/** File buffer */
	private ITextFileBuffer buffer;

	/**
	 * Create a new linker script model
	 *
	 * @param linkerscriptFile Linker script file
	 */
	public LspLinkerScriptModelImpl(@NonNull IFile linkerscriptFile) {
		fExecutor = new DefaultLspCommunicationExecutor();
		// The root starts empty; its content arrives through the load in createModel.
		this.linkerScriptRoot = new LinkerScriptImpl();
		this.lsFile = linkerscriptFile;
		this.lsUri = linkerscriptFile.getLocationURI();
		this.emfListener = new LsModificationListener(this);
		// Only the root gets emfListener here; memory and section listeners are attached later, as
		// objects are added.
		this.linkerScriptRoot.eAdapters().add(emfListener);
	}

	/**
	 * Create a linker script model from the provided file
	 *
	 * @param lsFile Linker script file
	 * @return model
	 */
	public static ILspLinkerScript createModel(@NonNull IFile lsFile) {
		// The model is returned even if loading fails; failures are logged, and server errors are
		// stored on the root.
		LspLinkerScriptModelImpl model = new LspLinkerScriptModelImpl(lsFile);

		// Start Language Server
		model.startLanguageServer();

		// Read model
		Future<?> future = model.fExecutor.submit(() -> {
			// Set before the lists are cleared so the REMOVE and ADD notifications caused by the
			// load update listeners without sending the lists back.
			model.isReloading.set(true);
			try {
				List<Memory> memories = model.getLSPMemoryRegionsResult();
				// Clearing first drops old content; the following ADD attaches memoryListener to
				// every loaded region.
				model.linkerScriptRoot.getMemories().clear();
				model.linkerScriptRoot.getMemories().addAll(memories);
				List<OutputSectionsCommand> sections = model.getLSPSectionResult();
				model.linkerScriptRoot.getSections().clear();
				model.linkerScriptRoot.getSections().addAll(sections);
			} finally {
				// Reset in finally so a failing query does not leave write-backs switched off for
				// good.
				model.isReloading.set(false);
			}
		});
		try {
			// Blocks the caller until the load task has finished.
			future.get();
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModelImpl.class).error("Error getting model", e);
		}

		return model;
	}

	/*
	 * @see
	 * com.velrator.cdt.linkerscript.lsp.ILspLinkerScript#getModelRoot()
	 */
	@Override
	public LinkerScript getModelRoot() {
		return linkerScriptRoot;
	}

	/**
	 * Listeners are told first, each in its own try, so one that throws does not stop the rest.
	 */
	final void notifyMemoriesChanged() {
		synchronized (listeners) {
			listeners.forEach(l -> {
				try {

					l.memoriesChanged(this);
				} catch (Exception e1) {
					ILog.of(LspLinkerScriptModelImpl.class).error("Error updating memory regions", e1);
				}
			});
		}
		// Outside a reload, sends the full memory list to the servers and blocks until they
		// answer; IOException and execution failures are logged, not thrown.
		if (!isReloading.get()) {
			Future<?> future = fExecutor.submit(() -> {
				try {
					setLSPMemoryRegionsResult(new Position(1, 1), lsUri.toString());
				} catch (IOException e1) {
					ILog.of(LspLinkerScriptModelImpl.class).error("Error getting model", e1);
				}
			});
			try {
				future.get();
			} catch (InterruptedException | ExecutionException e) {
				ILog.of(LspLinkerScriptModelImpl.class).error("Error getting model", e);
			}
		}
	}

	final void notifySectionsChanged() {
		synchronized (listeners) {
			listeners.forEach(l -> {
				try {
					l.sectionsChanged(this);
				} catch (Exception e1) {
					ILog.of(LspLinkerScriptModelImpl.class).error("Error updating memory regions", e1);
				}
			});
		}
		// Same pattern as for memories: listeners first, then a blocking write-back unless a
		// reload is running.
		if (!isReloading.get()) {
			Future<?> future = fExecutor.submit(() -> {
				try {
					setLSPSectionsResult(new Position(0, 0), lsUri.toString());
				} catch (IOException e1) {
					ILog.of(LspLinkerScriptModelImpl.class).error("Error getting model", e1);
				}
			});
			try {
				future.get();
			} catch (InterruptedException | ExecutionException e) {
				ILog.of(LspLinkerScriptModelImpl.class).error("Error getting model", e);
			}
		}
	}

	/**
	 * Builds a single argument map: file is the script URI, tweakID selects the section tweak,
	 * items carries the whole section list converted by SectionList, and selection is a zero-width
	 * range at the given position. It goes to every server for the document, waits for all replies
	 * and discards them.
	 */
	private void setLSPSectionsResult(Position position, String uri) throws IOException {
		// Boolean.getBoolean is true only when the JVM system property of that name equals "true"
		// ignoring case; then no section write happens at all.
		if (Boolean.getBoolean("velrator.lse.disableSectionWrite")) { //$NON-NLS-1$
			return;
		}
		try {
			ExecuteCommandParams params = new ExecuteCommandParams();
			params.setCommand(new ExecuteCommadUtils().getCommand());
			List<Object> arguments = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			map.put("file", uri); //$NON-NLS-1$
			Range range = new Range();
			range.setStart(position);
			range.setEnd(position);
			map.put("tweakID", new ExecuteCommadUtils().getTweakSectionsID()); //$NON-NLS-1$
			SectionList items = new SectionList();
			map.put("items", items.setSections(linkerScriptRoot.getSections())); //$NON-NLS-1$
			map.put("selection", range); //$NON-NLS-1$
			arguments.add(map);

			params.setArguments(arguments);
			IDocument document = getDocument();
			// Without a document, because the buffer could not be connected, nothing is sent and
			// nothing is logged.
			if (document != null) {
				CompletableFuture<List<Object>> execFuture = LanguageServers.forDocument(document)
						.collectAll((ls) -> ((IVelratorLanguageServer)ls).getWorkspaceService().executeCommand(new ExecuteCommandParams(params.getCommand(), params.getArguments())));
				execFuture.get();
			}
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModelImpl.class).error("Error setting linker sections", e);
		}
	}

	/**
	 * Memory counterpart of setLSPSectionsResult: same map layout with the memories tweak ID and
	 * list, but no system-property switch.
	 */
	private void setLSPMemoryRegionsResult(Position position, String uri) throws IOException {
		try {
			ExecuteCommandParams params = new ExecuteCommandParams();
			params.setCommand(new ExecuteCommadUtils().getCommand());
			List<Object> arguments = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			map.put("file", uri); //$NON-NLS-1$
			Range range = new Range();
			range.setStart(position);
			range.setEnd(position);
			map.put("tweakID", new ExecuteCommadUtils().getTweakMemoriesID()); //$NON-NLS-1$
			MemoryRegionsList items = new MemoryRegionsList();
			map.put("items", items.setMemories(linkerScriptRoot.getMemories())); //$NON-NLS-1$
			map.put("selection", range); //$NON-NLS-1$
			arguments.add(map);

			params.setArguments(arguments);
			IDocument document = getDocument();
			if (document != null) {
				CompletableFuture<List<Object>> execFuture = LanguageServers.forDocument(document)
						.collectAll((ls) -> ((IVelratorLanguageServer)ls).getWorkspaceService().executeCommand(new ExecuteCommandParams(params.getCommand(), params.getArguments())));
				execFuture.get();
			}
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModelImpl.class).error("Error setting linker memory regions", e);
		}
	}

	private @NonNull IDocument getDocument() {
		// Yields null when no buffer is available; every caller here checks for null before use.
		return getBuffer().map(b -> b.getDocument()).orElse(null);
	}

	/**
	 * Connects once and caches the buffer; synchronized so concurrent first calls connect only
	 * once. If connecting fails the field stays null and the next call tries again.
	 */
	private synchronized Optional<ITextFileBuffer> getBuffer() {
		if (buffer == null) {
			// Try to connect to file buffer
			ITextFileBufferManager bufferManager = FileBuffers.getTextFileBufferManager();
			IPath filePath = lsFile.getFullPath();
			IProgressMonitor monitor = new NullProgressMonitor();
			try {
				// Connect to buffer
				bufferManager.connect(filePath, LocationKind.IFILE, monitor);

				// Get new buffer
				buffer = bufferManager.getTextFileBuffer(filePath, LocationKind.IFILE);
			} catch (CoreException e) {
				ILog.of(LspLinkerScriptModelImpl.class).error("Error opening file", e);
			}
		}
		return Optional.ofNullable(buffer);
	}

	/**
	 * Disconnect buffer
	 */
	private synchronized void disconnectBuffer() {
		// Releases only the connection made by getBuffer; the field is cleared only on success, so
		// a failed disconnect leaves the buffer cached.
		if (buffer != null) {
			ITextFileBufferManager bufferManager = FileBuffers.getTextFileBufferManager();
			IPath filePath = lsFile.getFullPath();
			IProgressMonitor monitor = new NullProgressMonitor();
			try {
				bufferManager.disconnect(filePath, LocationKind.IFILE, monitor);
				buffer = null;
			} catch (CoreException e) {
				ILog.of(LspLinkerScriptModelImpl.class).error("Error disconnecting file", e);
			}
		}
	}

	/**
	 * Add a new memory region
	 *
	 * @param name Memory region name
	 * @param origin Memory region origin
	 * @param length Memory region length
	 * @return new memory region
	 */
	@Override
	public Memory addMemory(String name, String origin, String length) {
		// Attributes are set before the region is added, before memoryListener is attached; the
		// single ADD then attaches it and triggers one write-back.
		Memory memory = LinkerScriptFactory.eINSTANCE.createMemory();
		memory.setName(name);
		memory.setOrigin(origin);
		memory.setLength(length);
		linkerScriptRoot.getMemories().add(memory);
		return memory;
	}

	/**
	 * Remove memory region
	 *
	 * @param memory Memory region to remove
	 */
	@Override
	public void removeMemoryRegion(Memory memory) {
		// Fires REMOVE, which detaches memoryListener from the region and sends the shortened
		// list; a region not in the list changes nothing.
		linkerScriptRoot.getMemories().remove(memory);
	}

	/**
	 * Add new output section
	 *
	 * @param name section name
	 */
	@Override
	public OutputSection addOutputSection(String name) {
		LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
		OutputSection outputSection = factory.createOutputSection();
		outputSection.setName(name);
		// Appended at the end of the top-level sections list; the ADD attaches sectionListener and
		// triggers a write-back.
		linkerScriptRoot.getSections().add(outputSection);
		return outputSection;
	}

	/**
	 * Add a new assignment within output section
	 *
	 * @param assignment Assignment to add
	 * @param index Index of the output section were to insert the assignment
	 */
	@Override
	public void addAssignmentWithinOutputSection(Assignment assignment, int index) {
		// index counts all top-level entries, assignments included; with [assignment, .text],
		// index 1 is .text while index 0 fails the cast with ClassCastException, and an
		// out-of-range index throws IndexOutOfBoundsException.
		List<OutputSectionsCommand> sections = getModelRoot().getSections();
		LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
		StatementAssignment statementAssignment = factory.createStatementAssignment();
		statementAssignment.setAssignment(assignment);
		OutputSection section = (OutputSection) sections.get(index);
		// The section already carries sectionListener, which attaches itself to the new statement
		// and reports the change.
		section.getStatements().add(statementAssignment);
	}

	/**
	 * Add a new assignment
	 *
	 * @param assignment Assignment to add
	 */
	@Override
	public OutputSectionsCommand addAssignment(Assignment assignment) {
		LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
		StatementAssignment statementAssignment = factory.createStatementAssignment();
		statementAssignment.setAssignment(assignment);
		// The statement is added at the top level, beside output sections, not inside one.
		linkerScriptRoot.getSections().add(statementAssignment);
		return statementAssignment;
	}

	/**
	 * Create a new assignment
	 *
	 * @param name assignment name
	 * @param exp assignment value
	 * @return new assignment
	 */
	@Override
	public Assignment createAssignment(String name, String exp) {
		// Returned detached, so nothing is reported until it is added through addAssignment or
		// addAssignmentWithinOutputSection.
		LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
		Assignment assignment = factory.createAssignment();
		assignment.setName(name);
		assignment.setExp(exp);
		return assignment;
	}

	/**
	 * Remove section
	 *
	 * @param section section to remove
	 */
	@Override
	public void removeSection(OutputSectionsCommand section) {
		// Fires REMOVE, which detaches sectionListener from the section and all its contents
		// before the write-back.
		linkerScriptRoot.getSections().remove(section);
	}

	/**
	 * Add an input section
	 *
	 * @param inputSection input section to add
	 * @param index index of the output section were to insert the input section
	 */
	@Override
	public void addInputSectionWithinOutputSection(InputSection inputSection, int index) {
		// Same index rules as addAssignmentWithinOutputSection: the entry at index must be an
		// OutputSection.
		List<OutputSectionsCommand> sections = getModelRoot().getSections();
		LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
		StatementInputSection statementInputSection = factory.createStatementInputSection();
		statementInputSection.setSpec(inputSection);
		OutputSection section = (OutputSection) sections.get(index);
		section.getStatements().add(statementInputSection);
	}

	/**
	 *
	 * @param name name of the section to be created
	 * @return input section
	 */
	@Override
	public InputSection createInputSection(String name) {
		LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
		// Returned detached; nothing is reported until addInputSectionWithinOutputSection places
		// it.
		InputSection inputSection = factory.createInputSection();
		inputSection.setFile(name);
		return inputSection;
	}

	/**
	 * Move memory region to a new position
	 *
	 * @param memory Memory region to move
	 * @param newIndex New memory region position
	 */
	@Override
	public void moveMemoryRegion(Memory memory, int newIndex) {
		List<Memory> memories = getModelRoot().getMemories();
		EList<Memory> list = (EList<Memory>) memories;
		// EList.move fires one MOVE, which reports memories changed; e.g. moving FLASH in [RAM,
		// FLASH] to index 0 gives [FLASH, RAM]. The cast relies on the model list being an EList.
		list.move(newIndex, memory);
	}

	/**
	 * Move output section to a new position
	 *
	 * @param section Section to move
	 * @param newIndex New section position
	 */
	@Override
	public void moveOutputSectionOrAssignment(OutputSectionsCommand section, int newIndex) {
		List<OutputSectionsCommand> sections = getModelRoot().getSections();
		EList<OutputSectionsCommand> list = (EList<OutputSectionsCommand>) sections;
		// Same as moveMemoryRegion for the top-level sections list, so output sections and
		// assignments share one index space.
		list.move(newIndex, section);
	}

	/*
	 * @see
	 * com.velrator.cdt.linkerscript.lsp.ILspLinkerScript#close()
	 */
	@Override
	public void close() throws Exception {
		// Remove listeners
		listeners.clear();

		// Every wrapper for the file is handled, each waiting up to 60 seconds for the document to
		// close; a failure or timeout is logged and the next wrapper is still handled.
		LanguageServiceAccessor.getLSWrappers(lsFile, capabilities -> true).forEach(wrapper -> {
			try {
				wrapper.start();
				@SuppressWarnings("null")
				CompletableFuture<Void> lsWrapper = wrapper.disconnect(lsUri);
				if (lsWrapper != null) {
					lsWrapper.get(60, TimeUnit.SECONDS);
				}
				wrapper.stop();
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				ILog.of(LspLinkerScriptModelImpl.class).error("Unable to stop language server", e);
			}
		});

		// The buffer is released last, after the servers have dropped the document.
		disconnectBuffer();
	}

	/*
	 * @see
	 * com.velrator.cdt.linkerscript.lsp.ILspLinkerScript#saveChanges()
	 */
	@Override
	public void saveChanges() {
		IProgressMonitor monitor = new NullProgressMonitor();
		getBuffer().ifPresent(b -> {
			try {
				// The true flag writes the buffer to disk even when the file on disk is out of
				// sync with it.
				b.commit(monitor, true);
			} catch (CoreException e) {
				ILog.of(LspLinkerScriptModelImpl.class).error("Unable to save changes to the file", e);
			}
		});
	}

	/*
	 * @see
	 * com.velrator.cdt.linkerscript.lsp.ILspLinkerScript#revertChanges()
	 */
	@Override
	public void revertChanges() {
		IProgressMonitor monitor = new NullProgressMonitor();
		getBuffer().ifPresent(b -> {
			try {
				// Reloads the buffer text from the file; the EMF model is not reloaded here.
				b.revert(monitor);
			} catch (CoreException e) {
				ILog.of(LspLinkerScriptModelImpl.class).error("Unable to save changes to the file", e);
			}
		});
	}

	/**
	 * Start Language Server so that LSP commands can be used.
	 */
	public void startLanguageServer() {

		// The capabilities predicate accepts every server registered for the file.
		LanguageServiceAccessor.getLSWrappers(lsFile, capabilities -> true)
		.forEach(wrapper -> {
			try {
				wrapper.start();
				// getDocument connects the buffer if needed, so this is where the buffer is
				// usually first opened; each server is waited on for up to 60 seconds.
				CompletableFuture<@NonNull LanguageServerWrapper> lsWrapper = wrapper.connectDocument(getDocument());
				if (lsWrapper != null) {
					lsWrapper.get(60, TimeUnit.SECONDS);
				}
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				ILog.of(LspLinkerScriptModelImpl.class).error("Unable to start language server", e);
			}
		});
	}

	/**
	 * Asks every server for memory regions at the document start and flattens the replies in
	 * order; e.g. replies [RAM, FLASH] and [CCM] give [RAM, FLASH, CCM].
	 */
	private List<Memory> getLSPMemoryRegionsResult() {
		@NonNull
		Position position = new Position();
		position.setLine(0);
		position.setCharacter(0);
		List<Memory> memories = new ArrayList<>();
		try {
			IDocument document = getDocument();
			if (document != null) {
				CompletableFuture<List<MemoryRegionsList>> result = LanguageServers.forDocument(document)
						.collectAll((ls) -> ((IVelratorLanguageServer)ls).getLinkerScriptService().memoryRegions(new MemoryRegionsParams(new TextDocumentIdentifier(lsUri.toString()), position)));
				// toList gives an unmodifiable list; createModel copies it into the EMF list.
				memories = result.thenApply(list -> list.stream().flatMap(child -> child.getMemories().stream()).toList()).get();
			}
			// A success clears any earlier error, also when no document was available and the list
			// stays empty.
			linkerScriptRoot.setMemoriesError(null);
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModel.class).error("Error getting memory regions", e);
			// Errors reported by the server are kept with their message, any other failure as
			// the exception text; an empty list is returned.
			if (e.getCause() instanceof ResponseErrorException) {
				linkerScriptRoot.setMemoriesError(e.getCause().getMessage());
			} else {
				linkerScriptRoot.setMemoriesError(e.toString());
			}
		}
		return memories;
	}

	/**
	 * Section counterpart of getLSPMemoryRegionsResult, flattening each server's SectionList in
	 * reply order.
	 */
	private List<OutputSectionsCommand> getLSPSectionResult() {
		@NonNull
		Position position = new Position();
		position.setLine(0);
		position.setCharacter(0);
		List<OutputSectionsCommand> sections = new ArrayList<>();
		try {
			IDocument document = getDocument();
			if (document != null) {
				CompletableFuture<List<SectionList>> result = LanguageServers.forDocument(document)
						.collectAll((ls) -> ((IVelratorLanguageServer)ls).getLinkerScriptService().sections(new SectionsParams(new TextDocumentIdentifier(lsUri.toString()), position)));
				sections = result.thenApply(list -> list.stream().flatMap(child -> child.getSections().stream()).toList()).get();
			}
			// A success clears any earlier section error, also when no document was available.
			linkerScriptRoot.setSectionsError(null);
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModel.class).error("Error getting memory regions", e);
			// Errors reported by the server are kept with their message, any other failure as
			// the exception text; an empty list is returned.
			if (e.getCause() instanceof ResponseErrorException) {
				linkerScriptRoot.setSectionsError(e.getCause().getMessage());
			} else {
				linkerScriptRoot.setSectionsError(e.toString());
			}
		}
		return sections;
	}

}
