/*
 * Two-method contract: addItem takes one String, and getItems returns an untyped List.
 */
package app.split;

import java.util.List;

public interface ItemList {
    void addItem(String str);

    List getItems();
}
