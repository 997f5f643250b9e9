/*
 * Abstract control base whose public constructor ignores its LineResult and runs the private
 * constructor.
 */
package core;

import results.LineResult;

import controls.BaseControl;
import controls.Control;

public abstract class ControlBase extends BaseControl implements Control
{
	private ControlBase()
	{
		// to prevent invocation
	}
	
	public ControlBase(LineResult start)
	{
		this();
	}
}
