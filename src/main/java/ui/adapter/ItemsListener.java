/*
 * Callback that receives the current array of item strings whenever the shown set changes.
 */
package ui.adapter;

public interface ItemsListener {
	void onItemsChanged (String[] items);
}
