/*
 * Base for block readers: open stores the path, block limit, start offset and direction, where
 * BlockBuffer passes 1 for backward and 0 for forward.
 */
package com.miralix.android.book.reader.chapter;

import com.miralix.android.book.reader.model.BaseBlock;

public abstract class ReadPlugin {
	
	String path = null;
	int length = 0;
	int direction = 0;
	int extra = 0;
	int offset = 0;
	
	/// 打开文件
	public void open(String path, int length,int offset,int direction)
	{
		this.path = path;
		this.length = length;
		this.offset = offset;
		this.direction = direction;
	}
	
	/// 读取Blocks
	public abstract BaseBlock[] readBlocks();
	
	/// 获取总大小
	public abstract int getTotalSize();

}
