// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the reply with one song.
package com.cmsc.cmmusic.common.data;

public class MusicInfoResult extends Result {
}
