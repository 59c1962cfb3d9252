/*
 * Holds paging input and the derived page bounds for a query, along with the rows of the current
 * page. Callers set pageSize, currentPageNo and totalSize, then call refreshInit. It clamps the
 * page number and derives totalPageCount, start, end, size and the previous/next flags.
 * checkPagSize and checkTotalSize throw ArgumentException when a value exceeds
 * DBConfig.MAX_PAGE_SIZE.
 */
package com.data;

import com.belraren.ArgumentException;

import java.util.List;

public class Paging<T> {
	private String dbAlias;
	private Object param;
	/**
	 * Database type code from DBConfig.getDBSystemByDbAlias; filled only by the alias constructors
	 * or setDBSystem.
	 */
	private Integer dBSystem;
	private Boolean countTotal = true;
	private Boolean isSqlQuery = true;
	private Integer pageSize;  /**分页pageSize*/
	private Integer totalSize; /** totalSize<=DBConfig.MAX_PAGE_SIZE */
	private Integer currentPageNo; 
	private Integer totalPageCount;
	private Integer start; 
	/**
	 * end is exclusive: size is end minus start.
	 */
	private Integer end; 
	private Integer size; 
	private Boolean hasNextPage = false;
	private Boolean hasPreviousPage = false;
	private List<T> pageList;
	
	private StringBuilder debugInfo;
	/** 默认分页大小*/
	public Paging() {
		// dbAlias, dBSystem and currentPageNo stay null here and must be set before refreshInit.
		this.pageSize = DBConfig.DEFAULT_PAGE_SIZE;
	}
	
	public Paging(int pageSize, int currentPageNo) {

		this.dbAlias = DBConfig.DEFAULT_DBALIAS;
		this.dBSystem = DBConfig.getDBSystemByDbAlias(this.dbAlias);
		this.pageSize = pageSize;
		this.currentPageNo = currentPageNo; 
	}
	
	public Paging(String dbAlias, int pageSize, int currentPageNo) {
		this.dbAlias = dbAlias;
		this.dBSystem = DBConfig.getDBSystemByDbAlias(this.dbAlias);
		this.pageSize = pageSize;
		this.currentPageNo = currentPageNo; 
	}
	
	public String getDbAlias() {
		return dbAlias;
	}
	
