/*
 * Paginates chapter text held in a BlockBuffer into screens of positioned lines, measured with the
 * style's text paint. composeLine walks the shared cursor block by block and returns one LineInfo.
 * buildScreenFromStart stacks lines downward from a start offset. buildScreenEndingAt builds the
 * page that ends at a given offset. setCursor, setStyle, setBook and setChapter must run before
 * compose, which builds the current screen and both neighbours; flipNext and flipPrev then rotate
 * the three screens. Every build repositions and advances the one cursor, so builds must not
 * overlap.
 */
package com.miralix.android.book.reader.paging2;

import android.graphics.Paint;

import com.miralix.android.book.reader.chapter.BlockBuffer;
import com.miralix.android.book.reader.model.BaseBlock;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.ChapterInfo_Buffer;
import com.miralix.android.book.reader.model.CharBlock;
import com.miralix.android.book.reader.model.LineInfo;
import com.miralix.android.book.reader.model.ScreenInfo;
import com.miralix.android.book.reader.model.StringBlock;
import com.miralix.android.book.reader.paging.exception.ComposeException;
import com.miralix.android.book.reader.view.PageLayout;
import com.miralix.android.model.CallBackInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 排版几个特殊处理流程： 1.标点符号换行禁止。
 * 
 * 2.英文字符断词换行处理。
 * 
 */
public class PageComposer {

	/** 当前章节信息 **/
	private ChapterInfo chapterInfo = null;
	private String bookName = "";
	/**
	 * Shared read position into the chapter blocks; each build seeks it, and composeLine leaves it
	 * on the first block of the following line.
	 */
	private BlockBuffer cursor;
	/** 当前页面信息 **/
	private ScreenInfo currentScreen;
	/** 下一页信息 **/
	private ScreenInfo nextScreen;
	/** 上一页信息 **/
	private ScreenInfo prevScreen;
	/** 样式 **/
	private PageLayout style;

	private String bookId;

	// 需要过滤的标点符号。
	private char[] closingPunctuation = { '、', // 12289
			'，', // 65292
			'。', // 12290
			'.', // 46
			'；', // 65307
			';', // 59
			'：', // 65306
			':', // 58
			'？', // 65311
			'?', // 63
			'！', // 65281
			'!', // 33
			'）', // 65289
			')', // 41
			'”', // 8221
			'"', // 34
			'-', // 45
			'】', // 12305
			']', // 93
			'}', // 125
			'’', // 8217
	};

	/**
	 * Characters that should not be left alone at a line end; an overflowing one of these takes
	 * the previous character to the next line with it.
	 */
	private char[] openingPunctuation = { '(', // 40
			'（', // 65288
			'“', // 8220
			'"', // 34
			'【', // 12304
			'[', // 91
			'{', // 123
			'‘', // 8216
	};

	// 全角空白符号。
	private char ideographicSpace = 12288;
	// 空格。
	private char spaceChar = ' ';
	// 换行符。
	private char newlineChar = '\n';
	// 制表符。
	private char tabChar = '\t';
	// 回车字符
	private char carriageReturnChar = '\r';
	// 空格占位用的连接符。
	private char hyphenChar = '-';

	private CallBackInterface callback;

	public PageComposer() {

		chapterInfo = new ChapterInfo();
	}

