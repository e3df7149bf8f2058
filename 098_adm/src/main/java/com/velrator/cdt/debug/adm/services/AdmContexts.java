/*
 * Maps a requested ADM context interface to a new context object for the DSF session of a given
 * data-model context. getContext tests the requested class against eight context interfaces in a
 * fixed order and calls one private builder. Each builder copies only the session ID from the DSF
 * context into a new service-specific context object. No state is kept between calls, so each call
 * allocates a new context.
 */
package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.internal.services.AdmAnalysisService;
import com.velrator.cdt.debug.adm.internal.services.AdmBusMonitorService;
import com.velrator.cdt.debug.adm.internal.services.AdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.internal.services.AdmEventpointsService;
import com.velrator.cdt.debug.adm.internal.services.AdmSimulatedIOService;
import com.velrator.cdt.debug.adm.internal.services.AdmTargetService;
import com.velrator.cdt.debug.adm.internal.services.AdmTimeMeasurementService;
import com.velrator.cdt.debug.adm.internal.services.AdmTraceService;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public final class AdmContexts {
	
	/**
	 * Private, so the class serves only as a holder of static methods.
	 */
	private AdmContexts() {
	}
	
	/**
	 * The casts to T are unchecked but hold: a branch is taken only when T is the tested interface
	 * or one of its supertypes, and that branch's builder returns the tested interface.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IAdmService.IAdmContext> T getContext(IDMContext dsfCtx, Class<T> admCtxType) {
		if (dsfCtx == null) {
			return null;
		}
		// isAssignableFrom is true when the requested type is the tested interface or a supertype
		// of it, so the order of the checks decides ties; for example, passing
		// IAdmService.IAdmContext.class matches this first test and yields an analysis context.
		if (admCtxType.isAssignableFrom(IAdmAnalysisService.IAdmAnalysisContext.class)) {
			return (T)getAnalysisContext(dsfCtx);
		}
		else if (admCtxType.isAssignableFrom(IAdmEventpointsService.IAdmEventpointsContext.class)) {
			return (T)getEventpointsContext(dsfCtx);
		}
		else if (admCtxType.isAssignableFrom(IAdmSimulatedIOService.IAdmSimulatedIOContext.class)) {
			return (T)getSimulatedIOContext(dsfCtx);
		}
		else if (admCtxType.isAssignableFrom(IAdmTargetService.IAdmTargetContext.class)) {
			return (T)getTargetContext(dsfCtx);
		}
		else if (admCtxType.isAssignableFrom(IAdmTraceService.IAdmTraceContext.class)) {
			return (T)getTraceContext(dsfCtx);
		}
		else if (admCtxType.isAssignableFrom(IAdmBusMonitorService.IAdmBusMonitorContext.class)) {
			return (T)getBusMonitorContext(dsfCtx);
     	}
		else if (admCtxType.isAssignableFrom(IAdmTimeMeasurementService.IAdmTimeMeasurementContext.class)) {
			return (T)getTimeMeasurementContext(dsfCtx);
		}
                else if (admCtxType.isAssignableFrom(IAdmCurrentMonitorService.IAdmCurrentMonitorContext.class)) {
                        return (T)getCurrentMonitorContext(dsfCtx);
                }
		// Reached when the requested type matches none of the eight interfaces, so callers must
		// handle null here as well as for a null DSF context.
		return null;
	}
	
	private static IAdmAnalysisService.IAdmAnalysisContext getAnalysisContext(IDMContext dsfCtx) {
		return new AdmAnalysisService.AdmAnalysisContext(dsfCtx.getSessionId());
	}
	
	private static IAdmEventpointsService.IAdmEventpointsContext getEventpointsContext(IDMContext dsfCtx) {
		return new AdmEventpointsService.AdmEventpointsContext(dsfCtx.getSessionId());
	}
	
	private static IAdmSimulatedIOService.IAdmSimulatedIOContext getSimulatedIOContext(IDMContext dsfCtx) {
		return new AdmSimulatedIOService.AdmSimulatedIOContext(dsfCtx.getSessionId());
	}
	
	private static IAdmTargetService.IAdmTargetContext getTargetContext(IDMContext dsfCtx) {
		return new AdmTargetService.AdmTargetContext(dsfCtx.getSessionId());
	}
	
	private static IAdmTraceService.IAdmTraceContext getTraceContext(IDMContext dsfCtx) {
		return new AdmTraceService.AdmTraceContext(dsfCtx.getSessionId());
	}
	
	private static IAdmBusMonitorService.IAdmBusMonitorContext getBusMonitorContext(IDMContext dsfCtx) {
		return new AdmBusMonitorService.AdmBusMonitorContext(dsfCtx.getSessionId());
	}

	private static IAdmTimeMeasurementService.IAdmTimeMeasurementContext getTimeMeasurementContext(IDMContext dsfCtx) {
		return new AdmTimeMeasurementService.AdmTimeMeasurementContext(dsfCtx.getSessionId());
	}

        private static IAdmCurrentMonitorService.IAdmCurrentMonitorContext getCurrentMonitorContext(IDMContext dsfCtx) {
            return new AdmCurrentMonitorService.AdmCurrentMonitorContext(dsfCtx.getSessionId());
        }
}
