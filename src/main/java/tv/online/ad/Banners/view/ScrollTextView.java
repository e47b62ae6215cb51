/*
 * Shows one line of text that scrolls horizontally from past the right edge to past the left edge
 * at constant speed, repeating passes until a set count is reached and then reporting to a
 * listener. startScroll resets the pass counter, and resumeScroll starts one pass. computeScroll
 * runs during drawing, notices when a pass has finished, and either starts the next pass or calls
 * showingDone. The view begins invisible.
 */
package tv.online.ad.Banners.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollTextView extends TextView {
    private Scroller mSlr;

    /**
     * Time in ms for one full pass, whatever the text length, so longer text moves faster.
     */
    private int mRndDuration = 10000;
    /**
     * Number of passes before showingDone fires; zero or less makes the text repeat without end.
     */
    private int maxReplaceCount = 1;
    private ScrollTextViewEvents events;

    /**
     * Passes finished since the last startScroll.
     */
    private int replaceCount = 0;



    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
        this.setVisibility(INVISIBLE);
    }

    public ScrollTextView(Context context) {
        this(context, null);
        setSingleLine();
        setEllipsize(null);
        this.setVisibility(INVISIBLE);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setSingleLine();
        setEllipsize(null);
        this.setVisibility(INVISIBLE);
    }

    public void startScroll() {
        replaceCount = 0;
        resumeScroll();
    }

    public void resumeScroll() {
        setHorizontallyScrolling(true);

        mSlr = new Scroller(this.getContext(), new LinearInterpolator());
        setScroller(mSlr);

        // With width 800 and text 1200 px wide, the scroll runs from -800 to 400, so the text
        // enters from the right and fully leaves on the left.
        int distance = calculateScrollingLen();
        //prepare start scrolling
        mSlr.startScroll((-1) * getWidth(), 0, distance, 0, mRndDuration);
        // The redraw makes the framework call computeScroll, which drives the pass.
        invalidate();
    }

    private int calculateScrollingLen() {
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        int scrollingLen = rect.width() + getWidth();
        return scrollingLen;
    }

    public void stopScroll() {
        if (null == mSlr) {
            return;
        }

        // abortAnimation marks the scroller finished, so the next computeScroll counts this as a
        // completed pass.
        mSlr.abortAnimation();
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mSlr == null) {
            return;
        } else if (mSlr.isFinished()) {
            replaceCount++;
            // With a limit of 3, the first two finished passes restart scrolling and the third
            // calls showingDone.
            if (maxReplaceCount > 0 && maxReplaceCount <= replaceCount) {
                events.showingDone();
            } else {
                resumeScroll();
            }
        }
    }

    public int getRndDuration() {
        return mRndDuration;
    }

    public void setRndDuration(int duration) {
        mRndDuration = duration;
    }

    public void setOnShowingDone(ScrollTextViewEvents e) {
        events = e;
    }

    public void setReplaceCount(int count) {
        maxReplaceCount = count;
    }

    public interface ScrollTextViewEvents {
        void showingDone();
    }
}
