/*
 * Carries a suspended MenuServiceProbe.query call. Its m method stores the result and re-enters
 * query with itself, keeping the callback and ServiceBinderListener meanwhile.
 */
package app.cluster;

public final class QueryContinuation extends B4.c_2 {
	public MenuServiceProbe menu;
	public int label;
	public I4.c_2 callback;
	public ServiceBinderListener listener;
	public Object result;

	public QueryContinuation(MenuServiceProbe probe, B4.c_2 continuation) {
		super(continuation);
		this.probe = probe;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		// Here the sign bit goes into label, since this class has no resumeFlags field.
		this.label |= Integer.MIN_VALUE;
		return this.probe.query(null, this);
	}

	public final MenuServiceProbe probe;
}
