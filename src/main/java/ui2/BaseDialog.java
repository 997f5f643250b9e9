/*
 * Base for the dialogs here: it holds the ActivityEvent outcome, which is Cancel_Pressed until a
 * subclass records another.
 */
package ui2;

import android.app.Dialog;
import android.content.Context;

import ui.ActivityEvent;

public class BaseDialog extends Dialog {

	protected ActivityEvent result = ActivityEvent.Cancel_Pressed;
	
	public ActivityEvent getResult()
	{
		return result;
	}
	
	public BaseDialog(Context context)
	{
		super(context);
	}
	
}
