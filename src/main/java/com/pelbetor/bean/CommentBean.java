/*
 * Holds one comment as strings: user_name, content, comment_rank and add_time. Rank and time are
 * stored exactly as given, so callers format or parse them themselves.
 */
package com.pelbetor.bean;

public class CommentBean {
	private String user_name;
	private String content;
	private String comment_rank;
	private String add_time;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment_rank() {
		return comment_rank;
	}

	public void setComment_rank(String comment_rank) {
		this.comment_rank = comment_rank;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
