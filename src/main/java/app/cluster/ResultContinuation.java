/*
 * Resume object for ProbeClient.probeResult. Its m method saves the result, sets the top bit of
 * resumeFlags and calls probeResult with 0 and itself.
 */
package app.cluster;

public final class ResultContinuation extends B4.c_2 {
	public ResultContinuation(ProbeClient probe, B4.c_2 continuation) {
		super(continuation);
		this.probe = probe;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.probe.probeResult(0, this);
	}

	public final ProbeClient probe;

	public int resumeFlags;

	public Object result;
}
