/*
 * Carries the index of the tab to show; the companion values give indexes 0 to 4 for the five
 * tabs.
 */
package com.event

/**
 * Asks the home screen to show one of its tabs.
 */
class HomeTabEvent(val tab: Int) {
    companion object {
        val TAB_HOME = 0
        val TAB_RANK = 1
        val TAB_CATE = 2
        val TAB_SHARE = 3
        val TAB_MINE = 4
    }
}