	// 排一行
	private LineInfo composeLine(float startX, float startY, boolean isFirst,
			int curChapterSize, ChapterInfo cinfo) throws ComposeException {

		// The line keeps its start point, the full text width and the column gap; the content
		// width and height are filled in after the loop.
		LineInfo line = new LineInfo();
		line.setStartX(startX);
		line.setStartY(startY);
		line.setLineWidth(style.textWidth);
		line.setLineSpace(style.columnGap);

		// buffer: 当前需要排的行的字符
		StringBuilder buffer = new StringBuilder();
		BaseBlock block = null; // 字符
		BaseBlock tmpBlock = null; // 临时block

		// x is the running width from the line start, indent included, and is compared with
		// style.lastCharX to detect overflow.
		float x = 0;
		boolean looping = true;
		String blockUrl = "";

		// 行的最大高度
		float maxHeight = 0;
		float blockfontsize = 0;
		boolean isBold = false;
		boolean isUnderline = false;
		// Counts every block consumed from the cursor, including newlines and skipped whitespace;
		// it becomes the line's offset length, which later advances page offsets.
		int setOffset = 0; // 行的字符总数

		// 遇到第一个字不是换行的情况下
		// 1. 是否需要处理分段
		// 2. 是否需要处理英文单词补连接符
		if (!isFirst) {
			// A continuation line that begins on a newline block is treated as a paragraph start
			// even though the caller passed false.
			tmpBlock = cursor.getCurrentBlock();
			if (tmpBlock != null && tmpBlock instanceof CharBlock) {
				if (newlineChar == ((CharBlock) tmpBlock).getChar()) {
					isFirst = true;
				}
			}
		}

		// 是否有分段
		if (isFirst) {
			line.setIsFirstLine(true);
			// The indent is two ideographic-space widths plus two column gaps, e.g. width 40 and
			// gap 4 give (40+4)*2 = 88.
			float s = measureChar(ideographicSpace, 0) + style.columnGap;
			s *= 2;
			x += s;
			line.setMarginLeft(s);
		} else {

			// 非分段时候，处理单独一行显示英文的情况。
			// 需要补连接符的情况
			tmpBlock = cursor.getCurrentBlock();
			if (null != tmpBlock && tmpBlock instanceof CharBlock) {
				char tb = ((CharBlock) tmpBlock).getChar();
				// When the line opens mid-word (this block and the previous one are both Latin
				// letters), a hyphen is put at the front of the pending word, and its width is
				// counted in x.
				if (isLatinLetter(tb)) {
					tmpBlock = cursor.getPrevBlock();
					if (tmpBlock != null && tmpBlock instanceof CharBlock) {
						if (isLatinLetter(((CharBlock) tmpBlock).getChar())) {
							buffer.append(hyphenChar);
							x += measureChar(hyphenChar,
									((CharBlock) tmpBlock)
											.getFontSizeChange());
						}
					}
				}
			}

		}

		while (looping) {

			block = cursor.getCurrentBlock();
			if (null == block) {
				// composeLine expects a block at every position up to curChapterSize; running out
				// of blocks aborts the page build.
				throw new ComposeException("block is null");
			}

			// Counted before the block is classified, so even a newline or blank block adds to the
			// offset length.
			setOffset++;
			if (block instanceof CharBlock) {

				CharBlock cblock = (CharBlock) block;

				// 空白行设置
				if (cblock.getIsBlankSpace()) {
					// A blank-space block ends the line on its own, and its height becomes the
					// line height.
					line.setIsBlankSpaceLine(true);
					maxHeight = cblock.getHeight();
					looping = false;
				} else if (newlineChar == cblock.getChar()) {
					// 遇到换行停止填充
					if (line.getAlign() == 0) {
						// A newline ends the line and sets alignment 1, but only if no alignment
						// was set earlier.
						line.setAlign(1);
					}

					looping = false;
				} else {

					// 英文处理
					if (!isLatinLetter(cblock.getChar())) {

						// 英文单词遇到标点符号或其它终止
						if (buffer.length() > 0) {

							StringBlock s = new StringBlock();
							s.setString(buffer.toString());
							s.setUrl(blockUrl);
							s.setFontSizeChange(blockfontsize);
							s.setIsBold(isBold);
							s.setIsUnderline(isUnderline);
							float itemfontwidth = measureText(s.getString(),
									blockfontsize);

							s.setWidth(itemfontwidth);
							buffer.setLength(0);
							blockUrl = "";
							line.addList(s);
							blockfontsize = 0;
							isBold = false;
							isUnderline = false;
						}

					}

					// 跳过回车、制表符以及行首的空格
					if (carriageReturnChar != cblock.getChar()
							&& tabChar != cblock.getChar()
							&& ((ideographicSpace != cblock.getChar() && spaceChar != cblock
									.getChar()) || line.size() != 0)) {

						// 设置行的对齐方式
						switch (block.getGravityLine()) {
						// Gravities 1 and 0 remove a paragraph indent already added: x drops by
						// the same indent amount and the left margin goes back to 0.
						case 1: {
							line.setAlign(3);

							if (line.getIsFirstLine() && x > 0) {

								line.setIsFirstLine(false);
								float s = measureChar(ideographicSpace, 0)
										+ style.columnGap;
								s *= 2;
								x -= s;
								line.setMarginLeft(0);
							}

						}
							break;

						case 2: {
							line.setAlign(2);
						}
							break;

						case 0: {
							line.setAlign(1);

							if (line.getIsFirstLine() && x > 0) {

								line.setIsFirstLine(false);
								float s = measureChar(ideographicSpace, 0)
										+ style.columnGap;
								s *= 2;
								x -= s;
								line.setMarginLeft(0);
							}

						}
							break;
						default:
							break;
						}

						float charWidth = measureChar(cblock.getChar(),
								cblock.getFontSizeChange());

						block.setWidth(charWidth);
						x += charWidth;

						if (x > style.lastCharX) { // 走到边界

							// The character does not fit: its width and count are undone before
							// the punctuation rules decide what ends this line.
							x -= charWidth; // 超出部分不算数
							setOffset--;

							// 标点符号处理
							int state = 0; // 标点符号处理的状态
							for (int i = 0; i < closingPunctuation.length
									&& state == 0; i++) {
								if (cblock.getChar() == closingPunctuation[i]) {
									BaseBlock nextblock = cursor.getNextBlock();
									if (null != nextblock
											&& nextblock instanceof CharBlock) {
										char chartmp = ((CharBlock) nextblock)
												.getChar();
										state = 1;
										for (int t = 0; t < closingPunctuation.length; t++) {
											if (chartmp == closingPunctuation[t]
													&& 1 == state) {
												state = 2;
											}
										}

									} else {
										state = 1;
									}

								}
							}

							if (state == 0) {
								// The cursor has not moved, so this is the same overflowing block.
								block = cursor.getCurrentBlock();
								if (null != block && block instanceof CharBlock) {
									char chartmp = ((CharBlock) block).getChar();
									for (int i = 0; i < openingPunctuation.length
											&& state == 0; i++) {
										if (chartmp == openingPunctuation[i]) {
											state = 3;
										}
									}
								}
							}

							switch (state) {
							case 1: { // 可处理
								// The punctuation is narrowed and kept on this line even past
								// lastCharX, e.g. '，' (65292) becomes ',' (44). No moveBackward is
								// done, so the next line starts after it.
								char chartmp = toHalfWidth(cblock.getChar());
								cblock.setChar(chartmp);
								charWidth = measureChar(chartmp,
										cblock.getFontSizeChange());
								block.setWidth(charWidth);
								x += charWidth;

								line.addList(block);
								setOffset++;
							}
								break;

							case 2: 
							case 3: { // 不可处理，抛弃
								// Removes the last character of the line, either from the pending
								// word or the last block, so that it starts the next line.
								if (buffer.length() > 0) {
									char tmp = buffer.charAt(buffer.length() - 1);
									buffer.deleteCharAt(buffer.length() - 1);
									x -= measureChar(tmp, blockfontsize);
								} else {
									x -= line.getBlock(line.size() - 1).getWidth();
									line.removeList(line.size() - 1);
								}
								setOffset--;
								// This case then falls into default, so the cursor steps back
								// twice. After the loop's moveForward, the next line starts at the
								// removed character.
								cursor.moveBackward(); // 游标需回移。
							}
							default: {
								// Steps back one block; with the loop's moveForward the next line
								// starts at the overflowing character.
								cursor.moveBackward(); // 游标需回移。
							}
								break;

							}

							// 末字符是否连接
							tmpBlock = cursor.getNextBlock();
							if ((null != tmpBlock && tmpBlock instanceof CharBlock)
									&& isLatinLetter(((CharBlock) tmpBlock).getChar())
									&& buffer.length() > 0) {
								x += measureChar(hyphenChar, blockfontsize);
								buffer.append(hyphenChar);
							}

							looping = false;
						} else {

							// 取高度最大值
							float mHeight = measureHeight(cblock.getFontSizeChange());
							if (mHeight > maxHeight) {
								maxHeight = mHeight;
							}

							if (isLatinLetter(cblock.getChar())) {
								// 示英文的处理
								buffer.append(cblock.getChar());
								blockfontsize = cblock.getFontSizeChange();
								blockUrl = block.getUrl();
								isBold = cblock.getIsBold();
								isUnderline = cblock.getIsUnderline();
							} else {
								line.addList(block);
							}
						}
					}
				}
			}

			// The position equal to curChapterSize is the last block to compose. The line is
			// marked as the end line and the loop stops after consuming it.
			if (cursor.getPosition() == curChapterSize) {
				line.setIsEndLine(true);
				if (line.size() == 0) {
					line.setIsBlankSpaceLine(true);
				}
				looping = false;
			}

			// Runs on every pass, including the last, so on return the cursor stands on the first
			// block of the next line.
			cursor.moveForward();
		}

		// Flushes a word still pending when the line ends.
		if (buffer.length() > 0) {

			StringBlock s = new StringBlock();
			s.setString(buffer.toString());
			s.setUrl(blockUrl);
			s.setFontSizeChange(blockfontsize);
			s.setIsBold(isBold);
			s.setIsUnderline(isUnderline);
			float itemfontwidth = measureText(s.getString(), blockfontsize);

			s.setWidth(itemfontwidth);
			buffer.setLength(0);
			line.addList(s);
		}

		if (line.size() == 0) {
			line.setIsBlankSpaceLine(true);
		}

		line.setConHeight(maxHeight);
		// The content width leaves out the paragraph indent.
		line.setConWidth(x - line.getMarginLeft());

		line.lineComposing();
		line.setOffsetLen(setOffset);

		return line;
	}

