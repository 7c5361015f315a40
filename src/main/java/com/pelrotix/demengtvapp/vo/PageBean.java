package com.pelrotix.demengtvapp.vo;

import java.util.List;

/**
 * Splits a film list into pages of pageSize films; the last page may be short.
 */
public class PageBean {
	private List<Film> films;
	private int pageSize;

	public PageBean(List<Film> films, int pageSize) {
		this.films = films;
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return (films.size() + pageSize - 1) / pageSize;
	}

	public List<Film> getPage(int page) {
		int from = page * pageSize;
		return films.subList(from, Math.min(from + pageSize, films.size()));
	}

	public void destroy() {
		films = null;
	}
}
