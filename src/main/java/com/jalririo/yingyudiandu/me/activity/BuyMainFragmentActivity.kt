/*
 * Opens a "my purchased" screen with a toolbar title and one tab fragment in R.id.id_content. The
 * "index" extra picks the tab and the "title" extra replaces the title text. onCreate calls
 * setTabSelection at most once, and only when there is no saved state. setTabSelection adds the
 * chosen fragment the first time, or shows it again if it already exists. Before that,
 * hideFragments hides three of the tabs. All fragment work goes through the platform
 * android.app.FragmentManager, not the AndroidX one.
 */
package com.jalririo.yingyudiandu.me.activity

import android.app.FragmentManager
import android.app.FragmentTransaction
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.base.BaseActivity
import com.jalririo.yingyudiandu.me.fragment.AdFragmengt
import com.jalririo.yingyudiandu.me.fragment.CourseFragmengt
import com.jalririo.yingyudiandu.me.fragment.DianduBookFragment
import com.jalririo.yingyudiandu.me.fragment.JiKaoFragmengt
import com.jalririo.yingyudiandu.me.fragment.PingceFragmengt
import com.jalririo.yingyudiandu.me.fragment.VipFragmengt

class BuyMainFragmentActivity : BaseActivity() {
    /**
     * Each reference stays null until its tab is added in setTabSelection. Nothing reads them back
     * from the fragment manager after recreation, so they start null again then.
     */
    private var dianduBookTab: DianduBookFragment? = null
    private var courseTab: CourseFragmengt? = null
    private var pingceTab: PingceFragmengt? = null
    private var jiKaoTab: JiKaoFragmengt? = null
    private var adTab: AdFragmengt? = null
    private var vipTab: VipFragmengt? = null
    private lateinit var fragmentManager: FragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_main_fragment)
        val title = findViewById<TextView>(R.id.tv_home_title)
        title.text = "我的已购"
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { this@BuyMainFragmentActivity.finish() }

        val extras = intent.extras
        // getFragmentManager() returns the platform manager, which matches the
        // android.app.FragmentTransaction type used below.
        fragmentManager = getFragmentManager()
        //获取选中的页
        // A recreated screen gets its shown tab back from the fragment manager, so none is added.
        if (extras != null && extras.containsKey("index")) {
            // With no "index" value, tab 0 is shown. For example, index 3 adds a JiKaoFragmengt,
            // and a missing "title" keeps "我的已购".
            val currentItem = extras.getInt("index", 0)
            title.text = extras.getString("title", "我的已购")
            if (savedInstanceState == null) setTabSelection(currentItem)
        } else if (savedInstanceState == null) {
            setTabSelection(0)
        }
    }

    /**
     * For example, the first call with index 4 finds adTab null, so it creates an AdFragmengt and
     * adds it. A second call with 4 would show that same instance again.
     */
    private fun setTabSelection(index: Int) {
        val transaction = fragmentManager.beginTransaction()
        // 先隐藏掉已添加的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction)

        // Index 1 maps to PingceFragmengt in pingceTab, and index 2 maps to CourseFragmengt in
        // courseTab. An index outside 0..5 adds nothing.
        when (index) {
            0 -> if (dianduBookTab == null) {
                dianduBookTab = DianduBookFragment()
                transaction.add(R.id.id_content, dianduBookTab!!)
            } else {
                transaction.show(dianduBookTab!!)
            }
            1 -> if (pingceTab == null) {
                pingceTab = PingceFragmengt()
                transaction.add(R.id.id_content, pingceTab!!)
            } else {
                transaction.show(pingceTab!!)
            }

            2 -> if (courseTab == null) {
                courseTab = CourseFragmengt()
                transaction.add(R.id.id_content, courseTab!!)
            } else {
                transaction.show(courseTab!!)
            }
            3 -> if (jiKaoTab == null) {
                jiKaoTab = JiKaoFragmengt()
                transaction.add(R.id.id_content, jiKaoTab!!)
            } else {
                transaction.show(jiKaoTab!!)
            }
            4 -> if (adTab == null) {
                adTab = AdFragmengt()
                transaction.add(R.id.id_content, adTab!!)
            } else {
                transaction.show(adTab!!)
            }
            5 -> if (vipTab == null) {
                vipTab = VipFragmengt()
                transaction.add(R.id.id_content, vipTab!!)
            } else {
                transaction.show(vipTab!!)
            }
        }

        // Unlike commit(), this call does not throw if the activity's state has already been
        // saved. In that case the change may be lost when the state is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Only dianduBookTab, courseTab and pingceTab are checked here. A hidden fragment stays
     * attached and keeps its state, so a later show brings it back unchanged.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (dianduBookTab != null) {
            transaction.hide(dianduBookTab!!)
        }
        if (courseTab != null) {
            transaction.hide(courseTab!!)
        }
        if (pingceTab != null) {
            transaction.hide(pingceTab!!)
        }
    }
}
