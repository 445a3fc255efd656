package com.dalsafen.tuoxiangl.been;

/**
 * One cell of the publish grid: selectType 1 is the camera placeholder (path a drawable id),
 * 2 a picked picture or video cover (path a file path).
 */
public class PicturePublishBeen {

    private int selectType;
    /**
     * An Object, because it holds an Integer drawable id for type 1 and a String path for type 2.
     * Check selectType before casting.
     */
    private Object path;

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public Object getPath() {
        return path;
    }

    public void setPath(Object path) {
        this.path = path;
    }
}
