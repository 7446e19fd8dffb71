/*
 * Runs a paged carousel on a RecyclerView. Scroll callbacks sum the horizontal offset, and a
 * posted task sets the page width once the view is measured. The snap helper is turned off at the
 * first and last page, and the selected page is reported when scrolling goes idle.
 * attachToRecyclerView must run before scrolling. A listener must be set unless snapping is
 * disabled, because onPageSelected is called whenever snapDisabled is false.
 */
package widget.carousel;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

public class PagerSnapController
{
    private Context context;
    private RecyclerView recyclerView;
    private SnapOffsetCalculator snapOffsetCalculator;

    private int viewportWidth;
    private int itemWidth;
    /**
     * Width of one page in pixels; it is zero until the posted measurement runs, and computeOffset
     * returns at once while it is not positive.
     */
    private int pageWidth;
    private int startPadding = 15;
    private int spacing = 15;

    private int scrollOffset;
    /**
     * Set through setEdgePadding; it is multiplied by pageWidth in computeOffset and handed to the
     * RecyclerView after measuring.
     */
    private int edgePadding;
    private float flingFactor = 0.9F;
    private PageChangeListener listener;
    private boolean snapDisabled = false;

    public PagerSnapController()
    {
        this.snapOffsetCalculator = new SnapOffsetCalculator();
    }

    private void computeOffset()
    {
        if (pageWidth <= 0) return;

        int currentOffset = (scrollOffset - edgePadding * pageWidth);
        int upperBound = Math.abs(currentOffset);
    }

    private int calculatePageOffset(int pageIndex)
    {
        return pageIndex * pageWidth;
    }

    public void attachToRecyclerView(RecyclerView rv)
    {
        recyclerView = rv;
        context = rv.getContext();

        rv.n(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state)
            {
                super.onScrollStateChanged(recyclerView, state);

                // no snap correction at the first or the last page
                boolean atEdge = (scrollOffset == 0) || (scrollOffset == calculatePageOffset(rv.getAdapter().getItemCount() - 1));
                // The equality tests are exact, so an offset even one pixel short of the last
                // page's offset leaves snapping on.
                snapOffsetCalculator.atEdge = atEdge;

                if (state == RecyclerView.SCROLL_STATE_IDLE)
                {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager)
                    {
                        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;

                        int firstVisible = linear.f2();
                        int lastVisible = linear.i2();

                        // Both leading positions report page 0 and both trailing positions report
                        // the last index. For 5 items, positions 3 and 4 report 4, where the
                        // average would give 3. Elsewhere the middle is used, so 2 to 4 gives 3.
                        if (firstVisible == 0 && lastVisible == 1)
                        {
                            if (!snapDisabled)
                            {
                                listener.onPageSelected(firstVisible);
                            }
                        }
                        else if (firstVisible == rv.getAdapter().getItemCount() - 2 && lastVisible == rv.getAdapter().getItemCount() - 1)
                        {
                            if (!snapDisabled)
                            {
                                listener.onPageSelected(lastVisible);
                            }
                        }
                        else
                        {
                            if (!snapDisabled)
                            {
                                listener.onPageSelected((firstVisible + lastVisible) / 2);
                            }
                        }
                    }
                }
                else
                {
                    // The edge flag lasts only through the idle state; dragging or settling clears
                    // it, so snapping is suppressed only for calculations made after scrolling
                    // stops.
                    snapOffsetCalculator.atEdge = false;
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) 
            {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset = scrollOffset + dx;
                computeOffset();
            }
        });

        // The first callbacks can arrive before the posted task sets pageWidth.
        initDimensions();
        snapOffsetCalculator.attachToRecyclerView(rv);
    }

    private void initDimensions()
    {
        recyclerView.post(new Runnable()
        {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void run()
            {
                viewportWidth = recyclerView.getWidth();
                int padding = DensityUtils.dpToPx(context, (startPadding + spacing) * 2);
                // For example, a 1080 px view at 3x density loses 60 dp, or 180 px, giving 900 px
                // items and pages.
                itemWidth = viewportWidth - padding;

                pageWidth = itemWidth;

                recyclerView.H1(edgePadding);
            }
        });
    }

    public void setSnapDisabled(boolean disabled)
    {
        this.snapDisabled = disabled;
    }

    public void setEdgePadding(int edgePadding)
    {
        this.edgePadding = edgePadding;
    }

    public void setOnPageChangeListener(PageChangeListener l)
    {
        this.listener = l;
    }

    public interface PageChangeListener
    {
        void onPageSelected(int i);
    }
}
