/*
 * Keeps a ring of 15360 content blocks loaded from per-chapter files, so a reader can step through
 * blocks across chapter boundaries. Each buffered chapter part is tracked by a ChapterInfo_Buffer
 * record. The record holds its span of ring slots (bufferStart..bufferEnd, which may wrap), its
 * block count, and the chapter offset of the block at bufferStart. A worker thread, started by
 * startSession or startLoading, runs under lock. It first reads backward from startIndex until a
 * window lies behind centerIndex, then reads forward past endIndex, overwriting the oldest slots
 * and shrinking their records. On the first run it reports success or a ChapterReadException
 * through a callback that is used only once.
 */
package com.miralix.android.book.reader.chapter;

import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BaseBlock;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.ChapterInfo_Buffer;
import com.miralix.android.book.reader.paging.exception.ChapterReadException;
import com.miralix.android.book.reader.paging.exception.ComposeException;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.FileUtil;
import com.miralix.android.model.CallBackInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BlockBuffer {

	/**
	 * 15360 slots split into three windows of 5120; a fresh session fills one window behind the
	 * center and two ahead of it.
	 */
	private final int capacity = 3 * 1024 * 5;
	private final int windowSize = capacity / 3;

	/**
	 * A null slot has not been filled since the last startSession.
	 */
	private BaseBlock[] blocks = null;
	/**
	 * Keyed by getKey(), which findBuffer builds from chapter number and type alone, so there is
	 * at most one record per chapter part.
	 */
	private HashMap<String, ChapterInfo_Buffer> buffers = null;
	private int blockCount = 0;
	
	/**
	 * startIndex and endIndex are the oldest and newest filled slots, and both are -1 after
	 * startSession until a block lands; readPosition is the cursor the get*Block methods read
	 * around.
	 */
	private int startIndex = 0;
	private int endIndex = 0;
	private int readPosition = 0;
	/**
	 * centerIndex is the slot the loader balances around; remaining and nextIndex are set by the
	 * prepare methods and consumed by the read methods as the count of blocks still wanted and the
	 * next slot to write.
	 */
	private int centerIndex = 0;
	private int remaining = 0;
	private int nextIndex = 0;

	
	private String bookId = "";
	/**
	 * Chapter position the next load starts from, set by startSession or by a prepare method.
	 */
	private int chapterNum = 0;
	private int chapterOffset = 0;
	private int chapterType = 0;

	private CallBackInterface callback = null;
	/**
	 * Empty array used only as a monitor; it guards the loading state shared by the worker thread
	 * and callers.
	 */
	private final byte[] lock = {};
	/**
	 * volatile so startLoading can test it without the lock; it is set true before a thread starts
	 * so a second call does not start another.
	 */
	private volatile boolean running = false;
	private Runnable worker = null;

	/**
	 * Position the current load has reached, copied into any ChapterReadException so the callback
	 * learns which chapter part failed.
	 */
	private int loadChapterNum = 0;
	private int loadChapterOffset = 0;
	private int loadChapterType = 0;

	public BlockBuffer() {
		blocks = new BaseBlock[capacity];
		buffers = new HashMap<String, ChapterInfo_Buffer>();
		createWorker();
	}

	/**
	 * Returns null for a null or empty path, otherwise a new MiralixChapterReader whatever the
	 * chapter number.
	 */
	private ReadPlugin createReadPlugin(int chapterNum, String chapterPath) {

		ReadPlugin plugin = null;
		if (chapterPath != null && chapterPath.length() > 0)
		{
			plugin = new MiralixChapterReader();
		}
		return plugin;
	}

	/**
	 * When end < start the span wraps past the last slot: start 15350 and end 5 contain 15359 and
	 * 0..5 but not 100. A null buffer contains nothing.
	 */
	private boolean isInBuffer(int index, ChapterInfo_Buffer buffer) {

		if (buffer != null) {
			int start = buffer.getBufferStart();
			int end = buffer.getBufferEnd();

			if (end >= start) {
				return (index >= start && index <= end);
			} else {
				return (index >= start || index <= end);
			}
		}

		return false;
	}

	/**
	 * Brings an index at most one ring length out of range back inside: -1 becomes 15359 and 15360
	 * becomes 0.
	 */
	private int wrapIndex(int index) {
		return (index + capacity) % capacity;
	}

	/**
	 * Builds the file name for type 0, -1 or 1 under the book's folder and returns what
	 * AppUtils.findExistingPath gives for it; any other type yields null, which callers treat as
	 * no file.
	 */
	private String buildBlockPath(int chapterNum, int chapterType) {
		String path = null;
		switch (chapterType) {
		case 0:
			path = Constants.booksDirPath + bookId + "/" + bookId + "_"
					+ chapterNum + ".CBCZ";
			break;
		case -1:
			path = Constants.booksDirPath + bookId + "/" + bookId + "_"
					+ chapterNum + "_p" + ".TDAZ";
			break;
		case 1:
			path = Constants.booksDirPath + bookId + "/" + bookId + "_"
					+ chapterNum + "_e" + ".TDAZ";
			break;
		default:
			path = null;
			break;
		}
		return (path == null) ? null : AppUtils.findExistingPath(path);
	}

	/**
	 * The whole load runs holding lock, so startSession and startLoading wait until a running load
	 * ends.
	 */
	private void createWorker() {
		worker = new Runnable() {

			@Override
			public void run() {

				synchronized (lock) {

					// The prepare methods are run again here under the lock, because startSession
					// only resets state and the state may have moved since startLoading checked
					// it.
					boolean ret = true;
					running = true;

					try {

						// post loading
						ret = prepareBackward();
						if (ret) {
							try {
								readBackward();
							} catch (Exception e) {
								// Any other exception is wrapped as a ChapterReadException, with
								// code 0 for the backward pass and 2 for the forward pass, so the
								// outer handler can always cast.
								if (!(e instanceof ChapterReadException)) {
									throw new ChapterReadException("readBace exception", 0);
								}
								throw e;
							}
						}

						// pre loading
						ret = prepareForward();
						if (ret) {
							try {
								readForward();
							} catch (Exception e) {
								if (!(e instanceof ChapterReadException)) {
									throw new ChapterReadException("readForward exception", 2);
								}
								throw e;
							}
						}

						if (callback != null)
							callback.callBack(null);

					} catch (Exception e) {
						e.printStackTrace();

						if (!(e instanceof ChapterReadException)) {
							e = new ChapterReadException("buffer exception");
						}

						((ChapterReadException) e).setPosition(loadChapterNum,
								loadChapterOffset, loadChapterType);

						if (callback != null)
							callback.callBack(e);

					} finally {
						// Clearing here means loads started later by startLoading report to no
						// callback.
						callback = null;
						running = false;
					}

				}
			}

		};
	}

	/**
	 * An empty ring starts writing at slot 5119 and asks for 5120 blocks going down. Otherwise it
	 * counts the blocks before centerIndex: with center 6000 and start 2000 that is 4000, so 1120
	 * more are read into slot 1999 and below, starting from the oldest record's offset. It returns
	 * false once a full window lies behind.
	 */
	private boolean prepareBackward() {
		if (blockCount == 0) {
			nextIndex = windowSize - 1;
			remaining = windowSize;
			return true;
		} else {
			int distance = wrapIndex(centerIndex - startIndex);

			if (distance < windowSize) {
				nextIndex = wrapIndex(startIndex - 1);
				remaining = windowSize - distance;

				ChapterInfo_Buffer buffer = findBufferAt(startIndex);
				chapterNum = buffer.getChapterNum();
				chapterOffset = buffer.getChapterOffset();
				chapterType = buffer.getChapterType();

				return true;
			}
		}
		return false;
	}

	/**
	 * Walks from the current chapter position toward earlier content, writing into descending
	 * slots until remaining reaches zero or no earlier file is found.
	 */
	private void readBackward() throws ChapterReadException {

		ReadPlugin plugin;
		ChapterInfo_Buffer buffer, reusable;
		String path;
		BaseBlock[] tmpBlocks = null;

		loadChapterNum = chapterNum;
		loadChapterOffset = chapterOffset;
		loadChapterType = chapterType;

		/// 循环加载缓存
		while (remaining > 0) {

			/// 获取文件路径
			if (loadChapterType == 0) {
				// Type 0 with a nonzero offset continues in the same file. At offset 0 it moves to
				// the same chapter's type -1 file if present; otherwise it moves to the previous
				// chapter, preferring that chapter's type 1 file over type 0.
				if (loadChapterOffset != 0) {
					path = buildBlockPath(loadChapterNum, 0);
					loadChapterType = 0;
				} else {
					path = buildBlockPath(loadChapterNum, -1);
					if (path != null) {
						loadChapterType = -1;
					} else {
						--loadChapterNum;
						path = buildBlockPath(loadChapterNum,0);
						if (path != null) {
							String otherPath = buildBlockPath(loadChapterNum,1);
							if (otherPath != null) {
								path = otherPath;
								loadChapterType = 1;
							} else {
								loadChapterType = 0;
							}
						}
					}
				}
			} else if (loadChapterType == 1) {
				// Type 1 at offset 0 moves back to the same chapter's type 0 file; if there is
				// none, path stays null and the loop ends.
				if (loadChapterOffset == 0) {
					path = buildBlockPath(loadChapterNum, 0);
					if (path != null) {
						loadChapterType = 0;
					}
				} else {
					path = buildBlockPath(loadChapterNum, 1);
					loadChapterType = 1;
				}
			} else if (loadChapterType == -1) {
				// Type -1 at offset 0 moves to the previous chapter, using the same type 1 over
				// type 0 choice.
				if (loadChapterOffset != 0) {
					path = buildBlockPath(loadChapterNum, -1);
					loadChapterType = -1;
				} else {
					--loadChapterNum;
					path = buildBlockPath(loadChapterNum,0);
					if (path != null) {
						String otherPath = buildBlockPath(loadChapterNum,1);
						if (otherPath != null) {
							path = otherPath;
							loadChapterType = 1;
						} else {
							loadChapterType = 0;
						}
					}
				}
			} else {
				break;
			}

			if (path == null || path.length() <= 0)
				break;

			try {
				plugin = createReadPlugin(loadChapterNum, path);
				if (plugin == null) {
					throw new ChapterReadException("get readPlugin error :"
							+ path, 0);
				}

				// Direction 1 is what this method passes and readForward passes 0; remaining is
				// the block limit.
				plugin.open(path, remaining, loadChapterOffset, 1);
				tmpBlocks = plugin.readBlocks();
				// With no blocks, type 0 stops the pass. Other types delete the file, and at
				// offset 0 the loop retries; the type has already been switched, so the next pass
				// picks the following earlier file.
				if (tmpBlocks == null) {

					if (loadChapterType == 0)
						break;

					FileUtil.deleteRecursive(path);
					if (loadChapterOffset == 0)
						continue;
					
					break;
				}
				
				// Reuses the record if this part is already buffered. Otherwise it builds one from
				// the chapter database, with -1 marking start, end and offset as not yet set.
				buffer = findBuffer(loadChapterNum, loadChapterType);
				if (buffer == null) {
					ChapterDao chapterDb = new ChapterDao();
					ChapterInfo chapterInfo = chapterDb.getChapter(bookId, loadChapterNum);
					if (chapterInfo == null)
						break;
					
					buffer = new ChapterInfo_Buffer(chapterInfo);
					buffer.setChapterType(loadChapterType);
					buffer.setSize(plugin.getTotalSize());
					buffer.setBufferLen(0);
					buffer.setBufferStart(-1);
					buffer.setBufferEnd(-1);
					buffer.setChapterOffset(-1);
				}

				reusable = null;
				// Blocks are placed from last to first, so earlier content lands in lower slots.
				// An occupied slot is taken from its owner: this part's own record loses its end,
				// and any other record found there is shrunk and dropped from the map when empty.
				for (int i = tmpBlocks.length - 1; i >= 0; --i) {

					if (blocks[nextIndex] != null) {
						if (isInBuffer(nextIndex, buffer)) {
							buffer.setBufferLen(buffer.getBufferLen() - 1);
							buffer.setBufferEnd(wrapIndex(buffer.getBufferEnd() - 1));
						} else {

							if (reusable == null) {
								reusable = findBufferAt(nextIndex);
							}

							reusable.setBufferLen(reusable.getBufferLen() -  1);
							reusable.setBufferEnd(wrapIndex(reusable.getBufferEnd() - 1));

							if (reusable.getBufferLen() == 0) {
								buffers.remove(reusable.getKey());
								reusable = null;
							}
						}
					}

					buffer.setBufferLen(buffer.getBufferLen() + 1);
					buffer.setBufferStart(nextIndex);

					// The first block takes the chapter size (offset 0 means read from the end) or
					// the given offset, minus one. Each later block subtracts one more, so the
					// value stays the offset of the block at bufferStart: for a size-40 file
					// returning 40 blocks it runs 39 down to 0.
					int offset = buffer.getChapterOffset();
					if (-1 == offset) {
						if (loadChapterOffset == 0)
							offset = buffer.getSize();
						else
							offset = loadChapterOffset;
						buffer.setChapterOffset(--offset);
						
					} else {
						buffer.setChapterOffset(--offset);
					}

					if (-1 == buffer.getBufferEnd())
						buffer.setBufferEnd(nextIndex);

					blocks[nextIndex] = tmpBlocks[i];
					startIndex = nextIndex;
					// endIndex is set by the first block, and pulled back one when a wrapping
					// write lands on it.
					if (-1 == endIndex) {
						endIndex = nextIndex;
					} else if (endIndex == startIndex) {
						endIndex = wrapIndex(endIndex - 1);
					}
					nextIndex = wrapIndex(nextIndex - 1);
				}

				// blockCount stops growing at capacity once the ring has wrapped.
				remaining -= tmpBlocks.length;
				if (blockCount < capacity)
					blockCount += tmpBlocks.length;
				if (blockCount > capacity)
					blockCount = capacity;

				// Both records are written back, because findBuffer and findBufferAt hand out
				// copies.
				buffers.put(buffer.getKey(), buffer);
				if (reusable != null) {
					buffers.put(reusable.getKey(), reusable);
				}

				tmpBlocks = null;
				// Files after the first are read with offset 0, which here means the whole file
				// from its end.
				loadChapterOffset = 0;
			} catch (Exception e) {
				// Errors on type 0 files propagate. For other types the file is deleted; at offset
				// 0 the loop retries, and otherwise the error propagates.
				if (loadChapterType == 0) {
					throw e;
				} else {
					FileUtil.deleteRecursive(path);
					if(loadChapterOffset == 0){
						continue;
					}else{
						throw e;
					}
				}
			}
		}
	}

	/**
	 * An empty ring writes slot 5120 upward for 10240 blocks. With more than two windows filled
	 * and at least two behind the center, it reads distance + 7680 - blockCount + 1: a full ring
	 * with distance 10240 asks for 2561. Otherwise it fills free slots, and returns false when the
	 * ring is full.
	 */
	private boolean prepareForward() {

		if (blockCount == 0) {
			nextIndex = windowSize;
			remaining = 2 * windowSize;
			return true;
		} else {

			if (blockCount > 2 * windowSize) {
				int distance = wrapIndex(centerIndex - startIndex);

				if (distance >= 2 * windowSize) {

					nextIndex = wrapIndex(endIndex + 1);

					distance += windowSize * 3 / 2;
					remaining = distance - blockCount + 1;

				} else {

					if (blockCount == capacity) {
						return false;
					}

					nextIndex = wrapIndex(endIndex + 1);
					remaining = capacity - blockCount;
				}
			} else {

				nextIndex = wrapIndex(endIndex + 1);
				remaining = capacity - blockCount;
			}

			ChapterInfo_Buffer buffer = findBufferAt(endIndex);
			chapterNum = buffer.getChapterNum();
			// The record's offset plus its length is the offset just past its newest buffered
			// block: offset 10 with length 30 resumes at 40.
			chapterOffset = buffer.getChapterOffset() + buffer.getBufferLen();
			chapterType = buffer.getChapterType();

			return true;
		}
	}

	/**
	 * Reads later content into ascending slots until remaining is zero or no path exists. Within a
	 * chapter it moves from type -1 to 0 to 1, then on to the next chapter.
	 */
	private void readForward() throws ChapterReadException {

		ReadPlugin plugin;
		ChapterInfo_Buffer buffer;
		String path;
		BaseBlock[] tmpBlocks = null;

		loadChapterNum = chapterNum;
		loadChapterOffset = chapterOffset;
		loadChapterType = chapterType;

		while (remaining > 0 && (path = buildBlockPath(loadChapterNum, loadChapterType)) != null && path.length() > 0) {
		
			try {
				plugin = createReadPlugin(loadChapterNum, path);
				if (plugin == null) {
					throw new ChapterReadException("get readPlugin exception : " + path, 2);
				}

				plugin.open(path, remaining, loadChapterOffset, 0);

				int size = plugin.getTotalSize();
				// A zero-size file counts as a forward read error (code 2).
				if (size == 0) {
					throw new ChapterReadException("size is zero :" + path, 2);
				}

				// An offset at or past the end reads nothing from this file.
				if (loadChapterOffset >= size) {
					// 加载下一章节的首个Block
				} else {

					tmpBlocks = plugin.readBlocks();
					// With no blocks, type 0 stops the pass. Other types delete the file, and stop
					// only when reading from a mid-file offset.
					if (tmpBlocks == null) {
						if (loadChapterType == 0)
							break;

						FileUtil.deleteRecursive(path);
						if (loadChapterOffset != 0)
							break;
					} else {

						buffer = findBuffer(loadChapterNum, loadChapterType);
						if (buffer == null) {
							ChapterDao chapterDb = new ChapterDao();
							ChapterInfo chapterInfo = chapterDb.getChapter(bookId,loadChapterNum);
							if (chapterInfo == null)
								break;
							buffer = new ChapterInfo_Buffer(chapterInfo);
							buffer.setChapterType(loadChapterType);
							buffer.setSize(plugin.getTotalSize());
							buffer.setBufferLen(0);
							buffer.setBufferStart(-1);
							buffer.setBufferEnd(-1);
							buffer.setChapterOffset(-1);
						}

						ChapterInfo_Buffer reusable = null;
						// Occupied slots are taken from the front of their owner record: its start
						// moves forward and its offset rises by one, so the offset stays tied to
						// bufferStart. An emptied record is removed.
						for (int i = 0; i < tmpBlocks.length; ++i) {

							if (blocks[nextIndex] != null) {
								if (isInBuffer(nextIndex, buffer)) {
									buffer.setBufferLen(buffer.getBufferLen() - 1);
									buffer.setBufferStart(wrapIndex(buffer.getBufferStart() + 1));
									buffer.setChapterOffset(buffer.getChapterOffset() + 1);
									
								} else {

									if (reusable == null) {
										reusable = findBufferAt(nextIndex);
									}

									reusable.setBufferLen(reusable.getBufferLen() - 1);
									reusable.setBufferStart(wrapIndex(reusable.getBufferStart() + 1));
									reusable.setChapterOffset(reusable.getChapterOffset() + 1);
									if (reusable.getBufferLen() == 0) {
										buffers.remove(reusable.getKey());
										reusable = null;
									}
								}
							}

							buffer.setBufferLen(buffer.getBufferLen() + 1);
							buffer.setBufferEnd(nextIndex);

							// A fresh record takes its offset from where this read began.
							if (-1 == buffer.getChapterOffset()) {
								buffer.setChapterOffset(loadChapterOffset);
							}

							if (-1 == buffer.getBufferStart()) {
								buffer.setBufferStart(nextIndex);
							}

							blocks[nextIndex] = tmpBlocks[i];

							// startIndex is set by the first block and pushed forward when the
							// ring wraps onto it.
							endIndex = nextIndex;
							if (-1 == startIndex) {
								startIndex = nextIndex;
							} else if (endIndex == startIndex) {
								startIndex = wrapIndex(startIndex + 1);
							}

							nextIndex = wrapIndex(nextIndex + 1);
						}
						remaining -= tmpBlocks.length;
						if (blockCount < capacity)
							blockCount += tmpBlocks.length;
						if (blockCount > capacity)
							blockCount = capacity;

						buffers.put(buffer.getKey(), buffer);
						if (reusable != null) {
							buffers.put(reusable.getKey(), reusable);
						}
					}
				}

				tmpBlocks = null;
			} catch (Exception e) {
				// At offset 0 a failed non-type-0 file is deleted and control falls through to
				// choosing the next file.
				if (loadChapterType == 0) {
					throw e;
				} else {
					FileUtil.deleteRecursive(path);
					if(loadChapterOffset != 0){
						throw e;
					}
				}
			}

			loadChapterOffset = 0;

			// Type 0 goes to the same chapter's type 1 file if one exists. Otherwise, like type 1,
			// it goes to the next chapter's type -1 file or its type 0 file. Type -1 goes to type
			// 0. The pass quits when the next chapter has no type 0 file.
			if (remaining > 0) {
				String otherPath;
				boolean quit = false;
				if (loadChapterType == 0) {
					otherPath = buildBlockPath(loadChapterNum,1);
					if (otherPath != null) {
						loadChapterType = 1;
					} else {
						++loadChapterNum;
						otherPath = buildBlockPath(loadChapterNum,0);
						if (otherPath == null) {
							quit = true;
						} else {
							otherPath = buildBlockPath(loadChapterNum,-1);
							if (otherPath == null) {
								loadChapterType = 0;
							} else {
								loadChapterType = -1;
							}
						}
					}
				} else if (loadChapterType == 1) {
					++loadChapterNum;
					otherPath = buildBlockPath(loadChapterNum,0);
					if (otherPath == null) {
						quit = true;
					} else {
						otherPath = buildBlockPath(loadChapterNum,-1);

						if (otherPath == null) {
							loadChapterType = 0;
						} else {
							loadChapterType = -1;
						}
					}
				} else if (loadChapterType == -1) {
					loadChapterType = 0;
				}

				if (quit)
					break;
			}
		}
	}

	/**
	 * Adds the distance from the record's first buffered offset to its start slot: start 15358,
	 * offset 20 and index 25 give 15363, wrapped to 3. A null chapter gives -1.
	 */
	public int toBufferIndex(int index, ChapterInfo chapter) {

		int bufferIndex = -1;
		if (chapter != null) {

			ChapterInfo_Buffer buffer = (chapter instanceof ChapterInfo_Buffer) ? (ChapterInfo_Buffer) chapter : 
				findBuffer(chapter.getChapterNum(),chapter.getChapterType());
			bufferIndex = wrapIndex(buffer.getBufferStart() + index - buffer.getChapterOffset());
		}

		return bufferIndex;
	}

	/**
	 * Scans the records for one whose span holds index and returns a copy. It returns null for an
	 * index outside the ring, an empty slot or a slot no record covers.
	 */
	public ChapterInfo_Buffer findBufferAt(int index) {

		ChapterInfo_Buffer ret = null;
		if (index >= 0 && index < capacity && blocks[index] != null) {

			boolean bFound = true;
			Iterator<Map.Entry<String, ChapterInfo_Buffer>> itr = buffers.entrySet().iterator();
			while (itr.hasNext() && bFound) {

				ChapterInfo_Buffer buffer = itr.next().getValue();

				if (isInBuffer(index, buffer)) {
					if (buffer != null)
						ret = new ChapterInfo_Buffer(buffer);
					bFound = false;
				}
			}
		}

		return ret;
	}

	/**
	 * Returns a copy, so changes only take effect once put back into buffers.
	 */
	public ChapterInfo_Buffer findBuffer(int chapterNum, int chapterType) {
		ChapterInfo_Buffer key = new ChapterInfo_Buffer();
		key.setChapterNum(chapterNum);
		key.setChapterType(chapterType);

		ChapterInfo_Buffer val = buffers.get(key.getKey());
		if (val != null)
			val = new ChapterInfo_Buffer(val);

		return val;
	}

	/**
	 * The unlocked check skips the lock while a load runs. prepareForward is tried only when
	 * nothing is needed behind; the worker repeats both.
	 */
	public void startLoading() {

		if (!running) {
			synchronized (lock) {

				boolean hasTodo = prepareBackward();
				if (!hasTodo) {
					hasTodo = prepareForward();
				}

				if (hasTodo && !running) {
					running = true;
					(new Thread(worker)).start();
				}
			}
		}
	}

	/**
	 * Throws ComposeException undeclared when the anchor's record is missing or the offset lies
	 * outside offset..offset+len-1.
	 */
	public void seekTo(ChapterInfo anchor) {
		
		ChapterInfo_Buffer buffer = buffers.get(anchor.getKey());
		int position = anchor.getChapterOffset();

		if (buffer == null || buffer.getChapterOffset() > position
				|| buffer.getChapterOffset() + buffer.getBufferLen() <= position) {
			// thrown without being declared
			throw sneakyThrow(new ComposeException());
		}

		readPosition = wrapIndex(buffer.getBufferStart() + (position - buffer.getChapterOffset()));
	}
	
	/**
	 * Clears every record and slot, centers an empty ring on slot 5120, then starts the worker.
	 * Cloud sessions start at type 1 and offset 0; others start at type 0 and the given offset.
	 */
	public void startSession(final String bid, final String chapterId,int chapNum, int chapOffset, boolean isCloud, final CallBackInterface callback) {

		synchronized (lock) {

			bookId = bid;
			chapterNum = chapNum;
			chapterOffset = chapOffset;
			chapterType = 0;

			this.callback = callback;

			buffers.clear();
			for (int i = 0; i < capacity; ++i) {
				blocks[i] = null;
			}

			blockCount = 0;
			startIndex = -1;
			endIndex = -1;
			
			centerIndex = windowSize;
			nextIndex = windowSize - 1;

			if(isCloud){
				chapterType = 1;
				chapterOffset = 0;
			}
			
			
			(new Thread(worker)).start();
		}
	}

	public int getPosition() {

		return readPosition;
	}

	public BaseBlock getCurrentBlock() {

		boolean bHasBlock = false;

		// True when readPosition lies in the filled span, wrap included; with both ends at -1 no
		// slot qualifies.
		if (startIndex <= endIndex && readPosition >= startIndex && readPosition <= endIndex || startIndex > endIndex && (readPosition >= startIndex || readPosition <= endIndex))
		{
			bHasBlock = true;
		}

		return bHasBlock ? blocks[readPosition].cloneBlock() : null;
	
	}

	/**
	 * Same range check as seekTo, but this moves centerIndex, which the next prepare calls measure
	 * from.
	 */
	public void setAnchor(ChapterInfo anchor) throws ComposeException {

		ChapterInfo_Buffer buffer = buffers.get(anchor.getKey());
		int position = anchor.getChapterOffset();

		if (buffer == null || buffer.getChapterOffset() > position
				|| buffer.getChapterOffset() + buffer.getBufferLen() <= position) {
			throw new ComposeException();
		}

		centerIndex = wrapIndex(buffer.getBufferStart() + (position - buffer.getChapterOffset()));
	}

	public BaseBlock getNextBlock() {

		boolean bHasBlock = false;
		// 15359 wraps to 0; the result is null when that slot lies outside the filled span.
		int nextPos = wrapIndex(readPosition + 1);

		if (startIndex <= endIndex && nextPos >= startIndex && nextPos <= endIndex || startIndex > endIndex
						&& (nextPos >= startIndex || nextPos <= endIndex)) {
			bHasBlock = true;
		}

		return bHasBlock ? blocks[nextPos].cloneBlock() : null;
	}

	public BaseBlock getPrevBlock() {

		boolean bHasBlock = false;
		int prevPos = wrapIndex(readPosition - 1);

		if (startIndex <= endIndex && prevPos >= startIndex && prevPos <= endIndex || startIndex > endIndex && (prevPos >= startIndex || prevPos <= endIndex)) {

			bHasBlock = true;
		}

		return bHasBlock ? blocks[prevPos].cloneBlock() : null;
	}

	/**
	 * Wraps without checking the filled span; getCurrentBlock returns null once the cursor leaves
	 * it.
	 */
	public void moveForward() {
		readPosition = wrapIndex(readPosition + 1);
	}

	public void moveBackward() {
		readPosition = wrapIndex(readPosition - 1);
	}

	/**
	 * The unchecked cast to a type parameter lets a checked exception be thrown without a throws
	 * clause; the RuntimeException return type lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
