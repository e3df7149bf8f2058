/*
 * Lists the RTOS instances for one project type: an optional "None" entry comes first, followed by
 * the instances PgRtosManager returns for that project type id. The manager is queried again on
 * every getInstances call.
 */
package com.velrator.cdt.managedbuild.core.rtos;

import com.velrator.cdt.managedbuild.core.internal.rtos.PgRtosManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class GenericExtensibleRtosProvider implements IRtosProvider
{
	private @NonNull String fProjectTypeId;
	private @Nullable NullRtosInstance fNullRtos;
	
	public static class NullRtosInstance implements IRtosInstance
	{
		@Override
		public @NonNull String getName()
		{
			return "None";
		}
	}
	
	public GenericExtensibleRtosProvider(@NonNull String projectTypeId, boolean includeNoneEntry)
	{
		fProjectTypeId = projectTypeId;
		if(includeNoneEntry)
			fNullRtos = new NullRtosInstance();
		else
			fNullRtos = null;
	}
	
	@Override
	public @NonNull IRtosInstance @NonNull [] getInstances()
	{
		List<@NonNull IRtosInstance> matching = new ArrayList<>();
		// The field is copied into a local so that null analysis accepts the checked value as
		// non-null when it is added.
		final IRtosInstance nullRtos = fNullRtos;
		if(nullRtos != null)
			matching.add(nullRtos);
		
		matching.addAll(Arrays.asList(PgRtosManager.getInstance().getRtosInstancesForProject(fProjectTypeId)));
		
		@NonNull IRtosInstance[] toReturn = matching.toArray(new IRtosInstance[0]);
		if(toReturn == null)
			return new IRtosInstance[0];
		return toReturn;
	}
	
}
