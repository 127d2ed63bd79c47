/*
 * Two frame sources, each tagged with a lowercase string key.
 */
package app.cluster;

public enum SourceMode {
	PROJECTION("projection"),
	CAMERA("camera");

	SourceMode(String str) {
		this.key = str;
	}
	public final String key;
}
