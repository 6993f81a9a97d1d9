package io.lanrara.core.order.service.dto;

/**
 * A sku that a returned item may be exchanged for, with the quantity available and whether it
 * can be chosen.
 */
public class ExchangeItemDTO extends ItemDTO<ExchangeItemDTO> {

    private static final long serialVersionUID = 1L;

    /**
     * False by default, so an item cannot be chosen until withChoosable(true) is called.
     */
    protected boolean choosable;

    public ExchangeItemDTO withChoosable(boolean choosable) {
        this.choosable = choosable;
        return this;
    }

    public boolean isChoosable() {
        return choosable;
    }
}
