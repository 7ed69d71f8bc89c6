/*
 * Turns server replies into a MusicListRes that holds a list of Music tracks, optional Tag labels,
 * a Musiclist header and a small image URL. Each parse method first hands the input to
 * BaseRes.parse, then reads the result's "obj" entry, as an object or as an array depending on the
 * method. It maps each track object field by field into a Music, stores the outcome on this
 * instance through its setters, and returns this instance or null. The static helpers instead
 * convert a MusicListRsp through Datatranslat. Fields are only replaced when a method finds data
 * for them, so an instance reused across parse calls keeps header, tags or image from an earlier
 * call.
 */
package com.altavia.niuniumusic.bean;

import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.utils.Datatranslat;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse methods fill this same object and return it on success, so a caller gets back the object
 * it called on, or null.
 */
public class MusicListRes extends BaseRes implements Serializable {
	
	private static final long serialVersionUID = -280920311032574939L;
	/**
	 * Starts as an empty list. The parse methods replace it with a newly built list rather than
	 * appending to it.
	 */
	private ArrayList<Music> musics=new ArrayList<Music>();
	/**
	 * Only parseNoRingInfo replaces this, and only when "setLabel" has at least one entry;
	 * otherwise it stays the empty default or the earlier value.
	 */
	private ArrayList<Tag> tags=new ArrayList<Tag>();
	/**
	 * Stays null until parseNoRingInfo, or parseRecommendSinger with a non-empty "obj" array, sets
	 * it.
	 */
	private Musiclist musiclist;
	/**
	 * Set from "picPathSmall" by parseNoRingInfo; other paths leave it as the empty string or the
	 * earlier value.
	 */
	private String imageUrl="";
	
	public Musiclist getMusiclist() {
		return musiclist;
	}

