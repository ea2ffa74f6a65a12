/*
 * Full-screen guide overlay that draws one page at a time and moves on when tapped. On each draw
 * it takes its pages from the listener when that listener is the nested XLGuideListener and
 * returns a list; otherwise it uses the list built with addPage and addPages. The current page's
 * shapes are clipped out of the view, the mask is painted over the rest, and the page images are
 * drawn inside the same clip. onClick and setPosition move position and tell the listener through
 * XLGuideView; a tap on the last page ends the guide.
 */
package net.fenrezo.ensentol.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import net.fenrezo.android.common.tools.CompatUtil;
import net.fenrezo.ensentol.model.XLG_Image;
import net.fenrezo.ensentol.model.XLG_Page;
import net.fenrezo.ensentol.model.XLG_Rectangle;
import net.fenrezo.ensentol.model.XLG_Shape;

/**
 * Description：引导遮罩视图，按页绘制半透明遮罩、镂空区域和图片，点击翻页
 */
public class XLGuideStyleOneView extends XLGuideView implements View.OnClickListener
{
    /**
     * Local page list; replaced by the listener's list on every draw when that list is available.
     */
    private LinkedList<XLG_Page> pages    = new LinkedList<>();
    /**
     * Index of the page to draw; it is only clamped when the view draws, not when it is set.
     */
    private int                  position = 0;

    public XLGuideStyleOneView( Context context ) {
        super( context );
        init();
    }

    public XLGuideStyleOneView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }

    public XLGuideStyleOneView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        init();
    }

    @SuppressLint( "NewApi" )
    public XLGuideStyleOneView( Context context, AttributeSet attrs, int defStyle, int defStyleRes ) {
        super( context, attrs, defStyle, defStyleRes );
        init();
    }

    /**
     * Every constructor ends here, so the whole view is the click target. The CompatUtil call
     * configures the view so that clipPath can be used.
     */
    private void init() {
        setOnClickListener( this );
        CompatUtil.supportClipPath( this );
    }

    @Override
    @SuppressLint( "DrawAllocation" )
    protected void onDraw( Canvas canvas ) {
        try {
            // Reassigns pages, so pages added locally stop being used once a listener supplies its
            // own list.
            if( getListener() instanceof XLGuideListener && (( XLGuideListener )getListener()).getPages() != null) {
                pages = (( XLGuideListener )getListener()).getPages();
            }
            // The measured size bounds the mask; before layout both are 0 and nothing is painted.
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            Paint background_paint = new Paint();
            Paint transport_paint = new Paint();//图片默认画笔
            background_paint.setColor( 0x80000000 );
            background_paint.setAntiAlias( true );
            background_paint.setDither( true );

            canvas.save();
            // DST_OUT removes destination pixels in proportion to the paint's alpha wherever the
            // mask is painted.
            background_paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_OUT ) );
            // Clamps to the last page. With 3 pages and position 5 it becomes 2; with no pages it
            // becomes -1, and the check below then skips drawing.
            position = position >= pages.size() ? pages.size() - 1 : position;
            if( position >= 0 ) {
                XLG_Page page = pages.get( position );
                if( page != null ) {
                    // 矩形用clipRect挖空，其他形状用clipPath挖空
                    canvas.clipRect( 0, 0, w, h );
                    // Each shape is subtracted from the clip in turn, so overlapping shapes simply
                    // form a larger hole.
                    if( page.getShapes() != null )
                        for( XLG_Shape shape : page.getShapes() ) {
                            if( shape instanceof XLG_Rectangle ) {
                                canvas.clipRect( (( XLG_Rectangle )shape).getRect(), Region.Op.DIFFERENCE );
                            } else {
                                canvas.clipPath( ( shape ).getPath(), Region.Op.DIFFERENCE );
                            }
                        }
                    // Fills only what remains of the clip, leaving the shape holes unmasked.
                    canvas.drawPaint( background_paint );

                    if( page.getImages() != null )
                        for( XLG_Image image : page.getImages() ) {
                            // Images without their own Paint share one default Paint created on
                            // this draw.
                            Paint paint = ( image.getPaint() == null ) ? transport_paint : image.getPaint();
                            // A bitmap takes priority; the drawable is used only when no bitmap
                            // was given.
                            if( image.getBitmap() != null ) {
                                canvas.drawBitmap( image.getBitmap(), image.getSrc(), image.getDist(), paint );
                            } else if(image.getDrawable() != null){
                                // Sets the drawable's bounds to dist before every draw, so moving
                                // dist moves the image.
                                image.getDrawable().setBounds(image.getDist());
                                image.getDrawable().draw(canvas);
                            }
                        }
                }
            }
            canvas.restore();
        } catch( UnsupportedOperationException e ) {
            // The catch covers clip or draw calls that the canvas rejects by throwing
            // UnsupportedOperationException.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick( View v ) {
        // Advances only while a later page exists. With 3 pages, taps at positions 0 and 1
        // advance, and a tap at 2 (or any tap with no pages) ends the guide.
        if( position < pages.size() - 1 && pages.size() > 0 ) {
            position++;
            update();
            // The listener hears the new index after the redraw is scheduled.
            updatePosition( position );
        } else {
            over();
        }
    }

    public void clearPages() {
        pages.clear();
    }

    public void addPage( XLG_Page page ) {
        pages.add( page );
    }

    public void addPage( int index, XLG_Page page ) {
        pages.add( index, page );
    }

    public void addPages( Collection<XLG_Page> pages ) {
        this.pages.addAll( pages );
    }

    public void addPages( XLG_Page... pages ) {
        // subList over the full length adds every argument in order.
        this.pages.addAll( Arrays.asList( pages ).subList( 0, pages.length ) );
    }

    /**
     * Removes by index and throws if the index is out of range, whereas remove(XLG_Page) removes
     * by equality.
     */
    public void remove( int index ) {
        pages.remove( index );
    }

    public void remove( XLG_Page page ) {
        pages.remove( page );
    }

    public int getPosition() {
        return position;
    }

    public void setPosition( int position ) {
        // Not checked against the page count; onDraw clamps it later, but the listener is told the
        // unclamped value.
        this.position = position;
        update();
        updatePosition( position );
    }

    /**
     * Extends the package-level guide listener with getPages, so a listener can own the page list
     * instead of the view.
     */
    public interface XLGuideListener extends net.fenrezo.ensentol.widget.XLGuideListener
    {
        LinkedList<XLG_Page> getPages();
    }
}
