/*
 * Title bar view that inflates the head_view layout into itself and caches its back button, title,
 * right-side text, two right image buttons, divider line and right container. Every constructor
 * stores the Context and then runs initSelf, so the setters can rely on those views existing once
 * construction ends. The back button finishes the hosting Activity by default, and
 * setBackBtnListener replaces that handler. setRightText, setRightBtn and setRightBtn2 also make
 * their control visible, while the visibility setters only toggle it, and the right container
 * accepts extra views added at run time.
 */
package com.dalsafen.tuoxiangl.widget.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;

/**
 * 文件描述：标题栏(支持六种情况)</br> 1:标题栏：只有标题；</br> 2:标题栏+返回键；</br>
 * 3:标题栏+右边只有submit；</br> 4:标题栏+右边只有图片button；</br>
 * 5:标题栏+右边有图片Button和submit；</br> 6:标题栏+右边有两个图片按钮；
 */
public class HeadBar extends RelativeLayout {
	private ImageView btnBack;
	private TextView tvTitle;
	private TextView rightText;
	private ImageView rightBtn;
	private ImageView rightBtn2;
	private View bottomLine;
	private LinearLayout layoutRight;

	/**
	 * Used for the inflater, for resource lookups and for the default back handler's cast to
	 * Activity.
	 */
	private Context context;

	public HeadBar(Context context) {
		super(context);
		this.context = context;
		initSelf();
	}

	public HeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSelf();
	}

	public HeadBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSelf();
	}

	private void initSelf() {
		// Passing this as the root attaches the inflated children to this view, which is why
		// findViewById below can find them.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.head_view, this);
		btnBack = (ImageView) findViewById(R.id.back_btn);
		tvTitle = (TextView) findViewById(R.id.title_view);
		rightText = (TextView) findViewById(R.id.right_btn);
		bottomLine = findViewById(R.id.divider_line);
		rightBtn = (ImageView) findViewById(R.id.right_image);
		rightBtn2 = (ImageView) findViewById(R.id.right2_image);
		layoutRight = (LinearLayout) findViewById(R.id.right_ly);
		// The cast requires the Context to be an Activity when this default handler runs.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

	/**
	 * 按钮返回事件是否显示
	 *
	 * @param visibility
	 */
	public void setBackBtnVisibility(int visibility) {
		// Takes View.VISIBLE, View.INVISIBLE or View.GONE.
		btnBack.setVisibility(visibility);
	}

	/**
	 * Replaces the default finish() handler set in initSelf.
	 */
	public void setBackBtnListener(OnClickListener listener) {
		btnBack.setOnClickListener(listener);
	}

	/**
	 * 设置标题String文本
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * 设置标题资源文本
	 *
	 * @param title
	 */
	public void setTitle(int title) {
		// TextView.setText(int) treats the value as a string resource id, not as a number to show.
		tvTitle.setText(title);
	}

	public void setTitleTextColor(int resColor) {
		// resColor is a color resource id that is resolved to a color value here, so passing a
		// color int directly does not work.
		tvTitle.setTextColor(context.getResources().getColor(resColor));
	}

	/**
	 * 右按钮的文字
	 *
	 * @param title
	 */
	public void setRightText(String title) {
		rightText.setText(title);
		rightText.setVisibility(View.VISIBLE);
	}

	/**
	 * 右按钮的文字和点击事件
	 *
	 * @param title
	 */
	public void setRightText(String title, OnClickListener listener) {
		rightText.setText(title);
		rightText.setOnClickListener(listener);
		rightText.setVisibility(View.VISIBLE);

	}

	/**
	 * 获取右按钮的文字
	 */
	public String getRightText() {
		// Surrounding whitespace is trimmed, so a label of " Save " comes back as "Save".
		return rightText.getText().toString().trim();
	}

	/**
	 * 右按钮的是否显示
	 *
	 * @param visibility
	 */
	public void setRightTextVisibility(int visibility) {
		rightText.setVisibility(visibility);
	}

	public void setRightTextColor(int resColor) {
		// Same resource-id rule as setTitleTextColor.
		rightText.setTextColor(context.getResources().getColor(resColor));
	}

	public void setRightTextSize(int size) {
		// TextView.setTextSize(float) uses scaled-pixel units, so 16 means 16sp.
		rightText.setTextSize(size);
	}
	/**
	 * 右按钮的图片是否显示
	 *
	 * @param visibility
	 */
	public void setRightBtnVisibility(int visibility) {
		rightBtn.setVisibility(visibility);
	}
	/**
	 * 右按钮2的图片是否显示
	 *
	 * @param visibility
	 */
	public void setRightBtn2Visibility(int visibility) {
		rightBtn2.setVisibility(visibility);
	}

	/**
	 * 右按钮的图片
	 *
	 * @param resid
	 *            一般从R.drawable.中获取
	 * @param listener
	 */
	public void setRightBtn(int resid, OnClickListener listener) {
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(resid);
		rightBtn.setOnClickListener(listener);
	}

	public ImageView getRightBtn() {
		// Returns the view itself, so callers can change it beyond what these setters offer.
		return rightBtn;
	}

	public TextView getRightTextBtn() {
		return rightText;
	}

	/**
	 * 右边第二个按钮的图片
	 *
	 * @param resid
	 *            一般从R.drawable.中获取
	 * @param listener
	 */
	public void setRightBtn2(int resid, OnClickListener listener) {
		rightBtn2.setImageResource(resid);
		rightBtn2.setVisibility(View.VISIBLE);
		rightBtn2.setOnClickListener(listener);
	}

	/**
	 * 是否显示下部的分割线
	 */
	public void setBottomLineShow(boolean isShow) {
		// This only hides the line; passing true does not show a line hidden by an earlier call.
		if (!isShow) {
			bottomLine.setVisibility(View.GONE);
		}
	}
	
	/**添加右边按钮
	 * @param view
	 */
	public void addRightBtn(View view){
		// Each view is appended after the children already in the right container.
		layoutRight.addView(view);
	}
	/**清除所有右边按钮
	 */
	public void removeRightBtn(){
		// Removes every child of layoutRight, not only the views added through addRightBtn.
		layoutRight.removeAllViews();
	}

}
