/*
 * Connects coverage views and models to a running DSF/GDB debug session through a single shared
 * instance, running service calls on the session executor and writing the results into coverage
 * model objects or the coverage controller. Function discovery starts in getInfoFunctions, which
 * caches the command and run-control services, fills the function list and name map, builds
 * display names, and then calls updateLabels to resolve each name's address and pass the map to
 * CoverageController. For each binary, collectAndMapDisassembleAddress blocks on
 * listLinesInActiveFile, which maps source lines to address ranges and finds the matching
 * workspace file. The disassembly, expression and run-state helpers read the stored debug context
 * and cached services, so debugContextChanged and getInfoFunctions must have run before them.
 */
package com.velrator.cdt.debug.coverage.services;

import com.velrator.cdt.debug.adm.IAnalysis;
import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageDataVariable;
import com.velrator.cdt.debug.coverage.view.Coverageview;
import com.velrator.cdt.dsf.gdb.service.DisassemblyServiceExecutor;
import com.velrator.cdt.dsf.gdb.service.IReverseLookup;
import com.velrator.cdt.dsf.gdb.service.ISymbolLookUp;
import com.velrator.cdt.dsf.gdb.service.InfoFunctionService;
import com.velrator.cdt.dsf.gdb.service.ReverseSourceLookup.ISourceLineAddressRange;
import com.velrator.cdt.dsf.gdb.service.SymbolLookUpService;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoFunctionInfo;
import com.velrator.cdt.dsf.gdb.service.command.FunctionObject;
import com.velrator.cdt.dsf.gdb.service.command.MISymbolListLinesRange;
import com.velrator.cdt.dsf.gdb.service.command.MISymbolListLinesRangeInfo;
import com.velrator.cdt.dsf.gdb.service.command.MISymbolListLinesRangeInfo.MISymbolLineRange;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IDisassembly.IDisassemblyDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMData;
import org.eclipse.cdt.dsf.debug.service.IMixedInstruction;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExpressions;
import org.eclipse.cdt.dsf.mi.service.IMIRunControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Class to hold call any GDB commands and receive results in callback
 *
 */

@SuppressWarnings("restriction")
public class DSFCoverageServicesManager {

	/**
	 * Object instance
	 */
	private static DSFCoverageServicesManager instance;

	/**
	 * Available functions in GDB
	 */
	private List<FunctionObject> functions;

	/**
	 * Hashmap to hold the list of functions and function objects
	 */
	private HashMap<String, FunctionObject> functionMap = new HashMap<>();

	/**
	 * Available function names in GDB
	 */
	private String[] funName;

	/**
	 * Function address list
	 */
	private List<String> functionAddresses;

	/**
	 * Address
	 */
	protected String address;

	/**
	 * Current debug data model context
	 */
	private IDMContext dataModelContext;

	/**
	 * Command Control service reference
	 */
	private ICommandControl fConnection;

	/**
	 * Run control service reference
	 */
	private IMIRunControl fMIRunControl;

	/**
	 * This is an wrapper class for the IDisassembly service.
	 */
	private DisassemblyServiceExecutor disassemblyServiceExecutor = new DisassemblyServiceExecutor();

	/**
	 * data regex string that will be used for both variables and fields.
	 */
	private static final String ATTR_REGEX = "\\b(static|const|volatile)\\b";

	/**
	 * The compiled regular expression.
	 */
	private static final Pattern ATTR_PATTERN = Pattern.compile(ATTR_REGEX);

	/**
	 * Launch configuration attribute holding the image file name
	 */
	private static final String ATTR_IMAGE_FILE_NAME = "org.eclipse.cdt.debug.gdbjtag.core.imageFileName"; //$NON-NLS-1$

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards, so
	 * the cached services, function data and debug context below are shared by every caller.
	 */
	public static DSFCoverageServicesManager getInstance()

	{
		if (instance == null)
			instance = new DSFCoverageServicesManager();
		return instance;
	}

