/*
 * A horizontally scrollable tab strip whose inflated layout supplies a scroll view, a row of tab
 * TextViews and an indicator bar. setTabs rebuilds the row from a title list; a click or selectTab
 * restyles every tab, scrolls the chosen one to the centre, moves the indicator under it and
 * notifies the listener. onMeasure decides on each pass whether tabs share the width equally or
 * keep a fixed width and scroll. The indicator is repositioned on layout changes, on any view-tree
 * scroll, and by runnables posted after tab changes.
 */
package com.fenrania.eme_drill.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabLayout extends LinearLayout {
    private HorizontalScrollView scrollView;
    private LinearLayout tabsContainer;
    private View indicator;

    // 指示器尺寸属性
    private int indicatorWidth = 60;
    private int indicatorHeight = 4;
    private int indicatorColor = Color.parseColor("#FF4081");

    // 文字颜色/大小属性
    private int selectedTextColor = Color.BLACK;
    private int normalTextColor = Color.GRAY;
    /**
     * These are passed to TextView.setTextSize(float), which reads them as sp.
     */
    private float selectedTextSize = 18;
    private float normalTextSize = 16;

    // 滚动/尺寸属性
    private int minTabWidth = 80;   // 最小 Tab 宽度(dp)
    private boolean forceScrollable = false;
    private int tabPadding = 5;     // tab内边距(dp)
    private int tabMinHeight = 30;  // tab最小高度(dp)

    /**
     * setTabs does not reset this, so it can point past a shorter new list; then no tab is styled
     * as selected and updateIndicator does nothing until selectTab is called.
     */
    private int selectedPosition = 0; // 当前选中位置
    private OnTabSelectedListener onTabSelectedListener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, this, true);

        scrollView = findViewById(R.id.scroll_view);
        tabsContainer = findViewById(R.id.tabs);
        indicator = findViewById(R.id.indicator);

        // 监听滚动变化
        setupScrollListener();
    }

    private void setupScrollListener() {
        // Created once and kept in a field so the same instance can be removed on detach; it fires
        // on any scroll in the window's view tree, including the inner scroll view.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 根据当前滚动位置更新指示器位置
                updateIndicator();
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding on attach and removing on detach keeps the window's observer from holding this
        // view once it leaves the window.
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab positions only move when layout changes, so the indicator is recalculated only then.
        if (changed) {
            updateIndicator(); // 布局变化时更新指示器
        }
    }

    /**
     * 设置是否强制滚动栏 true总是启用滚动/ false根据宽度自动判断
     */
    public void setForceScrollable(boolean forceScrollable) {
        this.forceScrollable = forceScrollable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass gives this view's own width; the widths chosen below take effect through
        // the second measure at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childCount = tabsContainer.getChildCount();
        if (childCount == 0) return;

        int containerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // 判断是否需要平均分配宽度
        boolean equalWidth;
        // Example at density 2 with minTabWidth 80: each tab needs 160px, so 5 tabs (800px) share
        // a 1080px container equally, while 8 tabs (1280px) get fixed 160px widths in a
        // wrap-content row that scrolls.
        if (minTabWidth <= 0) {
            // 未设置最小宽度时平均分配宽度
            equalWidth = true;
        } else {
            // 计算所有 Tab 的最小总宽度
            int totalMinWidth = dpToPx(minTabWidth) * childCount;
            // 如果总宽度小于等于容器宽度,且不强制滚动 -> 平均分配宽度 否则 固定宽度
            equalWidth = (totalMinWidth <= containerWidth && !forceScrollable);
        }
        // Width 0 with weight 1 on every tab, and a row as wide as the container, makes the
        // LinearLayout split the width evenly.
        if (equalWidth) {
            // 平均分配宽度模式
            int tabWidth = containerWidth / childCount;
            setTabsEqualWidth(); // 设置权重均等分

            // 确保容器宽度填满父容器
            ViewGroup.LayoutParams params = tabsContainer.getLayoutParams();
            params.width = containerWidth;
            tabsContainer.setLayoutParams(params);
        } else {
            // 固定宽度模式 - 使用 minTabWidth
            int tabWidth = minTabWidth > 0 ? dpToPx(minTabWidth) : dpToPx(100);
            setTabsFixedWidth(tabWidth);

            // 容器宽度自适应内容
            ViewGroup.LayoutParams params = tabsContainer.getLayoutParams();
            params.width = LayoutParams.WRAP_CONTENT;
            tabsContainer.setLayoutParams(params);
        }
        // Measures again so the widths and weights just set apply in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置 Tab 最小宽度(dp)
     */
    public void setMinTabWidth(int minWidthDp) {
        this.minTabWidth = minWidthDp;
        requestLayout();
    }


    /**
     * 设置Tab内边距(dp)
     */
    public void setTabPadding(int paddingDp) {
        this.tabPadding = paddingDp;
        updateTabsAppearance();
    }

    /**
     * 设置Tab最小高度(dp)
     */
    public void setTabMinHeight(int heightDp) {
        this.tabMinHeight = heightDp;
        updateTabsAppearance();
    }

    /**
     * 更新所有Tab的外观
     */
    private void updateTabsAppearance() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                updateTabAppearance((TextView) child, i == selectedPosition);
            }
        }
    }

    /**
     * 更新单个Tab的外观
     */
    private void updateTabAppearance(TextView tab, boolean isSelected) {
        // Padding and minimum height are converted from dp on every call, so the setters above
        // change existing tabs at once.
        int paddingPx = dpToPx(tabPadding);
        tab.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        tab.setMinimumHeight(dpToPx(tabMinHeight));
        // 设置文字样式
        tab.setTextSize(isSelected ? selectedTextSize : normalTextSize);
        tab.setTextColor(isSelected ? selectedTextColor : normalTextColor);
        // 确保可点击
        tab.setClickable(true);
        tab.setFocusable(true);
        // Besides the selected state, this lets the marquee set up in setTabs scroll on the
        // selected tab's title.
        tab.setSelected(isSelected);
        // The theme's selectableItemBackground is applied only while the tab has none, so later
        // restyling keeps it; the TypedArray is recycled after its single resource id is read.
        if (tab.getBackground() == null) {
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray ta = getContext().obtainStyledAttributes(attrs);
            tab.setBackgroundResource(ta.getResourceId(0, 0));
            ta.recycle();
        }
    }

    /**
     * 设置固定宽度模式
     */
    private void setTabsFixedWidth(int widthPx) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            // The casts rely on LinearLayout.LayoutParams, which every tab added by setTabs has;
            // weight 0 makes the fixed width hold.
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // 设置固定宽度
            ((LinearLayout.LayoutParams) params).width = widthPx;
            ((LinearLayout.LayoutParams) params).weight = 0;
            child.setLayoutParams(params);
        }
    }

    /**
     * 设置平均分配宽度模式
     */
    private void setTabsEqualWidth() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // 设置权重均等分
            ((LinearLayout.LayoutParams) params).width = 0;
            ((LinearLayout.LayoutParams) params).weight = 1;
            child.setLayoutParams(params);
        }
    }

    public void setTabs(List<String> tabTitles) {
        // An empty list leaves an empty row, and onMeasure and updateIndicator then return early.
        tabsContainer.removeAllViews();

        for (int i = 0; i < tabTitles.size(); i++) {
            // Each click listener captures its own index, so a click selects by position in this
            // list.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTitles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tab.setMarqueeRepeatLimit(-1);

            // 初始化外观
            updateTabAppearance(tab, i == selectedPosition);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });

            // 设置初始布局参数(平均分配宽度)
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f
            );
            tabsContainer.addView(tab, params);
        }

        // 触发重新测量和布局
        requestLayout();

        // 在布局完成后更新指示器位置
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so it reads tab positions later rather than the not-yet-updated ones
                // present during this call.
                updateIndicator();
            }
        });
    }

    public void selectTab(int position) {
        // Out-of-range positions are ignored; an in-range one restyles all tabs and notifies the
        // listener even if it was already selected.
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            selectedPosition = position;

            // 更新所有Tab的样式
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                View v = tabsContainer.getChildAt(i);
                if (v instanceof TextView) {
                    TextView tab = (TextView) v;
                    updateTabAppearance(tab, i == position);
                }
            }

            // 确保选中 Tab 可见
            scrollToTab(position);

            // 在滚动后更新指示器
            post(new Runnable() {
                @Override
                public void run() {
                    // The smooth scroll is still running here; this update and the scroll listener
                    // keep the indicator following it.
                    updateIndicator();
                }
            });

            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabSelected(position);
            }
        }
    }

    private void scrollToTab(int position) {
        if (tabsContainer.getChildCount() == 0) return;

        View tabView = tabsContainer.getChildAt(position);
        if (tabView != null) {
            int tabLeft = tabView.getLeft();
            int tabRight = tabView.getRight();
            int scrollViewWidth = scrollView.getWidth();

            // 计算居中滚动位置
            int scrollTo = (tabLeft + tabRight - scrollViewWidth) / 2;
            scrollTo = Math.max(0, scrollTo); // 确保不小于0

            scrollView.smoothScrollTo(scrollTo, 0);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        // Only one listener is held; a later call replaces it and null stops notifications.
        this.onTabSelectedListener = listener;
    }

    private void updateIndicator() {
        // 确保有Tab可用
        if (tabsContainer.getChildCount() == 0 || selectedPosition >= tabsContainer.getChildCount()) return;

        View selectedTab = tabsContainer.getChildAt(selectedPosition);
        if (selectedTab != null) {
            // 计算指示器尺寸(px)
            int width = dpToPx(indicatorWidth);
            int height = dpToPx(indicatorHeight);

            // 更新指示器尺寸
            indicator.getLayoutParams().width = width;
            // These layout params are changed in place and applied by the requestLayout call
            // below.
            indicator.getLayoutParams().height = height;
            indicator.setBackgroundColor(indicatorColor);

            // 精确定位指示器 (相对于HorizontalScrollView)
            float tabCenter = selectedTab.getLeft() + selectedTab.getWidth() / 2f;
            // Centre 400 (left 320, width 160) and a 120px indicator give startX 340; subtracting
            // scrollX, say 100, gives a translation of 240 so it stays under the tab as content
            // scrolls.
            float startX = tabCenter - width / 2f;

            // 设置指示器位置 (相对于父布局)
            indicator.setTranslationX(startX - scrollView.getScrollX());
            // 强制更新布局
            indicator.requestLayout();
        }
    }

    // 指示器设置方法
    public void setIndicatorWidth(int widthDp) {
        this.indicatorWidth = widthDp;
        updateIndicator();
    }

    public void setIndicatorHeight(int heightDp) {
        this.indicatorHeight = heightDp;
        updateIndicator();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        updateIndicator();
    }

    // 文字属性设置方法
    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        updateTabsAppearance();
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
        updateTabsAppearance();
    }

    public void setSelectedTextSize(float sizeSp) {
        this.selectedTextSize = sizeSp;
        updateTabsAppearance();
    }

    public void setNormalTextSize(float sizeSp) {
        this.normalTextSize = sizeSp;
        updateTabsAppearance();
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which
        // becomes 5px.
        return (int) (dp * density + 0.5f);
    }

    // 辅助方法：获取当前标题列表
    private List<String> getCurrentTitles() {
        // Collects each TextView tab's text in row order, skipping other children.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                titles.add(((TextView) child).getText().toString());
            }
        }
        return titles;
    }
}
