// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the reply of a song recommendation.
package com.cmsc.cmmusic.common.data;

public class SongRecommendResult extends Result {
}
