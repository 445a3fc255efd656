package com.dalsafen.tuoxiangl.been;

/**
 * An uploaded picture's url and its place in the grid; sorted by place.
 */
public class UpLoadPathBeen implements Comparable<UpLoadPathBeen> {

    private String path;
    private int position;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Ascending by position, using comparisons rather than subtraction so very large or negative
     * positions cannot overflow.
     */
    @Override
    public int compareTo(UpLoadPathBeen other) {
        return position < other.position ? -1 : position == other.position ? 0 : 1;
    }
}
