/*
 * Holds page geometry and paints for laying out book text, all derived in applySettings from the
 * reading settings and the current display size; until that call most fields stay zero or null.
 * applySettings works top down: status bar height, screen size, fixed header and footer spacing in
 * dp, font size and line spacing, the three text paints, and finally text width, column gap,
 * content height and the characters that fit on one page.
 */
package com.miralix.android.book.reader.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.model.BookSettingInfo;
import com.miralix.android.common.util.AppUtils;

public class PageLayout {

	public float textLeft;//正文起始X坐标

	public float topOffset;//最上方留白
	
	public float screenWidth;//屏幕横向宽度
	
	public float screenHeight;//屏幕纵向高度
	
	public int fontSize;//字体大小
	
	public float textWidth;//当前实际文本区域宽度
	
	public float contentHeight;//页面上可以绘制的内容高度，不含页眉、页脚等元素高度

	public int bgColor=0;//页面背景色
	
	public float lineSpacing=0;//当前设置的行距
	
	public float columnGap=0;//默认字间距:屏幕横向分割为若干个区间，每个区间放置一个字；

	public float density=0;//屏幕密度
	
	public int statusBarHeight=0;//状态栏高度

	public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//内容文本画笔样式

	public Paint headerPaint = null;
	public Paint footerPaint = null;
	public Paint shadowPaint = null;
	public float marginLeft=0,marginRight=0;//左右边距
	public float lastCharX=0;//一行中最后一个字的X坐标
	
	public int headerHeight=0;//页眉高度
	
	public int headerTop=0;//页眉顶部
	
	public int headerBottom=0;//页眉底部（距离正文）

	public int barHeight=0;
	
	public int headerPadding=0;
	public int footerHeight=0;//页脚高度
	public int footerTop=0;//页脚顶部
	public int footerBottom=0;//页脚底部
	public int footerPadding=0;
	public float footerInfoWidth=0;//页脚右侧进度与时间的宽度
	public int charsPerPage=0;//每页所容纳的最大字符数量
	
	private BookActivity activity;

	
	public PageLayout(BookActivity mActivity){
		this.activity = mActivity;
	}

	/**
	 * Indexed by the line space setting, so only values 0 to 2 are valid; any other index throws
	 * and is caught below.
	 */
	public final float lineSpaceFactors[] = new float[]{0.3f,0.5f,0.7f};

	public void applySettings(BookSettingInfo settingInfo){
		try{
			// A shown status bar reserves 25 dp, which is taken off the screen height.
			if(settingInfo.isStatebar()){
				statusBarHeight=AppUtils.dp2px(25);
			}else{
				statusBarHeight=0;
			}

			bgColor = settingInfo.getBgColor();
			this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
			this.screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight()-statusBarHeight;

			this.headerTop = AppUtils.dp2px(21);
			this.headerBottom=AppUtils.dp2px(14);
			this.barHeight = AppUtils.dp2px(120);
			this.headerPadding=AppUtils.dp2px(12);
			this.headerHeight=this.headerTop+ this.headerPadding +this.headerBottom;
			this.footerTop=AppUtils.dp2px(25);
			this.footerBottom=AppUtils.dp2px(14);
			this.footerPadding= AppUtils.dp2px(12);
			// Uses headerPadding; both paddings are 12 dp, so the footer totals 25+12+14 = 51 dp
			// against the header's 21+12+14 = 47 dp.
			this.footerHeight=this.footerTop+this.headerPadding+this.footerBottom;

			fontSize = AppUtils.dp2px(settingInfo.getFontSize());
			// Example: a fontSize of 46 px with setting 1 gives 46×0.5 = 23 px, truncated to int.
			lineSpacing =(int)( fontSize*lineSpaceFactors[settingInfo.getLineSpace()]);
			marginLeft =  AppUtils.dp2px(24);
			marginRight = AppUtils.dp2px(24);

			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(settingInfo.getFontColor());

			shadowPaint = new Paint();
			shadowPaint.setColor(Color.parseColor("#42505050"));

			// Only the default style sets a typeface; any other value keeps whatever textPaint
			// already had, since the paint lives across calls.
			if("default".equals(settingInfo.getFontStyle())){
				textPaint.setTypeface(Typeface.SANS_SERIF);
			}

			// Header and footer paints copy textPaint but use headerPadding, 12 dp, as their text
			// size.
			headerPaint = new Paint(textPaint);
			headerPaint.setTextSize(headerPadding);
			headerPaint.setColor(settingInfo.getFontColor());

			footerPaint = new Paint(textPaint);
			footerPaint.setTextSize(headerPadding);
			footerPaint.setColor(settingInfo.getFontColor());
			// Measured on a fixed sample, so the reserved width does not follow the real progress
			// or time text.
			footerInfoWidth = footerPaint.measureText("100.00%  00:00");


			this.textLeft = this.marginLeft;
			this.textWidth = this.screenWidth-this.marginLeft-this.marginRight;
			// Example: textWidth 936 px and fontSize 46 px give 936/46-1 ≈ 19.35, truncated to 19,
			// and columnGap (936-19×46)/18 = 62/18 ≈ 3.44 px. With one glyph per row the divisor
			// is zero, and float division gives infinity or NaN instead of throwing.
			int charsPerRow = (int) (this.textWidth/ this.fontSize-1);
			this.columnGap = (this.textWidth-charsPerRow* this.fontSize)/(charsPerRow-1);

			this.contentHeight =	this.screenHeight-this.footerTop-this.footerPadding
							-this.footerBottom-this.headerTop-this.headerPadding-this.headerBottom;

			this.topOffset=this.footerHeight;

			this.lastCharX=this.textWidth-this.fontSize;
			// One line spacing is added because n lines need only n-1 gaps. Example: contentHeight
			// 1510, fontSize 46 and lineSpacing 23 give 1533/69 ≈ 22.2, so 22 lines.
			int charsPerColumn = (int) ((this.contentHeight+this.lineSpacing) / ( this.fontSize+this.lineSpacing));
			// Multiplies by the glyphs per row, here 19, so the example
			// page holds 418 characters.
			this.charsPerPage = charsPerColumn* charsPerRow;
		}catch(Exception e){
			// On failure, fields set before the throw keep their new values and the rest keep
			// their old ones.
			e.printStackTrace();
		}
	}
}
