package com.miralix.android.book.reader.theme;

import android.graphics.Color;

import com.miralix.android.R;

/**
 * Reading themes, one row each: {page tile drawable, font colour, background colour}. Rows 0 to 4
 * are the day themes (yellow, blue, white, green, pink), row 5 stands for the custom colours the
 * settings hold, row 6 is night mode, whose first entry is the page colour itself.
 */
public class ThemeColors {
	public static final int[][] colors = {
			{R.drawable.book_theme_bg_0, Color.parseColor("#3E2C1B"), Color.parseColor("#F5E9C9")},
			{R.drawable.book_theme_bg_1, Color.parseColor("#1E3A4C"), Color.parseColor("#CFE3EE")},
			{R.drawable.book_theme_bg_2, Color.parseColor("#333333"), Color.parseColor("#FFFFFF")},
			{R.drawable.book_theme_bg_3, Color.parseColor("#2B3A25"), Color.parseColor("#CCE8CF")},
			{R.drawable.book_theme_bg_4, Color.parseColor("#4A2A2A"), Color.parseColor("#F6DCDC")},
			{R.drawable.book_theme_bg_2, Color.parseColor("#333333"), Color.parseColor("#FFFFFF")},
			{Color.parseColor("#1A1A1A"), Color.parseColor("#6F6F6F"), Color.parseColor("#1A1A1A")},
	};
}
