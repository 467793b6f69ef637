package com.miralix.android;

/**
 * Attribute sets that custom views read by index. Each set lists its attributes in the index
 * order its view reads them in.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Attrs {
        /** 0 max level, 1 level, 2 progress colour, 3 thumb. */
        public static final int[] LevelSeekBar = R.styleable.AppLevelSeekBar;
        /** 5 empty, 6 loading, 7 network error, 8 success, 9 unknown layout. */
        public static final int[] MultiStateView = R.styleable.AppMultiStateView;
        /** 0 duration, 1 auto start, 2 horizontal, 3 centre colour, 4 edge colour. */
        public static final int[] ShimmerTextView = R.styleable.AppShimmerTextView;
        /** 0 divider, 1 mask, 2 background, 3 selected arrow, 4 text size, 5 normal arrow,
         * 6 selected colour, 7 normal colour, 8 underline colour. */
        public static final int[] DropDownMenu = R.styleable.AppDropDownMenu;

        private Attrs() {
        }
    }
}
