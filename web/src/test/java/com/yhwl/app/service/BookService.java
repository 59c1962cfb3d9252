package com.yhwl.app.service;

import com.data.Dao;
import com.yhwl.app.entity.Book;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** A caller's service in the package that SetCurrentSessionByJpa's pointcut names. */
@Service
public class BookService {
	/** Retitles a book through the Dao on alias persistenceUnit, in this method's transaction; fails after the write when asked. */
	@Transactional
	public void retitle(int id, String title, boolean fail) {
		Book book = (Book) Dao.get("persistenceUnit", Book.class, id);
		book.setTitle(title);
		Dao.update("persistenceUnit", book);
		if (fail) throw new IllegalStateException("retitle failed");
	}
}
