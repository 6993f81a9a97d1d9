/*
 * Response holder that carries either an error or one page of alarm DTOs with its paging data. The
 * error constructor leaves the list as an empty ArrayList and paging null. The list constructor
 * keeps the default empty ErrorDTO instead of null.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

public class InventoryAlarmListDTO implements ResponseHolder {

    /**
     * Defaults to a fresh ErrorDTO, so getError returns non-null after the list constructor.
     */
    protected ErrorDTO error = new ErrorDTO();

    protected List<InventoryAlarmDTO> list = new ArrayList<>();

    protected Paging paging;

    public InventoryAlarmListDTO(ErrorDTO error){
        this.error = error;
    }
    /**
     * Stores the given list reference directly, so a null list replaces the empty default.
     */
    public InventoryAlarmListDTO(List<InventoryAlarmDTO> list, Paging paging){
        this.list = list;
        this.paging = paging;
    }
    public ErrorDTO getError() {
        return error;
    }

    public List<InventoryAlarmDTO> getList() {
        return list;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setList(final List<InventoryAlarmDTO> list) {
        this.list = list;
    }

    public void setPaging(final Paging paging) {
        this.paging = paging;
    }
}
