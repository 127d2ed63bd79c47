/*
 * Value holder pairing an image name, width and height with a DeferredActionTask for its PNG.
 * equals, hashCode and toString all use these same four fields.
 */
package app.navi.lane;

import app.cluster.DeferredActionTask;

import app.util.HashCombiner;

public final class NamedImage {
    public final String name;
    public final int width;
    public final int height;
    public final DeferredActionTask png;

    public NamedImage(String name, int width, int height, DeferredActionTask deferred) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.png = deferred;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NamedImage)) return false;
        NamedImage namedImage = (NamedImage) obj;
        // name and png are dereferenced directly, so both must be non-null for equals and hashCode
        // to work.
        if (!this.name.equals(namedImage.name)) return false;
        if (this.width != namedImage.width) return false;
        if (this.height != namedImage.height) return false;
        return this.png.equals(namedImage.png);
    }

    @Override
    public final int hashCode() {
        int hashCode = this.name.hashCode() * 31;
        int width = this.width;
        hashCode = HashCombiner.combine(width, hashCode, 31);
        // Starts from name's hash times 31, folds in width and then height through
        // HashCombiner.combine with 31, and adds png's hash last.
        return HashCombiner.combine(this.height, hashCode, 31) + this.png.hashCode();
    }

    @Override
    public final String toString() {
        String imageName = this.name;
        int w = this.width;
        int h = this.height;
        DeferredActionTask deferred = this.png;
        return "NamedImage(name=" + imageName + ", width=" + w + ", height=" + h + ", png=" + deferred + ")";
    }

}
