/*
 * Keeps an EMF LinkerScript tree in step with the language servers for one file. loadFromLs asks
 * the servers for memory regions and output sections and replaces the root's lists with the
 * answers. LsModificationListener, attached to the root, puts per-element adapters on whatever
 * enters those lists, and each detected edit calls notifyMemoriesChanged or notifySectionsChanged.
 * Those methods call the registered listeners at once and then queue a write-back that sends the
 * whole current list to the servers as an execute-command request. All server traffic runs on
 * fExecutor's one thread, so reads and writes happen in the order they were queued.
 */
package com.velrator.cdt.linkerscript.lsp.internal.model;

import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.IVelratorLanguageServer;
import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.MemoryRegionsList;
import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.MemoryRegionsParams;
import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.SectionList;
import com.velrator.cdt.linkerscript.internal.lsp.jsonrpc.SectionsParams;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EAttributeImpl;
import org.eclipse.emf.ecore.impl.EReferenceImpl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.lsp4e.LSPEclipseUtils;
import org.eclipse.lsp4e.LanguageServers;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException;

public class LspLinkerScriptModel implements ILinkerScriptModel {

	/**
	 * Root adapter that routes change events to the model and attaches the two child adapters to
	 * elements entering the memories and sections lists, detaching them when elements leave.
	 */
	static class LsModificationListener extends AdapterImpl {
		/**
		 * Watches memory elements: only a SET that really changes an attribute of a Memory counts,
		 * while additions or removals below a memory are ignored.
		 */
		private AdapterImpl memoryListener = new AdapterImpl() {
			@Override
			public void notifyChanged(Notification msg) {
				switch (msg.getEventType()) {
					case Notification.SET: {
						Object oldValue=msg.getOldValue();
						Object newValue=msg.getNewValue();
						// A value counts as changed when old and new differ by equals, or when
						// exactly one is null; for example, 7 to 7 gives false, null to 7 gives
						// true and null to null gives false.
						boolean changed = oldValue!=null && !oldValue.equals(newValue) || oldValue==null && newValue!=null;
						if (changed && msg.getNotifier() instanceof Memory && msg.getFeature() instanceof EAttribute ) {
							fModel.notifyMemoriesChanged();
						}
						break;
					}
				}
			}

			@Override
			public boolean isAdapterForType(Object type) {
				// Answering true for any type lets EMF adapter lookups by type find this adapter
				// whatever type is asked for.
				return true;
			}
		};
		/**
		 * Watches section elements and everything below them: any real SET, any add or remove, and
		 * any other event counts as a sections change.
		 */
		private AdapterImpl sectionListener = new AdapterImpl() {
			@Override
			public void notifyChanged(Notification msg) {
				switch (msg.getEventType()) {
					case Notification.SET: {
						Object oldValue=msg.getOldValue();
						Object newValue=msg.getNewValue();
						boolean changed = oldValue!=null && !oldValue.equals(newValue) || oldValue==null && newValue!=null;
						if (changed) {
							fModel.notifySectionsChanged();
						}
						break;
					}
					case Notification.ADD:
					case Notification.ADD_MANY:
						// Newly added children get this adapter too, so later edits nested inside
						// them are caught.
						addAdapterRecursive(msg.getNewValue(), this);
						fModel.notifySectionsChanged();
						break;
					case Notification.REMOVE:
					case Notification.REMOVE_MANY:
						// Removed children lose the adapter, so edits on detached elements no
						// longer reach the model.
						removeAdapterRecursive(msg.getOldValue(), this);
						fModel.notifySectionsChanged();
						break;
					// Any other event, such as MOVE or UNSET, is reported without comparing old
					// and new values.
					default:
						fModel.notifySectionsChanged();
						break;
				}
			}

			@Override
			public boolean isAdapterForType(Object type) {
				return true;
			}
		};

		/**
		 * The model whose notify methods every adapter here calls.
		 */
		LspLinkerScriptModel fModel;
		public LsModificationListener(LspLinkerScriptModel model) {
			fModel=model;
		}

		/**
		 * Attaches listener to obj and to all elements it contains, depth first; a null or non-EMF
		 * value is skipped because every instanceof test fails.
		 */
		final void addAdapterRecursive(Object obj, AdapterImpl listener) {
			// ADD_MANY and REMOVE_MANY carry the value as a list, which is walked item by item.
			// Any List is recognized.
			if (obj instanceof List) {
				((List<?>)obj).stream().forEach(o -> addAdapterRecursive(o, listener));
				return;
			}
			if (obj instanceof Notifier) {
				((Notifier)obj).eAdapters().add(listener);
			}
			if (obj instanceof EObject) {
				((EObject)obj).eContents().forEach(o -> addAdapterRecursive(o, listener));
			}
		}

