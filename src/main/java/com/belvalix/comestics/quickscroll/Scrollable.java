package com.belvalix.comestics.quickscroll;

/**
 * An adapter that QuickScroll can index: the indicator text for a row and where to scroll for it.
 */
public interface Scrollable {
    String getIndicatorForPosition(int childposition, int groupposition);

    int getScrollPosition(int childposition, int groupposition);
}
