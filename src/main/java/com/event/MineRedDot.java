/*
 * Carries one flag fixed at construction: true shows the red dot on the mine tab, false hides it.
 */
package com.event;

/**
 * Shows or hides the red dot on the home screen's mine tab.
 */
public class MineRedDot {
    private final boolean show;

    public MineRedDot(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
