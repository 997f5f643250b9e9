/*
 * Draws the sections from MenuSectionBuilder as a horizontal ring of icons, with the selected one
 * larger and centred, and turns swipes and taps into a session-type change. A drag steps
 * selectedIndex by one for each 20 dp moved. A tap of less than 10 dp picks the icon under the
 * finger through snapToItem, and on release the chosen type is sent to SessionManager.
 * reloadSessions loads the sessions list on attach, and onDraw, onMeasure and onTouchEvent read
 * it, so they expect the attach to have happened. Every draw inflates each icon and renders it
 * into bitmaps anew.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.SessionManager;

import app.settings.AppSettings;
import app.settings.ColorSchemeListener;

import app.format.SyncLogger;
import app.format.WidgetUtils;

import app.icon.IconRenderer;

import java.util.List;

/**
 * Implementation of the widget to select the session type
 */
public class SessionSelectionSpinnerWidget extends View implements ColorSchemeListener, SessionListener {
    private final Paint paint = new Paint();
    private final MenuSectionBuilder sectionBuilder = new MenuSectionBuilder();
    /**
     * Fixed shift added to tap positions in snapToItem; zero leaves them unchanged.
     */
    private final float baseOffset = 0;
    /**
     * Position of the last step during a drag. It is reset after each step, so the next step needs
     * another 20 dp.
     */
    private float lastTouchX = 0;
    /**
     * Where the gesture began, used on release to tell a tap from a drag.
     */
    private float downX = 0;
    private final int selectedSizeDp = 60;
    private final int selectedSize = WidgetUtils.dpToPx(selectedSizeDp);
    private final int normalSizeDp = 46;
    private final int normalSize = WidgetUtils.dpToPx(normalSizeDp);
    /**
     * Width of one full ring, (n - 1) normal sizes plus one selected size, recomputed in onDraw.
     */
    private int totalWidth = 0;
    private int viewWidth = 0;
    /**
     * Index into sessions. indexOf sets it to -1 when the current type is not in the list.
     */
    private int selectedIndex = 1;
    private List<SessionType> sessions;

    public SessionSelectionSpinnerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Brings an index into 0..size-1 by adding or subtracting the size as often as needed. With 5
     * sessions, -1 becomes 4 and 6 becomes 1.
     */
    private int wrapIndex(int index) {
        while (index < 0 || index >= sessions.size()) {
            if (index < 0)
                index += sessions.size();
            else if (index >= sessions.size())
                index -= sessions.size();
        }
        return index;
    }
    /**
     * Wraps an offset by at most one ring width. With totalWidth 244, -10 becomes 234 and 250
     * becomes 6.
     */
    private float wrapOffset(float offset) {
        if (offset < 0)
            return offset + totalWidth;
        else if (offset >= totalWidth)
            return offset - totalWidth;
        return offset;
    }

    /**
     * Draws one icon at currentX and returns the x where the next icon begins. The selected icon
     * uses a 60 dp cell and a larger glyph size, the others a 46 dp cell. 8 dp is taken off the
     * cell, so the bitmap sits 4 dp in from each side and 30 px from the top.
     */
    private int drawItem(Canvas canvas, int drawable, int currentX, SessionType type, int index) {
        final boolean selected = index == selectedIndex;

        LayoutInflater inflater = (LayoutInflater) MyApplication.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final ImageView image = (ImageView) inflater.inflate(R.layout.part_image_view, null, false);
        IconRenderer.setThemedBackground(image, drawable, true, selected ? 34 : 24);

        int realSize = selected ? selectedSize : normalSize;
        int padding = WidgetUtils.dpToPx(8);
        int availableWidth = realSize - padding;
        int availableHeight = availableWidth;
        final Bitmap bitmap = renderToBitmap(image, availableWidth, availableHeight);
        // draw the item three times so that the ring wraps around on both sides
        canvas.drawBitmap(bitmap, currentX - totalWidth + (padding / 2), 30.0f, paint);
        canvas.drawBitmap(renderToBitmap(image, availableWidth, availableHeight), currentX + (padding / 2), 30.0f, paint);
        canvas.drawBitmap(renderToBitmap(image, availableWidth, availableHeight), totalWidth + currentX + (padding / 2), 30.0f, paint);

        return currentX + realSize;
    }

