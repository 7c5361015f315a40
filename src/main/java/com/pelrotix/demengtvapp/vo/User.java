/*
 * Carries the app's user between start-up and the screens: the index settings, the course list,
 * the device uid, the ids of watched films and the star and medal totals. Gson turns it to and
 * from the JSON kept in preferences, and getDisById finds a course in the list.
 */
package com.pelrotix.demengtvapp.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user as saved in the preferences "data" under "User": the index's rest-reminder settings and
 * courses, the device uid, the watched films and the star and medal totals.
 */
public class User {
	private int tipsTime;
	private String tipsUrl;
	private String indexPic;
	private List<Discipline> dis;
	private String uid;
	/**
	 * Starts as an empty list, so a new User, or one Gson builds through the default constructor
	 * from JSON without this key, has a list to add to.
	 */
	private List<String> localFids = new ArrayList<String>();
	private int xingxingTotal;
	private int xunZhangTotal;

	/**
	 * Walks the courses in order and returns the first whose id equals the given one, or null when
	 * none matches or no list is set; id must not be null. With courses 71 and 73,
	 * getDisById("73") returns the second.
	 */
	public Discipline getDisById(String id) {
		if (dis != null) {
			for (Discipline d : dis) {
				if (id.equals(d.getId())) {
					return d;
				}
			}
		}
		return null;
	}

	public int getTipsTime() {
		return tipsTime;
	}

	public void setTipsTime(int tipsTime) {
		this.tipsTime = tipsTime;
	}

	public void setTipsUrl(String tipsUrl) {
		this.tipsUrl = tipsUrl;
	}

	public void setIndexPic(String indexPic) {
		this.indexPic = indexPic;
	}

	public void setDis(List<Discipline> dis) {
		this.dis = dis;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<String> getLocalFids() {
		return localFids;
	}

	public void setLocalFids(List<String> localFids) {
		this.localFids = localFids;
	}

	public int getXingxingTotal() {
		return xingxingTotal;
	}

	public void setXingxingTotal(int xingxingTotal) {
		this.xingxingTotal = xingxingTotal;
	}

	public int getXunZhangTotal() {
		return xunZhangTotal;
	}

	public void setXunZhangTotal(int xunZhangTotal) {
		this.xunZhangTotal = xunZhangTotal;
	}
}