	/**
	 * Composes lines from pageInfo's offset downward until the content height is exceeded, exactly
	 * filled, or the chapter's last block is reached.
	 */
	private ScreenInfo buildScreenFromStart(ChapterInfo pageInfo)
			throws ComposeException {
		ScreenInfo nextScreenInfo = new ScreenInfo(bookId, bookName);

		ChapterInfo_Buffer buffer = cursor.findBuffer(pageInfo.getChapterNum(),
				pageInfo.getChapterType());
		// The offset is set on the cloneChapterinfo result rather than on the found buffer.
		ChapterInfo tmpPageInfo = buffer.cloneChapterinfo();
		tmpPageInfo.setChapterOffset(pageInfo.getChapterOffset());

		nextScreenInfo.setScreenLen(0);
		int curChapterSize = buffer.getBufferEnd();

		// Offset 0 means the page opens the buffer, so its first line is indented.
		boolean isFirst = tmpPageInfo.getChapterOffset() == 0;
		float startX = style.textLeft;
		float startY = style.topOffset;
		boolean defined = false;

		cursor.seekTo(tmpPageInfo);

		int lineBufNum = 0;
		while (!defined) {

			LineInfo lineInfo = composeLine(startX, startY, isFirst,
					curChapterSize, tmpPageInfo);

			// 整页还够放
			startY += lineInfo.getConHeight();
			// A line that overflows the page is dropped and its blocks are not counted, so the
			// next page starts with it.
			if (startY > style.topOffset + style.contentHeight) {
				defined = true;
			} else if (startY == style.topOffset + style.contentHeight) {
				// 全够放
				defined = true;
				lineBufNum += lineInfo.getOffsetLen();
				nextScreenInfo.addContent(lineInfo);
			} else {
				// 不够放
				lineBufNum += lineInfo.getOffsetLen();
				// Blank lines advance the offset but are neither shown nor followed by line
				// spacing.
				if (!lineInfo.getIsBlankSpaceLine()) {
					nextScreenInfo.addContent(lineInfo);
				}
			}

			if (!defined) {
				if (lineInfo.getIsEndLine()) {
					defined = true;
				} else {
					if (!lineInfo.getIsBlankSpaceLine()) {
						startY += style.lineSpacing;
					}
				}
			}

			isFirst = false;
		}

		tmpPageInfo.setBookID(bookId);

		nextScreenInfo.setChapterInfo(tmpPageInfo);
		// The total consumed block count; buildNextScreen adds it to the start offset to find
		// where the following page begins.
		nextScreenInfo.setScreenLen(lineBufNum);
		nextScreenInfo.updateBookMark();

		return nextScreenInfo;
	}