    /**
     * Lays the view out at the given size and draws it into a new ARGB_8888 bitmap of that size.
     */
    private static Bitmap renderToBitmap(View view, int size, int size1) {
        Bitmap bitmap = Bitmap.createBitmap(size, size1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, size, size1);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Moves the selection by as many items as lie between the tap and the centre of the ring. At
     * density 1, 5 sessions give totalWidth 244 and a middle of 122. A tap at x 40 is left of 92,
     * so the index drops by 1 + (int)((122 - 40 - 30) / 46) = 2. A tap at 160 is right of 152 and
     * raises the index by 1. onMeasure asks for exactly totalWidth, so the middle matches the
     * view's centre when that width is granted.
     */
    private void snapToItem(float x) {
        x += baseOffset;
        x = wrapOffset(x);
        float middle = totalWidth / 2;
        if (x < middle - selectedSize / 2) {
            selectedIndex = wrapIndex(selectedIndex - 1 - ((int) ((middle - x - (selectedSize / 2)) / normalSize)));
        } else if (x > middle + selectedSize / 2) {
            selectedIndex = wrapIndex(selectedIndex + 1 + ((int) ((x - middle - (selectedSize / 2)) / normalSize)));
        }
    }

    private void reloadSessions() {
        sessions = sectionBuilder.getSections();

        SessionType sessionType = SessionManager.getInstance().getSessionType();
        selectedIndex = sessions.indexOf(sessionType);
        // A new layout is requested because the measured width depends on how many sections there
        // are.
        requestLayout();
        invalidate();
    }

    @Override
    public void onSettingsChanged() {
        reloadSessions();
    }

    @Override
    public void onSessionTypeChanged(SessionType type) {
        selectedIndex = sessions.indexOf(type);
        requestLayout();
        invalidate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppSettings.getInstance().addListener(this);
        SessionManager.getInstance().addSessionListener(this);
        // A clickable view's default onTouchEvent returns true, so the move and up events of a
        // gesture keep arriving here.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        reloadSessions();
        onSessionTypeChanged(SessionManager.getInstance().getSessionType());
    }

    @Override
    protected void onDetachedFromWindow() {
        SessionManager.getInstance().removeSessionListener(this);
        AppSettings.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = this.getWidth();
        totalWidth = (sessions.size() - 1) * normalSize + selectedSize;
        // The start x puts the selected item's cell in the middle, because each item before it
        // takes normalSize. With width 244 and index 2, drawing starts at 122 - 30 - 92 = 0, and
        // the selected cell spans 92 to 152.
        int currentX = viewWidth / 2 - selectedSize / 2;
        currentX += selectedIndex * normalSize * -1;
        for (int i = 0; i < sessions.size(); i++) {
            SessionType sessionType = sessions.get(i);
            int drawable = sectionBuilder.iconFor(sessionType);
            currentX = drawItem(canvas, drawable, currentX, sessionType, i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = WidgetUtils.dpToPx(80);
        // The width is exactly one ring, and the height a fixed 80 dp.
        setMeasuredDimension((sessions.size() - 1) * normalSize + selectedSize, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.getX();
                downX = event.getX();
            } else if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
                final float offset = event.getX() - lastTouchX;
                final int delta = (int) offset;
                if (Math.abs(delta) > WidgetUtils.dpToPx(20)) {
                    lastTouchX = event.getX();
                    // Dragging right steps to the previous section, dragging left to the next.
                    if (delta > 0) {
                        selectedIndex = wrapIndex(selectedIndex - 1);
                    } else {
                        selectedIndex = wrapIndex(selectedIndex + 1);
                    }
                    invalidate();
                }
            } else if ((event.getAction() == MotionEvent.ACTION_UP)) {
                // A release within 10 dp of the down point counts as a tap and selects by
                // position. A longer move keeps the index reached by the drag steps.
                boolean snap = Math.abs(event.getX() - downX) < WidgetUtils.dpToPx(10);
                if (snap) {
                    snapToItem(event.getX());
                    invalidate();
                }
                final SessionType chosen = sessions.get(selectedIndex);
                if (snap) {
                    // After a tap, the update is posted 10 ms later on a Handler; a drag reports
                    // it immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SessionManager.getInstance().updateSessionType(chosen);
                        }
                    }, 10);
                } else {
                    SessionManager.getInstance().updateSessionType(chosen);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, and the event still goes to the superclass.
            SyncLogger.logExceptionWithTag("SessionSelectionSpinnerWidget", "Exception", e);
        }
        return super.onTouchEvent(event);
    }
}
