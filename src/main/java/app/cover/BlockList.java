/*
 * Wraps the caller's untyped ArrayList, storing the same list rather than a copy.
 */
package app.cover;

import java.util.ArrayList;

public final class BlockList {
    public final ArrayList items;

    public BlockList(ArrayList arrayList) {
        this.items = arrayList;
    }
}
