/*
 * Resume object for ProbeClient.probeCommand. Its m method stores the result, sets the sign bit of
 * resumeFlags and calls probeCommand again with itself, holding the client and the ProbeCommand
 * meanwhile.
 */
package app.cluster;

public final class ProbeCommandContinuation extends B4.c_2 {
	public ProbeCommandContinuation(ProbeClient probe, B4.c_2 continuation) {
		super(continuation);
		this.probe = probe;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.probe.probeCommand(null, this);
	}

	public final ProbeClient probe;

	public ProbeClient client;

	public ProbeCommand command;

	public int resumeFlags;

	public Object result;
}
