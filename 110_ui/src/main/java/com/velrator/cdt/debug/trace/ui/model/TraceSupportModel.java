/*
 * Collects what a trace service reports about a debug target's trace features into one model that
 * the UI can query. initialize sends one request per feature or list to the service. Each request
 * carries a callback that writes a single field when its answer arrives, and the getters only read
 * those fields. Until an answer arrives, or if its request fails, a field keeps its default: false
 * or an empty list, except the internal-trace access flag, which starts true. The list getters
 * hand out fresh copies, so callers cannot change the model's own lists.
 */
package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceModeFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceOutputFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceTypesFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.TraceCapacity;
import com.velrator.cdt.debug.adm.ITraceData.TraceMode;
import com.velrator.cdt.debug.adm.ITraceData.TraceOutput;
import com.velrator.cdt.debug.adm.ITraceData.TraceType;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;

public class TraceSupportModel {

	private boolean traceSupported = false;
	private boolean dmaTraceSupported = false;
	private boolean traceResumeSupported = false;
	private boolean traceSuspendSupported = false;
	/**
	 * Replaced as a whole by a copy of the service's list when it arrives; a null answer leaves
	 * the empty default in place.
	 */
	private List<TraceMode> supportedTraceModes = new ArrayList<TraceMode>();
	private List<TraceOutput> supportedTraceOutputs = new ArrayList<TraceOutput>();
	/**
	 * Built up by five separate feature queries, one entry per supported type, in the order their
	 * answers arrive, rather than taken from a service list.
	 */
	private List<TraceType> supportedTraceTypes = new ArrayList<TraceType>();
	/**
	 * Set only by its own query, independently of supportedTraceCapacities, which has a separate
	 * query.
	 */
	private boolean traceCapacitySupported = false;
	private List<TraceCapacity> supportedTraceCapacities = new ArrayList<TraceCapacity>();
	private boolean traceTimestampSupported = false;
	private boolean traceExtendedTimestampSupport = false;
	private boolean softwareTraceSupported = false;
	private boolean outputSoftTraceFromLPDSupported = false;
	/**
	 * Starts true so that access counts as allowed until the target reports a restriction.
	 */
	private boolean isAllowAccessInternalTraceDuringExec = true;
	/**
	 * The three LPD lists take the service's list directly, not a copy, and are only queried when
	 * LPD soft trace is supported; otherwise they stay empty.
	 */
	private List<SoftTraceModeFromLPD> supportedSoftTraceFromLPDModes = new ArrayList<SoftTraceModeFromLPD>();
	private List<SoftTraceOutputFromLPD> supportedSoftTraceFromLPDOutputs = new ArrayList<SoftTraceOutputFromLPD>();
	private List<SoftTraceTypesFromLPD> softTraceTypesFromLPDForceEnabled = new ArrayList<SoftTraceTypesFromLPD>();

