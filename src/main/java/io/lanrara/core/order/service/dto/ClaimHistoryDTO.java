/*
 * Response for a page of claim history: the claim item groups, the paging details and an error
 * holder. Claims and error start non-null, while paging stays null until setPaging is called.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

public class ClaimHistoryDTO implements ResponseHolder {
	protected ErrorDTO error = new ErrorDTO();
	protected List<ClaimItemGroupDTO> claims = new ArrayList<>();
	protected Paging paging;

	public ErrorDTO getError() {
		return this.error;
	}

	public List<ClaimItemGroupDTO> getClaims() {
		return this.claims;
	}

	public Paging getPaging() {
		return this.paging;
	}

	public void setError(final ErrorDTO error) {
		this.error = error;
	}

	public void setClaims(final List<ClaimItemGroupDTO> claims) {
		this.claims = claims;
	}

	public void setPaging(final Paging paging) {
		this.paging = paging;
	}
}
