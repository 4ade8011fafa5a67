/*
 * Shows a grid of books loaded from the server for the grade, volume and ids that are passed in.
 * The five values live in the arguments Bundle, and the getters read them back. onViewCreated
 * builds the grid and its adapter. On the first onResume, initData sends a GET request and fills
 * that adapter from the reply. The reply can also show the empty placeholder or a toast, and
 * netError is called when the request or its parsing fails.
 */
package com.jalririo.yingyudiandu.englishreading.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.englishreading.adapter.HomeSelectBookAdapter
import com.jalririo.yingyudiandu.englishreading.bean.HomeBookBean
import com.jalririo.yingyudiandu.utils.SystemUtil
import com.jalririo.yingyudiandu.utils.ToastUtil
import com.jalririo.yingyudiandu.utils.constant.NetConfig
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback
import com.jalririo.yingyudiandu.utils.share.SharepUtils

import java.util.HashMap

import okhttp3.Call

/**
 * The constructor values are stored in the arguments, so that the fragment manager can make this
 * fragment again with no arguments after the activity is recreated; netError is then a no-op.
 * netError runs after the failure toast when the book request fails.
 */
class DianduBookFragment() : Fragment(R.layout.fragment_diandubook_list) {
    private var netError: () -> Unit = {}
    /**
     * Each getter reads the Bundle on every access, and requireArguments throws if no arguments
     * were ever set. A missing string reads as the empty default and a missing int reads as 0.
     */
    private val grade get() = requireArguments().getString("grade", "")
    private val volume get() = requireArguments().getString("volume", "")
    private val gid get() = requireArguments().getInt("gid")
    private val cid get() = requireArguments().getInt("cid")
    private val subjectId get() = requireArguments().getInt("subject")

    constructor(grade: String, volume: String, gid: Int, cid: Int, subjectId: Int, netError: () -> Unit) : this() {
        arguments = Bundle().apply {
            putString("grade", grade)
            putString("volume", volume)
            putInt("gid", gid)
            putInt("cid", cid)
            putInt("subject", subjectId)
        }
        this.netError = netError
    }

    private lateinit var ciAdapter: HomeSelectBookAdapter
    private lateinit var emptyView: LinearLayout
    private lateinit var emptyTextView: TextView
    /**
     * Lets one fragment instance send only one request. The flag is not saved, so a recreated
     * fragment starts true and loads again.
     */
    private var isFirst: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this screen resumes the fragment but does not fetch again. The views and
        // ciAdapter already exist here, because onViewCreated runs before onResume.
        if (isFirst) {
            isFirst = false
            initData()
        }
    }

    private fun initView(view: View) {
        emptyView = view.findViewById(R.id.empty_content)
        emptyTextView = view.findViewById(R.id.tv_empty_content)
        val ceciRV: LRecyclerView = view.findViewById(R.id.lrv_ceci)

        // For example, a tablet shows rows of 5 books and a phone shows rows of 3.
        ceciRV.layoutManager = if (SystemUtil.isTablet(view.context)) {
            GridLayoutManager(view.context, 5)
        } else {
            GridLayoutManager(view.context, 3)
        }

        // grade and volume go to the adapter as they are, while the ids are used only in the
        // request.
        ciAdapter = HomeSelectBookAdapter(view.context, grade, volume)
        ceciRV.adapter = LRecyclerViewAdapter(ciAdapter)
        // Pull-to-refresh and load-more are off because the whole list comes from the single
        // request in initData.
        ceciRV.setPullRefreshEnabled(false)
        ceciRV.setLoadMoreEnabled(false)
    }

    private fun initData() {
        val paramsMap = HashMap<String, String>()
        paramsMap["gid"] = gid.toString()
        // The server parameter is named "ceci" but carries cid.
        paramsMap["ceci"] = cid.toString()
        paramsMap["subject"] = subjectId.toString()
        // The stored user id and key go with every request.
        paramsMap["uid"] = SharepUtils.getUserUSER_ID(requireContext())
        paramsMap["key"] = SharepUtils.getUserUSER_KEY(requireContext())
        // The application context is taken now, as the fragment may be detached when the reply
        // comes; the toasts only need a context, not this fragment's UI.
        val appContext = requireContext().applicationContext
        OkHttpUtils
            .get()
            .url(NetConfig.HOME_BOOK)
            .params(paramsMap)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    ToastUtil.show_center(
                        appContext,
                        "网络连接失败，请稍后再试~"
                    )
                    netError.invoke()
                }

                override fun onResponse(response: String, id: Int) {
                    handleResponse(response, id)
                }

                private fun handleResponse(response: String, id: Int) {
                    try {
                        // Malformed JSON makes Gson throw, and the catch below handles that.
                        val fromJson = Gson().fromJson(response, HomeBookBean::class.java)
                        // Code 2000 fills the grid. Code 2001 shows the "in production"
                        // placeholder. Any other code shows the server's msg in a short toast and
                        // does not call netError.
                        when (fromJson.code) {
                            2000 -> {

                                ciAdapter.setDataList(fromJson.data)
                            }

                            2001 -> {
                                emptyView.visibility = View.VISIBLE
                                emptyTextView.text = "内容正在制作中~"
                            }

                            else -> {
                                ToastUtil.showShort(
                                    appContext,
                                    fromJson.msg
                                )
                            }

                        }
                    } catch (e: Exception) {
                        // A reply that cannot be read is handled like a network failure: the same
                        // centred toast, then netError.
                        ToastUtil.show_center(appContext, "网络连接失败，请稍后再试~")
                        netError.invoke()
                    }
                }
            })
    }
}
