/*
 * Carries a suspended ProbeClient.probeItems call. Its m method saves the result, sets the top bit
 * of resumeFlags and calls probeItems again, while the pending string collection, its iterator and
 * the items collection are kept for that call.
 */
package app.cluster;

import java.util.Collection;
import java.util.Iterator;

public final class ProbeItemsContinuation extends B4.c_2 {
	public String name;
	public Collection<? extends String> pending;
	public Iterator<? extends String> iterator;
	public ProbeClient client;
	public Collection<Object> items;
	public int resumeFlags;
	public Object result;

	public ProbeItemsContinuation(ProbeClient probe, B4.c_2 continuation) {
		super(continuation);
		this.probe = probe;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.probe.probeItems(this);
	}

	public final ProbeClient probe;
}
