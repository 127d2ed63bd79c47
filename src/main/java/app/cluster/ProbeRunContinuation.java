/*
 * Holds a suspended ProbeClient.runProbe call between resumes. Its m method saves the result, sets
 * the sign bit of resumeFlags and calls runProbe again with null, zeros and itself. The fields
 * keep the tags, frame parts, counters and a code.
 */
package app.cluster;

public final class ProbeRunContinuation extends B4.c_2 {
	public ProbeClient client;
	public String tag;
	public String value;
	public Object cursor;
	public Object center;
	public Object frame;
	public String key;
	public Object left;
	public Object right;
	public Object menu;
	public int retries;
	public int index;
	public Integer code;
	public int attempt;
	public int resumeFlags;
	public Object result;

	public ProbeRunContinuation(ProbeClient probe, B4.c_2 continuation) {
		super(continuation);
		this.probe = probe;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		// The two int arguments are 0 on each resume, whatever the first call received.
		return this.probe.runProbe(null, 0, 0, this);
	}

	public final ProbeClient probe;
}
