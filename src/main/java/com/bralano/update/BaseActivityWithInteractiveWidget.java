/*
 * A base activity that gives every focusable widget the same focus and hover look. onCreate loads
 * two colours and wraps the content area in a RelativeLayout holding a base layout. Subclasses
 * must call super.onCreate first, because every setContentView overload adds to that
 * RelativeLayout. The resource-id overload walks the whole decor tree and attaches the shared
 * listeners. Views added by object must be registered through addFocusAbleView. On focus or hover,
 * change() recolours text and images, swaps the background, scales the view and calls the
 * onFocusedViewChanged hook.
 */
package com.bralano.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityWithInteractiveWidget extends Activity {
    private RelativeLayout mRootView;
    private Context mContext;
    private int mContentColorDefault;
    private int mContentColorFocused;
    /**
     * Width and height scale factors used for a focused view, 2% larger than normal.
     */
    private float mWProportion = 1.02F;
    private float mHProportion = 1.02F;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours and drawables are read through this base context. The colours are read once, so
        // later configuration changes do not refresh them.
        mContext = getBaseContext();
        mContentColorDefault = mContext.getResources().getColor(R.color.interactive_widget_content_default);
        mContentColorFocused = mContext.getResources().getColor(R.color.interactive_widget_content_focused);
        initContentView(R.layout.activity_base_with_interactive_widget);
    }

    private void initContentView(int layoutID){
        ViewGroup rootGroup = findViewById(android.R.id.content);
        // Clears the content area and installs mRootView as its only child, so subclass layouts
        // are stacked over the base layout inside one RelativeLayout.
        rootGroup.removeAllViews();
        mRootView = new RelativeLayout(this);
        mRootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootGroup.addView(mRootView);
        LayoutInflater.from(this).inflate(layoutID, mRootView, true);
    }
    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout is added after the base layout. In a RelativeLayout, later children
        // draw on top.
        LayoutInflater.from(this).inflate(layoutResID, mRootView, true);
        // The whole decor tree is scanned, including the base layout, so focusable views there get
        // the listeners too.
        List<View> views = getAllChildViews(getWindow().getDecorView());
        for (View view:views) {
            if (view.isFocusable()){
                view.setOnHoverListener(mOnHoverListener);
                view.setOnFocusChangeListener(mOnFocusChangeListener);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        // Views added by object get no focus or hover listeners here; pass them to
        // addFocusAbleView.
        mRootView.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mRootView.addView(view,params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 控件获得焦点时调用，子类可重写
     */
    public void onFocusedViewChanged(View focusedView){}

    public void addFocusAbleView(View view){
        view.setOnHoverListener(mOnHoverListener);
        view.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            change(v,hasFocus);
        }
    };
    private View.OnHoverListener mOnHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Hover enter first moves focus to the view. That focus change also invokes change(v,
            // true) through the focus listener, and the explicit call repeats the same styling.
            if (v.isFocusable()){
                switch (event.getAction()){
                    case MotionEvent.ACTION_HOVER_ENTER:
                        if (!v.isFocused()){
                            v.requestFocus();
                        }
                        change(v,true);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        change(v,false);
                        break;
                    default:
                        break;
                }
            }
            // Returning false leaves the hover event unconsumed, so the view's normal hover
            // handling still runs.
            return false;
        }
    };

    private void change(View v,boolean hasFocused){
        if (hasFocused){
            // The hook runs only on focus gain, never on loss.
            onFocusedViewChanged(v);
        }
        // The TextView list includes v itself if it is a TextView. Selected state is set together
        // with the colour, so selector drawables follow the focus.
        List<TextView> textViews = getAllTextView(v);
        for (TextView tv:textViews
        ) {
            tv.setSelected(hasFocused);
            if (hasFocused){
                tv.setTextColor(mContentColorFocused);
            }else {
                tv.setTextColor(mContentColorDefault);
            }
        }
        // Image views are collected from descendants only, so v itself never gets a colour filter.
        List<ImageView> imageViews = getAllImgView(v);
        for (ImageView iv:imageViews
        ) {
            if (hasFocused){
                iv.setColorFilter(mContentColorFocused);
            }else {
                iv.setColorFilter(mContentColorDefault);
            }
        }
        if (hasFocused){
            v.setBackground(mContext.getResources().getDrawable(R.drawable.interactive_widget_background_focused));
        }else {
            v.setBackground(mContext.getResources().getDrawable(R.drawable.interactive_widget_background_default));
        }
        animateView(v,hasFocused);
    }
    /**
     * 播放按钮的动画效果
     */
    private void animateView(View view, boolean hasFocus) {
        if (hasFocus) {
            // Focus gain snaps up to the 1.02 scale in 30 ms, while loss eases back to 1.0 over
            // 150 ms.
            ViewCompat.animate(view).setDuration(30L).scaleX(mWProportion).scaleY(mHProportion).start();
        } else {
            ViewCompat.animate(view).setDuration(150L).scaleX(1.0F).scaleY(1.0F).start();
        }
    }
    private List<ImageView> getAllImgView(View view){
        List<View> views = getAllChildViews(view);
        List<ImageView> imgViews = new ArrayList<>();
        for (View childView:
                views) {
            if (childView instanceof ImageView){
                imgViews.add((ImageView) childView);
            }
        }
        return imgViews;
    }

    private List<TextView> getAllTextView(View view){
        List<View> views = getAllChildViews(view);
        List<TextView> tvView = new ArrayList<>();
        if (view instanceof TextView){
            tvView.add((TextView) view);
        }
        for (View childView:
                views) {
            if (childView instanceof TextView){
                tvView.add((TextView) childView);
            }
        }
        return tvView;
    }

    /**
     * Depth-first pre-order list of all descendants, excluding the view itself. A root with
     * children A (holding B) and C yields [A, B, C], and a non-ViewGroup yields an empty list.
     */
    private List<View> getAllChildViews(View view){
        List<View> allChildViews=new ArrayList<>();
        if (view instanceof ViewGroup){
            ViewGroup vp=(ViewGroup) view;
            for (int i=0;i<vp.getChildCount();i++){
                View viewChild = vp.getChildAt(i);
                allChildViews.add(viewChild);
                allChildViews.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildViews;
    }

}
