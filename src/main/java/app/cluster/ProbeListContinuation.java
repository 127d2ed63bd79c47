/*
 * Resume object for ProbeClient.probeList. Its m method stores the result, sets the sign bit of
 * resumeFlags and re-enters probeList with itself, keeping the pending string list and the items
 * list meanwhile.
 */
package app.cluster;

import java.util.List;

public final class ProbeListContinuation extends B4.c_2 {
	public ProbeClient client;
	public Object result;
	public List<? extends String> pending;
	public List<Object> items;
	public int resumeFlags;

	public ProbeListContinuation(ProbeClient probe, B4.c_2 continuation) {
		super(continuation);
		this.probe = probe;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.probe.probeList(this);
	}

	public final ProbeClient probe;
}
