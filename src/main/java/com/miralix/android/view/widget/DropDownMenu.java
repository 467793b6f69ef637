/*
 * Builds a vertical drop-down menu from three parts: a horizontal tab bar, a 1dp divider and a
 * content container that holds a popup layer. setTabsAndViews creates the tabs and the popup
 * container and pairs each tab with one popup view by index, so it must run before any method that
 * touches the popup. Tab bar children alternate tab, divider, tab, so the tab at child index i
 * owns popup child i/2. currentTab stores the child index of the open tab, or -1 when the menu is
 * closed. Opening a tab hides the tab bar and shows the popup; dismiss closes it, animated or not,
 * and notifies the close listener.
 */
package com.miralix.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;

import java.util.List;

public class DropDownMenu extends LinearLayout {

	private LinearLayout tabBar;
	private FrameLayout contentContainer;
	private FrameLayout popupContainer;
	/**
	 * The value is always even while a tab is open, because dividers sit at the odd child indexes
	 * of the tab bar.
	 */
	private int currentTab = -1;

	/**
	 * Set the color of the divider, the default value is #cccccc.
	 */
	private int dividerColor = 0xFFCCCCCC;

	/**
	 * Set the color of the selected tab, default is #890c85.
	 */
	private int selectedColor = 0xFF890C85;

	/**
	 * Set the color of the unselected tab, default is #111111.
	 */
	private int normalColor = 0xFF111111;

	/**
	 * Mask color, default is #88888888.
	 */
	private int maskColor = 0x88888888;

	/**
	 * set the size of the tab text, default is 14px.
	 */
	private int tabTextSize = 14;

	/**
	 * set the image of the tab text.
	 */
	private int selectedArrowRes;

	/**
	 * set the image which's shown when the tab text is unchecked
	 */
	private int normalArrowRes;

