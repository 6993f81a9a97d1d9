/*
 * Pairs a request with a title and the rows read back for it. The list is stored as passed,
 * without a copy, so later changes to it show through getResults.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A statistic view: the request, a title and the rows read back.
 */
public class StatisticViewDTO<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected StatisticRequestDTO request;

	protected String title;

	protected List<T> results;

	public StatisticViewDTO(StatisticRequestDTO request, String title, List<T> results) {
		this.request = request;
		this.title = title;
		this.results = results;
	}

	public StatisticRequestDTO getRequest() {
		return request;
	}

	public String getTitle() {
		return title;
	}

	public List<T> getResults() {
		return results;
	}
}
