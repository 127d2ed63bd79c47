/*
 * ViewModel owning an item store that is emptied when the model is cleared.
 */
package viewmodel;

import R1.ItemFactory;

import u.ItemStore;

import androidx.lifecycle.ViewModel;

public class ClearableViewModel extends ViewModel {
    public static final ItemFactory itemFactory = new ItemFactory(1);
    public final ItemStore items = new ItemStore(0);

    @Override
    public final void onCleared() {
        ItemStore itemStore = this.items;
        if (itemStore.size() > 0) {
            itemStore.valueAt(0).getClass();
            throw new ClassCastException();
        }
        int count = itemStore.count;
        Object[] values = itemStore.values;
        // Nulls each used slot so the values can be garbage-collected, then resets count and the
        // garbage flag to leave an empty store.
        for (int index = 0; index < count; index++) {
            values[index] = null;
        }
        itemStore.count = 0;
        itemStore.garbage = false;
    }
}
