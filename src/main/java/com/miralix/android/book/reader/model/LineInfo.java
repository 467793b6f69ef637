/*
 * Models one laid-out line of reader text as an ordered list of blocks plus the measurements
 * needed to place them. The layout code fills in line width, content width and height, margin,
 * default spacing, alignment and start coordinates, and adds blocks. It then calls lineComposing,
 * which picks the gap between blocks and writes an X, Y and height into every block. draw renders
 * the blocks and underlines runs of underlined character and string blocks. lineComposing moves
 * the stored start X in place, so the start coordinates must be set again before each compose.
 */
package com.miralix.android.book.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.miralix.android.common.util.AppUtils;

import java.util.ArrayList;

/**
 * 行文本信息类
 */
public class LineInfo {

    /**
     * 对齐方式:左右两端对齐。0
     */
    public final static int ALIGN_FULL = 0;

    /**
     * 对齐方式:居左。1
     */
    public final static int ALIGN_LEFT = 1;

    /**
     * 对齐方式:居右。2
     */
    public final static int ALIGN_RIGHT = 2;

    /**
     * 对齐方式:居中。3
     */
    public final static int ALIGN_CENT = 3;

    /**
     *  是否是空行
     */
    private boolean isBlankSpaceLine = false;

    /**
     * 是否是段首行
     */
    private boolean isFirstLine = false;

    /**
     * 是否是段尾行
     */
    private boolean isEndLine = false;

    /**
     * 左边距
     */
    private float marginLeft = 0;

    /**
     * 本行高度 文字高度加行间距
     */
    private float lineHeight = 0;

    /**
     * 行宽度
     */
    private float lineWidth = 0;

    /**
     * 内容宽度
     */
    private float conWidth = 0;

    /**
     * 内容高度
     */
    private float conHeight = 0;

    /**
     * 本行绝对起始坐标
     */
    private float x = 0;

    /**
     * 本行绝对垂直方向坐标
     */
    private float y = 0;

    /**
     * 字符间距
     */
    private float blockSpace = 0;

    /**
     * 默认字符间距
     */
    private float defaultBlockSpace = 0;

    /***
     * 行的起始索引
     */
    private int offsetLen = 0;

    /**
     * 对齐类型
     */
    private int alignType = ALIGN_FULL;

    /**
     * 行文字文本信息列表
     */
    private ArrayList<BaseBlock> list = new ArrayList<BaseBlock>();;


    public LineInfo() {
    }


    /**
     * 添加行文本到列表
     * 
     * @param info
     *            添加的文字文本信息类
     */
    public void addList(BaseBlock info) {
        list.add(info);
    }


    /**
     * 清空各文本块的点击链接
     */
    public void clean() {
        // Delegates to each block; for a CharBlock this clears its URL, removing the link colour
        // and link underline.
        for (int i = 0; i < this.size(); i++) {
            this.list.get(i).clean();
        }
    }


