/*
 * Empty abstract base over Android's BaseAdapter that adds no members.
 */
package ui.adapter;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

	
}
