/*
 * Holds three lists for one subject home screen: hot tags, special subjects and hot areas,
 * reachable both as public fields and through getters and setters. No list is created here, so
 * each stays null until it is set.
 */
package com.lanrania.app.entity;

import java.util.List;

public class SubHomeEntity {

	public List<SubHotLabelEntity> hottags ;
	public List<SubSpecialEntity> subject ;
	public List<SubHotArea> hotarea ;
	public List<SubHotLabelEntity> getHottags() {
		return hottags;
	}
	public void setHottags(List<SubHotLabelEntity> hottags) {
		this.hottags = hottags;
	}
	public List<SubSpecialEntity> getSubject() {
		return subject;
	}
	public void setSubject(List<SubSpecialEntity> subject) {
		this.subject = subject;
	}
	public List<SubHotArea> getHotarea() {
		return hotarea;
	}
	public void setHotarea(List<SubHotArea> hotarea) {
		this.hotarea = hotarea;
	}

	/**
	 * Inner, non-static class, so every SubHotArea instance needs an enclosing SubHomeEntity; name
	 * and num are plain Strings.
	 */
	public class  SubHotArea{
		public String name;
		public String num ;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}

	}
}
