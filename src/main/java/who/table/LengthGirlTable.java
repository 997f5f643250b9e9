/*
 * Resolves percentile resource ids from StringResources fields named who_age_length_girl_ plus the
 * suffix, for example perc_3.
 */
package who.table;

import app.res2.StringResources;

public class LengthGirlTable extends WhoTableBase
{
	@Override
	protected int getResourceId(final String type) throws IllegalAccessException, NoSuchFieldException
	{
		return StringResources.class.getField("who_age_length_girl_" + type).getInt(null);
	}
}
