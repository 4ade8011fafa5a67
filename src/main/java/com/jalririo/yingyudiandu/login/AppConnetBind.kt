package com.jalririo.yingyudiandu.login

import android.content.Context

import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog

/**
 * Shown instead of opening a free book while the "dest_app_show" setting is "2": the account has to
 * be bound first. The dialog only tells so and closes on its button.
 */
fun showBookConnectBindDialog(context: Context) {
    val dialog = AlertDialog.Builder(context)
        .setContentView(R.layout.dialog_ai_diandu_single)
        .setText(R.id.buyactivity_sure, "知道了")
        .setText(R.id.buyactivity_sure_aler_tv1, "请先绑定账号后再阅读课本")
        .show()
    dialog.setOnClickListener(R.id.buyactivity_sure) { dialog.dismiss() }
}