	/**
	 * Asks the session's ISymbolLookUp service for the address of the symbol named by node; the
	 * lookup runs asynchronously and this method returns before it completes.
	 */
	public void getSymbolAddress(final String node, DsfSession session) {
		if (session != null) {
			DataRequestMonitor<String> drm = new DataRequestMonitor<String>(session.getExecutor(), null) {
				protected void handleCompleted() {

					String address = getData();
					// Keeps only the text after the first 'x', so "0x8000" becomes "8000"; when
					// there is no 'x', indexOf gives -1 and the whole string is kept.
					address = address.substring(address.indexOf('x') + 1, address.length());
				}
			};

			// The service lookup and request run on the session executor because DSF services are
			// meant to be used on that thread; the tracker is disposed as soon as the service
			// reference has been taken.
			session.getExecutor().execute(new DsfRunnable() {
				public void run() {
					DsfServicesTracker fServicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(),
							session.getId());
					SymbolLookUpService symbolLookUpService = (SymbolLookUpService) fServicesTracker
							.getService(ISymbolLookUp.class);
					fServicesTracker.dispose();
					if (symbolLookUpService != null) {
						symbolLookUpService.getSymbolAddress(node, drm);
					} else {
						CoveragePlugin.log(
								"DSFCoverageServicesManager : getSymbolAddress() : SymbolLookUpService is null"); //$NON-NLS-1$
					}
				}
			});
		}
	}

	/**
	 * Reverse of getSymbolAddress: it submits an address to the same lookup service to find its
	 * symbol, following the same executor and tracker pattern.
	 */
	public void getAddressSymbol(final String address, DsfSession session) {
		if (session != null) {
			DataRequestMonitor<String> drm = new DataRequestMonitor<String>(session.getExecutor(), null) {
				protected void handleCompleted() {
					getData();
				}
			};

			session.getExecutor().execute(new DsfRunnable() {
				public void run() {
					DsfServicesTracker fServicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(),
							session.getId());
					SymbolLookUpService symbolLookUpService = (SymbolLookUpService) fServicesTracker
							.getService(ISymbolLookUp.class);
					fServicesTracker.dispose();
					if (symbolLookUpService != null) {
						symbolLookUpService.getAddressSymbol(address, drm);
					} else {
						CoveragePlugin.log(
								"DSFCoverageServicesManager : getAddressSymbol() : SymbolLookUpService is null"); //$NON-NLS-1$
					}
				}
			});
		}
	}

	/**
	 * Fetch information for functions
	 * 
	 * @param session DsfSession
	 */
	public void getInfoFunctions(DsfSession session) {
		// With a null session nothing is queued and no function data changes.
		if (session != null) {
			// A new InfoFunctionService is built on each call and initialized before the request
			// is queued on the executor.
			final InfoFunctionService infoFunctionService = new InfoFunctionService(session);
			DsfServicesTracker fServicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(),
					session.getId());

			DataRequestMonitor<CLIInfoFunctionInfo> drm = new DataRequestMonitor<CLIInfoFunctionInfo>(
					session.getExecutor(), null) {

				// On success this stores the function list, adds each function to the name map,
				// builds the display names and then starts address resolution, in that order,
				// because setFunctionNames reads the list and updateLabels reads the names.
				protected void handleCompleted() {
					CLIInfoFunctionInfo info = getData();
					// A null reply or an error reply leaves the earlier function data in place and
					// marks this monitor with an error status.
					if (info != null && !info.isError()) {

						// Set current function list
						DSFCoverageServicesManager.getInstance().setFunctions(info.getFunctions());

						final List<String> addresses = new ArrayList<>();
						// Every function is added to the map keyed by its name, so when two
						// functions share a name the later one replaces the earlier one in the
						// map, while the list keeps both.
						for (int functionIndex = 0; functionIndex < info.getFunctions().size(); functionIndex++) {
							// Add Function object to hash map
							DSFCoverageServicesManager.getInstance()
									.addFunctionToFunctionMap(info.getFunctions().get(functionIndex));
						}

						// These functions will set up the entries for DSF Coverage View.
						DSFCoverageServicesManager.this.setFunctionNames();

						// Trigger calculation of the function addresses
						DSFCoverageServicesManager.this.updateLabels(session.getId());
					} else {
						setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.coverage", //$NON-NLS-1$
								Messages.DSFCoverageServicesManager_2));
						return;
					}
				}
			};

			infoFunctionService.initialize(null);

			// Caches the command control and MI run control services here; updateLabels and
			// isTargetRunning depend on these fields, and this runs before the info-function
			// request whose completion calls updateLabels.
			session.getExecutor().execute(new DsfRunnable() {
				public void run() {
					fConnection = fServicesTracker.getService(ICommandControl.class);
					fMIRunControl = fServicesTracker.getService(IMIRunControl.class);
					fServicesTracker.dispose();
					infoFunctionService.getInfoFunction(drm);
				}
			});
		}
	}

	/**
	 * Replaces the list that setFunctionNames and getFunctions read.
	 */
	public void setFunctions(List<FunctionObject> functions) {
		this.functions = functions;
	}

	public List<FunctionObject> getFunctions() {
		return functions;
	}

	/**
	 * Queues one asynchronous symbol-address lookup per array entry and returns null immediately;
	 * an empty array queues nothing.
	 */
	public String[] getAddresses(String[] funcArray, DsfSession session) {

		for (int i = 0; i < funcArray.length; i++) {
			this.getSymbolAddress(funcArray[i], session);
		}
		return null;

	}

	/**
	 * Returns the same array as getFunctionNamesArray; it is null until setFunctionNames has run.
	 */
	public String[] getFunctionNames() {
		return funName;

	}

	/**
	 * Set Fucntion Names
	 */
	public void setFunctionNames() {
		// Requires setFunctions to have stored a non-null list. Entry i corresponds to
		// functions.get(i) and is the function name prefixed with a message string, so the labels
		// that updateLabels resolves carry that prefix.
		funName = new String[functions.size()];
		for (int i = 0; i < functions.size(); i++) {
			FunctionObject fO = functions.get(i);
			funName[i] = Messages.DSFCoverageServicesManager_3 + fO.getFunctionName();
		}
	}

	public String[] getFunctionNamesArray() {
		return funName;

	}

	/**
	 * Returns the same list as getFunctionAddresses, which is null until setFunctionAddresses is
	 * called.
	 */
	public List<String> getAddressNames() {
		return functionAddresses;

	}

	/**
	 * Set Function addresses
	 * 
	 * @param functionAddresses
	 */
	public void setFunctionAddresses(List<String> functionAddresses) {
		this.functionAddresses = functionAddresses;
	}

	/**
	 * Get Fucntion addresses
	 * 
	 * @return List of addresses
	 */
	public List<String> getFunctionAddresses() {
		return functionAddresses;
	}

	/**
	 * Add function object to hash-map
	 * 
	 * @param function
	 */
	public void addFunctionToFunctionMap(FunctionObject function) {
		// Keyed by function name; putting a function whose name is already present replaces the
		// earlier entry.
		functionMap.put(function.getFunctionName(), function);
	}

	/**
	 * Get all functions from hashmap
	 * 
	 * @return hashmap
	 */
	public HashMap<String, FunctionObject> getFunctionMap() {
		return functionMap;
	}

	/**
	 * Check location is exits or not
	 * 
	 * @param sourceFilePath
	 * 
	 * @return true if file exists,else false
	 */
	private boolean isExistsLocation(String sourceFilePath) {
		// Checks the local file system, not the workspace, so a workspace file that has no file on
		// disk counts as missing.
		File sourceFile = new File(sourceFilePath);
		return sourceFile.exists();
	}

	/**
	 * Getting linked File Recursively
	 * 
	 * @param container project name
	 * @param name      source path
	 * 
	 * @return IFile File
	 * 
	 * @throws CoreException
	 */
	public IFile getLinkedFileRecursively(IContainer container, String name) throws CoreException {
		// Depth-first search that returns the first file, in members() order, whose simple name
		// matches, so among several files with the same name in different folders only the first
		// one found is returned. Files without a local location are skipped, a null container
		// yields null, and a CoreException from members() reaches the caller.
		if (container == null) {
			return null;
		}
		for (IResource resource : container.members()) {
			if (resource instanceof IContainer) {
				IFile file = getLinkedFileRecursively((IContainer) resource, name);
				if (file != null) {
					return file;
				}
			} else if (resource instanceof IFile && resource.getLocation() != null
					&& isResourceEqualsName(resource, name)) {
				return (IFile) resource;
			}
		}
		return null;
	}

	/**
	 * Checking whether resource is matching or not
	 * 
	 * @param resource,resourceName
	 * 
	 * @return true if matches
	 */
	private boolean isResourceEqualsName(IResource resource, String resourceName) {
		// Exact, case-sensitive comparison of the last path segment only.
		return resource.getName().equals(resourceName);
	}

	/**
	 * 
	 * Source Address Range reverse look
	 *
	 */
	private static class SourceAddressRange implements ISourceLineAddressRange {

		/**
		 * Start and end address of one address range of a source line, set once in the constructor
		 * and only read after that.
		 */
		private BigInteger fStartAddress;

		private BigInteger fEndAddress;

		public SourceAddressRange(BigInteger startAddress, BigInteger endAddress) {
			fStartAddress = startAddress;
			fEndAddress = endAddress;
		}

		@Override
		public BigInteger getStartAddress() {
			return fStartAddress;
		}

		@Override
		public BigInteger getEndAddress() {
			return fEndAddress;
		}
	}

	/**
	 * Getting Source File list lines in active file
	 * 
	 * @param DSFCoverageServiceManager(DsfSession),DsfSession,RequestMonitor
	 * 
	 */
	public void listLinesInActiveFile(CoverageBinary finalBinary, DsfSession session,
			DataRequestMonitor<Boolean> listLinesRm) {
		// Queues a line-range query for the binary's file name, groups the returned ranges by line
		// into the binary, and, when the binary has no file resource yet, asks for the source path
		// of one of those lines and resolves it to a workspace file. listLinesRm receives true
		// once the line map is stored, even if no file is found, and false when the reply or the
		// reverse-lookup service is missing.
		if (session != null) {

			final DataRequestMonitor<String> sourcePathDrm = new DataRequestMonitor<String>(session.getExecutor(),
					listLinesRm) {

				@Override
				protected void handleCompleted() {
					String path = getData();

					// With a null binary there is nothing to attach a file to, so the request
					// simply completes with true.
					if (finalBinary != null) {
						if (path != null) {

							IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
							IPath gdbPath = new Path(path);

							IFile file = null;

							// A relative path is resolved against the folder that holds the
							// program from the launch configuration; for example, program
							// /w/p/Debug/app.elf and path src/a.c give /w/p/Debug/src/a.c.
							if (gdbPath.isAbsolute() == false) {

								ILaunch fLaunch = session.getModelAdapter(ILaunch.class);

								ILaunchConfiguration fLaunchConfig = fLaunch.getLaunchConfiguration();

								IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

								IPath execFile = null;
								try {
									// If the program path cannot be verified, the CoreException is
									// logged and gdbPath stays relative for the workspace lookup
									// below.
									execFile = CDebugUtils.verifyProgramPath(fLaunchConfig);
									execFile = execFile.removeLastSegments(1);
									gdbPath = execFile.append(gdbPath);

								} catch (CoreException e) {
									CoveragePlugin.logException(e);
								}
								file = myWorkspaceRoot.getFileForLocation(gdbPath);

							} else {

								file = root.getFileForLocation(gdbPath);
							}

							// getFileForLocation gives null for locations outside the workspace,
							// so the project-based search then tries to map the path into the
							// launch's project, including linked resources.
							if (file == null) {
								// Try using a linked resource
								ILaunchConfiguration fLaunchConfig = getLaunchConfiguration(session);
								if (fLaunchConfig != null) {
									file = findSourceInProject(fLaunchConfig, gdbPath, getProjectName(fLaunchConfig));
								}
							}

							if (file != null) {
								finalBinary.setFileResource(file);
							}
						}
						// Completes with true whether or not a file was found, because the address
						// map has already been filled by the line-range step.
						listLinesRm.setData(true);
						listLinesRm.done();
					} else {
						listLinesRm.setData(true);
						listLinesRm.done();
					}
				}
			};

			final DataRequestMonitor<MISymbolListLinesRangeInfo> symbolListLinesDrm = new DataRequestMonitor<MISymbolListLinesRangeInfo>(
					session.getExecutor(), listLinesRm) {

				@Override
				protected void handleCompleted() {
					MISymbolListLinesRangeInfo info = getData();
					if (info != null) {
						MISymbolLineRange[] ranges = info.getLineRanges();

						HashMap<Long, List<ISourceLineAddressRange>> lineRangesMap = new HashMap<>(1024);
						for (MISymbolLineRange range : ranges) {
							Long key = range.getLine();
							if (key != 0) {
								if (!lineRangesMap.containsKey(key)) {
									lineRangesMap.put(key, new ArrayList<ISourceLineAddressRange>());
								}
								lineRangesMap.get(key)
										.add(new SourceAddressRange(range.getStartAddress(), range.getEndAddress()));
							}
						}
						// Each line's ranges are stored as an array in the binary, keyed by the
						// line number converted to int.
						for (Long lineNum : lineRangesMap.keySet()) {
							finalBinary.putAddressesInMap(lineNum.intValue(), lineRangesMap
									.get(lineNum).toArray(new ISourceLineAddressRange[0]));
						}

						// Getting source file path
						DsfServicesTracker fServicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(),
								session.getId());
						IReverseLookup rLookup = fServicesTracker.getService(IReverseLookup.class);

						if (rLookup != null) {
							// The path lookup is needed only while the binary has no file resource
							// and has at least one mapped line; otherwise the request completes
							// with true right away.
							if ((finalBinary != null) && ((finalBinary.getFileResource() == null) // not set to find an
									// absolute path for it
									&& (finalBinary.getAddressesMap().size() > 0))) {

								// Any line of the file serves for the path lookup; the map is
								// known to be non-empty here, so get() always finds an entry.
								final Optional<Entry<Integer, ISourceLineAddressRange[]>> findAny = finalBinary
										.getAddressesMap().entrySet().stream().findAny();
								// The outcome is reported by sourcePathDrm, which completes
								// listLinesRm after it tries to attach the file.
								rLookup.getLineSourcePath(finalBinary.getFileName(), findAny.get().getKey(),
										sourcePathDrm);
							} else {
								listLinesRm.setData(true);
								listLinesRm.done();
							}
						} else {
							// Without a reverse-lookup service the file cannot be located, so the
							// request completes with false.
							listLinesRm.setData(false);
							listLinesRm.done();
						}

						fServicesTracker.dispose();

					} else {
						// A null reply means no line ranges are known, so the request completes
						// with false.
						listLinesRm.setData(false);
						listLinesRm.done();
					}
				}
			};

			session.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {

					DsfServicesTracker fServicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(),
							session.getId());
					ICommandControlService command = fServicesTracker.getService(ICommandControlService.class);

					if (command != null) {
						ICommandControlDMContext ccCtx = command.getContext();
						// The line-range command is queued with the command-control context; its
						// reply arrives in symbolListLinesDrm.
						command.queueCommand(new MISymbolListLinesRange(ccCtx, finalBinary.getFileName()),
								symbolListLinesDrm);
					} else {
						// Completing without setting data leaves the result null;
						// collectAndMapDisassembleAddress then keeps the binary's previous
						// map-complete flag.
						CoveragePlugin.log("ERROR");

						listLinesRm.done();
					}

					fServicesTracker.dispose();
				}
			});
		}
	}

	/**
	 * Has an empty body, so calling it changes no state.
	 */
	public void resetLabelCount() {
	}

	/**
	 * Resolves the addresses of the function labels and passes them to the
	 * coverage controller
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void updateLabels(String sessionID) {
		// Resolves the address of every function display name inside a sequence step run through
		// executeWithTargetAvailable, which lets the lookups be sent even while the target runs,
		// and then hands the label-to-address map to CoverageController. It reads fMIRunControl
		// and fConnection, so getInfoFunctions must have cached them first.
		final Map<String, String> addressMap = new HashMap<String, String>();

		final org.eclipse.cdt.dsf.concurrent.Sequence.Step getAddressesStep = new org.eclipse.cdt.dsf.concurrent.Sequence.Step() {
			@Override
			public void execute(RequestMonitor rm) {
				final DsfSession session = DsfSession.getSession(sessionID);

				DsfServicesTracker fServicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(),
						session.getId());

				session.getExecutor().execute(new DsfRunnable() {
					@Override
					public void run() {

						final IReverseLookup rLookup = fServicesTracker.getService(IReverseLookup.class);
						fServicesTracker.dispose();

						// Need to make list of labels uniq
						final ArrayList<String> toGet = new ArrayList<>();
						// Clearing and filling happen under the same lock that the lookup
						// callbacks take when they write into addressMap.
						synchronized ((Object) addressMap) {
							addressMap.clear();
							for (String label : getFunctionNamesArray()) {
								if (!toGet.contains(label)) {
									toGet.add(label);
								}
							}

						}

						// Runs once all lookups have reported; it passes the collected map to the
						// controller and then completes the step monitor so the sequence can go
						// on.
						final CountingRequestMonitor countRm = new CountingRequestMonitor(session.getExecutor(), rm) {
							@Override
							public void handleCompleted() {
								CoverageController.getInstance().setAddressesAndFunctions(sessionID, addressMap);
								rm.done();
							}
						};

						// One count per unique label; with no labels the count is zero, which lets
						// the counting monitor complete at once and hand over an empty map.
						countRm.setDoneCount(toGet.size());

						for (final String loc : toGet) {

							// Getting Symbol Address
							rLookup.getSymbolAddress(loc,
									new DataRequestMonitor<String>(session.getExecutor(), countRm) {
										// handleCompleted is overridden, so the counting monitor
										// is advanced only by the explicit countRm.done() below,
										// exactly once per label, whether or not the lookup
										// succeeded.
										public void handleCompleted() {
											synchronized (addressMap) {
												String address = getData();

												// A null address leaves the label out of the map; a
												// non-null one replaces any earlier value for that
												// label.
												if (address != null) {
													if (addressMap.containsKey(loc)) {
														addressMap.remove(loc);
													}
													if (address != null) {
														addressMap.put(loc, address);
													}
												}
											}
											countRm.done();
										}
									});
						}
					}
				});
			}

		};

		org.eclipse.cdt.dsf.concurrent.Sequence.Step[] steps = null;

		steps = new Sequence.Step[] { getAddressesStep };

		// The final monitor does nothing; results reach the controller only through countRm.
		fMIRunControl.executeWithTargetAvailable(
				((ICommandControlService) DSFCoverageServicesManager.this.fConnection).getContext(), steps,
				new RequestMonitor(DsfSession.getSession(sessionID).getExecutor(), null) {
					@Override
					public void handleCompleted() {
					}
				});
	}

	/**
	 * Evaluate Expression
	 * 
	 * @param varName
	 */
	public void evaluateExpression(String varName) {
	}

	/**
	 * Get Instructions for Line
	 * 
	 * @param lastLine
	 * @param fileName
	 * @param coverageView
	 * @param itemCoverageBinary
	 * @param session
	 * @param rm
	 */
	public void getInstructionsForLine(final int lastLine, final File fileName, final Coverageview coverageView,
			final CoverageBinary itemCoverageBinary, final DsfSession session, final RequestMonitor rm) {
		// Requests mixed source and assembly instructions for one source line and either stores
		// them in the binary under that line or hands them to the view. The disassembly context
		// comes from the stored debug context, so debugContextChanged must have supplied one.
		final int instructionCount = 1;
		final IDisassemblyDMContext disassembleContext = DMContexts.getAncestorOfType(dataModelContext,
				IDisassemblyDMContext.class);

		final DataRequestMonitor<IMixedInstruction[]> drm = new DataRequestMonitor<IMixedInstruction[]>(
				session.getExecutor(), rm) {
			// Only success is handled here; on failure the default DSF handling passes the error
			// status to rm and completes it.
			@Override
			protected void handleSuccess() {
				IMixedInstruction[] mixedInstructions = getData();
				// With a binary, the instructions are cached under the line number; without one,
				// they go directly to the view together with its current analysis.
				if (itemCoverageBinary != null) {
					itemCoverageBinary.putMixedInsInMap(lastLine, mixedInstructions);
				} else {
					IAnalysis analysis = coverageView.getAnalysisFromNonDSFThread();
					coverageView.setLineInstructions(mixedInstructions, lastLine, fileName, itemCoverageBinary,
							analysis);

				}
				rm.done();
			}
		};

		// The request is sent only for a non-null session.
		if (session != null) {
			disassemblyServiceExecutor.getMixedInstructionsForFile(disassembleContext, fileName.getName(), lastLine,
					instructionCount, drm);
		}
	}

	/**
	 * Getting mixed instructions for address
	 * 
	 * @param coverageView
	 * @param startAddressString
	 * @param endAddressString
	 * @param itemCoverageAddress
	 * @param session
	 */
	public void getMixedInstructionsUsingAddresses(final Coverageview coverageView, final String startAddressString,
			final String endAddressString, final CoverageAddressRange itemCoverageAddress, final DsfSession session) {
		// Address strings are expected with a two-character prefix in front of hex digits:
		// "0x08001000" loses "0x" and is parsed as hex 08001000, which is 134221824.
		int offSet = 2;
		int base = 16;
		BigInteger startAddress = null;
		BigInteger endAddress = null;

		try {
			startAddress = new BigInteger(startAddressString.substring(offSet), base);
			endAddress = new BigInteger(endAddressString.substring(offSet), base);
		} catch (NumberFormatException ex) {
			CoveragePlugin.logException(ex);
		}
		final IDisassemblyDMContext disassembleContext = DMContexts.getAncestorOfType(dataModelContext,
				IDisassemblyDMContext.class);

		final DataRequestMonitor<IMixedInstruction[]> drm = new DataRequestMonitor<IMixedInstruction[]>(
				session.getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				IMixedInstruction[] mixedInstructions = getData();
				// The instructions are stored under a key drawn from 0 to 9999, and the range is
				// marked complete once they are stored, whether or not the request succeeded.
				Random randomGenerator = new Random();
				int ranInt = 0;
				ranInt = randomGenerator.nextInt(10000);
				itemCoverageAddress.putMixedInsInMap(ranInt, mixedInstructions);
				itemCoverageAddress.setMapComplete(true);
			}
		};

		if (session != null) {
			DisassemblyServiceExecutor disassemblyServiceExecutor = new DisassemblyServiceExecutor();
			disassemblyServiceExecutor.getMixedInstructionsForAddresses(disassembleContext, drm, startAddress,
					endAddress);
		}
	}

	/**
	 * Getting mixed instruction using ranges
	 * 
	 * @param coverageView
	 * @param startAddress
	 * @param endAddress
	 * @param itemCoverageAddress
	 * @param session
	 */
	public void getMixedInstructionsUsingRanges(final Coverageview coverageView, final BigInteger startAddress,
			final BigInteger endAddress, final CoverageAddressRange itemCoverageAddress, final DsfSession session) {
		// Same as getMixedInstructionsUsingAddresses but with addresses that are already numbers,
		// so no string parsing is done.
		final IDisassemblyDMContext disassembleContext = DMContexts.getAncestorOfType(dataModelContext,
				IDisassemblyDMContext.class);

		final DataRequestMonitor<IMixedInstruction[]> drm = new DataRequestMonitor<IMixedInstruction[]>(
				session.getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				IMixedInstruction[] mixedInstructions = getData();
				Random randomGenerator = new Random();
				int ranInt = 0;
				ranInt = randomGenerator.nextInt(10000);
				itemCoverageAddress.putMixedInsInMap(ranInt, mixedInstructions);
				itemCoverageAddress.setMapComplete(true);
			}
		};

		if (session != null) {
			DisassemblyServiceExecutor disassemblyServiceExecutor = new DisassemblyServiceExecutor();
			disassemblyServiceExecutor.getMixedInstructionsForAddresses(disassembleContext, drm, startAddress,
					endAddress);
		}
	}

	/**
	 * Getting Datamodel
	 * 
	 * @return dataModelContext as IDMContext
	 */
	public IDMContext getDataModelContext() {
		return dataModelContext;
	}

	/**
	 * 
	 * @param ctx address in IDMContext
	 */
	public void debugContextChanged(IDMContext ctx) {
		// Stores the context from which the disassembly methods and isTargetRunning take their
		// disassembly and execution contexts.
		this.dataModelContext = ctx;
	}

	/**
	 * Get expression
	 * 
	 * @param item
	 * @param session
	 */
	public void getExpression(CoverageDataVariable item, DsfSession session) {
		// Every variable except the one named exactly by the literal below is evaluated in GDB,
		// and its current value becomes both its minimum and maximum when that value is a single
		// scalar.
		CoverageDataVariable variablesitem = item;
		if (!variablesitem.getVariableName().matches("!!!TotalModel!!!")) //$NON-NLS-1$
		{
			session.getExecutor().execute(new DsfRunnable() {
				public void run() {

					DsfServicesTracker fServicesTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(),
							session.getId());
					// Replaces the cached command control with the one from this session before
					// sending the command.
					fConnection = fServicesTracker.getService(ICommandControl.class);
					fServicesTracker.dispose();
					fConnection.queueCommand(new MIDataEvaluateExpression(
							((ICommandControlService) fConnection).getContext(), variablesitem
									.getVariableName()),
							new DataRequestMonitor<MIDataEvaluateExpressionInfo>(session.getExecutor(), null) {
								@Override
								protected void handleCompleted() {
									MIDataEvaluateExpressionInfo variableInfo = getData();
									if (variableInfo == null) {
										return;
									}
									String infoValue = variableInfo.getValue();
									// Strips the outermost braces: "{5}" becomes "5" and "5" stays
									// as it is; a value such as "1, 2" still holds a comma after
									// stripping, so min and max are left untouched.
									int firstBracket = infoValue.indexOf("{"); //$NON-NLS-1$
									int secondBracket = infoValue.lastIndexOf("}"); //$NON-NLS-1$
									if (firstBracket != -1) {
										infoValue = infoValue.substring((firstBracket + 1), secondBracket);
									}
									if (!infoValue.contains("{") && !infoValue.contains(",")) { //$NON-NLS-1$ //$NON-NLS-2$
										variablesitem.setMaxValue(infoValue);
										variablesitem.setMinValue(infoValue);
									}
								}
							});
				}
			});
		}
	}

	/**
	 * Removes the first literal occurrence of removedString; Pattern.quote stops characters such
	 * as '.' from acting as regex syntax. Either argument null gives an empty string.
	 */
	private String removeString(String source, String removedString) {
		String string = ""; //$NON-NLS-1$
		if (source != null && removedString != null)
			string = source.replaceFirst(Pattern.quote(removedString), ""); //$NON-NLS-1$
		return string;
	}

	/**
	 * Moves a source path from the build location in the launch configuration to the workspace
	 * project. Example: image /b/p/Debug/app.elf minus program name Debug/app.elf gives /b/p/;
	 * removing that from /b/p/src/a.c leaves src/a.c, which is joined to the project location /w/p
	 * to give /w/p/src/a.c. Both attributes fall back to projectName when missing.
	 */
	private String getSourceBelongsProject(ILaunchConfiguration fLaunchConfig, String loadedSourcePath,
			String projectName) {
		String strSource = ""; //$NON-NLS-1$

		try {
			String imageFilePathInConfig = new Path(fLaunchConfig.getAttribute(ATTR_IMAGE_FILE_NAME, projectName))
					.toString();
			String attrProgramName = fLaunchConfig.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME,
					projectName);
			String projectPathInConfig = removeString(imageFilePathInConfig, attrProgramName);
			String relativePath = removeString(loadedSourcePath, projectPathInConfig);
			String newProjectPath = ""; //$NON-NLS-1$
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IProject project = root.getProject(projectName);
			// A project that does not exist has no location, which leaves the project part empty.
			if (project != null) {
				IPath path = project.getLocation();
				if (path != null)
					newProjectPath = path.toString();
			}
			strSource = newProjectPath + File.separator + relativePath;
		} catch (CoreException e) {
			// A failure reading the configuration is logged and the method returns an empty
			// string.
			CoveragePlugin.logError(e.getMessage(), e);
		}
		return strSource;
	}

	/**
	 * Finding the Source path
	 * 
	 * @param fLaunchConfig,loadedSourcePath,projectName
	 * @return IFile
	 */
	@SuppressWarnings("unused")
	private IFile findSourceInProject(ILaunchConfiguration fLaunchConfig, IPath loadedSourcePath, String projectName) {

		// Tries the path mapped into the project first; if nothing exists there on disk, it
		// searches the project tree for a file with the same simple name and, failing that, asks
		// the workspace about the mapped path. A null source path gives null.
		String strSourcePath = ""; //$NON-NLS-1$
		IFile file = null;

		if (loadedSourcePath != null) {
			strSourcePath = getSourceBelongsProject(fLaunchConfig, loadedSourcePath.toString(), projectName);

			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

			if (isExistsLocation(strSourcePath) == false) {
				IProject project = root.getProject(projectName);

				try {
					// Only the last segment of the GDB path takes part in the search, so the first
					// file found with that name is used.
					file = getLinkedFileRecursively(project, loadedSourcePath.toFile().getName());
				} catch (Exception e) {

					CoveragePlugin.logException(e);
				}

				if (file == null) {
					file = root.getFileForLocation(new Path(strSourcePath));
				}
			} else {
				file = root.getFileForLocation(new Path(strSourcePath));
			}
		}
		return file;
	}

	/**
	 * Getting launch configuration
	 * 
	 * @param session
	 * @return ILaunchConfiguration
	 */
	private ILaunchConfiguration getLaunchConfiguration(DsfSession session) {
		// Returns null when the session has no ILaunch adapter.
		final ILaunch fLaunch = session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration fLaunchConfig = null;
		if (fLaunch != null)
			fLaunchConfig = fLaunch.getLaunchConfiguration();
		return fLaunchConfig;
	}

	/**
	 * Getting Project Name
	 * 
	 * @param fLaunchConfig
	 * @return String
	 */
	private String getProjectName(ILaunchConfiguration fLaunchConfig) {
		// Returns an empty name when the configuration is null, lacks the attribute or cannot be
		// read.
		String projectName = ""; //$NON-NLS-1$
		if (fLaunchConfig != null) {
			try {
				projectName = fLaunchConfig.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME,
						projectName);
			} catch (CoreException e) {
				CoveragePlugin.logError(e.getMessage(), e);
			}
		}
		return projectName;
	}

	/**
	 * Returns an empty name for a null or inactive session.
	 */
	public String getProjectName(DsfSession session) {
		String prjName = ""; //$NON-NLS-1$
		if (session != null && session.isActive()) {
			ILaunchConfiguration launchConfiguration = getLaunchConfiguration(session);
			if (launchConfiguration != null) {
				prjName = getProjectName(launchConfiguration);
			}
		}
		return prjName;
	}

	/**
	 * An empty project name gives null; otherwise this is the ProjectScope location of the
	 * project, which is a settings folder inside it. Any exception is logged and also gives null.
	 */
	private IPath getProjectLocation(DsfSession session) {
		IPath path = null;
		try {
			String prjName = getProjectName(session);
			if (!prjName.isEmpty()) {

				path = new ProjectScope(ResourcesPlugin.getWorkspace().getRoot().getProject(prjName)).getLocation();
			}
		} catch (Exception e) {
			CoveragePlugin.logError(e.getMessage(), e);
		}
		return path;
	}

	/**
	 * Gives the full path of CoverageSetting.xml in the project's settings folder, or null when no
	 * project location is found.
	 */
	public String getSaveSessionModelPath(DsfSession session) {
		IPath path = getProjectLocation(session);
		if (path != null) {
			return path.addTrailingSeparator().append("CoverageSetting.xml").toOSString(); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Reads the type of each variable through the expressions service and splits it into
	 * attributes and base type. It completes with false without querying when the session is null
	 * or the target is running, and with true once every variable's request has reported, even if
	 * some failed. The context used is the parameter, not the stored field.
	 */
	public void getVariableType(final DataRequestMonitor<Boolean> refreshVariablesTableRm, final DsfSession session,
			final List<CoverageDataVariable> varList, final IDMContext dataModelContext) {
		if (session == null) {
			refreshVariablesTableRm.done(false);
			return;
		}

		if (isTargetRunning() == true) {
			refreshVariablesTableRm.done(false);
			return;
		}

		CountingRequestMonitor crm = new CountingRequestMonitor(ImmediateExecutor.getInstance(), null) {
			@Override
			protected void handleCompleted() {
				refreshVariablesTableRm.done(true);
			}
		};
		// One count per variable; an empty list gives a zero count, so the refresh completes with
		// true at once.
		crm.setDoneCount(varList.size());

		session.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {

				DsfServicesTracker tracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(), session.getId());
				IExpressions service = tracker.getService(IExpressions.class);
				final IMIExpressions miExpr = tracker.getService(IMIExpressions.class);
				tracker.dispose();

				Iterator<CoverageDataVariable> vars = varList.iterator();
				while (vars.hasNext()) {
					final CoverageDataVariable var = vars.next();

					// Expressions are created from the parameter context, which shadows the field
					// of the same name.
					IExpressionDMContext dmc = miExpr.createExpression(dataModelContext, var.getVariableName());
					DataRequestMonitor<IExpressionDMData> drm = new DataRequestMonitor<IExpressionDMData>(
							session.getExecutor(), crm) {
						// handleCompleted is overridden, so crm advances only through the explicit
						// done() below; a null reply leaves the variable unchanged but still
						// counts.
						@Override
						protected void handleCompleted() {
							if (getData() != null) {
								String type = getData().getTypeName();
								setVariableTypeAndAttribute(var, type);
							}
							crm.done();
						}
					};
					service.getExpressionData(dmc, drm);
				}
			}
		});
	}

	/**
	 * Collects each whole-word static, const or volatile in the type name as attributes and stores
	 * the rest as the type: "const volatile int" gives attributes "const volatile" and type "int".
	 * Word boundaries keep names such as "constant" intact, and a type with none of these keywords
	 * leaves the existing attributes unchanged.
	 */
	public void setVariableTypeAndAttribute(CoverageDataVariable var, String typeName) {
		StringBuilder stbAtt = new StringBuilder();
		Matcher matcher = ATTR_PATTERN.matcher(typeName);

		while (matcher.find()) {
			stbAtt.append(matcher.group()).append(" "); //$NON-NLS-1$
		}
		if (!stbAtt.toString().isEmpty()) {
			var.setAttributes(stbAtt.toString().trim());
		}

		// The keywords are removed wherever they occur as whole words of the type name.
		String type = typeName.replaceAll(ATTR_REGEX, "").trim(); //$NON-NLS-1$
		var.setTypes(type);

	}

	/**
	 * Checking whether the target is running or not
	 * 
	 * @return boolean true or false
	 */
	public boolean isTargetRunning() {
		// Returns true only when both the stored context and cached run control exist, an
		// execution context is found, and that context is not suspended; in every other case it
		// returns false.
		boolean result = false;
		if (dataModelContext != null && fMIRunControl != null) {
			IExecutionDMContext context = DMContexts.getAncestorOfType(dataModelContext,
					IExecutionDMContext.class);
			if (context != null) {
				result = fMIRunControl.isSuspended(context) ? false : true;
			}
		}
		return result;
	}

	/**
	 * This function will collect the disassemble with mixed instruction data and
	 * map to the corresponding format
	 * 
	 * @param coverageBinaries
	 * @param sessionID
	 */
	public void collectAndMapDisassembleAddress(final List<CoverageBinary> coverageBinaries, final String sessionID) {
		// Handles enabled binaries whose map is not yet complete one at a time, blocking on each
		// query. Because query.get() waits for listLinesInActiveFile to finish on the session
		// executor, this must be called from a thread other than that executor.
		final DsfSession dsfSession = DsfSession.getSession(sessionID);

		for (final CoverageBinary itemCoverageBinary : coverageBinaries) {
			if (itemCoverageBinary.getIsEnabled()) {
				if (!itemCoverageBinary.isMapComplete()) {

					Query<Boolean> query = new Query<Boolean>() {
						@Override
						protected void execute(DataRequestMonitor<Boolean> rm) {
							DSFCoverageServicesManager.getInstance().listLinesInActiveFile(itemCoverageBinary,
									dsfSession, rm);
						}
					};

					dsfSession.getExecutor().execute(query);
					try {
						// Wait for the result before handling the next binary
						Boolean isSet = query.get(); // blocking call
						// A null result, as happens when no command service is found, keeps the
						// binary's previous flag; an exception is logged and also leaves the flag
						// unchanged.
						itemCoverageBinary.setMapComplete(isSet != null ? isSet : itemCoverageBinary.isMapComplete());
					} catch (Exception e) {
						CoveragePlugin.logException(e);
					}
				}
			}
		}
	}

	/**
	 * Checking whether resetAfterReload is checked or not
	 * 
	 * @param session
	 * 
	 * @return true if checked, or if no launch configuration is found
	 */
	public boolean isResetAfterReload(DsfSession session) {
		// When no launch configuration is found, this returns true.
		ILaunchConfiguration lauchConfig = getLaunchConfiguration(session);
		if (lauchConfig != null) {
			return HardwareDebugUtils.isResetAfterReloadChecked(lauchConfig);
		}
		return true;
	}

}
