/*
 * Gives a placed order a checkout number once and persists it. execute skips any order that is not
 * a PlacedOrder or that already has a number. The number is made of four random characters
 * followed by the current time.
 */
package io.lanrara.core.workflow.checkout.request;

import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.OrderService;

@RegisterActivity(value="issueCheckoutNumberActivity", 
                  activities=@RegisterActivity.Activity(processor="checkoutRequest", priority=200))
public class IssueCheckoutNumber extends BaseActivity<ProcessContext<CheckoutSeed>> {

	private static final String DEFAULT_CHECKOUT_NUMBER_PREFIX = "SHOP";
	
	@Resource(name="blOrderService")
	protected OrderService orderService;
	
	@Override
	public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
		Object order = context.getSeedData().getOrder();
		// Orders that are not placed orders pass through without changes.
		if (!(order instanceof PlacedOrder)) return context;	
		PlacedOrder po = (PlacedOrder)order;
		// Because of this blank check, running the activity again keeps the existing number.
		if (StringUtils.isBlank(po.getCheckoutNumber())) {
			po.setCheckoutNumber(this.getCheckoutNumber());
			po = (PlacedOrder)orderService.save(po, false);
			// The saved instance replaces the seed's order, so later activities work with the
			// persisted copy.
			context.getSeedData().setOrder(po);
		}
		return context;
	}
	
	// four random letters followed by the current timestamp
	private String getCheckoutNumber() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
		} catch (NoSuchAlgorithmException e) {
			// The fallback prefix is also four characters, so the timestamp starts at the same
			// position.
			sb.append(DEFAULT_CHECKOUT_NUMBER_PREFIX);
		}
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared. The
		// single "S" prints milliseconds without padding, as 1 to 3 digits, so numbers run 19 to
		// 21 characters long.
		sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
		return sb.toString();
	}

}
