package com.pelrotix.demengtvapp.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A course: its id and name from the index, the ids of its new films, and the films once the list
 * has loaded them.
 */
public class Discipline implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String disName;
	private List<String> fids;
	private List<Film> films;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDisName(String disName) {
		this.disName = disName;
	}

	public List<String> getFids() {
		return fids;
	}

	public void setFids(List<String> fids) {
		this.fids = fids;
	}

	public List<Film> getFilms() {
		return films;
	}

	public void setFilms(List<Film> films) {
		this.films = films;
	}
}
