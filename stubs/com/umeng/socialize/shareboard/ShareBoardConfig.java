// Stand-in for the Umeng share SDK (not served): the board's looks are only kept; the stand-in
// ShareAction opens the system share sheet, which has its own.
package com.umeng.socialize.shareboard;

public final class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_CENTER = 1;
    public static final int BG_SHAPE_CIRCULAR = 1;

    private int position;
    private int menuItemBackgroundShape;
    private boolean cancelButtonVisible;

    public ShareBoardConfig() {
    }

    public void setShareboardPostion(int position) {
        this.position = position;
    }

    public void setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
    }

    public void setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
    }
}
