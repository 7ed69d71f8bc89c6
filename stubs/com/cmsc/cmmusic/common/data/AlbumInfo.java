// Stand-in for the carrier music SDK (com.cmsc.cmmusic): one album of a singer.
package com.cmsc.cmmusic.common.data;

public class AlbumInfo {
}