	/**
	 * 构建上一页页面对象
	 */
	private ScreenInfo buildPrevScreen(ScreenInfo mScreenInfo)
			throws ComposeException {
		ChapterInfo_Buffer buffer;
		int position = 0;

		// Works on the cloneChapterinfo result of the screen's chapter info.
		ChapterInfo mChapterInfo = mScreenInfo.getChapter().cloneChapterinfo();
		// A page at offset 0 has its previous page ending on the last block of another buffer.
		// Type -1 tries the previous chapter's types 1 then 0; type 0 tries type -1 of the same
		// chapter, then the previous chapter's types 1 and 0; type 1 tries type 0 of the same
		// chapter. Any other type, or no buffer found, gives null.
		if (mChapterInfo.getChapterOffset() == 0) {

			switch (mChapterInfo.getChapterType()) {
			case -1:
				buffer = cursor.findBuffer(mChapterInfo.getChapterNum() - 1, 1);
				if (buffer == null) {
					buffer = cursor.findBuffer(mChapterInfo.getChapterNum() - 1, 0);
				}
				if (buffer == null) {
					return null;
				}

				// The found buffer's own offset is set to its last block.
				position = buffer.getSize() - 1;
				buffer.setChapterOffset(position);
				mChapterInfo = buffer;
				break;
			case 0:
				buffer = cursor.findBuffer(mChapterInfo.getChapterNum(), -1);
				if (buffer == null) {
					buffer = cursor.findBuffer(mChapterInfo.getChapterNum() - 1, 1);
				}
				if (buffer == null) {
					buffer = cursor.findBuffer(mChapterInfo.getChapterNum() - 1, 0);
				}
				if (buffer == null) {
					return null;
				}

				position = buffer.getSize() - 1;
				buffer.setChapterOffset(position);
				mChapterInfo = buffer;
				break;
			case 1:
				buffer = cursor.findBuffer(mChapterInfo.getChapterNum(), 0);
				if (buffer == null) {
					return null;
				}

				position = buffer.getSize() - 1;
				buffer.setChapterOffset(position);
				mChapterInfo = buffer;

				break;
			default:
				return null;
			}
		} else {
			// Otherwise the previous page ends one block before the current page's first block.
			position = mChapterInfo.getChapterOffset() - 1;
		}

		mChapterInfo.setChapterOffset(position);
		return buildScreenEndingAt(mChapterInfo);
	}

