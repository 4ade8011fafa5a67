/*
 * Binds each purchase-history record to a list row. The base adapter supplies dataList, mContext
 * and the holder. onBindItemHolder looks up the row's views, fills in text from the record, and
 * then picks grey or highlighted colours, background and status label according to status. The
 * icon is loaded last through setDiffIcon, which reads the same status and draws into the image
 * view cached in a field, so it must run after that row's views are fetched.
 */
package com.jalririo.yingyudiandu.me.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter
import com.jalririo.yingyudiandu.adapter.SuperViewHolder
import com.jalririo.yingyudiandu.me.bean.BuyHistoryBean
import com.jalririo.yingyudiandu.utils.GlideTry

class BuyHistoryAdapter(context: Context) : ListBaseAdapter<BuyHistoryBean.Data>(context) {

    /**
     * Views of the row currently being bound. They are reassigned on every bind, so they only
     * point at the most recently bound row.
     */
    private var tv_product: TextView? = null
    private var tv_type: TextView? = null
    private var tv_price: TextView? = null
    private var tv_buy_status: TextView? = null
    private var tv_time: TextView? = null
    private var tv_approach: TextView? = null
    private var icon_small_diandushu_yigou: ImageView? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_buy_record_item
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        icon_small_diandushu_yigou = holder.getView(R.id.icon_small_diandushu_yigou)
        tv_type = holder.getView(R.id.tv_type)
        tv_buy_status = holder.getView(R.id.tv_buy_status)
        tv_price = holder.getView(R.id.tv_price)
        tv_product = holder.getView(R.id.tv_product)
        tv_time = holder.getView(R.id.tv_time)
        tv_approach = holder.getView(R.id.tv_approach)

        tv_type?.setText(dataList[position].goods_name)
        // The price is shown with a yuan sign in front, so a price of 30 becomes ￥30.
        tv_price?.setText("￥" + (dataList[position].price))
        tv_product?.setText("产品：" + (dataList[position].title))
        tv_time?.setText("时间：" + (dataList[position].create_time))

        // For pay_type 1 and 2, order_type picks the wording: 1 gives a payment line and 2 a
        // refund line. Any other order_type, or a pay_type outside 1 to 4, sets no text here.
        when (dataList[position].pay_type) {
            1 -> {
                if (dataList[position].order_type == 1) {
                    tv_approach?.setText("支付方式：微信支付")
                } else if (dataList[position].order_type == 2) {
                    tv_approach?.setText("退款方式：微信")
                }
            }
            2 -> {
                if (dataList[position].order_type == 1) {
                    tv_approach?.setText("支付方式：积分支付")
                } else if (dataList[position].order_type == 2) {
                    tv_approach?.setText("退款方式：积分")
                }
            }
            3 -> tv_approach?.setText("家长支付")
            4 -> tv_approach?.setText("电脑端支付")
        }

        //根据状态区分不同颜色背景
        if (dataList[position].status != 0) {
            // Every non-zero status gets the same grey text colour and grey badge background.
            val textColor = ContextCompat.getColor(mContext!!, R.color.text_a8a8a8)
            tv_type?.setTextColor(textColor)
            tv_price?.setTextColor(textColor)
            tv_product?.setTextColor(textColor)
            tv_time?.setTextColor(textColor)
            tv_approach?.setTextColor(textColor)
            tv_buy_status?.setBackground(
                ContextCompat.getDrawable(
                    mContext!!,
                    R.drawable.background_bg_banyuan_16dp_bdbdbd_status_buy_record
                )
            )

            // Any non-zero status other than 1, not only 2, is labelled as refunded.
            if (dataList[position].status == 1) {
                tv_buy_status?.setText("已过期")
            } else {
                tv_buy_status?.setText("已退款")
            }
        } else {
            // Status 0 uses the title colour for the goods name, red for the price and a darker
            // grey for the remaining lines.
            val textColor_title = ContextCompat.getColor(mContext!!, R.color.text_title)
            val textColor = ContextCompat.getColor(mContext!!, R.color.text_666666)
            tv_type?.setTextColor(textColor_title)
            tv_price?.setTextColor(ContextCompat.getColor(mContext!!, R.color.red_ff5855))
            tv_product?.setTextColor(textColor)
            tv_time?.setTextColor(textColor)
            tv_approach?.setTextColor(textColor)

            tv_buy_status?.setBackground(
                ContextCompat.getDrawable(
                    mContext!!,
                    R.drawable.background_bg_banyuan_16dp_maincolor_status_buy_record
                )
            )
            tv_buy_status?.setText("使用中")
        }

        /**
         * icon_quguanggao_yigou 去广告
         * icon_diandushu_yigou 点读书
         * icon_pingcebao_yigou 评测包
         * icon_vip_yigou  vip会员
         */
        when (dataList[position].goods_name) {
            "去广告" -> {
                setDiffIcon(position, R.drawable.icon_quguanggao_yigou, R.drawable.remove_ad_yigou_grey)
            }
            "点读书" -> {
                setDiffIcon(position, R.drawable.icon_diandushu_yigou, R.drawable.icon_diandushu_yigou_grey)
            }
            "评测包" -> {
                setDiffIcon(position, R.drawable.icon_pingcebao_yigou, R.drawable.icon_pingcebao_yigou_grey)
            }
            "VIP会员" -> {
                setDiffIcon(position, R.drawable.icon_vip_yigou, R.drawable.vip_yigou_grey)
            }
            "听说机考" -> {
                setDiffIcon(position, R.drawable.tingshuojikao_yigou, R.drawable.tingshuojikao_yigou_grey)
            }
            "视频课程" -> {
                setDiffIcon(position, R.drawable.shipin_yigou, R.drawable.shipin_yigou_grey)
            }
        }
    }

    /**
     * Chooses between the normal and the grey drawable for the row's icon. Status 0 loads the
     * normal one and any other status loads the grey one, matching the greyed text above. It
     * writes into icon_small_diandushu_yigou, so it relies on onBindItemHolder having just fetched
     * that view for this position.
     */
    private fun setDiffIcon(position: Int, normal: Int, grey: Int) {
        if (dataList[position].status == 0) {
            GlideTry.glideTry(mContext, normal, icon_small_diandushu_yigou)
        } else {
            GlideTry.glideTry(mContext, grey, icon_small_diandushu_yigou)
        }
    }
}
