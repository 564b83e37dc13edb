/*
 * Before the channel payment starts, uploads a place_order event with the SDK order id and amount.
 * It then polls the server on a background thread to learn whether that order was paid, and
 * uploads a purchase event once it was. The polling thread reads mActivity and the shared Connect
 * instance, so callPlugin must store the activity before checkPayStatus starts. Upload failures
 * are swallowed so they never stop the payment flow or the polling.
 */
package com.qk.plugin.iqy;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.ApiResult;
import com.quicksdk.net.Connect;
import com.quicksdk.plugin.IPlugin;

import java.util.HashMap;

import org.json.JSONObject;

/*
 * 渠道创建订单之前发生事件
 * */
public class OnPayPlugin implements IPlugin {

    /**
     * Set on each call and read later by the polling thread; a newer call replaces the activity
     * used by any thread that is still polling.
     */
    public Activity mActivity = null;
    private Connect connect = Connect.getInstance();
    Handler handelHandler;

    @Override
    public void callPlugin(Object... args) {
        Log.d("", "call iqi OnPayPlugin");


        try {
            // Expected args are [0] Activity, [2] OrderInfo and [4] the SDK order id string; wrong
            // types or a short array end in the outer catch, and polling is skipped.
            mActivity = (Activity) args[0];
            OrderInfo orderInfo = (OrderInfo) args[2];
            //获取sdk传过来的订单号
            String sdkOrderID = (String) args[4];

            //qilin运营数据 开始上传
            try {
                JSONObject parms = new JSONObject();
                parms.put("bill_id", sdkOrderID);//订单号
                // The amount is sent in its string form.
                parms.put("money", String.valueOf(orderInfo.getAmount()));//订单金额
                QiLinTrans.uploadTrans("place_order", parms);
            } catch (Exception e) {
            }
            checkPayStatus(sdkOrderID, orderInfo);


        } catch (Exception ignor) {
            ignor.printStackTrace();
        }
    }


    /**
     * 最多循环7次查询充值是否成功，前5次间隔1分钟，之后间隔3分钟
     *
     * @param sdkOrderID              订单号
     * @param orderInfo 订单信息
     */
    private void checkPayStatus(final String sdkOrderID, final OrderInfo orderInfo) {
        // A plain thread is started per order, so several orders can be polled at once; nothing
        // here joins or interrupts it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("", sdkOrderID + "");
                int times = 0;//次数
                ApiResult<JSONObject> result;

                // Makes up to seven queries. It waits one minute after attempts one to five and
                // three minutes after attempts six and seven, which adds up to about eleven
                // minutes of sleep in the worst case.
                while (times < 7) {

                    times++;
                    try {
                        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("order_no", sdkOrderID);
                        result = connect
                                .extramsNetApi(mActivity, "/v2/users/checkpaystatus", paramsMap);
                        Log.i("", result.getResult() + "");
                        // A false getResult means the request itself failed; the loop only logs
                        // it, waits and retries.
                        if (result.getResult()) {
                            JSONObject json = result.getData();
                            // getString throws if pay_status is missing; the catch below logs it,
                            // and the loop moves on to the next attempt.
                            String payStatus = json.getString("pay_status");
                            //支付状态 1付款成功 如果是1即可跳出循环 否则继续
                            Log.i("", "result = " + json.toString());
                            if (payStatus.equalsIgnoreCase("1")) {
                                //订单支付成功
                                //qilin运营数据 开始上传
                                try {
                                    JSONObject parms = new JSONObject();
                                    parms.put("bill_id", sdkOrderID);//单号
                                    parms.put("money",  String.valueOf(orderInfo.getAmount()));//金额
                                    QiLinTrans.uploadTrans("purchase", parms);

                                } catch (Exception e) {

                                }
                                // 999 is beyond both the loop bound and the break check below, so
                                // the thread ends after the purchase upload without sleeping
                                // again.
                                times = 999;
                            }

                        } else {
                            //网络请求失败
                            Log.e("", "error = " + result.getError());

                        }
                    } catch (Exception ignor) {
                        Log.e("", ignor.toString());
                        ExUtils.printThrowableInfo(ignor);

                    }

                    // This is true only after a confirmed payment sets times to 999; otherwise the
                    // loop bound ends the polling.
                    if (times >= 10) {
                        break;
                    }
                    try {
                        if (times <= 5) {
                            Thread.sleep(1 * 60 * 1000);
                        } else {
                            Thread.sleep(3 * 60 * 1000);
                        }

                    }
                    catch (Exception e) {
                    }
                }
            }
        }).start();
    }


}
