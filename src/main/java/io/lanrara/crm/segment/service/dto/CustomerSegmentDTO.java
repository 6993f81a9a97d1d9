package io.lanrara.crm.segment.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

/**
 * A customer segment as cached for customers: its name, code and availability period. Two DTOs
 * with the same code are the same segment.
 */
public class CustomerSegmentDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String name;

	protected String code;

	protected LocalDateTime availableAt;

	protected LocalDateTime availableUntil;

	public CustomerSegmentDTO(String name, String code, LocalDateTime availableAt, LocalDateTime availableUntil) {
		this.name = name;
		this.code = code;
		this.availableAt = availableAt;
		this.availableUntil = availableUntil;
	}

	/**
	 * True while now lies in the period; an open end on either side does not limit it.
	 */
	public boolean isAvailable() {
		LocalDateTime now = LocalDateTime.now();
		// The start is inclusive and the end exclusive. At now equal to availableAt the segment is
		// available; at now equal to availableUntil it is not.
		return (availableAt == null || !availableAt.isAfter(now)) && (availableUntil == null || availableUntil.isAfter(now));
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public LocalDateTime getAvailableAt() {
		return availableAt;
	}

	public LocalDateTime getAvailableUntil() {
		return availableUntil;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CustomerSegmentDTO)) {
			return false;
		}
		// Only the code decides equality. A set keeps one DTO per code even when names or periods
		// differ, and a null code equals only another null code.
		return Objects.equals(code, ((CustomerSegmentDTO) o).code);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}
}
