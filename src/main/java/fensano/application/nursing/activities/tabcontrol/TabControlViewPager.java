/*
 * A ViewPager that will not take over touches that start inside registered views, so those views
 * get the gesture instead of a page swipe. The exempt ids live in one static set shared by every
 * instance. Each new pager adds the two button panel ids, and other code can add or remove ids
 * through the static methods.
 */
package fensano.application.nursing.activities.tabcontrol;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import fensano.application.nursing.R;

import app.format.SyncLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TabControlViewPager extends ViewPager {

	private static final Set<Integer> touchExemptIds = new HashSet<>();
	
	public TabControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupPager();
	}

	public static void addExemptView( int id ) {
		touchExemptIds.add(id);
	}
	
	private void setupPager() {
		addExemptView(R.id.ButtonPanelScroll);
		addExemptView(R.id.ButtonPanel);
		// Keeps up to four pages on each side of the current one alive.
		this.setOffscreenPageLimit( 4 );
	}

	public static void removeExemptView( int id ) {
		touchExemptIds.remove(id);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			// Iterates over a copy, so an add or remove during the loop cannot break iteration.
			for ( Integer vid : new ArrayList<>(touchExemptIds) ) {
				View view = this.findViewById(vid);
				if ( view != null ) {
					Rect r = new Rect();
					view.getHitRect( r );
					
					if ( r.contains( (int)event.getX(), (int)event.getY() ) ) {
						return false;
					}
				}
			}
			
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			SyncLogger.logExceptionWithTag( "TabControlViewPager", "onInterceptTouchEvent - Exception", e );
			return false;
		}
		
	}

}
