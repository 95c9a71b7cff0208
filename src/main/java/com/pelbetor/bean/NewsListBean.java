/*
 * Holds one list entry, article_id, title and add_time, all strings stored and returned unchanged
 * by plain accessors.
 */
package com.pelbetor.bean;

public class NewsListBean {
	private String article_id;
	private String title;
	private String add_time;

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
