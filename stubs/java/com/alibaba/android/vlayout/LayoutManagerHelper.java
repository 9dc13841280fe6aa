package com.alibaba.android.vlayout;

/**
 * Stand-in for vlayout's LayoutManagerHelper (the served vlayout builds only against the old
 * support library). Handed to {@link LayoutHelper#onClear}; VirtualLayoutManager implements it.
 */
public interface LayoutManagerHelper {
}
