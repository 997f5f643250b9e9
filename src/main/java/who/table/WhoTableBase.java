/*
 * Construction fills five maps, one each for percentiles 3, 15, 50, 85 and 97. Each subclass turns
 * a suffix such as perc_50 into a resource id by reading a static int field of StringResources by
 * name. loadPercentiles splits that resource's text on semicolons and stores each parsed double
 * under its position. Failures are logged and leave a map partial or empty.
 */
package who.table;

import android.content.res.Resources;
import android.util.TypedValue;

import app.format.SyncLogger;
import fensano.application.nursing.MyApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class WhoTableBase
{
	public WhoTableBase()
	{
		// Field initializers run before this body, so the maps already exist here.
		loadPercentiles(3, percentile3);
		loadPercentiles(15, percentile15);
		loadPercentiles(50, percentile50);
		loadPercentiles(85, percentile85);
		loadPercentiles(97, percentile97);
	}
	
	public Map<Integer, Double> percentile3 = new HashMap<>();
	public Map<Integer, Double> percentile15 = new HashMap<>();
	public Map<Integer, Double> percentile50 = new HashMap<>();
	public Map<Integer, Double> percentile85 = new HashMap<>();
	public Map<Integer, Double> percentile97 = new HashMap<>();
	
	protected abstract int getResourceId(String type) throws IllegalAccessException, NoSuchFieldException;
	
	public void loadPercentiles(final int percentile, final Map<Integer, Double> map)
	{
		final Resources resources = MyApplication.getAppContext().getResources();
		
		try
		{
			final int resourceId = getResourceId("perc_" + percentile);
			final TypedValue typedValue = new TypedValue();
			
			// resolveRefs set to true follows resource references to their final value before
			// coerceToString.
			resources.getValue(resourceId, typedValue, true);
			final String text = typedValue.coerceToString().toString();
			final String[] parts = text.split(";");
			
			// Example: the text "2.5;2.9" gives {0=2.5, 1=2.9}. A non-numeric part throws
			// NumberFormatException, which is caught below as IllegalArgumentException, and the
			// entries stored before it are kept.
			for(int index = 0; index < parts.length; index++)
			{
				final double value = Double.parseDouble(parts[index]);
				
				map.put(index, value);
			}
		}
		catch (IllegalAccessException e)
		{
			SyncLogger.logException("WHO_Table_Base - Create Percentile - No Such Field IllegalAccessException", e);
		}
		catch (IllegalArgumentException e)
		{
			SyncLogger.logException("WHO_Table_Base - Create Percentile - No Such Field IllegalArgumentException", e);
		}
		catch (NoSuchFieldException e)
		{
			SyncLogger.logException("WHO_Table_Base - Create Percentile - No Such Field Exception", e);
		}
	}
}
