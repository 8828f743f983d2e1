/*
 * Stand-in for the bank's payment service (billing, which cannot be had here): the provider that
 * the payment route names. It takes no payments.
 */
package nongxin;

import android.content.Context;

import com.dravator.basic.common.service.NXPayService;

public class NXPayServiceImpl implements NXPayService {

    @Override
    public void init(Context context) {
    }
}