    /**
     * 行重绘
     * 
     * @param canvas
     *            画布
     * @param paint
     *            画笔
     */
    public void draw(Canvas canvas, Paint paint) {
        // Underlines are drawn this far below the bottom edge of each block (getY() +
        // getHeight()).
        float underlineY = AppUtils.dp2px(4.0f);
        // A value of -1 in lineStartX marks that no underline run is open.
        float lineStartX = -1, lineStartY = -1;
        float lineStopX = -1, lineStopY = -1;

        // The stroke width is set on the caller's paint and stays set after this method returns.
        paint.setStrokeWidth(AppUtils.dp2px(1.5f));

        int size = size();
        for (int i = 0; i < size; i++) {
            BaseBlock block = list.get(i);
            // Each block is drawn before the underline bookkeeping, so the underline is painted
            // over the text.
            block.draw(canvas, paint);

            // do/while(false) lets each type branch break out and skip the remaining checks.
            do {
                if (block instanceof CharBlock) {
                    CharBlock charBlock = (CharBlock) block;
                    if (charBlock.getIsUnderline()) {
                        // Consecutive underlined blocks merge into one run: the first block fixes
                        // the start and the end grows to the right edge of the latest block. For
                        // example, three blocks at x 10, 30 and 50, each 20 wide, give a line from
                        // 10 to 70.
                        if (-1 == lineStartX) {
                            lineStartX = charBlock.getX();
                            lineStartY = charBlock.getY() + charBlock.getHeight() + underlineY;
                        }
                        lineStopX = charBlock.getX() + charBlock.getWidth();
                        lineStopY = charBlock.getY() + charBlock.getHeight() + underlineY;
                    } else if (-1 != lineStartX) {
                        canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, paint);
                        lineStartX = lineStartY = lineStopX = lineStopY = -1;
                    }
                    break;
                }

                if (block instanceof StringBlock) {
                    StringBlock stringBlock = (StringBlock) block;
                    if (stringBlock.getIsUnderline()) {
                        if (-1 == lineStartX) {
                            lineStartX = stringBlock.getX();
                            lineStartY = stringBlock.getY() + stringBlock.getHeight() + underlineY;
                        }
                        lineStopX = stringBlock.getX() + stringBlock.getWidth();
                        lineStopY = stringBlock.getY() + stringBlock.getHeight() + underlineY;
                    } else if (-1 != lineStartX) {
                        canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, paint);
                        lineStartX = lineStartY = lineStopX = lineStopY = -1;
                    }
                    break;
                }

                // Any other block type also ends the run, so an underline never spans over it.
                if (-1 != lineStartX) {
                    canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, paint);
                    lineStartX = lineStartY = lineStopX = lineStopY = -1;
                }
            } while (false);
        }

        // Flushes a run that lasts to the last block of the line.
        if (-1 != lineStartX) {
            canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, paint);
        }
    }


    /**
     * 获取对齐方式
     * 
     * @return 返回什么对齐方式
     */
    public int getAlign() {
        return this.alignType;
    }


    /**
     * 获取第几个content单元信息
     * 
     * @param numItem
     *            第几个item
     * @return Info类型
     */
    public BaseBlock getBlock(int numItem) {
        return list.get(numItem);
    }


    /**
     * 返回本行的字符总高度
     * 
     * @return 返回总字符高度
     */
    public float getConHeight() {
        return this.conHeight;
    }


    /**
     * 获取内容宽度
     * 
     * @return 返回内容宽度
     */
    public float getConWidth() {
        return this.conWidth;
    }


    /**
     * @return the isBlankSpaceLine
     */
    public boolean getIsBlankSpaceLine() {
        return this.isBlankSpaceLine;
    }


    /**
     * 获取是否是段尾行
     * 
     * @return 返回本行是否是段尾
     */
    public boolean getIsEndLine() {
        return isEndLine;
    }


    /**
     * 获取是否是段首行
     * 
     * @return 返回本行是否是段首
     */
    public boolean getIsFirstLine() {
        return isFirstLine;
    }


    /**
     * 获取字符间距
     * 
     * @return 返回字符间距
     */
    public float getLinSpace() {
        // Returns the spacing chosen by the last lineComposing call, or the value from
        // setLineSpace if no compose has run.
        return this.blockSpace;
    }


    /**
     * 获取行高，（字符高度+行间距）
     * 
     * @return 返回行高
     */
    public float getLineHeight() {
        return this.lineHeight;
    }


    /**
     * 获取行宽度
     * 
     * @return 返回行宽度
     */
    public float getLineWidth() {
        return this.lineWidth;
    }


    /**
     * 获取文字文本列表
     * 
     * @return 返回文字文本信息列表
     */
    public ArrayList<BaseBlock> getList() {
        // The live list, not a copy; changes made through it alter what this line draws and
        // composes.
        return this.list;
    }


    /**
     * 获取左边距
     * 
     * @return 返回左边距
     */
    public float getMarginLeft() {
        return this.marginLeft;
    }


    /**
     * 获取本行起始字符索引
     * 
     * @return 返回本行起始字符索引
     */
    public int getOffsetLen() {
        return this.offsetLen;
    }


    /**
     * 获取起始X坐标
     * 
     * @return 返回起始X坐标
     */
    public float getStartX() {
        // After lineComposing this may differ from the value passed to setStartX, since composing
        // moves x to where the first block starts.
        return this.x;
    }


    /**
     * 获取起始Y坐标
     * 
     * @return 返回Y坐标
     */
    public float getStartY() {
        return this.y;
    }


    /**
     * 行排版
     */
    public void lineComposing() {
        // Blank lines keep their blocks unplaced: no spacing or coordinates are computed for them.
        if (this.isBlankSpaceLine) {
            return ;
        }

        // The left margin counts toward the fit test in every alignment, but only left and full
        // alignment shift x by it.
        float width = conWidth + marginLeft;
        int size = this.size();

        // Reset from the default on each call, so a spacing shrunk or stretched by an earlier
        // compose does not carry over.
        blockSpace = defaultBlockSpace;
        switch (alignType) {
        case ALIGN_CENT:
            // When the default gaps would overflow, they shrink to fit. With line width 300,
            // content 270, margin 0, 11 blocks and default 5, the total is 320 > 300, so the
            // spacing becomes 30 / 10 = 3.
            if (size - 1 > 0 && (blockSpace * (size - 1) + width) > lineWidth) {
                blockSpace = (lineWidth - width) / (size - 1);
            }
            // The leftover width is split equally on both sides; with the numbers above it is (300
            // - (270 + 30)) / 2 = 0.
            x += (lineWidth - (conWidth + (size - 1) * blockSpace)) / 2;
            break;

        case ALIGN_RIGHT:
            if (size - 1 > 0 && (blockSpace * (size - 1) + width) > lineWidth) {
                blockSpace = (lineWidth - width) / (size - 1);
            }
            x = x + lineWidth - (conWidth + (size - 1) * blockSpace);
            break;

        case ALIGN_LEFT:
            // Content that already fills the line gets no gaps at all.
            if (width >= lineWidth) {
                blockSpace = 0;
            } else {
                if (size - 1 > 0 && (blockSpace * (size - 1) + width) > lineWidth) {
                    blockSpace = (lineWidth - width) / (size - 1);
                }
            }
            x += marginLeft;
            break;

        case ALIGN_FULL:
            if (width >= lineWidth) {
                blockSpace = 0;
            } else {
                // All free width goes into the gaps: line width 300, content 280 and 11 blocks
                // give 20 / 10 = 2. A single block gets no division and keeps the default.
                if (size - 1 > 0) {
                    blockSpace = (lineWidth - width) / (size - 1);
                }

                // The last line of a paragraph is never stretched past the default gap. For
                // example, line width 300, content 100 and 11 blocks would give 20, which is
                // capped at a default of 3.
                if (isEndLine) {
                    if (blockSpace > this.defaultBlockSpace) {
                        blockSpace = this.defaultBlockSpace;
                    }
                }
            }
            x += marginLeft;
            break;

        // An unknown alignment keeps the default spacing and leaves x unchanged.
        default:
            break;
        }

        //  版式信息
        float baseX = x;
        // Each block gets the line's content height and Y, and X advances by the block's width
        // plus the gap. For example, start x 10, widths 20 and gap 2 place blocks at 10, 32 and
        // 54.
        for (int j = 0; j < size; j++) {
            BaseBlock block = list.get(j);

            block.setHeight(this.conHeight);
            block.setY(this.y);
            block.setX(baseX);

            baseX += block.getWidth() + blockSpace;
        }
    }


    /**
     * 移除第几个content单元信息
     * 
     * @param numItem
     *            第几个item
     */
    public void removeList(int numItem) {
        // Indexes at or past the end are ignored; a negative index still reaches ArrayList.remove,
        // which throws.
        if (null != this.list && numItem < this.list.size()) {
            this.list.remove(numItem);
        }
    }


    /***
     * 重置Y坐标
     */
    public void resetY() {
        // Only Y is rewritten, so a line moved with setStartY can be updated without rerunning
        // lineComposing, which would shift X again.
        int size = this.size();
        for (int i = 0; i < size; i++) {
            BaseBlock block = list.get(i);
            block.setY(this.y);
        }
    }


    /**
     * 设置对齐方式
     * 
     * @param alignType
     *            对齐类型
     */
    public void setAlign(int alignType) {
        this.alignType = alignType;
    }


    /**
     * 设置内容高度
     * 
     * @param height
     *            要设置的内容高度
     */
    public void setConHeight(float height) {
        this.conHeight = height;
    }


    /**
     * 设置内容总宽度
     * 
     * @param width
     *            要设置的内容宽度
     */
    public void setConWidth(float width) {
        this.conWidth = width;
    }


    /**
     * @param isBlankSpaceLine
     *            the isBlankSpaceLine to set
     */
    public void setIsBlankSpaceLine(boolean isBlankSpaceLine) {
        this.isBlankSpaceLine = isBlankSpaceLine;
    }


    /**
     * 设置是否是段尾行
     * 
     * @param isend
     *            是否是段尾行
     */
    public void setIsEndLine(boolean isend) {
        this.isEndLine = isend;
    }


    /**
     * 设置是否是段首行
     * 
     * @param isfirstline
     *            是否是段首行
     */
    public void setIsFirstLine(boolean isfirstline) {
        this.isFirstLine = isfirstline;
    }


    /**
     * 设置行高（字符高度+行间距）
     * 
     * @param height
     *            要设置的行高
     */
    public void setLineHeight(float height) {
        this.lineHeight = height;
    }


    /**
     * 设置字符间距，同时作为默认字符间距
     */
    public void setLineSpace(float defaultspace) {
        // lineComposing starts from defaultBlockSpace, so this is the only way to change the
        // spacing it uses.
        this.blockSpace = defaultspace;
        this.defaultBlockSpace = defaultspace;
    }


    /**
     * 设置行宽
     * 
     * @param width
     *            要设置的行宽
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }


    /***
     * 设置左边距
     */
    public void setMarginLeft(float left) {
        this.marginLeft = left;
    }


    /**
     * @param offset
     *            the offsetLen to set
     */
    public void setOffsetLen(int offset) {
        this.offsetLen = offset;
    }


    /**
     * 设置本行起始X坐标
     *
     * @param startx
     *            要设置的起始X
     */
    public void setStartX(float startx) {
        this.x = startx;
    }


    /**
     * 设置本行起始Y坐标
     *
     * @param starty
     *            要设置的起始Y
     */
    public void setStartY(float starty) {
        this.y = starty;
    }


    /**
     * 行含文字个数
     * 
     * @return 返回内容文字数
     */
    public int size() {
        return list.size();
    }


    @Override
    public String toString() {
        // Concatenates character and string blocks in order, skips other block types and stops at
        // the first null entry.
        String retval = "";
        int size = this.size();
        for (int i = 0; i < size; i++) {
            if (null == list.get(i)) {
                break;
            }
            if (list.get(i) instanceof CharBlock) {
                retval += ((CharBlock) (list.get(i))).getChar();
            } else if (list.get(i) instanceof StringBlock) {
                retval += ((StringBlock) (list.get(i))).getString();
            }
        }
        return retval;
    }
}
