/*
 * Turns a server chart response into a list of Chart objects, each holding its songs. Both parse
 * overloads first let BaseRes decode the envelope, then walk the "obj" array of its result: each
 * JSON object becomes a Chart, and that object's "listMusic" array becomes its Music items. The
 * parsed list replaces charts through setCharts, and the same instance is returned so calls can be
 * chained.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.utils.DebugLog;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ChartListRes
 * 排行榜列表，包括每个排行榜的歌曲信息
 */
public class ChartListRes extends BaseRes implements Serializable
{

	/**
	 * Starts as an empty list, so getCharts returns an empty list, not null, when no response with
	 * an "obj" array has been parsed.
	 */
	private ArrayList<Chart> charts = new ArrayList<Chart>();
	
	/**
	 * 排行列表
	 * @return
	 */
	public ArrayList<Chart> getCharts() {
		return charts;
	}
	
	public void setCharts(ArrayList<Chart> charts) {
		this.charts = charts;
	}

	@Override
	public String toString() {
		return "ChartListRes [charts=" + charts + ", toString()=" + super.toString() + "]";
	}
	
	/**
	 * 解析排行榜json数据
	 */
	@Override
	public ChartListRes parse(InputStream is) {
		// The base class decodes the envelope; its getResult supplies the object whose "obj" array
		// is read below.
		BaseRes baseRes=super.parse(is);
		JSONObject result=baseRes.getResult();
		JSONArray temp=result.optJSONArray("obj");
		ArrayList<Chart> chartlist=null;
		if(temp!=null)
		{
			chartlist=new ArrayList<Chart>();
			// Entries that are not JSON objects get no Chart, so an array of three entries with
			// one plain number among them yields two charts.
			for(int i=0; i<temp.length();i++)
			{
				Chart chart=new Chart();
				JSONObject json=temp.optJSONObject(i);
				DebugLog.systemOutPring(json+"");
				if(json!=null){
					// Missing keys fall back to the empty string through optString, so these
					// fields are never left null.
					chart.setChartDes(json.optString("context", ""));
					chart.setChartImage(json.optString("picPathSmall", ""));
					chart.setChartBigImage(json.optString("picPath", ""));
					chart.setChartName(json.optString("title", ""));
					chart.setReleaseId(json.optString("id", ""));
					JSONArray tem=json.optJSONArray("listMusic");
					ArrayList<Music> list=null;
					// A chart without a "listMusic" array is still added to the list, but
					// setMusics is never called for it.
					if(tem!=null){
						list=new ArrayList<Music>();
						for(int j=0;j<tem.length();j++){
							Music music=new Music();
							JSONObject j1=tem.optJSONObject(j);
							music.setAlbumPicDir(j1.optString("musicPicPath", ""));
							// Every song parsed from a chart gets the fixed download state "3".
							music.setDownloadState("3");
							// The server "id" goes to sid and "initialId" to musicId; likewise
							// "singerId" goes to sSingerId and "initialSingerId" to singerId.
							music.setSid(j1.optString("id", ""));
							music.setsSingerId(j1.optString("singerId", ""));
							music.setMusicId(j1.optString("initialId", ""));
							music.setSingerId(j1.optString("initialSingerId", ""));
							music.setLrcDir(j1.optString("lrcPath", ""));
							music.setSingerName(j1.optString("singerName", ""));
							// One key fills two fields here, as "musicPath" and "name" do below,
							// so both fields carry the same value.
							music.setArtist(j1.optString("singerName", ""));
							music.setSingerPicDir(j1.optString("musicSingerPicPath", ""));
							music.setSongListenDir(j1.optString("musicPath", ""));
							music.setMusicPath(j1.optString("musicPath", ""));
							music.setMusicPathBak(j1.optString("musicPathBak", ""));
							music.setSongName(j1.optString("name", ""));
							music.setName(j1.optString("name", ""));
							list.add(music);
						}
						chart.setMusics(list);
					}
					//加入排行榜列表
					chartlist.add(chart);
				}
			}

			// Reached only when "obj" exists; otherwise the list set earlier stays in place.
			setCharts(chartlist);

		}
		return this;
	}
	
	@Override
	public ChartListRes parse(String jsonStr)
	{
		// Same mapping as the stream overload; only the JSON comes from a string that the base
		// class decodes.
		BaseRes baseRes=super.parse(jsonStr);
		JSONObject result=baseRes.getResult();
		JSONArray temp=result.optJSONArray("obj");
		ArrayList<Chart> chartlist=null;
		if(temp!=null)
		{
			chartlist=new ArrayList<Chart>();
			for(int i=0; i<temp.length();i++)
			{
				Chart chart=new Chart();
				JSONObject json=temp.optJSONObject(i);
				DebugLog.systemOutPring(json+"");
				if(json!=null){
					chart.setChartDes(json.optString("context", ""));
					chart.setChartImage(json.optString("picPathSmall", ""));
					chart.setChartBigImage(json.optString("picPath", ""));
					chart.setChartName(json.optString("title", ""));
					chart.setReleaseId(json.optString("id", ""));
					JSONArray tem=json.optJSONArray("listMusic");
					ArrayList<Music> list=null;
					if(tem!=null){
						list=new ArrayList<Music>();
						for(int j=0;j<tem.length();j++){
							Music music=new Music();
							JSONObject j1=tem.optJSONObject(j);
							music.setAlbumPicDir(j1.optString("musicPicPath", ""));
							music.setDownloadState("3");
							music.setSid(j1.optString("id", ""));
							music.setsSingerId(j1.optString("singerId", ""));
							music.setMusicId(j1.optString("initialId", ""));
							music.setSingerId(j1.optString("initialSingerId", ""));
							music.setLrcDir(j1.optString("lrcPath", ""));
							music.setSingerName(j1.optString("singerName", ""));
							music.setArtist(j1.optString("singerName", ""));
							music.setSingerPicDir(j1.optString("musicSingerPicPath", ""));
							music.setSongListenDir(j1.optString("musicPath", ""));
							music.setMusicPath(j1.optString("musicPath", ""));
							music.setMusicPathBak(j1.optString("musicPathBak", ""));
							music.setSongName(j1.optString("name", ""));
							music.setName(j1.optString("name", ""));
							list.add(music);
						}
						chart.setMusics(list);
					}
					//加入排行榜列表
					chartlist.add(chart);
				}
			}

			setCharts(chartlist);

		}
		return this;
	}
	
}
