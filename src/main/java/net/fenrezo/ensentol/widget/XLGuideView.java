/*
 * Base guide view that keeps a single listener and passes page changes and the end of the guide to
 * it. Subclasses call updatePosition and over, and call update to redraw; with no listener set,
 * those notifications are silently skipped.
 */
package net.fenrezo.ensentol.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description：引导视图基类，负责通知监听器翻页和引导结束
 */
public class XLGuideView extends View {

    /**
     * One listener; setListener replaces it.
     */
    private XLGuideListener listener;

    public XLGuideView( Context context ) {
        super( context );
    }

    public XLGuideView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public XLGuideView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @SuppressLint( "NewApi" )
    public XLGuideView( Context context, AttributeSet attrs, int defStyle, int defStyleRes ) {
        super( context, attrs, defStyle, defStyleRes );
    }

    protected XLGuideListener getListener() {
        return listener;
    }

    public void setListener( XLGuideListener listener ) {
        this.listener = listener;
    }

    /**
     * Passes this view so the listener can tell which guide finished, for example to remove it.
     */
    protected void over() {
        if( listener != null ) {
            listener.onGuideOver( this );
        }
    }

    public void update() {
        // postInvalidate schedules a redraw and, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    /**
     * Reports the index it receives, as given by the caller.
     */
    protected void updatePosition( int position ) {
        if( listener != null ) {
            listener.onPageChanged( position );
        }
    }

}