	public void setDbAlias(String dbAlias) {
		// Does not look up dBSystem again for the new alias.
		this.dbAlias = dbAlias;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public Integer getDBSystem() {
		return dBSystem;
	}

	public void setDBSystem(Integer dBSystem) {
		this.dBSystem = dBSystem;
	}

	public Boolean getCountTotal() {
		return countTotal;
	}

	public void setCountTotal(Boolean countTotal) {
		this.countTotal = countTotal;
	}
	
	public Boolean isSqlQuery() {
		return isSqlQuery;
	}
	
	public Boolean getIsSqlQuery() {
		return isSqlQuery;
	}

	public void setIsSqlQuery(Boolean isSqlQuery) {
		this.isSqlQuery = isSqlQuery;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	
	public Integer getPageSize() {
		return this.pageSize;
	}
	
	public void setTotalSize(Integer totalSize) {
		this.totalSize = totalSize;
	}
	
	public Integer getTotalSize() {
		return this.totalSize;
	}
	
	public void setCurrentPageNo(Integer currentPageNo) {
		this.currentPageNo = currentPageNo;
	}
	
	public Integer getCurrentPageNo() {
		return this.currentPageNo;
	}
	
	public void setTotalPageCount(Integer totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
	
	public Integer getTotalPageCount() {
		return this.totalPageCount;
	}
	
	public void setStart(Integer start) {
		this.start = start;
	}
	
	public Integer getStart() {
		return this.start;
	}
	
	public void setEnd(Integer end) {
		this.end = end;
	}
	
	public Integer getEnd() {
		return this.end;
	}
	
	public void setSize(Integer size) {
		this.size = size;
	}
	
	public Integer getSize() {
		return this.size;
	}
	
	public void setHasNextPage(Boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	
	public Boolean getHasNextPage() {
		// Recomputed on each call from currentPageNo and totalPageCount, replacing any value
		// passed to setHasNextPage; both must be non-null to unbox.
		this.hasNextPage = this.currentPageNo < this.totalPageCount;
		return this.hasNextPage;
	}
	
	public void setHasPreviousPage(Boolean hasPreviousPage) {
		this.hasPreviousPage = hasPreviousPage;
	}
	
	public Boolean getHasPreviousPage() {
		// Recomputed on each call, so page 1 always gives false whatever setHasPreviousPage
		// stored.
		this.hasPreviousPage = this.currentPageNo > 1;
		return this.hasPreviousPage;
	}
	
	public void setPageList(List<T> pageList) {
		this.pageList = pageList;
	}
	
	public List<T> getPageList() {
		return this.pageList;
	}

	public void setDebugInfo(StringBuilder debugInfo) {
		this.debugInfo = debugInfo;
	}

	public String getDebugInfo() {
		return debugInfo.toString();
	}
	
	public static void checkPagSize(Paging paging) {
		// A pageSize equal to MAX_PAGE_SIZE passes; only larger values throw. pageSize must be
		// non-null.
		if(paging.pageSize > DBConfig.MAX_PAGE_SIZE) {
			throw new ArgumentException(new StringBuilder(32+68)
				.append("Can't set paging.pageSize!System limit MAX_PAGE_SIZE is:")
				.append(DBConfig.MAX_PAGE_SIZE)
				.append(",but you set caused pageSize is ")
				.append(paging.pageSize)
				.append("!").toString());
		}
	}
	
	public void checkTotalSize() {
		// totalSize must be non-null; a value equal to the limit passes.
		if(this.totalSize > DBConfig.MAX_PAGE_SIZE) {
			throw new ArgumentException(new StringBuilder(50+28+22)
				.append("Can't set paging.pageList! System limit MAX_PAGE_SIZE is ")
				.append(DBConfig.MAX_PAGE_SIZE)
				.append(",but totalSize is ")
				.append(this.totalSize)
				.append("!").toString());
		}
	}
	
	public void refreshInit() {	
		// pageSize, totalSize and currentPageNo must all be set before this runs, since each is
		// unboxed below.
		int totalPageCount;
		int currentPageNo;
		int start;
		int end;
			
		// pageSize<=0 或 totalSize 未知(-1) 时按单页处理
		if(this.pageSize > 0 && this.totalSize != -1) { 
			// Ceiling division: 25 rows at 10 per page give 24/10+1 = 3 pages, and 0 rows give
			// -1/10+1 = 1 page, because integer division truncates toward zero.
			totalPageCount = (this.totalSize-1) / this.pageSize + 1; 
			if(this.currentPageNo < 1) {
				// -1 asks for the last page; any other value below 1 becomes page 1.
				if(this.currentPageNo == -1) {
					currentPageNo = totalPageCount;
				}
				else {
					currentPageNo = 1;
				}
			}
			else { 
				// Page numbers past the end are clamped to the last page.
				if(this.currentPageNo > totalPageCount) { 
					currentPageNo = totalPageCount;
				} 
				else {
					currentPageNo = this.currentPageNo;
				}
			}
			// For 25 rows, pageSize 10 and page 3: start 20, end min(30, 25) = 25, size 5.
			start = pageSize * (currentPageNo-1); 
			end = Math.min((pageSize * currentPageNo), this.totalSize); 
		}
		else {
			// Single-page case: start 0 and end pageSize, so an unknown total with pageSize 10
			// gives size 10, and pageSize 0 gives size 0.
			start = pageSize * (1-1); 
			end =   start + pageSize; 
			currentPageNo = 1;
			totalPageCount = 1;
		}
			
		/** 把值赋给实例对象*/
		this.totalPageCount = totalPageCount; 
		this.currentPageNo = currentPageNo; 
		this.start = start; 
		this.end = end; 
		this.size = end-start; 
			
		/** 调用hasPreviousPage和hasNextPage方法来对hasPreviousPage和hasNextPage属性赋值*/
		this.getHasPreviousPage();
		this.getHasNextPage();
	}
}
