/*
 * Provides a box that sits at a margin offset inside its parent. The user drags it by its child
 * viewbg and resizes it by a bottom-right handle; a top-right handle deletes it and a top-left
 * badge shows a number. init must run after the box's children, including viewbg, are in place,
 * and setRelativeScale must be set before any touch. Both gestures divide raw screen movement by
 * that scale, so a zoomed parent still tracks the finger. Listeners report back with the index
 * passed to init.
 */
package com.jalririo.yingyudiandu.diandubook2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.utils.DisplayUtil;

public class ResizableRelativeLayout extends RelativeLayout {
    /**
     * Converts screen pixels into layout units: at scale 2 a 100 px finger move shifts or grows
     * the box by 50 px.
     */
    private RelativeScale relativeScale;
    private ImageView resizeHandle;
    private ImageView deleteHandle;
    /**
     * Start size and finger position of a resize gesture; startX and startY here are used only by
     * ResizeTouchListener, since MoveTouchListener keeps its own pair.
     */
    private float startWidth, startHeight;
    private float startX, startY;
    private final int minWidth = DisplayUtil.dip2px(getContext(), 18); // 你可以调整最小宽度
    private final int minHeight = DisplayUtil.dip2px(getContext(), 18); // 你可以调整最小高度
    /**
     * Upper clamp in pixels for resize, applied before the 30 dp check in ResizeTouchListener.
     */
    private int maxWidth = 10000;  // 你可以调整最大宽度
    private int maxHeight = 10000;  // 你可以调整最大高度

    public ResizableRelativeLayout(Context context) {
        super(context);
    }

    public ResizableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Margins captured at ACTION_DOWN; each move computes the new position from these rather than
     * step by step, so rounding does not build up.
     */
    private int startLeft, startTop;
    /**
     * Counts DOWN plus MOVE events in one drag gesture; a value of 1 at release means no MOVE
     * arrived.
     */
    private int pressCount = 0;
    private int touchSlop;
    private boolean isDragging = false;
    private View viewbg;

    /**
     * Call only after init, since both handles are created there.
     */
    public void hideIcon(){
        resizeHandle.setVisibility(View.GONE);
        deleteHandle.setVisibility(View.GONE);
    }
    public void showIcon(){
        resizeHandle.setVisibility(View.VISIBLE);
        deleteHandle.setVisibility(View.VISIBLE);
    }

