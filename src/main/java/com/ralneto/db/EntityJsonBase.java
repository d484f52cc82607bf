/*
 * Plain holder pairing an integer id with a text content field; its getters and setters only store
 * and return them.
 */
package com.ralneto.db;

/**
 * 以JSON文本存储的数据库实体：id为主键，content为JSON内容
 */
public class EntityJsonBase {
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
