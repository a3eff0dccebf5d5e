/*
 * Plain mutable holder for one add-on services list query. A caller sets only the filters, sort
 * key and paging it needs and reads them back through the getters. Nothing here checks the values
 * or combines them.
 */
package com.obsatro.hc.ui.vo;

/**
 * Query parameters of the add-on services list: item type, category filter, sort order,
 * recommendations only, search text and paging.
 */
public class AddOnServiceParams {

	private String category;
	private String itemType;
	private String sort;
	/**
	 * A primitive, so it reads false until set, while the String fields read null and limit reads
	 * 0.
	 */
	private boolean recommendations;
	/**
	 * Held as text, unlike limit, so nothing here checks that the offset is a number or that it is
	 * not negative.
	 */
	private String startCount;
	private int limit;
	/**
	 * Stored exactly as passed in; this class neither encodes nor decodes it.
	 */
	private String search;

	/** @return the category filter */
	public String getCategory() {
		return category;
	}

	/** @param category the category filter */
	public void setCategory(String category) {
		this.category = category;
	}

	/** @return the item type */
	public String getItemType() {
		return itemType;
	}

	/** @param itemType the item type */
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/** @return the sort key ("name", "submissiondate" or "downloadcount") */
	public String getSort() {
		return sort;
	}

	/** @param sort the sort key */
	public void setSort(String sort) {
		this.sort = sort;
	}

	/** @return true when only recommended items are wanted */
	public boolean isRecommendations() {
		return recommendations;
	}

	/** @param recommendations true for recommended items only */
	public void setRecommendations(boolean recommendations) {
		this.recommendations = recommendations;
	}

	/** @return the offset of the first row */
	public String getStartCount() {
		return startCount;
	}

	/** @param startCount the offset of the first row */
	public void setStartCount(String startCount) {
		this.startCount = startCount;
	}

	/** @return the number of rows per page */
	public int getLimit() {
		return limit;
	}

	/** @param limit the number of rows per page */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** @return the URI-encoded search text, or null */
	public String getSearch() {
		return search;
	}

	/** @param search the URI-encoded search text */
	public void setSearch(String search) {
		this.search = search;
	}
}
