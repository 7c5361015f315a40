/*
 * Holds one film's data as the screens pass it along: the ids and URLs for the cover, the full and
 * small video and an ad, the new flag, the local row id, the star and medal counts, a click count
 * and a playback position. It implements Serializable so a Film can travel in an Intent extra,
 * which the tests read back with getSerializableExtra("film").
 */
package com.pelrotix.demengtvapp.vo;

import java.io.Serializable;

/**
 * One film of a course. rid is the film's row in the local database, -1 until it has one.
 */
public class Film implements Serializable {
	/**
	 * A fixed version id lets a serialized film still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String filmName;
	private String filmHeadImgUrl;
	private int adTime;
	private String adUrl;
	private String filmUrl;
	private String smallFilmUrl;
	private boolean isNew;
	private long rid = -1;
	private int xingxing;
	private int xunZhang;
	private int clickCount;
	private int currPos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getFilmHeadImgUrl() {
		return filmHeadImgUrl;
	}

	public void setFilmHeadImgUrl(String filmHeadImgUrl) {
		this.filmHeadImgUrl = filmHeadImgUrl;
	}

	public void setAdTime(int adTime) {
		this.adTime = adTime;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getFilmUrl() {
		return filmUrl;
	}

	public void setFilmUrl(String filmUrl) {
		this.filmUrl = filmUrl;
	}

	public String getSmallFilmUrl() {
		return smallFilmUrl;
	}

	public void setSmallFilmUrl(String smallFilmUrl) {
		this.smallFilmUrl = smallFilmUrl;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	/**
	 * The list test expects these two counts to match the stars and medal stored in the film's
	 * database row.
	 */
	public int getXingxing() {
		return xingxing;
	}

	public void setXingxing(int xingxing) {
		this.xingxing = xingxing;
	}

	public int getXunZhang() {
		return xunZhang;
	}

	public void setXunZhang(int xunZhang) {
		this.xunZhang = xunZhang;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getCurrPos() {
		return currPos;
	}

	public void setCurrPos(int currPos) {
		this.currPos = currPos;
	}
}
