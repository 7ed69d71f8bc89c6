/*
 * Holds one album folder's list of images.
 */
package com.altavia.niuniumusic.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册里的一个文件夹
 */
public class ImageBucket {

	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
