/*
 * Draws one profile's measurements over five WHO percentile curves, on an age axis running from
 * birth to numberYears years. loadMeasurement fetches the profile, lets the subclass pick a
 * standards table, sizes the span from the child's age and calls loadValues, which keys each
 * entry's value by its day offset from the profile date. An onDraw while not ready only runs
 * updateOptions; its invalidate triggers the real pass with grid, labels, curves, age marker and
 * data line. Subclasses supply extraction, conversion, table, axis floor, year cap and y title.
 * Previews use density 3 and white, and report progress 30, 60 and 90.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import app.ui.ThemeColors;

import data.DatabaseRegistry;

import app.data.tracking.MainDatabase;
import app.data.tracking.MeasurementDatabase;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import app.entry.Entry;
import app.entry.MeasurementEntry;
import app.entry.Picture;

import model.ObservableState;

import app.format.AgeDifference;
import app.format.AgeFormatter;
import app.format.FormatUtils;
import app.format.SyncLogger;
import app.format.WidgetUtils;

import who.table.WhoTableBase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MeasurementGraphViewBase extends View {

	private int backgroundColor;
	private int numberYears = 3;
	/**
	 * For 3 years this gives (int)1095.75 = 1095 days; every change to numberYears must recompute
	 * it.
	 */
	private int dayRange = (int)( this.numberYears * 365.25 );

	private int maxValue = -1;
	private int minValue = -1;
	
	private int currentYears = 0;
	private int currentDays = 0;
	private float density = 0.0f;

	/**
	 * This field is static, so whichever instance ran initPaints last sets it for all instances.
	 */
	private static int unitSize = 1;

	/**
	 * These initialisers run while density is still 0, so both start at 0 until initPaints sets
	 * them.
	 */
	private int thickStroke = scale(3);
	private int thinStroke = scale(1);

	private final Paint paint = new Paint();
	private final Paint dashPaint = new Paint();

	private WhoTableBase standards = null;
	private Map<Integer, Double> valuesByDay = null;
	/**
	 * Holds the largest day offset loaded, and stays -1 until any value exists.
	 */
	private double maxPlotted = -1;
	
	private Picture measurement = null;
	
	private final MainDatabase repository = DatabaseRegistry.getInstance().getDatabase();

	private boolean isPreview = false;
	private ObservableState listener = null; 
	
	private boolean ready = false;
		
	public MeasurementGraphViewBase(Context context) {
		super(context);
		initPaints();
	}

	public MeasurementGraphViewBase(Context context, ObservableState listener) {
		super(context);
		
		this.isPreview = true;
		this.listener = listener;
		
		initPaints();
	}

	private void drawDataSeries( Canvas canvas, int width, int height, int x0, int y0 ) {
		// Pixels per day and pixels per display unit, using the same factors as drawStandardCurve
		// so the data line lines up with the curves.
		double xStep = width / (double)dayRange; 
		double yStep = height / (double)(maxValue - minValue);  
		
		this.paint.setStrokeWidth( scale(3) );
		
		int count = 0;
		float cX = -1, cY = -1;
		for ( int i = 0; i < dayRange; i++ ) {
			if ( valuesByDay.containsKey(i) ) {
				
				count++;
				
				double value = valuesByDay.get(i);
				
				double dY = value - minValue; 
				
				float nX = (float) (x0+(i*xStep));
				float nY = (float) (y0-(dY*yStep)); 
				
				// The negative start coordinates mean the first point only opens the line; each
				// later point is joined to the one before it.
				if ( cX > 0 && cY > 0 ) {
					canvas.drawLine( cX, cY, nX, nY, this.paint );
				}
				
				cX = nX;
				cY = nY;
			}
		}
		
		// connect the last visible value with the first one beyond the visible range
		if ( maxPlotted > dayRange ) {
			// Scans from the last visible day up to day 1826 (5 × 365.25) for the first value and
			// joins it. The line then runs off the right edge instead of stopping short.
			for ( int i = dayRange-1; i <= 5 * 365.25; i++ ) {
				if ( valuesByDay.containsKey(i) ) {
					
					count++;
					
					double value = valuesByDay.get(i);
					
					double dY = value - minValue; 
					
					float nX = (float) (x0+(i*xStep));
					float nY = (float) (y0-(dY*yStep)); 
					
					if ( cX > 0 && cY > 0 ) {
						canvas.drawLine( cX, cY, nX, nY, this.paint );
					}
					
					break;
				}
			}
		}
		
		// A single point draws no segment, so it is marked with an X reaching 5 scaled pixels to
		// each side.
		if ( count == 1 ) {
			int crossSize = scale(5);
			canvas.drawLine( cX - crossSize, cY - crossSize, cX + crossSize, cY + crossSize, this.paint );
			canvas.drawLine( cX - crossSize, cY + crossSize, cX + crossSize, cY - crossSize, this.paint );
		}

		this.paint.setStrokeWidth(this.thinStroke);
	}
	
	// one entry per day up to day 1826, one entry per month after that
	private Integer toAgeIndex( int days ) {
		// Worked example: day 1900 gives (1900 − 1826) / 30.4375 ≈ 2.43, truncated to 2, so the
		// index is 1829.
		if ( days <= 1826 )
			return days;
		
		double months = (days - 1826)/30.4375;
		
		return (int)months+1827;
	}
	
	private void drawStandardCurve( Canvas canvas, Map<Integer, Double> percentile, int width, int height, int x0, int y0, int xMax, String label, int color, int backgrColor ) {
		double xStep = width / (double)dayRange; 
		double yStep = height / (double)(maxValue - minValue);  
		
		int labelSize = scale(10);
		float defaultTextSize = this.paint.getTextSize();
		
		this.paint.setTextSize(labelSize);
		this.paint.setFakeBoldText(true);
		this.paint.setStrokeWidth(scale(2));
		
		this.paint.setColor(color);
		float cX = -1, cY = -1;
		for ( int i = 0; i < dayRange; i++ ) {
			int index = toAgeIndex( i );
			// The table needs a value at every index reached, up to toAgeIndex(dayRange − 1); a
			// missing key makes the unboxing throw.
			double value = percentile.get(index);
				
			// Table values are scaled by the subclass correction factor before unit conversion,
			// matching how onDraw derives maxValue.
			value = convertValue(value * getCorrectionFactor());
			
			double dY = value - minValue; 
			
			float nX = (float) (x0+(i*xStep));
			float nY = (float) (y0-(dY*yStep));
			
			if ( cX > 0 && cY > 0 )
				canvas.drawLine( cX, cY, nX, nY, this.paint );
			
			if ( i == dayRange-1 ) {
				int labelWidth = FormatUtils.measureTextWidth(label, this.paint);
				
				float lX = xMax - labelWidth - unitSize*2;
				// The label sits 3 units above the curve's end, but its top never goes above the
				// view.
				float lY = Math.max( labelSize, nY - unitSize*3 );
				
				// A background-coloured box behind the label hides the grid lines under the text.
				this.paint.setColor(backgrColor);
				
				canvas.drawRect(lX, lY - labelSize, lX + labelWidth, lY, this.paint);
				this.paint.setColor(color);
				
				canvas.drawText(label, lX, lY, this.paint);
			}
			
			cX = nX;
			cY = nY;
		}
		this.paint.setFakeBoldText(false);
		this.paint.setTextSize(defaultTextSize);
	}
	
	private void loadValues() {
		if ( this.measurement == null )
			return;
		
		List<Entry> entries = MeasurementDatabase.getInstance().listEntries(this.measurement.getEntryId());
		
		this.valuesByDay = new HashMap<>();
		
		for ( Entry entry : entries ) {
			// Entries in this list must be MeasurementEntry objects; any other type fails the
			// cast.
			MeasurementEntry me = (MeasurementEntry)entry;
			
			Double value = this.extractValue(me);
			
			if ( value == null )
				continue;
			
			AgeDifference diff = new AgeFormatter().computeAge(this.measurement.getDate(), me.getDate());
			
			// Day offset from the profile date. For example, 2 months, 1 week and 3 days gives
			// 60.875 + 7 + 3 = 70.875, stored as day 70.
			int days = (int) (diff.totalMonths * 30.4375 + diff.monthWeeks * 7 + diff.monthExtraDays);
			
			// When two entries share a day offset, only the later one in list order is kept.
			this.valuesByDay.put( days, value );
			this.maxPlotted = Math.max(this.maxPlotted, days);
		}
		
		invalidate();
	}

	protected abstract Double extractValue( MeasurementEntry me );
	
	public abstract Double convertValue( Double value );
	
	protected abstract WhoTableBase createStandards( Picture measurement );
	
	protected void initPaints() {
		// Previews draw at a fixed density of 3, whatever the display's density.
		this.density = this.isPreview ? 3 : MyApplication.getAppContext().getResources().getDisplayMetrics().density;
		unitSize = scale(1);
		this.thickStroke = scale(2);
		this.thinStroke = scale(1);
		
		this.dashPaint.setPathEffect( new DashPathEffect(new float[] { 2, 2 }, 0) ); 
		this.dashPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.TextColor_Primary_Light));
		
		this.backgroundColor = this.isPreview ? Color.WHITE : WidgetUtils.resolveThemeColor(R.attr.Background_Graph,getContext());
		
		// With false, refresh only clamps numberYears; data is loaded later through
		// loadMeasurement or refresh(true).
		if ( !this.isPreview )
			this.refresh(false);
	}
	
	public double getCorrectionFactor() {
		return 1;
	}

	protected abstract int getDefaultMinValue();
	
	public abstract int getMaxNumberYears();
	
	public int getNumberYears() {
		return this.numberYears;	
	}

	protected abstract int getYLabelId();	
	
	public int scale( int value ) {
		// Truncates: for example, 3 at density 2.625 is 7.875 and becomes 7.
		return (int)( value * this.density );
	}

	public void loadMeasurement( long measurementId, boolean force ) {
		// If the profile is the same and force is false, the loaded data is kept.
		if ( !force && this.measurement != null && this.measurement.getEntryId() == measurementId )
			return;
		
		this.measurement = this.repository.getProfile(measurementId);
		this.standards = null;

		// Without a date, or for type 2, standards stay null and onDraw stops before drawing the
		// chart.
		if ( this.measurement != null && this.measurement.getDate() != null && this.measurement.getType() != 2 ) {
			this.standards = createStandards( this.measurement );
			
			AgeDifference diff = new AgeFormatter().computeAge(this.measurement.getDate(), new Date());
			
			// One year for each started year of age, capped at 5. For example, 800 days gives 800
			// / 365 = 2, so 3 years.
			this.numberYears = Math.min( 5, (diff.totalDays / 365)+1 );
			this.dayRange = (int)( this.numberYears * 365.25 );
			
			// currentYears receives total months; onDraw turns it back into days at 30.4375 per
			// month.
			this.currentYears = diff.totalMonths;
			this.currentDays = diff.monthWeeks*7 + diff.monthExtraDays;
			
			loadValues();
		}
		else {
			this.invalidate();
		}
	}
	
	public void refresh( boolean force ) {
		// Clamps the span to the subclass cap. Only a forced refresh reloads, using the session's
		// current profile id.
		if ( this.numberYears > getMaxNumberYears() ) {
			this.setNumberYears( getMaxNumberYears() );
		}
		if ( force ) {
			this.loadMeasurement(SessionManager.getInstance().getProfileId(), force);
		}
	}

	public void render( Canvas canvas ) {
		// Prepares the options first, so draw performs a full pass on the given canvas instead of
		// the preparation-only pass.
		updateOptions();
		draw(canvas);
	}
	
	public void updateOptions() {
		SyncLogger.logDebug( "updateOptions: " + this.ready );
		// The floor is converted to display units and truncated to whole units; a null conversion
		// would throw on unboxing.
		this.minValue = (int)(double)this.convertValue((double)this.getDefaultMinValue());
		this.ready = true;
		this.loadValues();
		this.invalidate();
	}
	
	public void decreaseNumberYears() {
		this.setNumberYears(this.numberYears - 1);
	}

	public void increaseNumberYears() {
		this.setNumberYears(this.numberYears + 1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Forces the next draw after reattaching to run updateOptions first.
		this.ready = false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// This is the preparation pass; the invalidate in updateOptions schedules the real one.
		if ( !this.ready ) {
			this.updateOptions();
			return;
		}
		
		super.onDraw(canvas);
	
		if ( this.standards == null ) {
			return;
		}

		Context ctx = MyApplication.getAppContext();
		
		int headerSize = scale(12);
		int ylabelSize = scale(11);
		int labelSize = scale(10);

		Resources res = ctx.getResources();
		int textColor = res.getColor(R.color.TextColor_Primary_Light);

		this.paint.setColor( textColor );
		this.paint.setStrokeWidth( unitSize );
		this.paint.setTextSize(headerSize);

		// Despite its name, this is the percentile index at the right edge. For 3 years, day 1095
		// gives index 1095; for 10 years, day 3652 gives index 1886. The index is then clamped to
		// the last table entry.
		int ageYears = toAgeIndex(this.dayRange);
		
		if ( ageYears > this.standards.percentile97.size()-1 )
			ageYears = this.standards.percentile97.size()-1;
		
		// This is only reached when the table is empty.
		if ( ageYears < 0 ) {
			SyncLogger.logErrorMessage( "MeasurementGraphViewBase", "Percentile could not be loaded -> stop painting" );
			return;
		}
		
		// Top of the axis: the 97th percentile at the right edge, converted, truncated and raised
		// by one so that the top curve fits.
		this.maxValue = (int)( this.convertValue( this.standards.percentile97.get(ageYears) * this.getCorrectionFactor() ) + 1 );
		  
		int maxY = getHeight() - unitSize;
		int maxX = getWidth() - unitSize;

		this.paint.setTextSize(labelSize);		
		int yLabelSize = FormatUtils.measureTextWidth(this.maxValue + "", this.paint); 
		
		int previewOffset = isPreview ? scale(15) : 0;
		
		// Leaves room for the rotated y title, the widest tick label and a 5-unit gap.
		int x0 = previewOffset + headerSize + yLabelSize + unitSize*5;

		int months = this.numberYears * 12;
		// Uses whole pixels per display unit, so the plot height can fall short of the space
		// available. For example, 600 px for 30 units gives 20 px each.
		int stepY = (maxY - headerSize - ylabelSize - labelSize - previewOffset - previewOffset) / (maxValue - minValue);
		int stepX = (maxX - x0 - previewOffset) / months;
		int height = stepY * (maxValue - minValue);
		int width = stepX * months;
		
		int xMax = x0 + width;
		int y0 = previewOffset + height;
		
		if (isPreview) {
			float y = scale(2) + this.paint.getTextSize();
			canvas.drawText(this.measurement.getName(), scale(2), y, this.paint);
		}

		String text = res.getString( getYLabelId() );
		
		FormatUtils.measureTextWidth(text, this.paint);
		
		canvas.save();
		
		// Rotating about the text origin makes the y title read from bottom to top along the left
		// edge.
		canvas.rotate(-90, headerSize + previewOffset, maxY/2);
		canvas.drawText(text, headerSize + previewOffset, maxY/2, this.paint);
		canvas.restore();
		
		text = res.getString( R.string.graph_age );
		int textWidth = FormatUtils.measureTextWidth(text, this.paint);
		canvas.drawText(text, maxX/2 - textWidth/2, maxY - previewOffset, this.paint);
		
		canvas.drawLine( x0, previewOffset, xMax, previewOffset, this.paint ); //TOP
		canvas.drawLine( x0, y0, xMax, y0, this.paint ); //BOTTOM
		canvas.drawLine( x0, previewOffset, x0, y0, this.paint ); //LEFT
		this.paint.setStrokeWidth(this.thickStroke);
		canvas.drawLine( xMax, previewOffset, xMax, y0 + labelSize + unitSize*3, this.paint ); //RIGHT
		this.paint.setStrokeWidth(this.thinStroke);
		
		this.paint.setTextSize(labelSize);

		// Labels every n units so that labelled lines are about 50 density-independent pixels
		// apart. For example, 20 px per unit at density 2 is 10, which gives a label every 5
		// units; steps wider than 50 give 1.
		int percentStep = Math.max( 1, (int)( 50 / (stepY / this.density) ) );
 
		for ( int y = 0; y < this.maxValue - this.minValue; y++ ) {
			int offsetY = y0 - stepY * y;
			
			// Labelled values get solid lines and the rest get dashed ones.
			boolean drawLabel = (minValue + y)%percentStep == 0;
			
			if ( drawLabel ) {
				String yLabel = "" + (minValue + y);
				int offsetX = x0 - yLabelSize - unitSize*2;
				
				// Single-digit labels shift right so they stay beside the axis.
				if ( this.minValue + y < 10 ) {
					offsetX += unitSize*5;
				}
				canvas.drawText(yLabel, offsetX, offsetY + unitSize*3, this.paint);
			}
			if ( !drawLabel ) {
				canvas.drawLine( x0, offsetY, xMax, offsetY, this.dashPaint );
			}
			else {
				canvas.drawLine( x0, offsetY, xMax, offsetY, this.paint );
			}
		}
		
		if ( this.listener != null )
			this.listener.setValue(30);
		
		for ( int m = 0; m < months; m++ ) {
			int offsetX = x0 + width / months * m;
			
			// Every second month gets a tick, and month numbers restart each year. Whole years get
			// the year label and a thick line that reaches below the axis.
			if ( m > 0 && m % 2 == 0 ) {
				if ( m % 12 > 0 ) {
					String monthLabel = "" + (m % 12);
					
					int mY = y0 + labelSize + unitSize*2;
					int mX = offsetX - FormatUtils.measureTextWidth(monthLabel, this.paint)/2;
					
					// Month numbers are shown up to 5 years, and month lines up to 9.
					if ( this.numberYears < 6 )
						canvas.drawText(monthLabel, mX, mY, this.paint);
					
					if ( this.numberYears < 10 )
						canvas.drawLine( offsetX, previewOffset, offsetX, y0, this.paint );
				}
				else {
					String ageLabel = "" + (m/12);
					
					String yearLabel;
					
					if ( m / 12 > 1 )
						yearLabel = res.getString(R.string.label_years);
					else
						yearLabel = res.getString(R.string.label_year);
					
					// Over 5 years the unit word shrinks to its first letter, and over 10 it is
					// dropped.
					if ( this.numberYears > 5 )
						yearLabel = yearLabel.substring(0,1);
					
					if ( this.numberYears > 10 )
						yearLabel = "";
					
					ageLabel = ageLabel + " " + yearLabel;
					ageLabel = ageLabel.trim();
					
					canvas.drawText( ageLabel, offsetX - FormatUtils.measureTextWidth(ageLabel, this.paint)/2, y0 + labelSize + labelSize + unitSize*3, this.paint );
					
					this.paint.setStrokeWidth(this.thickStroke);
					canvas.drawLine( offsetX, previewOffset, offsetX, y0 + labelSize + unitSize*3, this.paint );
					this.paint.setStrokeWidth(this.thinStroke);
				}
			}
			String birth = res.getString( R.string.label_birth );
			int bX = x0 - FormatUtils.measureTextWidth(birth, this.paint)/2;
			int bY = y0 + labelSize + labelSize;
			
			canvas.drawText(birth, bX, bY + unitSize*3, this.paint);
			
			String ageLabel = res.getString( this.numberYears > 1 ? R.string.label_years : R.string.label_year );
			
			if ( this.numberYears > 5 )
				ageLabel = ageLabel.substring(0, 1);
			
			if ( this.numberYears > 10 )
				ageLabel = "";
			
			ageLabel = this.numberYears + " " + ageLabel;
			ageLabel = ageLabel.trim();
			
			canvas.drawText( ageLabel, xMax - FormatUtils.measureTextWidth(ageLabel, this.paint), bY + unitSize*3, this.paint );
		}
		
		if ( this.listener != null )
			this.listener.setValue(60);

		drawStandardCurve( canvas, this.standards.percentile3, width, height, x0, y0, xMax, "3 %", res.getColor(R.color.who_red), this.backgroundColor );
		drawStandardCurve( canvas, this.standards.percentile15, width, height, x0, y0, xMax, "15 %", res.getColor(R.color.who_orange), this.backgroundColor );
		drawStandardCurve( canvas, this.standards.percentile50, width, height, x0, y0, xMax, "50 %", res.getColor(R.color.who_green), this.backgroundColor );
		drawStandardCurve( canvas, this.standards.percentile85, width, height, x0, y0, xMax, "85 %", res.getColor(R.color.who_orange), this.backgroundColor );
		drawStandardCurve( canvas, this.standards.percentile97, width, height, x0, y0, xMax, "97 %", res.getColor(R.color.who_red), this.backgroundColor );
		
		this.paint.setColor(ThemeColors.getInstance().getSecondaryColor());

		// Current age in days, from the months and days set by loadMeasurement. For example, 14
		// months and 10 days gives 426.125 + 10, truncated to 436.
		int daysToAge = (int)( this.currentYears * 30.4375 + this.currentDays );
		this.paint.setStrokeWidth(this.thickStroke);
		int dayX = x0 + (int)( width / (double)dayRange * daysToAge );
		
		canvas.drawLine( dayX, previewOffset, dayX, y0 + labelSize + unitSize*3, this.paint );
		this.paint.setStrokeWidth(this.thinStroke);
		this.paint.setColor( res.getColor(R.color.TextColor_Primary_Light) );
		
		// Drawn last so that the data line lies over the curves and grid.
		this.drawDataSeries(canvas, width, height, x0, y0);

		this.paint.setColor(textColor);
		this.paint.setTextSize( scale(8) );
		String label = "WHO Standards";
		int lWidth = FormatUtils.measureTextWidth(label, this.paint);
		
		canvas.drawText(label, maxX - lWidth - previewOffset, maxY - previewOffset, this.paint);
		
		if ( this.listener != null )
			this.listener.setValue(90);
	}
	
	public void setNumberYears( int numberYears ) {
		// Clamped between 1 and the subclass cap. loadValues then redraws, but only once a
		// measurement is loaded.
		this.numberYears = Math.max(1, Math.min(this.getMaxNumberYears(), numberYears));
		this.dayRange = (int)( this.numberYears * 365.25 );
		
		this.loadValues();
	}
	
}