	private boolean isLatinLetter(char chr) {

		// Only ASCII A–Z and a–z count, so accented letters and digits break words.
		return (chr >= 65 && chr <= 90) || (chr >= 97 && chr <= 122);

	}

	/**
	 * 全角字符转半角。
	 */
	private char toHalfWidth(char chr) {

		char halfWidth = chr;
		if (halfWidth == '\u3000') {
			halfWidth = spaceChar;
		} else if ((halfWidth > 65280) && (halfWidth < 65375)) {
			halfWidth = (char) (halfWidth - 65248); // 全角转半角
		}

		return halfWidth;
	}

	/**
	 * Builds the page whose last block is pageInfo's offset. It composes forward from an earlier
	 * paragraph boundary, so line breaks match forward paging, and then keeps the trailing lines
	 * that fit.
	 */
	private ScreenInfo buildScreenEndingAt(ChapterInfo pageInfo)
			throws ComposeException {
		ScreenInfo nextScreenInfo = new ScreenInfo(bookId, bookName);
		BaseBlock b;

		ChapterInfo_Buffer buffer = cursor.findBuffer(pageInfo.getChapterNum(),
				pageInfo.getChapterType());
		ChapterInfo tmpPageInfo = buffer.cloneChapterinfo();

		nextScreenInfo.setScreenLen(0);
		// Here the stop position is the buffer index of the target offset, so composeLine ends on
		// the target block rather than on the buffer end.
		int curChapterSize = cursor.toBufferIndex(
				pageInfo.getChapterOffset(), tmpPageInfo);

		/*
		 * 先取前两页字符，以保证够排版两页，不足的话，取全部。
		 */
		int maxLookbackLimit = pageInfo.getChapterOffset()
				- buffer.getChapterOffset() + 1;
		int startOffset;
		// When more than one page of blocks precedes the target, the search starts one page before
		// the target and walks back to a newline or blank block. With charsPerPage 500, a limit of
		// 1200 allows 700 steps and a limit of 2000 allows 1000.
		if (maxLookbackLimit > style.charsPerPage) {
			int maxLookback = 2 * style.charsPerPage;
			if ((maxLookbackLimit < 3 * style.charsPerPage)) {
				maxLookback = maxLookbackLimit - style.charsPerPage;
			}

			/*
			 * 把开始光标模拟到前缀的位置
			 */
			tmpPageInfo.setChapterOffset(pageInfo.getChapterOffset()
					- style.charsPerPage);
			cursor.seekTo(tmpPageInfo);

			int lookedBackLimit = 0;
			boolean defined = false;
			for (int i = 0; i < maxLookback && !defined; ++i) {
				++lookedBackLimit;
				b = cursor.getPrevBlock();

				if (b == null) {
					defined = true;
				} else if (b instanceof CharBlock) {
					CharBlock cb = (CharBlock) b;

					if (('\n' == cb.getChar()) || cb.getIsBlankSpace()) {
						defined = true;
					} else {
						cursor.moveBackward();
					}
				} else {
					cursor.moveBackward();
				}
			}

			// The final increment is dropped; when a boundary is found, that step did not move the
			// cursor.
			--lookedBackLimit;
			startOffset = tmpPageInfo.getChapterOffset() - lookedBackLimit;
		} else {
			// Otherwise composition starts at the buffer's own start offset.
			startOffset = buffer.getChapterOffset();
		}

		/*
		 * 开始光标前移一段字符后，就可以用来记录行信息了，这样就不需要每次反复建立行记录对象
		 */
		tmpPageInfo.setChapterOffset(startOffset);
		List<LineInfo> lines = new ArrayList<LineInfo>();

		boolean isFirst = tmpPageInfo.getChapterOffset() == 0;
		float startX = style.textLeft;
		float startY = style.topOffset;
		cursor.seekTo(tmpPageInfo);

		boolean defined = false;
		float usedHeight = 0;
		float maxHeight = 0;

		// Composes every line up to the target, summing their heights plus the spacing after each
		// non-blank line.
		while (!defined) {

			LineInfo newLine = composeLine(startX, startY, isFirst,
					curChapterSize, tmpPageInfo);
			maxHeight += newLine.getConHeight();
			lines.add(newLine);

			if (newLine.getIsEndLine()) {
				defined = true;
			} else {
				if (!newLine.getIsBlankSpaceLine()) {
					maxHeight += style.lineSpacing;
				}
			}

			isFirst = false;
		}

		// 如果行高大于一页
		if (maxHeight >= style.contentHeight) {
			int index = lines.size() - 1;
			int lookedBackLimit = 0;
			defined = false;
			// Walks back from the last line, accumulating height until it passes contentHeight;
			// the line after the one that overflowed becomes the page's first line.
			for (; index >= 0 && !defined; --index) {
				LineInfo one = lines.get(index);
				usedHeight += one.getConHeight();
				if (usedHeight > style.contentHeight) {
					defined = true;
					lookedBackLimit = index + 1;
				} else if (startY == style.contentHeight) {
					defined = true;
					lookedBackLimit = index;
				}

				if (!one.getIsBlankSpaceLine()) {
					usedHeight += style.lineSpacing;
				}
			}

			int setOffset = 0;
			startY = style.topOffset;

			// The chosen lines are re-stacked from topOffset and resetY re-places their contents,
			// because they were composed at earlier positions.
			for (index = lookedBackLimit; index < lines.size(); ++index) {
				LineInfo one = lines.get(index);
				setOffset += one.getOffsetLen();

				if (!one.getIsBlankSpaceLine()) {
					one.setStartY(startY);
					one.resetY();
					startY += style.lineSpacing;
					nextScreenInfo.addContent(one);
				}

				startY += one.getConHeight();

			}

			tmpPageInfo.setBookID(bookId);
			// The first offset is the target minus the block count plus one, e.g. target 999 with
			// 300 blocks gives 700.
			tmpPageInfo.setChapterOffset(pageInfo.getChapterOffset()
					- setOffset + 1);

			nextScreenInfo.setChapterInfo(tmpPageInfo);
			nextScreenInfo.setScreenLen(setOffset);
			nextScreenInfo.updateBookMark();

			return nextScreenInfo;
		}

		// 不大于一页直接开始排
		return buildScreenFromStart(tmpPageInfo);
	}

