/*
 * Resume object for ProbeClient.probeStep. Its m method stores the result, sets the top bit of
 * resumeFlags and re-enters probeStep with nulls, 0 and itself, keeping state, input, extra,
 * output and step meanwhile.
 */
package app.cluster;

public final class ProbeStepContinuation extends B4.c_2 {
	public Object state;
	public Object input;
	public Object extra;
	public Object output;
	public int step;
	public int resumeFlags;
	public Object result;

	public ProbeStepContinuation(ProbeClient probe, B4.c_2 continuation) {
		super(continuation);
		this.probe = probe;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.probe.probeStep(null, null, 0, this);
	}

	public final ProbeClient probe;
}
