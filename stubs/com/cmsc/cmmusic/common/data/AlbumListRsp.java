// Stand-in for the carrier music SDK (com.cmsc.cmmusic): a page of albums.
package com.cmsc.cmmusic.common.data;

import java.util.ArrayList;
import java.util.List;

public class AlbumListRsp extends Result {
	private ArrayList<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();

	public List<AlbumInfo> getAlbumInfos() {
		return albumInfos;
	}
}