	private ScreenInfo buildNextScreen(ScreenInfo mScreenInfo)
			throws ComposeException {
		ChapterInfo_Buffer buffer;
		int position = 0;

		ChapterInfo mChapterInfo = mScreenInfo.getChapter().cloneChapterinfo();
		// If the current page reaches the buffer's end, the next page opens another buffer at
		// offset 0. Type -1 tries type 0 of the same chapter; type 0 tries type 1, then the next
		// chapter's types -1 and 0; type 1 tries the next chapter's types -1 and 0.
		if ((mChapterInfo.getChapterOffset() + mScreenInfo.getScreenLen()) >= mChapterInfo
				.getSize()) {
			switch (mChapterInfo.getChapterType()) {
			case -1:
				buffer = cursor.findBuffer(mChapterInfo.getChapterNum(), 0);
				if (buffer == null) {
					return null;
				}

				position = 0;
				buffer.setChapterOffset(position);

				mChapterInfo = buffer;
				break;
			case 0:

				buffer = cursor.findBuffer(mChapterInfo.getChapterNum(), 1);
				if (buffer == null) {
					buffer = cursor.findBuffer(mChapterInfo.getChapterNum() + 1, -1);
				}
				if (buffer == null) {
					buffer = cursor.findBuffer(mChapterInfo.getChapterNum() + 1, 0);
				}
				if (buffer == null) {
					return null;
				}

				position = 0;
				buffer.setChapterOffset(position);

				mChapterInfo = buffer;
				break;
			case 1:
				buffer = cursor.findBuffer(mChapterInfo.getChapterNum() + 1, -1);
				if (buffer == null) {
					buffer = cursor.findBuffer(mChapterInfo.getChapterNum() + 1, 0);
				}
				if (buffer == null) {
					return null;
				}

				position = 0;
				buffer.setChapterOffset(position);

				mChapterInfo = buffer;
				break;
			default:
				return null;
			}

			return buildScreenFromStart(mChapterInfo);
		} else {
			// Otherwise the next page starts right after this page's blocks, e.g. offset 700 with
			// length 300 gives 1000.
			position = mChapterInfo.getChapterOffset() + mScreenInfo.getScreenLen();
		}
		mChapterInfo.setChapterOffset(position);

		return buildScreenFromStart(mChapterInfo);
	}

