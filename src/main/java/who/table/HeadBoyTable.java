/*
 * Resolves percentile resource ids from StringResources fields named who_age_head_boy_ plus the
 * suffix, for example perc_3.
 */
package who.table;

import app.res2.StringResources;

public class HeadBoyTable extends WhoTableBase
{
	@Override
	protected int getResourceId(final String type) throws IllegalAccessException, NoSuchFieldException
	{
		return StringResources.class.getField("who_age_head_boy_" + type).getInt(null);
	}
}