	public void setMusiclist(Musiclist musiclist) {
		this.musiclist = musiclist;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * No-argument constructor; the parse methods are then called on the new instance to fill it.
	 */
	public MusicListRes(){}

	public ArrayList<Music> getMusics() {
		return musics;
	}

	public void setMusics(ArrayList<Music> musics) {
		this.musics = musics;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		// Prints only the track list and the BaseRes part; tags, musiclist and imageUrl are left
		// out. parseNoRingInfo logs this text after a successful parse.
		return "MusicListRes [musics=" + musics + ", toString()="
				+ super.toString() + "]";
	}
	/**
	 * Always returns a new non-null MusicListRes. A null reply gets the result code 911911911 and
	 * an empty track list. A reply without musics keeps its own result code and also gets an empty
	 * list, so callers can iterate without a null check.
	 */
	public static MusicListRes TranslateMusicInfo2Muics(MusicListRsp musicListRsp){
		MusicListRes musicListRes =new MusicListRes();
		if(musicListRsp!=null)
		{
			musicListRes.setResCode(musicListRsp.getResCode());
			if(musicListRsp.getMusics()!=null)
			{
				musicListRes.setMusics(Datatranslat.translatMusicInfoList2MusicArrayList(musicListRsp.getMusics()));
			}else {
				musicListRes.setMusics(new ArrayList<Music>());
			}
		}else {
			musicListRes.setResCode("911911911");
			musicListRes.setMusics(new ArrayList<Music>());
		}
		return musicListRes;
	}
	/**
	 * Unlike TranslateMusicInfo2Muics, this returns null, not an empty list, when either the reply
	 * or its musics is null, so callers must check for null.
	 */
	public static ArrayList<Music> TranslateMusicInfo2MuicList(MusicListRsp musicListRsp) {
		if(musicListRsp!=null&&musicListRsp.getMusics()!=null)
		{
			return Datatranslat.translatMusicInfoList2MusicArrayList(musicListRsp.getMusics());
		}
		return null;
	}

	/**
	 * Yields the singer list built by Datatranslat only when the reply and its musics are both
	 * non-null. In every other case the method returns null, and the result code set on the local
	 * object is not passed back.
	 */
	public static ArrayList<Singer> TranslateMusicInfo2Singers(MusicListRsp musicListRsp) {
		MusicListRes musicListRes =new MusicListRes();
		if(musicListRsp!=null)
		{
			musicListRes.setResCode(musicListRsp.getResCode());
			if(musicListRsp.getMusics()!=null)
			{
				return Datatranslat.translatMusicInfoList2SingerArrayList(musicListRsp.getMusics());
			}else {
				musicListRes.setMusics(new ArrayList<Music>());
			}
		}else {
			musicListRes.setResCode("911911911");
			musicListRes.setMusics(new ArrayList<Music>());
		}
		return null;
	}
	/**
	 * Needs the result's "obj" entry to be a JSON object, and returns null if it is not. The
	 * header (title, context, picPath, picPathSmall), the image URL and any tags are written to
	 * this instance before the track list is checked. So when it returns null for a missing or
	 * empty "listMusic", those fields have still been updated.
	 */
	public MusicListRes parseNoRingInfo(InputStream in) {

		BaseRes res =super.parse(in);
		JSONArray jsonlist=null;
		JSONObject jsonObject = res.getResult().optJSONObject("obj");
		if(jsonObject==null){
			return null;
		}
		JSONObject jsonMusicList = jsonObject.optJSONObject("musicList");
		// The tracks sit two levels down, in obj.musicList.listMusic. If either level is missing,
		// jsonlist stays null and the method returns null further down.
		jsonlist = jsonMusicList!=null?jsonMusicList.optJSONArray("listMusic"):null;
		JSONArray jsonTaglist = jsonObject.optJSONArray("setLabel");
		// "picPathSmall" is stored twice: as this object's imageUrl and as the Musiclist's small
		// image. "picPath" becomes the big image.
		setImageUrl(jsonObject.optString("picPathSmall",""));
		Musiclist musiclist=new Musiclist();
		musiclist.setMusiclistName(jsonObject.optString("title", ""));
		musiclist.setMusiclistDes(jsonObject.optString("context", ""));
		musiclist.setMusiclistBigImage(jsonObject.optString("picPath",""));
		musiclist.setMusiclistImage(jsonObject.optString("picPathSmall",""));
		setMusiclist(musiclist);
		// Tag fields use optString without a default, which in org.json gives an empty string for
		// a missing key.
		if(jsonTaglist!=null&&jsonTaglist.length()>0){
			ArrayList<Tag> tagList=new ArrayList<Tag>();
			for(int i=0;i<jsonTaglist.length();i++){
				Tag tag=new Tag();
				tag.setId(jsonTaglist.optJSONObject(i).optString("id"));
				tag.setName(jsonTaglist.optJSONObject(i).optString("name"));
				tag.setType(jsonTaglist.optJSONObject(i).optString("type"));
				tagList.add(tag);
			}
			setTags(tagList);
		}
		
		if(jsonlist!=null&&jsonlist.length()>0){
			ArrayList<Music> musics =new ArrayList<Music>();
				JSONObject jsonObj2 = null;
			 
			// Entries that are not JSON objects are skipped, so the list can be shorter than the
			// array. For example ["x", {"name":"a"}] yields one Music.
			for(int i=0;i<jsonlist.length();i++){
				Music bean =new Music();
				jsonObj2  = jsonlist.optJSONObject(i);
				if(jsonObj2!=null){
					bean.setAlbumPicDir(jsonObj2.optString("musicPicPath",""));
					// Every parsed track gets download state "3", whatever the reply says.
					bean.setDownloadState("3");
					bean.setSid(jsonObj2.optString("id",""));
					bean.setsSingerId(jsonObj2.optString("singerId",""));
					bean.setMusicId(jsonObj2.optString("initialId",""));
					bean.setSingerId(jsonObj2.optString("initialSingerId",""));
					bean.setLrcDir(jsonObj2.optString("lrcPath",""));
					bean.setSingerName(jsonObj2.optString("singerName",""));
					// The same source key fills two setters here and below: singerName fills
					// singerName and artist, musicPath fills songListenDir and musicPath, and name
					// fills songName and name. Each pair therefore starts out equal.
					bean.setArtist(jsonObj2.optString("singerName",""));
					bean.setSingerPicDir(jsonObj2.optString("musicSingerPicPath",""));
					bean.setSongListenDir(jsonObj2.optString("musicPath",""));
					bean.setMusicPath(jsonObj2.optString("musicPath",""));
					bean.setMusicPathBak(jsonObj2.optString("musicPathBak",""));
					bean.setSongName(jsonObj2.optString("name",""));
					bean.setName(jsonObj2.optString("name",""));
					musics.add(bean);
				}
			}
			setMusics(musics);
			DebugLog.systemOutPring(toString());
		}else{
			// No tracks means null, even though musiclist, imageUrl and possibly tags were already
			// set on this instance above.
			return null;
		}

		return this;
	}
	
	
	/**
	 * Same steps as the InputStream overload; only the input goes through BaseRes.parse(String).
	 * Changes to one should be matched in the other.
	 */
	public MusicListRes parseNoRingInfo(String in) {

		BaseRes res =super.parse(in);
		JSONArray jsonlist=null;
		JSONObject jsonObject = res.getResult().optJSONObject("obj");
		if(jsonObject==null){
			return null;
		}
		JSONObject jsonMusicList = jsonObject.optJSONObject("musicList");
		jsonlist = jsonMusicList!=null?jsonMusicList.optJSONArray("listMusic"):null;
		JSONArray jsonTaglist = jsonObject.optJSONArray("setLabel");
		setImageUrl(jsonObject.optString("picPathSmall",""));
		Musiclist musiclist=new Musiclist();
		musiclist.setMusiclistName(jsonObject.optString("title", ""));
		musiclist.setMusiclistDes(jsonObject.optString("context", ""));
		musiclist.setMusiclistBigImage(jsonObject.optString("picPath",""));
		musiclist.setMusiclistImage(jsonObject.optString("picPathSmall",""));
		setMusiclist(musiclist);
		if(jsonTaglist!=null&&jsonTaglist.length()>0){
			ArrayList<Tag> tagList=new ArrayList<Tag>();
			for(int i=0;i<jsonTaglist.length();i++){
				Tag tag=new Tag();
				tag.setId(jsonTaglist.optJSONObject(i).optString("id"));
				tag.setName(jsonTaglist.optJSONObject(i).optString("name"));
				tag.setType(jsonTaglist.optJSONObject(i).optString("type"));
				tagList.add(tag);
			}
			setTags(tagList);
		}
		
		if(jsonlist!=null&&jsonlist.length()>0){
			ArrayList<Music> musics =new ArrayList<Music>();
				JSONObject jsonObj2 = null;
			 
			for(int i=0;i<jsonlist.length();i++){
				Music bean =new Music();
				jsonObj2  = jsonlist.optJSONObject(i);
				if(jsonObj2!=null){
					bean.setAlbumPicDir(jsonObj2.optString("musicPicPath",""));
					bean.setDownloadState("3");
					bean.setSid(jsonObj2.optString("id",""));
					bean.setsSingerId(jsonObj2.optString("singerId",""));
					bean.setMusicId(jsonObj2.optString("initialId",""));
					bean.setSingerId(jsonObj2.optString("initialSingerId",""));
					bean.setLrcDir(jsonObj2.optString("lrcPath",""));
					bean.setSingerName(jsonObj2.optString("singerName",""));
					bean.setArtist(jsonObj2.optString("singerName",""));
					bean.setSingerPicDir(jsonObj2.optString("musicSingerPicPath",""));
					bean.setSongListenDir(jsonObj2.optString("musicPath",""));
					bean.setMusicPath(jsonObj2.optString("musicPath",""));
					bean.setMusicPathBak(jsonObj2.optString("musicPathBak",""));
					bean.setSongName(jsonObj2.optString("name",""));
					bean.setName(jsonObj2.optString("name",""));
					musics.add(bean);
				}
			}
			setMusics(musics);
			DebugLog.systemOutPring(toString());
		}else{
			return null;
		}

		return this;
	}
	/**
	 * 解析音乐列表信息
	 */
	@Override
	public MusicListRes parse(InputStream in) {
		// Unlike parseNoRingInfo, this reads only the tracks under obj.musicList.listMusic. It
		// leaves tags, musiclist and imageUrl unchanged, and it also picks up a ring preview path
		// per track. A missing "obj", a missing "musicList", or an empty or missing "listMusic"
		// each return null without touching the track list.
		BaseRes res =super.parse(in);
		JSONArray jsonlist=null;
		JSONObject jsonObject = res.getResult().optJSONObject("obj");
		if(jsonObject==null){
			return null;
		}
		JSONObject jsonMusicList = jsonObject.optJSONObject("musicList");
		jsonlist = jsonMusicList!=null?jsonMusicList.optJSONArray("listMusic"):null;
		if(jsonlist!=null&&jsonlist.length()>0){
			ArrayList<Music> musics =new ArrayList<Music>();
				JSONObject jsonObj2 = null;
				JSONObject jsonObj = null;
				JSONArray jsonlist2 = null;
				
			for(int i=0;i<jsonlist.length();i++){
				Music bean =new Music();
				jsonObj2  = jsonlist.optJSONObject(i);
				if(jsonObj2!=null){
					bean.setAlbumPicDir(jsonObj2.optString("musicPicPath",""));
					bean.setDownloadState("3");
					bean.setSid(jsonObj2.optString("id",""));
					bean.setsSingerId(jsonObj2.optString("singerId",""));
					bean.setMusicId(jsonObj2.optString("initialId",""));
					bean.setSingerId(jsonObj2.optString("initialSingerId",""));
					bean.setLrcDir(jsonObj2.optString("lrcPath",""));
					bean.setSingerName(jsonObj2.optString("singerName",""));
					bean.setArtist(jsonObj2.optString("singerName",""));
					bean.setSingerPicDir(jsonObj2.optString("musicSingerPicPath",""));
					bean.setSongListenDir(jsonObj2.optString("musicPath",""));
					bean.setMusicPath(jsonObj2.optString("musicPath",""));
					bean.setMusicPathBak(jsonObj2.optString("musicPathBak",""));
					bean.setSongName(jsonObj2.optString("name",""));
					bean.setName(jsonObj2.optString("name",""));
					// Only the first element of "setRingCall" is used; its "ringCallPath" becomes
					// the track's crbt listen path.
					jsonlist2=jsonObj2.optJSONArray("setRingCall");
					if(jsonlist2!=null&&jsonlist2.length()>0){
						jsonObj=jsonlist2.optJSONObject(0);
						if(jsonObj!=null){
							bean.setCrbtListenDir(jsonObj.optString("ringCallPath",""));
							jsonObj.optString("cooperation","");
							jsonObj.optString("id","");
							jsonObj.optString("initialid","");
							
						}
					}
					// "setRingTone" is read after "setRingCall" and writes the same field, so the
					// tone path wins when both exist. For example, call "a" and tone "b" leave
					// crbtListenDir as "b". An empty "ringTonePath" also overwrites a call path,
					// because the default is "".
					jsonlist2=jsonObj2.optJSONArray("setRingTone");
					if(jsonlist2!=null&&jsonlist2.length()>0){
						jsonObj=jsonlist2.optJSONObject(0);
						if(jsonObj!=null){
							bean.setCrbtListenDir(jsonObj.optString("ringTonePath",""));
							jsonObj.optString("cooperation","");
							jsonObj.optString("id","");
							jsonObj.optString("initialid","");
							
						}
					}
					musics.add(bean);
				}
			}
			setMusics(musics);
		}else{
			return null;
		}

		return this;
	}
	
	/**
	 * 解析专辑列表
	 */
	public MusicListRes parseRecommendSinger(InputStream in) throws IOException, AppException {
		// Here "obj" must be an array of albums. One Musiclist object is reused, and the track
		// list is replaced on every pass. After the loop only the last album remains: for two
		// albums A (3 tracks) and B (2 tracks), musics holds B's 2 tracks and musiclist carries
		// B's id, name and images. An empty array runs no passes and returns this with musics and
		// musiclist unchanged. Only a missing "obj" array returns null.
		BaseRes res =super.parse(in);
		JSONArray json=res.getResult().optJSONArray("obj");
		if(json!=null){
			Musiclist musiclist=new Musiclist();
  	    	 for(int i=0;i<json.length();i++){
  	    		 JSONObject jsonObject=json.optJSONObject(i);
  	    		 // optString without a default returns an empty string for a missing key, so a
  	    		 // later album with no "context" clears the description an earlier album set.
  	    		 musiclist.setReleaseId(jsonObject.optString("id"));
  	    		 musiclist.setMusiclistBigImage(jsonObject.optString("picPath"));
  	    		musiclist.setMusiclistDes(jsonObject.optString("context"));
  	    		musiclist.setMusiclistImage(jsonObject.optString("picPathSmall"));
  	    		musiclist.setMusiclistName(jsonObject.optString("name"));
  	    		setMusiclist(musiclist);
  	    		 JSONArray listmusic=jsonObject.optJSONArray("listMusic");
  	    		 JSONObject jsonObj2 = null;
  	    		 ArrayList<Music> musics =new ArrayList<Music>();
  	    		 // The new list is attached before it is filled. The adds below therefore go
  	    		 // straight into the stored list, and the setMusics call inside the loop stores
  	    		 // the same reference again.
  	    		 setMusics(musics);
  	    		 // A missing "listMusic" is handled by the loop condition, so such an album leaves
  	    		 // an empty track list rather than failing.
  	    		 for(int y=0;listmusic!=null&&y<listmusic.length();y++){
						Music bean =new Music();
						jsonObj2  = listmusic.optJSONObject(y);
						if(jsonObj2!=null){
							bean.setAlbumPicDir(jsonObj2.optString("musicPicPath",""));
							bean.setDownloadState("3");
							bean.setSid(jsonObj2.optString("id",""));
							bean.setsSingerId(jsonObj2.optString("singerId",""));
							bean.setMusicId(jsonObj2.optString("initialId",""));
							bean.setSingerId(jsonObj2.optString("initialSingerId",""));
							bean.setLrcDir(jsonObj2.optString("lrcPath",""));
							bean.setSingerName(jsonObj2.optString("singerName",""));
							bean.setArtist(jsonObj2.optString("singerName",""));
							bean.setSingerPicDir(jsonObj2.optString("musicSingerPicPath",""));
							bean.setSongListenDir(jsonObj2.optString("musicPath",""));
							bean.setMusicPath(jsonObj2.optString("musicPath",""));
							bean.setMusicPathBak(jsonObj2.optString("musicPathBak",""));
							bean.setSongName(jsonObj2.optString("name",""));
							bean.setName(jsonObj2.optString("name",""));
							musics.add(bean);
							setMusics(musics);
						}
  	    		 }
				
  	    	 }

		}else{
			return null;
		}

		return this;
	}
	
	/**
	 * 解析专辑列表
	 */
	public MusicListRes parseRecommendSinger(String in) throws IOException, AppException {
		// Same steps as the InputStream overload, fed through BaseRes.parse(String). The last
		// album still overwrites earlier ones, and an empty "obj" array still returns this
		// unchanged.
		BaseRes res =super.parse(in);
		JSONArray json=res.getResult().optJSONArray("obj");
		if(json!=null){
			Musiclist musiclist=new Musiclist();
  	    	 for(int i=0;i<json.length();i++){
  	    		 JSONObject jsonObject=json.optJSONObject(i);
  	    		 musiclist.setReleaseId(jsonObject.optString("id"));
  	    		 musiclist.setMusiclistBigImage(jsonObject.optString("picPath"));
  	    		musiclist.setMusiclistDes(jsonObject.optString("context"));
  	    		musiclist.setMusiclistImage(jsonObject.optString("picPathSmall"));
  	    		musiclist.setMusiclistName(jsonObject.optString("name"));
  	    		setMusiclist(musiclist);
  	    		 JSONArray listmusic=jsonObject.optJSONArray("listMusic");
  	    		 JSONObject jsonObj2 = null;
  	    		 ArrayList<Music> musics =new ArrayList<Music>();
  	    		 setMusics(musics);
  	    		 for(int y=0;listmusic!=null&&y<listmusic.length();y++){
						Music bean =new Music();
						jsonObj2  = listmusic.optJSONObject(y);
						if(jsonObj2!=null){
							bean.setAlbumPicDir(jsonObj2.optString("musicPicPath",""));
							bean.setDownloadState("3");
							bean.setSid(jsonObj2.optString("id",""));
							bean.setsSingerId(jsonObj2.optString("singerId",""));
							bean.setMusicId(jsonObj2.optString("initialId",""));
							bean.setSingerId(jsonObj2.optString("initialSingerId",""));
							bean.setLrcDir(jsonObj2.optString("lrcPath",""));
							bean.setSingerName(jsonObj2.optString("singerName",""));
							bean.setArtist(jsonObj2.optString("singerName",""));
							bean.setSingerPicDir(jsonObj2.optString("musicSingerPicPath",""));
							bean.setSongListenDir(jsonObj2.optString("musicPath",""));
							bean.setMusicPath(jsonObj2.optString("musicPath",""));
							bean.setMusicPathBak(jsonObj2.optString("musicPathBak",""));
							bean.setSongName(jsonObj2.optString("name",""));
							bean.setName(jsonObj2.optString("name",""));
							musics.add(bean);
							setMusics(musics);
						}
  	    		 }
				
  	    	 }

		}else{
			return null;
		}

		return this;
	}
	/**
	 * 解析音乐列表信息
	 */
	public MusicListRes parse4Singer(InputStream in) throws IOException, AppException {
		// Here "obj" is itself a flat array of tracks, with no musicList wrapper. Each track gets
		// the same field mapping and ring preview handling as parse(InputStream), with the ring
		// tone path overriding the call path. A missing or empty array returns null and leaves the
		// stored list as it was.
		BaseRes res =super.parse(in);
		JSONArray json=res.getResult().optJSONArray("obj");
		if(json!=null&&json.length()>0){
			ArrayList<Music> musics =new ArrayList<Music>();
				JSONObject jsonObj2 = null;
				JSONObject jsonObj = null;
				JSONArray jsonlist2 = null;
				
			for(int i=0;i<json.length();i++){
				Music bean =new Music();
				jsonObj2  = json.optJSONObject(i);
				if(jsonObj2!=null){
					bean.setAlbumPicDir(jsonObj2.optString("musicPicPath",""));
					bean.setDownloadState("3");
					bean.setSid(jsonObj2.optString("id",""));
					bean.setsSingerId(jsonObj2.optString("singerId",""));
					bean.setMusicId(jsonObj2.optString("initialId",""));
					bean.setSingerId(jsonObj2.optString("initialSingerId",""));
					bean.setLrcDir(jsonObj2.optString("lrcPath",""));
					bean.setSingerName(jsonObj2.optString("singerName",""));
					bean.setArtist(jsonObj2.optString("singerName",""));
					bean.setSingerPicDir(jsonObj2.optString("musicSingerPicPath",""));
					bean.setSongListenDir(jsonObj2.optString("musicPath",""));
					bean.setMusicPath(jsonObj2.optString("musicPath",""));
					bean.setMusicPathBak(jsonObj2.optString("musicPathBak",""));
					bean.setSongName(jsonObj2.optString("name",""));
					bean.setName(jsonObj2.optString("name",""));
					jsonlist2=jsonObj2.optJSONArray("setRingCall");
					if(jsonlist2!=null&&jsonlist2.length()>0){
						jsonObj=jsonlist2.optJSONObject(0);
						if(jsonObj!=null){
							bean.setCrbtListenDir(jsonObj.optString("ringCallPath",""));
							jsonObj.optString("cooperation","");
							jsonObj.optString("id","");
							jsonObj.optString("initialid","");
							
						}
					}
					jsonlist2=jsonObj2.optJSONArray("setRingTone");
					if(jsonlist2!=null&&jsonlist2.length()>0){
						jsonObj=jsonlist2.optJSONObject(0);
						if(jsonObj!=null){
							bean.setCrbtListenDir(jsonObj.optString("ringTonePath",""));
							jsonObj.optString("cooperation","");
							jsonObj.optString("id","");
							jsonObj.optString("initialid","");
							
						}
					}
					musics.add(bean);
				}
			}
			setMusics(musics);
		}else{
			return null;
		}

		return this;
	}
	public MusicListRes parseMusicListBySingerId(InputStream in) throws IOException, AppException {
		// Reads the same flat "obj" track array as parse4Singer but skips the ring preview lookup,
		// so crbtListenDir is never set on these tracks. A missing or empty array returns null.
		BaseRes res =super.parse(in);
		JSONArray json=res.getResult().optJSONArray("obj");
		if(json!=null&&json.length()>0){
			ArrayList<Music> musics =new ArrayList<Music>();
				JSONObject jsonObj2 = null;
				
			for(int i=0;i<json.length();i++){
				Music bean =new Music();
				jsonObj2  = json.optJSONObject(i);
				if(jsonObj2!=null){
					bean.setAlbumPicDir(jsonObj2.optString("musicPicPath",""));
					bean.setDownloadState("3");
					bean.setSid(jsonObj2.optString("id",""));
					bean.setsSingerId(jsonObj2.optString("singerId",""));
					bean.setMusicId(jsonObj2.optString("initialId",""));
					bean.setSingerId(jsonObj2.optString("initialSingerId",""));
					bean.setLrcDir(jsonObj2.optString("lrcPath",""));
					bean.setSingerName(jsonObj2.optString("singerName",""));
					bean.setArtist(jsonObj2.optString("singerName",""));
					bean.setSingerPicDir(jsonObj2.optString("musicSingerPicPath",""));
					bean.setSongListenDir(jsonObj2.optString("musicPath",""));
					bean.setMusicPath(jsonObj2.optString("musicPath",""));
					bean.setMusicPathBak(jsonObj2.optString("musicPathBak",""));
					bean.setSongName(jsonObj2.optString("name",""));
					bean.setName(jsonObj2.optString("name",""));
					musics.add(bean);
				}
			}
			setMusics(musics);
		}else{
			return null;
		}

		return this;
	}
	public MusicListRes parseMusicListBySingerId(String in) throws IOException, AppException {
		// String counterpart of the InputStream overload above, with identical mapping and the
		// same null return for a missing or empty "obj" array.
		BaseRes res =super.parse(in);
		JSONArray json=res.getResult().optJSONArray("obj");
		if(json!=null&&json.length()>0){
			ArrayList<Music> musics =new ArrayList<Music>();
				JSONObject jsonObj2 = null;
				
				
			for(int i=0;i<json.length();i++){
				Music bean =new Music();
				jsonObj2  = json.optJSONObject(i);
				if(jsonObj2!=null){
					bean.setAlbumPicDir(jsonObj2.optString("musicPicPath",""));
					bean.setDownloadState("3");
					bean.setSid(jsonObj2.optString("id",""));
					bean.setsSingerId(jsonObj2.optString("singerId",""));
					bean.setMusicId(jsonObj2.optString("initialId",""));
					bean.setSingerId(jsonObj2.optString("initialSingerId",""));
					bean.setLrcDir(jsonObj2.optString("lrcPath",""));
					bean.setSingerName(jsonObj2.optString("singerName",""));
					bean.setArtist(jsonObj2.optString("singerName",""));
					bean.setSingerPicDir(jsonObj2.optString("musicSingerPicPath",""));
					bean.setSongListenDir(jsonObj2.optString("musicPath",""));
					bean.setMusicPath(jsonObj2.optString("musicPath",""));
					bean.setMusicPathBak(jsonObj2.optString("musicPathBak",""));
					bean.setSongName(jsonObj2.optString("name",""));
					bean.setName(jsonObj2.optString("name",""));
					musics.add(bean);
				}
			}
			setMusics(musics);
		}else{
			return null;
		}

		return this;
	}
}
