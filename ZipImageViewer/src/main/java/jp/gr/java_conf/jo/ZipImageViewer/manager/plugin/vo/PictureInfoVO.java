/*
 * Plain mutable holder for the width, height, aspect ratio, format name, ImageTypeSpecifier and
 * hInfo of an image that an image plugin reads. Each field is set independently, and nothing keeps
 * aspectRatio in line with width and height.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo;

import javax.imageio.ImageTypeSpecifier;

/** 画像プラグインが読んだ画像の情報。 */
public class PictureInfoVO {
	private int width;
	private int height;
	private float aspectRatio;
	private String format;
	private ImageTypeSpecifier type;
	private String hInfo;

	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public float getAspectRatio() { return aspectRatio; }
	public void setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public ImageTypeSpecifier getType() { return type; }
	public void setType(ImageTypeSpecifier type) { this.type = type; }
	public String gethInfo() { return hInfo; }
	public void sethInfo(String hInfo) { this.hInfo = hInfo; }
}