	public float measureChar(char cha, float textSizeChange) {
		char[] f = { cha };
		// Measures with a new Paint built from the style's paint, so resizing never touches the
		// style's paint.
		Paint tp = new Paint(style.textPaint);
		float textSize = tp.getTextSize();
		tp.setTextSize(textSize + textSizeChange);
		return tp.measureText(f, 0, 1);
	}

	public float measureHeight(float font) {

		// Uses the configured font size plus the change, not the paint's font metrics.
		return style.fontSize + font;
	}

	public float measureText(String str, float textSizeChange) {
		Paint tp = new Paint(style.textPaint);
		float textSize = tp.getTextSize();
		tp.setTextSize(textSize + textSizeChange);
		return tp.measureText(str);
	}

	/**
	 * Later setChapter calls fill the fresh ChapterInfo that compose reads.
	 */
	public void reset() {
		this.chapterInfo = null;
		chapterInfo = new ChapterInfo();
	}

	public void setAbsoluteOffset(int offset) {
		chapterInfo.setChapterAbsoluteOffset(offset);
	}

	public void setChapterOffset(int offset) {
		chapterInfo.setChapterOffset(offset);
	}

	public void setChapterNum(int num) {
		chapterInfo.setChapterNum(num);
	}

	public void setCursor(BlockBuffer mCursor) {
		this.cursor = mCursor;
	}

	public void setStyle(PageLayout mStyle) {
		this.style = mStyle;
	}

	public void setChapterId(String id) {
		chapterInfo.setChapterId(id);
	}

	public void setChapter(String id, int num, int offset, int type, int aboffset) {
		setChapterId(id);
		setChapterNum(num);
		setChapterOffset(offset);
		setAbsoluteOffset(aboffset);
		chapterInfo.setChapterType(type);
	}

	public void setBook(String bookId, String bookName) {
		this.bookId = bookId;
		this.bookName = bookName;
	}

