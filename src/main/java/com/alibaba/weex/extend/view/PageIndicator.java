package com.alibaba.weex.extend.view;

import androidx.viewpager.widget.ViewPager;

/**
 * 区块指示器适配层
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