	/**
	 * Called by dismiss only when a popup was actually open.
	 */
	private OnCloseListener closeListener;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DropDownMenu);
		// The underline color and the menu background color are read into locals. They are used
		// once, for the divider under the tab bar and for the tab bar background, and are not
		// kept.
		int hmdividerColor = a.getColor(R.styleable.DropDownMenu_ddUnderlineColor, 0xFFcccccc);
		dividerColor = a.getColor(R.styleable.DropDownMenu_ddDividerColor, dividerColor);
		selectedColor = a.getColor(R.styleable.DropDownMenu_ddTextSelectedColor, selectedColor);
		normalColor = a.getColor(R.styleable.DropDownMenu_ddTextUnselectedColor, normalColor);
		int hmdbackgroundColor = a.getColor(R.styleable.DropDownMenu_ddMenuBackgroundColor, 0xFFffffff);
		maskColor = a.getColor(R.styleable.DropDownMenu_ddMaskColor, maskColor);
		// The size is read as a pixel dimension and addTab applies it in px units, so the default
		// of 14 means 14 pixels.
		tabTextSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_ddMenuTextSize, tabTextSize);
		// A resource id of 0 means no arrow. Every place that sets an arrow checks for 0 and
		// passes null instead.
		selectedArrowRes = a.getResourceId(R.styleable.DropDownMenu_ddMenuSelectedIcon, selectedArrowRes);
		normalArrowRes = a.getResourceId(R.styleable.DropDownMenu_ddMenuUnselectedIcon, normalArrowRes);
		a.recycle();
		tabBar = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tabBar.setOrientation(HORIZONTAL);
		tabBar.setBackgroundColor(hmdbackgroundColor);
		tabBar.setLayoutParams(lp);
		addView(tabBar, 0);

		// init DividerView
		View divider = new View(getContext());
		LayoutParams dlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AppUtils.dp2px(1));
		divider.setLayoutParams(dlp);
		divider.setBackgroundColor(hmdividerColor);
		addView(divider, 1);

		// init contentContainer
		contentContainer = new FrameLayout(context);
		contentContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The children sit at fixed indexes: 0 is the tab bar, 1 the divider and 2 the content
		// container.
		addView(contentContainer, 2);
	}

	/**
	 * Visits only the even child indexes, which are the tabs. Clicking the open tab closes it with
	 * animation. Clicking any other tab shows its popup view and marks it selected, while every
	 * remaining tab is reset to the normal color and arrow and its popup view is hidden.
	 */
	private void onTabClicked(final View view) {
		for (int i = 0; i < tabBar.getChildCount(); i += 2) {
			if (view == tabBar.getChildAt(i)) {
				if (currentTab == i) {
					// 关闭这个选项视图
					this.dismiss(true);
				} else {
					// The tab bar stays hidden while a popup is open; dismiss makes it visible
					// again.
					tabBar.setVisibility(View.GONE);
					// The entrance animation runs only when going from closed to open, not when
					// switching from one open tab to another.
					if (currentTab == -1) {
						popupContainer.setVisibility(View.VISIBLE);
						popupContainer.startAnimation(AnimationUtils
								.loadAnimation(getContext(),
										R.anim.dd_menu_in));
					}
					// With three tabs the children are tab0, divider, tab1, divider, tab2.
					// Clicking tab2 gives i = 4, which selects popup child 4 / 2 = 2.
					popupContainer.getChildAt(i / 2).setVisibility(
							View.VISIBLE);
					currentTab = i;
					((TextView) tabBar.getChildAt(i))
							.setTextColor(selectedColor);
					((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							selectedArrowRes == 0 ? null : this.getResources().getDrawable(selectedArrowRes),
							null);
				}
			} else {
				((TextView) tabBar.getChildAt(i)).setTextColor(normalColor);
				((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null,
						null, normalArrowRes == 0 ? null : this.getResources().getDrawable(normalArrowRes),
						null);
				popupContainer.getChildAt(i / 2).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates tab i as a single-line TextView that is cut off with an ellipsis at the end. Its
	 * zero width and weight of 1 make all tabs share the bar equally, and it starts with the
	 * normal color and arrow. A 0.5dp divider follows every tab except the last, which is what
	 * puts the tabs at even child indexes.
	 */
	private void addTab(final List<String> tabTexts, int i) {
		final TextView tab = new TextView(getContext());
		tab.setSingleLine();
		tab.setEllipsize(TextUtils.TruncateAt.END);
		tab.setGravity(Gravity.LEFT);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		tab.setLayoutParams(lp);

		tab.setTextColor(normalColor);
		tab.setCompoundDrawablesWithIntrinsicBounds(null, null,
				normalArrowRes == 0 ? null : this.getResources().getDrawable(normalArrowRes), null);
		tab.setText(tabTexts.get(i));
		tab.setPadding(AppUtils.dp2px(20), AppUtils.dp2px(5),
				AppUtils.dp2px(5), AppUtils.dp2px(5));

		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab view itself is passed on, so onTabClicked can find its child index by
				// identity.
				onTabClicked(tab);
			}

		});

		// add tab to tabBar
		tabBar.addView(tab);

		// 添加分隔线
		if (i < tabTexts.size() - 1) {
			View view = new View(getContext());
			view.setLayoutParams(new LayoutParams(AppUtils.dp2px(0.5f),
					LayoutParams.MATCH_PARENT));
			view.setBackgroundColor(dividerColor);
			tabBar.addView(view);
		}
	}

	/**
	 * Pairs tab i with popupViews.get(i). Lists of unequal size throw before anything is added.
	 */
	public void setTabsAndViews(List<String> tabTexts, List<View> popupViews) {
		if (tabTexts.size() != popupViews.size()) {
			throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
		}
		// 添加tab
		for (int i = 0; i < tabTexts.size(); i++) {
			addTab(tabTexts, i);
		}
		// init popupContainer
		popupContainer = new FrameLayout(getContext());
		// Starts hidden; the first open in onTabClicked makes it visible.
		popupContainer.setVisibility(View.GONE);
		// At index 0 of the frame, the popup layer is drawn beneath any later children of the
		// content container.
		contentContainer.addView(popupContainer, 0);

		// init popupMenuViews
		for (int i = 0; i < popupViews.size(); i++) {
			// Each popup view takes the full width and its own height.
			popupViews.get(i).setLayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
			popupContainer.addView(popupViews.get(i), i);
		}
	}

	/**
	 * Does nothing when no popup is open. Otherwise it notifies the listener first, resets the
	 * open tab's color and arrow, then hides the popup either at once or after the out animation
	 * ends. currentTab becomes -1 straight away, even while the animation is still running, so
	 * isShowing reports false at once.
	 */
	public void dismiss(boolean isblon) {
		if (currentTab != -1) {
			if (closeListener != null) {
				closeListener.onClose();
			}
			((TextView) tabBar.getChildAt(currentTab))
					.setTextColor(normalColor);
			((TextView) tabBar.getChildAt(currentTab)).setCompoundDrawablesWithIntrinsicBounds(
					null, null,
					normalArrowRes == 0 ? null : DropDownMenu.this.getResources().getDrawable(normalArrowRes),
					null);
			if (isblon) {
				popupContainer.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.dd_menu_out));
				// getAnimation returns the animation just started, so the listener is attached to
				// the out animation. The tab bar comes back only when that animation ends.
				popupContainer.getAnimation().setAnimationListener(
						new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								tabBar.setVisibility(View.VISIBLE);
								popupContainer.setVisibility(View.GONE);
							}
						});
			} else {
				tabBar.setVisibility(View.VISIBLE);
				popupContainer.setVisibility(View.GONE);
			}
			currentTab = -1;
		}
	}

	public boolean isShowing() {
		return currentTab != -1;
	}

	/**
	 * Returns the text of the first tab, or an empty string when no tabs exist yet.
	 */
	public String getTabText() {
		String resultstring = "";
		if (tabBar.getChildCount() > 0
				&& tabBar.getChildAt(0) instanceof TextView) {
			resultstring = ((TextView) tabBar.getChildAt(0)).getText()
					.toString();
		}
		return resultstring;
	}

	public void setCloseListener(OnCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Renames only the first tab, and expects setTabsAndViews to have added at least one tab.
	 */
	public void setTabText(String title) {
		((TextView) tabBar.getChildAt(0)).setText(title);
	}

	public interface OnCloseListener {
		void onClose();
	}

}