		/**
		 * Mirror of addAdapterRecursive: detaches listener from obj and from all elements it
		 * contains.
		 */
		final void removeAdapterRecursive(Object obj, AdapterImpl listener) {
			if (obj instanceof List) {
				((List<?>)obj).stream().forEach(o -> removeAdapterRecursive(o, listener));
				return;
			}
			if (obj instanceof Notifier) {
				((Notifier)obj).eAdapters().remove(listener);
			}
			if (obj instanceof EObject) {
				((EObject)obj).eContents().forEach(o -> removeAdapterRecursive(o, listener));
			}
		}

		@Override
		public void notifyChanged(Notification msg) {
			switch (msg.getEventType()) {
				case Notification.UNSET:
				case Notification.SET: {
					// Only attribute features are checked here, so a SET on a reference feature
					// reaches break without a notification.
					if (msg.getFeature() instanceof EAttributeImpl) {
						EAttributeImpl feature = (EAttributeImpl) msg.getFeature();
						if ("sectionsError".equals(feature.getName()) || "sections".equals(feature.getName())) {
							fModel.notifySectionsChanged();
						}
						else  if ("memories".equals(feature.getName()) || "memoriesError".equals(feature.getName())) {
							fModel.notifyMemoriesChanged();
						}
					}
					break;
				}
				case Notification.ADD:
				case Notification.ADD_MANY:
					if (msg.getFeature() instanceof EReferenceImpl) {
						EReferenceImpl feature = (EReferenceImpl) msg.getFeature();
						if ("memories".equals(feature.getName())) {
							// Adapters go on before the notification, so an edit a listener makes
							// to the new elements during that call is already caught.
							addAdapterRecursive(msg.getNewValue(), memoryListener);
							fModel.notifyMemoriesChanged();
						} else if ("sections".equals(feature.getName())) {
							addAdapterRecursive(msg.getNewValue(), sectionListener);
							fModel.notifySectionsChanged();
						}
					}
					break;

				case Notification.REMOVE:
				case Notification.REMOVE_MANY:
					if (msg.getFeature() instanceof EReferenceImpl) {
						EReferenceImpl feature = (EReferenceImpl) msg.getFeature();
						if ("memories".equals(feature.getName())) {
							// Removal detaches memoryListener from the old elements and their
							// contents before notifying.
							removeAdapterRecursive(msg.getOldValue(), memoryListener);
							fModel.notifyMemoriesChanged();
						} else if ("sections".equals(feature.getName())) {
							removeAdapterRecursive(msg.getOldValue(), sectionListener);
							fModel.notifySectionsChanged();
						}
					}
					break;

				case Notification.MOVE:
					// A move only reorders elements already in the list, so no adapter changes are
					// needed, only the notification.
					if (msg.getFeature() instanceof EReferenceImpl) {
						EReferenceImpl feature = (EReferenceImpl) msg.getFeature();
						if ("memories".equals(feature.getName()))
							fModel.notifyMemoriesChanged();
						else if ("sections".equals(feature.getName())) {
							fModel.notifySectionsChanged();
						}
					}
					break;

				default:
					break;
				}
			}

			@Override
			public boolean isAdapterForType(Object type) {
				return true;
			}
	}



	/**
	 * Registered listeners; add ignores one that is already present.
	 */
	private ListenerList<ILinkerScriptModelListener> listeners=new ListenerList<>();
	private final IFile lsFile;
	private final URI lsUri;
	private LsModificationListener emfListener;
	private LinkerScript linkerScriptRoot;
	/**
	 * The thread of loadFromLs while it is filling the lists, else null, so the resulting change
	 * events do not write the same data back to the server.
	 */
	private volatile Thread reloadingThread;
	/**
	 * One-thread executor that runs every load and write-back, so work queued later cannot
	 * overtake an earlier load or write.
	 */
	private DefaultLspCommunicationExecutor fExecutor=new DefaultLspCommunicationExecutor();

	public LspLinkerScriptModel(IFile file, URI lspUri) {
		this.lsFile=file;
		this.lsUri=lspUri;
		// createModelRoot reads emfListener, so emfListener must be set first.
		this.emfListener = new LsModificationListener(this);
		this.linkerScriptRoot=createModelRoot();
	}

	private LinkerScript createModelRoot() {
		System.err.println("MODEL DESTROYED!!!!");
		LinkerScript root=LinkerScriptFactory.eINSTANCE.createLinkerScript();
		// Attaching emfListener to the root is what lets later list changes reach the model's
		// listeners and write-back.
		root.eAdapters().add(emfListener);
		return root;
	}