	/**
	 * 分页,包括向前分页和向后分页
	 */
	public void compose(boolean isBuildPageBack) throws ComposeException {

		// Looks up the buffer for the stored chapter and clamps an offset past the buffer's end to
		// its last block.
		try {
			ChapterInfo_Buffer buffer = cursor.findBuffer(
					chapterInfo.getChapterNum(), chapterInfo.getChapterType());
			if (buffer == null) {
				throw new ComposeException("get chapterInfo null");
			}

			// 生成上一页 ， 下一页
			if (chapterInfo.getChapterOffset() > buffer.getSize() - 1) {
				chapterInfo.setChapterOffset(buffer.getSize() - 1);
			}
			if (chapterInfo.getChapterOffset() < buffer.getChapterOffset()
					&& chapterInfo.getChapterOffset() > buffer
							.getChapterOffset() + buffer.getBufferLen()) {
				throw new ComposeException();
			}

			ScreenInfo temp;
			// Backward paging builds the page that ends on the buffer's last block; otherwise the
			// page starts at the stored offset. The old current page's memory is released first.
			if (isBuildPageBack) {
				buffer.setChapterOffset(buffer.getSize() - 1);
				if (currentScreen != null) {
					currentScreen.releaseMemory();
				}

				temp = buildScreenEndingAt(buffer);
			} else {
				buffer.setChapterOffset(chapterInfo.getChapterOffset());
				if (currentScreen != null) {
					currentScreen.releaseMemory();
				}

				temp = buildScreenFromStart(buffer);
			}
			currentScreen = temp;

			// The stored chapter position follows the page that was actually built.
			chapterInfo = currentScreen.getChapter().cloneChapterinfo();

			// A failure while building a neighbour is only printed, leaving that neighbour null
			// while the current page stays valid.
			try {
				if (nextScreen != null) {
					nextScreen.releaseMemory();
				}
				nextScreen = null;
				// nextScreen holds the page ending before the current page, and prevScreen holds
				// the page that follows it.
				nextScreen = buildPrevScreen(currentScreen);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (null != prevScreen) {
					prevScreen.releaseMemory();
				}
				prevScreen = null;
				prevScreen = buildNextScreen(currentScreen);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (callback != null) {
				callback.callBack(null);
			}

		} catch (Exception e) {
			e.printStackTrace();

			// Other exception types are wrapped in ComposeException; the callback is cleared in
			// every case.
			if (e instanceof ComposeException) {
				throw e;
			} else {
				throw new ComposeException("compse exception");
			}

		} finally {

			callback = null;
		}

	}

	public ChapterInfo getChapter() {
		return chapterInfo;
	}

	public ScreenInfo getCurrentScreen() {

		return currentScreen;
	}

	public ScreenInfo getNextScreen() {
		return nextScreen;
	}

	public ScreenInfo getPrevScreen() {
		return prevScreen;
	}

	/**
	 * Does nothing when nextScreen is null. Otherwise it moves to the page held in nextScreen,
	 * keeps the old current page as prevScreen, and builds a new nextScreen before the new current
	 * page.
	 */
	public void flipNext() {
		try {
			if (nextScreen == null) {
				return;
			}
			if (prevScreen != null) {
				prevScreen.releaseMemory();
			}
			prevScreen = null;
			prevScreen = currentScreen;

			currentScreen = nextScreen;
			nextScreen = null;
			chapterInfo = currentScreen.getChapter().cloneChapterinfo();
			nextScreen = buildPrevScreen(currentScreen);

			if (callback != null) {
				callback.callBack(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			callback = null;
		}
	}

	/**
	 * Mirrors flipNext: moves to the page held in prevScreen, keeps the old current page as
	 * nextScreen, and builds a new prevScreen after the new current page.
	 */
	public void flipPrev() {

		try {
			if (prevScreen == null) {
				return;
			}
			if (null != nextScreen) {
				nextScreen.releaseMemory();
			}
			nextScreen = null;
			nextScreen = currentScreen;

			currentScreen = prevScreen;
			prevScreen = null;
			chapterInfo = currentScreen.getChapter().cloneChapterinfo();
			prevScreen = buildNextScreen(currentScreen);

			if (callback != null) {
				callback.callBack(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			callback = null;
		}

	}

}
