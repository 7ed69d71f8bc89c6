/*
 * Extends a Music track with a listener count and a praise count, both kept as strings. Its
 * constructors build one from an existing Music, from the two counts alone, or from the full set
 * of track fields.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

public class HotMusic extends Music implements Serializable
{


	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -3361528839268905161L;
	
	/**
	 * Both counts default to "0" when a constructor does not set them.
	 */
	private String listnerTimes="0";
	private String praise="0";
    
	public HotMusic()
    {
    	
    
    }
	
	/**
	 * Copies the track through getters and setters onto a fresh Music base; setters that are not
	 * called here, such as setDownloadState, setMusicPathBak and setsSingerId, leave those values
	 * as Music's no-arg constructor sets them.
	 */
	public HotMusic(Music music,String listnerTimes, String praise)
	{
		this.setAlbumPicDir(music.getAlbumPicDir());
		this.setSid(music.getSid());
        this.setCount(music.getCount());
        this.setLrcDir(music.getLrcDir());
        this.setMusicId(music.getMusicId());
        this.setCrbtListenDir(music.getCrbtListenDir());
        this.setCrbtValidity(music.getCrbtValidity());
        this.setPrice(music.getPrice());
        this.setRingListenDir(music.getRingListenDir());
        this.setRingValidity(music.getRingValidity());
        this.setSingerId(music.getSingerId());
        this.setSingerName(music.getSingerName());
        this.setArtist(music.getArtist());
        this.setSingerPicDir(music.getSingerPicDir());
        this.setSongListenDir(music.getSongListenDir());
        this.setMusicPath(music.getMusicPath());
        this.setSongName(music.getSongName());
        this.setName(music.getName());
        this.setSongValidity(music.getSongValidity());
        this.setHasDolby(music.getHasDolby());
		
		this.listnerTimes=listnerTimes;
		this.praise=praise;
	}
	
	/**
	 * Sets only the counts; all Music fields keep their defaults.
	 */
	public HotMusic(String listnerTimes,String praise)
	{
		
		this.listnerTimes=listnerTimes;
		this.praise=praise;
	}
	
	public HotMusic(String name, String artist, String musicId,
            String count, String crbtValidity, String price, String songName,
            String singerName, String singerId, String ringValidity,
            String songValidity,String albumPicDir,String singerPicDir, String crbtListenDir,
            String ringListenDir, String songListenDir, String lrcDir,String hasDolby, String listnerTimes, String praise)
	{
		super(name, artist, musicId, count, crbtValidity, price, songName,
				singerName, singerId, ringValidity, songValidity,
				albumPicDir, singerPicDir, crbtListenDir, ringListenDir,
				songListenDir, lrcDir,hasDolby);
		
		this.listnerTimes=listnerTimes;
		this.praise=praise;
		
		// Only this constructor marks the item with download state "3", the same value given to
		// songs parsed from chart responses.
		this.setDownloadState("3");
	}

	@Override
	public String toString() {
		return super.toString()
				+ "HotMusic [listnerTimes=" + listnerTimes + ", praise="
				+ praise + "]";
	}
	
	public String getListnerTimes()
	{
		return listnerTimes;
	}
	
	public void setListnerTimes(String listnerTimes)
	{
		this.listnerTimes=listnerTimes;
	}
	
	public String getPraise()
	{
		return praise;
	}
	
	public void setPraise(String praise)
	{
		this.praise=praise;
	}

	
	
}
