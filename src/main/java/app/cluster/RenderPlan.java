/*
 * Immutable buffer width, buffer height and density for rendering, compared by value over all
 * three fields.
 */
package app.cluster;

public final class RenderPlan {
	public final int bufferWidth;
	public final int bufferHeight;
	public final int densityDpi;

	public RenderPlan(int bufferWidth, int bufferHeight, int densityDpi) {
		this.bufferWidth = bufferWidth;
		this.bufferHeight = bufferHeight;
		this.densityDpi = densityDpi;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RenderPlan)) {
			return false;
		}
		RenderPlan renderPlan = (RenderPlan) obj;
		if (this.bufferWidth == renderPlan.bufferWidth && this.bufferHeight == renderPlan.bufferHeight && this.densityDpi == renderPlan.densityDpi) {
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// The width's hash times 31 goes into HashCombiner.combine together with the height, and
		// the density's hash is added last. Every input is a field that equals compares, so equal
		// plans always hash the same.
		int result = Integer.hashCode(this.bufferWidth) * 31;
		int combined = hashing.HashCombiner.combine(this.bufferHeight, result, 31);
		return Integer.hashCode(this.densityDpi) + combined;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder("RenderPlan(bufferWidth=");
		builder.append(this.bufferWidth);
		builder.append(", bufferHeight=");
		builder.append(this.bufferHeight);
		builder.append(", densityDpi=");
		// For 1920, 720 and 160 this yields "RenderPlan(bufferWidth=1920, bufferHeight=720,
		// densityDpi=160)".
		return builder.append(this.densityDpi).append(")").toString();
	}
}
