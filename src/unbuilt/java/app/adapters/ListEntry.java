/*
 * Immutable record tying a menu item to its owning MenuItemData and its position; scheduleNext
 * looks these up by item identity.
 */
package app.adapters;

import widget.MenuItemData;

public final class ListEntry {
    public final MenuItemData owner;
    public final   MenuItemImpl item;
    public final int index;

    public ListEntry(MenuItemData menuItemData,  MenuItemImpl menuItemImpl, int i) {
      this.owner = menuItemData;
      this.item = menuItemImpl;
      this.index = i;
    }
  }
