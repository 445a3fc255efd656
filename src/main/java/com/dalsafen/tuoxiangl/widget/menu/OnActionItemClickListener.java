package com.dalsafen.tuoxiangl.widget.menu;

/**
 * 动作条目的点击回调接口
 */
public interface OnActionItemClickListener {
	/**
     * 点击动作条目的响应回调
     * @param position  点击的位置
     */
	void onItemClick(int position);

	/**
     * 动画结束的回调
     * @param isShow    true显示，false隐藏
     */
	void onAnimationEnd(boolean isShow);

}