	@Override
	public LinkerScript getModelRoot() {
		return linkerScriptRoot;
	}


	/**
	 * Load/Reload current contents from the Linker Script. Places it on the executor async.
	 */
	public void loadFromLs() {
		// The reload queues behind any pending write-back, so it reads server state after earlier
		// writes were sent.
		fExecutor.execute(() -> {
			// Marks this thread, so the clear and addAll below notify listeners but queue no
			// write-back of data just read from the server.
			reloadingThread = Thread.currentThread();
			try {
				// On a failed read the fetch returns an empty list, so the matching list is
				// emptied and its error attribute holds the message.
				List<Memory> memories = getLSPMemoryRegionsResult();
				// clear detaches memoryListener through a removal event, and addAll attaches it to
				// the new elements through an add event; each event also notifies listeners.
				linkerScriptRoot.getMemories().clear();
				linkerScriptRoot.getMemories().addAll(memories);
				// Sections are fetched only after memories have been replaced, and they go through
				// the same clear and addAll steps with sectionListener.
				List<OutputSectionsCommand> sections = getLSPSectionResult();
				linkerScriptRoot.getSections().clear();
				linkerScriptRoot.getSections().addAll(sections);
			} finally {
				// The thread is reset in finally, so a failed reload does not leave write-back
				// turned off.
				reloadingThread = null;
			}
		});
	}


	/**
	 * The file's document, which LanguageServers.forDocument uses to find the servers for this
	 * file.
	 */
	public IDocument getDocument() {
		return LSPEclipseUtils.getDocument(lsFile);
	}

