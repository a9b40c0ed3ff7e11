/*
 * Holds one option in the video report dialog: its title, its index and whether it is ticked.
 * Every field has a setter, so the list can be built and changed in code.
 */
package com.http.apibean;

/**
 * 视频反馈弹窗中的一个问题标签
 */
public class XgloVodFeedbackEntry {

    private String title;
    private int index;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
