package com.yhwl.app.mapper;

import com.data.Paging;
import com.yhwl.app.entity.Book;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;

/** A caller's MyBatis mapper of BOOK, with BookMapper.xml. */
@Mapper
public interface BookMapper {
	String SELECT = "SELECT BOOK_ID id, TITLE title, PAGES pages FROM BOOK ";

	@Select(SELECT + "WHERE BOOK_ID = #{id}")
	Book byId(int id);

	@Insert("INSERT INTO BOOK (TITLE, PAGES) VALUES (#{title}, #{pages})")
	@Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "BOOK_ID")
	int insert(Book book);

	/** A page of the titles like paging.param (BookMapper.xml). */
	Paging<Book> page(Paging<Book> paging);

	/** A page when the map holds "paging"; its "param" replaces the map as the statement's parameter. */
	@Select(SELECT + "WHERE TITLE LIKE #{title} ORDER BY BOOK_ID")
	List<Book> list(Map<String, Object> params);

	/** As list, for the titles starting with title, through a bind's additional parameter. */
	@Select("<script><bind name='prefix' value=\"title + '%'\"/>" + SELECT + "WHERE TITLE LIKE #{prefix} ORDER BY BOOK_ID</script>")
	List<Book> startingWith(Map<String, Object> params);
}