    /**
     * Identifies this box in every listener callback.
     */
    private int index=0;
    /**
     * Builds both hidden handles and the number badge, then wires the touch listeners; calling it
     * twice would add a second set of children.
     */
    public void init(int num,int index) {
        this.index = index;
        resizeHandle = new ImageView(getContext());
        resizeHandle.setImageResource(R.drawable.icon_resize_zizhidiandushu);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 14), DisplayUtil.dip2px(getContext(), 14));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        resizeHandle.setLayoutParams(layoutParams);
        resizeHandle.setVisibility(GONE);

        deleteHandle = new ImageView(getContext());
        deleteHandle.setImageResource(R.drawable.icon_delete_zizhidiandushu);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 14), DisplayUtil.dip2px(getContext(), 14));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteHandle.setLayoutParams(layoutParams1);
        deleteHandle.setVisibility(GONE);



        TextView textView=new TextView(getContext());
        textView.setText(String.valueOf(num));
        textView.setGravity(Gravity.CENTER);
        // The badge font shrinks with the digit count: 1234 gets 4 sp, 250 gets 6 sp, 7 gets 8 sp,
        // so the number fits a 12 dp circle.
        if(num>=1000) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 4);
        }else if(num>=100) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
        }else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
        textView.setBackgroundResource(R.drawable.background_bg_yuan_maincolor);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 12), DisplayUtil.dip2px(getContext(), 12));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textView.setLayoutParams(layoutParams2);
        addView(textView);

        addView(deleteHandle);
        addView(resizeHandle);

        // The order leaves the delete handle on top of everything, then the resize handle, then
        // the badge.
        textView.bringToFront();
        resizeHandle.bringToFront();
        deleteHandle.bringToFront();

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Requires a child with id viewbg already present; it becomes the drag surface for the
        // whole box.
        viewbg=findViewById(R.id.viewbg);
        viewbg.setOnTouchListener(new MoveTouchListener());
        resizeHandle.setOnTouchListener(new ResizeTouchListener());
        deleteHandle.setOnClickListener(v -> {
            // Requires setOnDeleteViewMoveListener to have been called before the delete handle is
            // tapped.
            onDeleteViewMoveListener.onDeleteViewMove(index);
        });
        invalidate();
    }

    /**
     * Drags the box by changing its left and top margins, and turns a short press into a click on
     * viewbg.
     */
    private class MoveTouchListener implements OnTouchListener {
        private float startX;
        private float startY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Fires on every press, before it is known whether the press becomes a drag.
                    if (onDragViewTouchListener != null)
                        onDragViewTouchListener.onDragViewTouch(ResizableRelativeLayout.this, index);
                    // Keeps ancestors from taking over the gesture until ACTION_UP or ACTION_CANCEL.
                    requestDisallowInterceptTouchEvent(true);
                    pressCount++;
                    startX = event.getRawX();
                    startY = event.getRawY();
                    // Assumes the parent gives this box margin-capable layout params.
                    startLeft = ((MarginLayoutParams) getLayoutParams()).leftMargin;
                    startTop = ((MarginLayoutParams) getLayoutParams()).topMargin;
                    isDragging = false; // 初始化拖动状态为未拖动
                    break;
                case MotionEvent.ACTION_MOVE:
                    requestDisallowInterceptTouchEvent(true);
                    pressCount++;
                    if (!isDragging) {
                        // The slop is compared in layout units: at scale 2 with a 16 px slop, the
                        // finger must travel over 32 screen px to start dragging.
                        float deltaX = (event.getRawX() - startX)/relativeScale.getScale();
                        float deltaY = (event.getRawY() - startY)/relativeScale.getScale();
                        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                        if (distance > touchSlop) {
                            isDragging = true;
                        }
                    }

                    if (isDragging) {
                        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                        int newLeft = (int) (startLeft + (event.getRawX() - startX)/relativeScale.getScale());
                        int newTop = (int) (startTop + (event.getRawY() - startY)/relativeScale.getScale());

                        ViewGroup parent = (ViewGroup) getParent();
                        if (parent != null) {
                            int parentWidth = parent.getWidth();
                            int parentHeight = parent.getHeight();
                            // Keeps the box inside the parent: with a 500 px parent and a 100 px
                            // box, left is held in 0 to 400; if the box is wider than the parent,
                            // the result is 0.
                            newLeft = Math.max(0, Math.min(newLeft, parentWidth - getWidth()));
                            newTop = Math.max(0, Math.min(newTop, parentHeight - getHeight()));
                        }

                        params.leftMargin = newLeft;
                        params.topMargin = newTop;
                        setLayoutParams(params);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    requestDisallowInterceptTouchEvent(false);
                    // A press without a drag past the slop counts as a click on viewbg; a
                    // cancelled one does not.
                    if (!isDragging && event.getAction() == MotionEvent.ACTION_UP) {
                        viewbg.performClick();
                    }
                    // The move callback fires when at least one MOVE arrived and a listener is
                    // set, even if the slop was never passed; pressCount is reset either way.
                    if(pressCount==1||onDragViewMoveListener==null) {
                        pressCount=0;
                    }else {
                        onDragViewMoveListener.onDragViewMove(ResizableRelativeLayout.this, index);
                        pressCount=0;
                    }
                    isDragging = false;
                    break;
            }
            // Consuming every event keeps the whole gesture on this view.
            return true;
        }
    }

    /**
     * Resizes from the bottom-right handle by adding the scaled finger movement to the size
     * captured at ACTION_DOWN.
     */
    private class ResizeTouchListener implements OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestDisallowInterceptTouchEvent(true);
                    startWidth = getWidth();
                    startHeight = getHeight();
                    startX = event.getRawX();
                    startY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    requestDisallowInterceptTouchEvent(true);
                    float deltaX = event.getRawX() - startX;
                    float deltaY = event.getRawY() - startY;
                    // Example: start width 200, finger moved 60 px at scale 1.5, new width 240.
                    int newWidth = (int) (startWidth + deltaX/relativeScale.getScale());
                    int newHeight = (int) (startHeight + deltaY/relativeScale.getScale());

                    // 应用最小和最大宽度和高度限制
                    newWidth = Math.max(minWidth, Math.min(newWidth, maxWidth));
                    newHeight = Math.max(minHeight, Math.min(newHeight, maxHeight));

                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // A size of 30 dp or less is not applied and the last applied size stays, so
                    // this handle cannot make the box that small even though the clamp allows 18
                    // dp.
                    if (newWidth > DisplayUtil.dip2px(getContext(), 30))
                        layoutParams.width = newWidth;
                    if (newHeight > DisplayUtil.dip2px(getContext(), 30))
                        layoutParams.height = newHeight;
                    setLayoutParams(layoutParams);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    requestDisallowInterceptTouchEvent(false);
                    // Requires setOnResetViewMoveListener to have been called first; it fires on
                    // every release or cancel of the handle.
                    onResetViewMoveListener.onResetViewMove(ResizableRelativeLayout.this,index);
                    break;
            }
            return true;
        }
    }


    /**
     * Receives the index of the box whose delete handle was tapped.
     */
    public interface OnDeleteViewMoveListener {
        void onDeleteViewMove(int index);
    }

    /**
     * Called at the end of a press that had at least one move event.
     */
    public interface OnDragViewMoveListener {
        void onDragViewMove(View view, int index);
    }
    /**
     * Called at the start of every press on viewbg.
     */
    public interface OnDragViewTouchListener{
        void onDragViewTouch(View view, int index);
    }
    /**
     * Called when a resize gesture ends or is cancelled.
     */
    public interface OnResetViewMoveListener {
        void onResetViewMove(View view, int index);
    }

    /**
     * Supplies the current display scale of the parent; it is read on every move, so it may change
     * between gestures.
     */
    public interface RelativeScale {
        float getScale();
    }


    /**
     * The touch and drag-move listeners are checked for null before use; the delete and reset
     * listeners are not.
     */
    private OnDragViewTouchListener onDragViewTouchListener;
    private OnDragViewMoveListener onDragViewMoveListener;
    private OnDeleteViewMoveListener onDeleteViewMoveListener;
    private OnResetViewMoveListener onResetViewMoveListener;


    public void setOnDeleteViewMoveListener(OnDeleteViewMoveListener onDeleteViewMoveListener) {
        this.onDeleteViewMoveListener = onDeleteViewMoveListener;
    }
    public void setOnDragViewMoveListener(OnDragViewMoveListener onDragViewMoveListener) {
        this.onDragViewMoveListener = onDragViewMoveListener;
    }
    public void setOnDragViewTouchListener(OnDragViewTouchListener onDragViewTouchListener) {
        this.onDragViewTouchListener = onDragViewTouchListener;
    }


    public void setOnResetViewMoveListener(OnResetViewMoveListener onResetViewMoveListener) {
        this.onResetViewMoveListener = onResetViewMoveListener;
    }


    /**
     * Must be set before the first touch, since both drag and resize divide by its value.
     */
    public void setRelativeScale(RelativeScale relativeScale) {
        this.relativeScale = relativeScale;
    }

}
