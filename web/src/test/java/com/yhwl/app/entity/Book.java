/*
 * A JPA entity on table BOOK whose key, BOOK_ID, is filled in by the database on insert.
 */
package com.yhwl.app.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** A caller's entity for the ORM tests: mapped by Hibernate (hibernate.cfg.xml, Spring's JPA unit) and MyBatis (BookMapper). */
@Entity
@Table(name = "BOOK")
public class Book {
	/**
	 * Stays null on a new Book until an insert lets the database assign the identity value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "BOOK_ID")
	private Integer id;
	private String title;
	private Integer pages;

	public Book() {
	}

	/**
	 * Leaves id null, so the object is ready to insert.
	 */
	public Book(String title, int pages) {
		this.title = title;
		this.pages = pages;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getPages() {
		return pages;
	}

	public void setPages(Integer pages) {
		this.pages = pages;
	}
}
