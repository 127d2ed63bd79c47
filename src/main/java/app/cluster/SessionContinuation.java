/*
 * Resume object for ProbeClient.probeSessions. Its m method stores the result, sets the sign bit
 * of resumeFlags and calls probeSessions again with itself. It keeps two clients, a name, the
 * pending strings with their iterator and the sessions collection between resumes.
 */
package app.cluster;

import java.util.Collection;
import java.util.Iterator;

public final class SessionContinuation extends B4.c_2 {
	public ProbeClient client;
	public ProbeClient fallbackClient;
	public String name;
	public int label;
	public Collection<? extends String> pending;
	public Iterator<? extends String> iterator;
	public Collection<Object> sessions;
	public int resumeFlags;
	public Object result;

	public SessionContinuation(ProbeClient probe, B4.c_2 continuation) {
		super(continuation);
		this.probe = probe;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.probe.probeSessions(this);
	}

	public final ProbeClient probe;
}