	/**
	 * Requests memory regions at position 0,0 for the file's URI and blocks the executor thread
	 * until every server has answered.
	 */
	private List<Memory> getLSPMemoryRegionsResult() {
		Position position=new Position();
		position.setLine(0);
		position.setCharacter(0);
		List<Memory> memories = new ArrayList<>();
		try {
			// Asks every language server for the document and combines their results. Each server
			// is cast to IVelratorLanguageServer, so a server of any other kind fails the cast.
			CompletableFuture<List<MemoryRegionsList>> result = LanguageServers.forDocument(getDocument()).collectAll((c)->{
				return ((IVelratorLanguageServer) c).getLinkerScriptService().memoryRegions(new MemoryRegionsParams(new TextDocumentIdentifier(lsUri.toString()), position));
			});
			// Flattens the per-server lists in server order; for example, answers [A, B] and [C]
			// give [A, B, C].
			memories = result.thenApply(list -> list.stream().flatMap(child -> child.getMemories().stream()).toList()).get();
			// Clears any earlier error after a successful read. Any failure sets the error.
			linkerScriptRoot.setMemoriesError(null);
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModel.class).error("Error getting memory regions",e);
			//TODO: anyway to turn this async error message into a throw.
			if (e.getCause() instanceof ResponseErrorException) {
				linkerScriptRoot.setMemoriesError(e.getCause().getMessage());
			} else {
				linkerScriptRoot.setMemoriesError(e.toString());
			}
		}
		return memories;
	}

	/**
	 * Same request and error handling as getLSPMemoryRegionsResult, but for output sections, with
	 * the error text stored in the sections error attribute.
	 */
	private List<OutputSectionsCommand> getLSPSectionResult() {
		Position position=new Position();
		position.setLine(0);
		position.setCharacter(0);
		List<OutputSectionsCommand> sections = new ArrayList<>();
		try {
			CompletableFuture<List<SectionList>> result = LanguageServers.forDocument(getDocument()).collectAll((c)->{
				return ((IVelratorLanguageServer) c).getLinkerScriptService().sections(new SectionsParams(new TextDocumentIdentifier(lsUri.toString()), position));
			});
			sections = result.thenApply(list -> list.stream().flatMap(child -> child.getSections().stream()).toList()).get();
			linkerScriptRoot.setSectionsError(null);
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModel.class).error("Error getting memory regions",e );
			//TODO: anyway to turn this async error message into a throw.
			if (e.getCause() instanceof ResponseErrorException) {
				linkerScriptRoot.setSectionsError(e.getCause().getMessage());
			} else {
				linkerScriptRoot.setSectionsError(e.toString());
			}
		}
		return sections;
	}

	@Override
	public void addModelListener(ILinkerScriptModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeModelListener(ILinkerScriptModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls every listener on the thread that made the change; a listener that throws is logged
	 * and the rest still run.
	 */
	final void notifyMemoriesChanged() {
		// notify listeners synchronously
		synchronized(listeners) {
			listeners.forEach(l->{
				try {
					l.memoriesChanged(this);
				} catch(Exception e) {
					ILog.of(LspLinkerScriptModel.class).error("Error updating memory regions",e );
				}
			});
		}

		// Edits from any thread other than a running reload queue a write-back, while the reload's
		// own events skip it because their data came from the server. Each edit queues its own
		// write, which sends the list as it stands when the write runs.
		if (Thread.currentThread() != reloadingThread) {
			fExecutor.execute(() -> {
				try {
					// The selection sent is an empty range at Position(1, 1).
					setLSPMemoryRegionsResult(lsFile, new Position(1, 1), lsUri.toString());
				} catch (IOException e) {
					ILog.of(LspLinkerScriptModel.class).error("Error getting linker memory regions",e );
				}
			});
		}
	}

	final void notifySectionsChanged() {
		// notify listeners synchronously
		synchronized(listeners) {
			listeners.forEach(l->{
				try {
					l.sectionsChanged(this);

				} catch(Exception e) {
					ILog.of(LspLinkerScriptModel.class).error("Error updating memory regions",e );
				}
			});
		}

		// Same rule as for memories: no write-back while this thread is the reloading thread.
		if (Thread.currentThread() != reloadingThread) {
			fExecutor.execute(() -> {
				try {
					setLSPSectionsResult(lsFile, new Position(1, 1), lsUri.toString());
				} catch (IOException e) {
					ILog.of(LspLinkerScriptModel.class).error("Error setting linker sections",e );
				}
			});
		}
	}

	@Override
	public void writeText(String uri, String text) {
	}

	/**
	 * Sends the whole sections list to every server as one execute-command request whose single
	 * map argument holds file, tweakID, items and selection, then waits for all replies; failures
	 * are logged, not thrown.
	 */
	private void setLSPSectionsResult(IFile file, Position position, String uri) throws IOException {
		// The system property velrator.lse.disableSectionWrite turns off section write-back, but
		// not memory write-back.
		if (Boolean.getBoolean("velrator.lse.disableSectionWrite"))
			return;

		try {
			ExecuteCommandParams params = new ExecuteCommandParams();
			// The command name and tweak ID both come from ExecuteCommadUtils; the tweak ID here
			// is the sections one.
			params.setCommand(new ExecuteCommadUtils().getCommand());
				List<Object> arguments = new ArrayList<>();

				Map<String, Object> map = new HashMap<>();
				map.put("file", uri);

				Range range = new Range();
				range.setStart(position);
				range.setEnd(position);

				map.put("tweakID", new ExecuteCommadUtils().getTweakSectionsID());
				SectionList items=new SectionList();
				// The items entry is built from the root's full current sections list, not only
				// the element that was edited.
				map.put("items", items.setSections(linkerScriptRoot.getSections()));
				map.put("selection", range);
				arguments.add(map);

			params.setArguments(arguments);
			// Each server gets a new params object built from the same command and argument list,
			// and a server that is not an IVelratorLanguageServer fails the cast.
			CompletableFuture<List<Object>> execFuture = LanguageServers.forDocument(getDocument()).collectAll((c)-> {
				return ((IVelratorLanguageServer) c).getWorkspaceService()
						.executeCommand(new ExecuteCommandParams(params.getCommand(), params.getArguments()));
			});
			// Blocking here keeps the executor thread busy until all servers reply, so the next
			// queued load or write starts only after this one finishes.
			execFuture.get();
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModel.class).error("Error setting linker sections",e );
		}
	}

	/**
	 * Memory counterpart of setLSPSectionsResult, using the memories tweak ID and the full
	 * memories list, with no system property switch.
	 */
	private void setLSPMemoryRegionsResult(IFile file, Position position, String uri) throws IOException {
		try {
			ExecuteCommandParams params = new ExecuteCommandParams();
			params.setCommand(new ExecuteCommadUtils().getCommand());
			List<Object> arguments = new ArrayList<>();

			Map<String, Object> map = new HashMap<>();
			map.put("file", uri);

			Range range = new Range();
			range.setStart(position);
			range.setEnd(position);

			map.put("tweakID", new ExecuteCommadUtils().getTweakMemoriesID());
			MemoryRegionsList items=new MemoryRegionsList();
			map.put("items", items.setMemories(linkerScriptRoot.getMemories()));
			map.put("selection", range);
			arguments.add(map);

			params.setArguments(arguments);
			CompletableFuture<List<Object>> execFuture = LanguageServers.forDocument(getDocument()).collectAll((c)-> {
				return ((IVelratorLanguageServer) c).getWorkspaceService()
						.executeCommand(new ExecuteCommandParams(params.getCommand(), params.getArguments()));
			});
			execFuture.get();
		} catch (InterruptedException | ExecutionException e) {
			ILog.of(LspLinkerScriptModel.class).error("Error setting linker memory regions",e );
		}
	}
}