	/**
	 * Every request uses ImmediateExecutor, so each callback runs on the thread that completes the
	 * request. Fields may be filled before this method returns or later, so callers of the getters
	 * should not assume that every answer is in. A handleSuccess callback runs only on a
	 * successful answer, so a failed query leaves its field at the default.
	 */
	public void initialize(IAdmTraceService traceService, IAdmTraceContext context) {
		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_OPERATION.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						// A false answer overwrites the flag too, so it holds whatever the last
						// successful answer said.
						traceSupported = getData().booleanValue();
					}
				});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_DMA_TRACE.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						dmaTraceSupported = getData().booleanValue();
					}
				});

		// TF4_RESTART feeds the resume flag and TF4_STOP the suspend flag;
		// isTraceResumeSuspendSupported needs both of them.
		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_RESTART.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						traceResumeSupported = getData().booleanValue();
					}
				});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_STOP.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						traceSuspendSupported = getData().booleanValue();
					}
				});

		traceService.getTraceModes(context, new DataRequestMonitor<List<TraceMode>>(ImmediateExecutor.getInstance(),
				null) {
			@Override
			protected void handleSuccess() {

				List<TraceMode> modes = getData();
				if (modes != null) {
					// Copied so that later changes to the service's list do not reach this model.
					supportedTraceModes = new ArrayList<TraceMode>(modes);
				}
			}
		});

		traceService
				.getTraceOutputModes(context, new DataRequestMonitor<List<TraceOutput>>(ImmediateExecutor.getInstance(),
						null) {
					@Override
					protected void handleSuccess() {

						List<TraceOutput> outputs = getData();
						if (outputs != null) {
							supportedTraceOutputs = new ArrayList<TraceOutput>(outputs);
						}
					}
				});

		// Each of the next five queries adds one TraceType when its feature is present; a false
		// answer adds nothing. For example, a target with only branch and data trace yields
		// [TT_BRANCH, TT_DATA] when the answers come back in the order sent.
		traceService
				.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_BRANCH_PLUS_DATA_TRACE.toString(),
						new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
							@Override
							protected void handleSuccess() {

								if (getData().booleanValue()) {
									supportedTraceTypes.add(TraceType.TT_BRANCH_DATA);
								}
							}
						});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_BRANCH_TRACE.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						if (getData().booleanValue()) {
							supportedTraceTypes.add(TraceType.TT_BRANCH);
						}
					}
				});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_DATA_TRACE.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						if (getData().booleanValue()) {
							supportedTraceTypes.add(TraceType.TT_DATA);
						}
					}
				});

		traceService.isFeatureSupported(context,
				ITraceData.TargetTraceFeature4.TF4_BRANCH_PLUS_ACCESS_NO_DATA_TRACE.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						if (getData().booleanValue()) {
							supportedTraceTypes.add(TraceType.TT_BRANCH_ACCESS_NODATA);
						}
					}
				});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_ACCESS_NO_DATA_TRACE.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						if (getData().booleanValue()) {
							supportedTraceTypes.add(TraceType.TT_ACCESS_NODATA);
						}
					}
				});

		traceService
				.isTraceCapacitySupported(context, new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(),
						null) {
					@Override
					protected void handleSuccess() {

						// Only ever sets true; a false answer leaves the default false untouched.
						if (getData().booleanValue()) {
							traceCapacitySupported = true;
						}
					}
				});

		// Queried independently of the capacity flag, so this list may be filled even while
		// isTraceCapacitySupported returns false.
		traceService.getTraceCapacities(context, new DataRequestMonitor<List<TraceCapacity>>(
				ImmediateExecutor.getInstance(), null) {
			@Override
			protected void handleSuccess() {

				List<TraceCapacity> capacities = getData();
				if (capacities != null) {
					supportedTraceCapacities = new ArrayList<TraceCapacity>(capacities);
				}
			}
		});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_TIMESTAMP.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						traceTimestampSupported = getData().booleanValue();
					}
				});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_EXT_TIMESTAMP.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleSuccess() {

						traceExtendedTimestampSupport = getData().booleanValue();
					}
				});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_SOFT_TRACE.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {

					@Override
					protected void handleSuccess() {

						softwareTraceSupported = getData().booleanValue();
					}
				});

		traceService.isFeatureSupported(context, ITraceData.TargetTraceFeature4.TF4_SOFT_TRACE_LPD.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {

					@Override
					protected void handleSuccess() {

						outputSoftTraceFromLPDSupported = getData().booleanValue();
						// The three LPD lists are queried once this query has answered, however
						// late the service answers, and only if LPD soft trace is supported.
						if (outputSoftTraceFromLPDSupported) {
							traceService.getSoftTraceFromLPDModes(context,
									new DataRequestMonitor<List<SoftTraceModeFromLPD>>(ImmediateExecutor.getInstance(), null) {

										@Override
										protected void handleSuccess() {

											supportedSoftTraceFromLPDModes = getData();
										}
									});

							traceService.getSoftTraceFromLPDOutputs(context,
									new DataRequestMonitor<List<SoftTraceOutputFromLPD>>(ImmediateExecutor.getInstance(), null) {

										@Override
										protected void handleSuccess() {

											supportedSoftTraceFromLPDOutputs = getData();
										}
									});

							traceService.getSoftTraceTypesFromLPDForceEnabled(context,
									new DataRequestMonitor<List<SoftTraceTypesFromLPD>>(ImmediateExecutor.getInstance(), null) {

										@Override
										protected void handleSuccess() {

											softTraceTypesFromLPDForceEnabled = getData();
										}
									});
						}
					}
				});

		traceService.isFeatureSupported(
				context,
				ITraceData.TargetTraceFeature4.TF4_DENY_ACCESS_INTERNAL_TRACE_DURING_EXECUTION.toString(),
				new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
					// This overrides handleCompleted, not handleSuccess, so it also runs when the
					// request fails. In that case getData() is null and counts as no restriction.
					@Override
					protected void handleCompleted() {

						// Inverts the deny feature: TRUE gives false, while FALSE or null both
						// give true.
						isAllowAccessInternalTraceDuringExec = Boolean.TRUE.equals(getData()) ? false : true;
					}
				});
	}

	public boolean isTraceSupported() {
		return traceSupported;
	}

	public boolean isDMATraceSupported() {
		return dmaTraceSupported;
	}

	public boolean isTraceResumeSuspendSupported() {
		// True only when both the restart and the stop features were reported; for example,
		// restart true and stop false gives false.
		if (traceResumeSupported && traceSuspendSupported) {
			return true;
		}
		return false;
	}

	public List<TraceMode> getSupportedTraceModes() {
		// Like every list getter in this class, returns a new copy on each call, so callers may
		// modify it without affecting the model.
		return new ArrayList<TraceMode>(supportedTraceModes);

	}

	public List<TraceOutput> getSupportedTraceOutputs() {
		return new ArrayList<TraceOutput>(supportedTraceOutputs);
	}

	public List<TraceType> getSupportedTraceTypes() {
		return new ArrayList<TraceType>(supportedTraceTypes);
	}

	public boolean isTraceCapacitySupported() {
		// False until the capacity query succeeds with true.
		return traceCapacitySupported;
	}

	public List<TraceCapacity> getSupportedTraceCapacities() {
		return new ArrayList<TraceCapacity>(supportedTraceCapacities);
	}

	public boolean isTraceTimestampSupported() {
		return traceTimestampSupported;
	}

	public boolean isTraceExtendedTimestampSupported() {
		return traceExtendedTimestampSupport;
	}

	public boolean isSoftwareTraceSupported() {
		return softwareTraceSupported;
	}

	public boolean isOutputSoftTraceFromLPDSupported() {
		return outputSoftTraceFromLPDSupported;
	}

	public List<SoftTraceModeFromLPD> getSupportedSoftTraceFromLPDModes() {
		// Copy of the list stored by the LPD modes callback; empty until that callback runs.
		return new ArrayList<SoftTraceModeFromLPD>(supportedSoftTraceFromLPDModes);
	}

	public List<SoftTraceOutputFromLPD> getSupportedSoftTraceFromLPDOutputs() {
		return new ArrayList<SoftTraceOutputFromLPD>(supportedSoftTraceFromLPDOutputs);
	}

	public List<SoftTraceTypesFromLPD> getSoftTraceTypesFromLPDForceEnabled() {
		return new ArrayList<SoftTraceTypesFromLPD>(softTraceTypesFromLPDForceEnabled);
	}

	public boolean isAllowAccessInternalTraceDuringExec() {
		// Reflects the inverted deny-access feature; stays true until a TRUE answer arrives.
		return isAllowAccessInternalTraceDuringExec;
	}
}
