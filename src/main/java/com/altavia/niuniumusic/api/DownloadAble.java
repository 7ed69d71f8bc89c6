/*
 * Contract for a download item: int id, total size and downloaded size, each settable.
 */
package com.altavia.niuniumusic.api;

public interface DownloadAble {

	public int get_id();
	
	public void set_id(int _id);
	
	public int getTotalSize();
	
	public void setTotalSize(int totalSize);
	
	public int getDownSize();

	public void setDownSize(int downSize);
}
