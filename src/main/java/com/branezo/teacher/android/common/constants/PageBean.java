/*
 * Static helpers for paging where page numbers start at 1.
 */
package com.branezo.teacher.android.common.constants;

/**
 * 分页计算（页码从1开始）
 */
public class PageBean {

	/**
	 * 总页数 = 总记录数 / 每页记录数，向上取整
	 */
	public static int countTotalPage(int pageSize, int allRow) {
		// pageSize 10 and allRow 25 give 34 / 10 = 3, and allRow 0 gives 0; a pageSize of 0 throws
		// ArithmeticException.
		return (allRow + pageSize - 1) / pageSize;
	}

	/**
	 * 当前页，0 视为第1页
	 */
	public static int countCurrentPage(int page) {
		return page == 0 ? 1 : page;
	}

	/**
	 * 是否还能显示上一页（回到第1页时也要显示）
	 */
	public static boolean isHasPreviousPage(int currentPage) {
		return currentPage >= 1;
	}

	/**
	 * 当前页是否还在总页数之内
	 */
	public static boolean isHasNextPage(int currentPage, int totalPage) {
		// Also true when currentPage equals totalPage.
		return currentPage <= totalPage;
	}
}
