/*
 * Holds a skin's image paths, name, description, image size, int codes and a three-entry color
 * array. The values are either filled by the full constructor or set one by one after the empty
 * constructor.
 */
package com.altavia.niuniumusic.bean;

import android.graphics.Color;

import java.io.Serializable;

public class Skin implements Serializable{
	private String path = "";
	private String thumbPath = "";
	private String name;//标题
	private String describe;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	private long imageSize = 0;;
	private int style;
	public int getStyle() {
		return style;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	public long getImageSize() {
		return imageSize;
	}
	public void setImageSize(long imageSize) {
		this.imageSize = imageSize;
	}
	private int thumbnailImages;//缩略图的role
	private int background;
	private int type;
	/**
	 * Default palette, built per instance. setOneColor, setTwoColor and setThreeColor write
	 * indexes 0 to 2, so any array passed to setColor or to the constructor needs at least three
	 * entries, or those setters throw ArrayIndexOutOfBoundsException.
	 */
	private int[] colors = new int[]{Color.parseColor("#014a1d"),Color.parseColor("#11803d"),Color.parseColor("#67d831")};
	public int getThumbnailImages() {
		return thumbnailImages;
	}
	public void setThumbnailImages(int thumbnailImages) {
		this.thumbnailImages = thumbnailImages;
	}
	public int getBackground() {
		return background;
	}
	public void setBackground(int background) {
		this.background = background;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public int[] getColor() {
		return colors;
	}
	public void setColor(int[] color) {
		this.colors = color;
	}
	/**
	 * Writes into the held array itself, so a caller that passed that array through setColor or
	 * the constructor sees the change. getColor also returns that same array, not a copy.
	 */
	public void setOneColor(int color) {
		this.colors[0] = color;
	}
	public void setTwoColor(int color) {
		this.colors[1] = color;
	}
	public void setThreeColor(int color) {
		this.colors[2] = color;
	}
	/**
	 * Stores colors by reference; thumbnailImages and background stay 0.
	 */
	public Skin(String path,String thumbPath,int[] colors,int type,int style,String name,String des){
		this.colors = colors;
		this.type = type;
		this.thumbPath = thumbPath;
		this.path = path;
		this.style = style;
		this.name = name;
		this.describe = des;
	}
	/**
	 * Leaves name and describe null, both paths empty, the numeric fields 0 and the default
	 * palette in place.
	 */
	public Skin(){
		
	}
}
