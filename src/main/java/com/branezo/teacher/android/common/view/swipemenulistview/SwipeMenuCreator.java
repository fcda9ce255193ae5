package com.branezo.teacher.android.common.view.swipemenulistview;

/**
 * This object will be invoked for creating menu items
 */
public interface SwipeMenuCreator {

    /**
     * Implementations add their items to the menu passed in.
     */
    public void create(SwipeMenu menu);

}
